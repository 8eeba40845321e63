// Stand-in for the AMap search SDK (com.amap.api:search): input suggestions. There is no map
// search service behind this stand-in, so every request is answered on the main thread with an
// empty list and a code other than the SDK's success code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class Inputtips {
    public static final int CODE_SUCCESS = 1000;
    /** No search service reachable. */
    public static final int CODE_SERVICE_UNAVAILABLE = 1806;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsListener target = listener;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(
                () -> target.onGetInputtips(new ArrayList<Tip>(), CODE_SERVICE_UNAVAILABLE));
    }
}
