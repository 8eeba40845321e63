// Stand-in for the ZBar QR scanner library (bertsir zbarLibary): QrManager opens the scan screen
// (QRActivity) and hands the scanned text to the caller's callback.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.bertsir.zbar.Qr.ScanResult;

public final class QrManager {

    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);
    }

    private static final QrManager INSTANCE = new QrManager();

    private OnScanResultCallback resultCallback;

    private QrManager() {
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init() {
        return this;
    }

    public void startScan(Context context, OnScanResultCallback callback) {
        resultCallback = callback;
        Intent intent = new Intent(context, QRActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    void deliver(String content) {
        OnScanResultCallback callback = resultCallback;
        resultCallback = null;
        if (callback != null) {
            callback.onScanSuccess(new ScanResult(content));
        }
    }
}
