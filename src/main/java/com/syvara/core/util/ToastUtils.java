package com.syvara.core.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvara.core.R;

/***
 * 吐丝类工具
 */
public class ToastUtils {
    private static Toast toast;

    /**
     * 扫描二维码自定义Toast
     *
     * @param context    {@link Context}
     * @param totalCount 总单数
     * @param intoCount  扫描单数
     * @return {@link Toast}
     */
    public static Toast showScanToast(Context context, int totalCount, int intoCount) {
        // Cancels the previous scan toast first, so successive toasts replace it instead of
        // queuing.
        cancelToast();

        toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_scan_toast, null);

        TextView tvMessage = view.findViewById(R.id.tv_scan_info);
        // The format string receives total, scanned and remaining counts. For example, 10 and 3
        // give 10, 3 and 7.
        tvMessage.setText(context.getString(R.string.scan_gate_code_tip, totalCount, intoCount, totalCount - intoCount));

        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        // Centered on screen and shifted 60 px up.
        toast.setGravity(Gravity.CENTER, 0, -60);
        toast.show();
        return toast;
    }

    /**
     * 显示一个Toast弹框
     *
     * @param mContext  {@link Context}
     * @param msg       消息
     * @param toastTime 显示时间 0：{@link Toast#LENGTH_SHORT} 1：{@link Toast#LENGTH_LONG}
     */
    public static void showToast(Context mContext, String msg, int toastTime) {
        // toastTime is passed straight to makeText, so 0 and 1 match LENGTH_SHORT and LENGTH_LONG;
        // other values are not mapped here.
        try {
            cancelToast();
            toast = Toast.makeText(mContext, msg, toastTime);
            toast.setGravity(Gravity.CENTER, 0, -30);
            toast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示一个Toast弹框
     *
     * @param mContext {@link Context}
     * @param msg      消息
     */
    public static void showToast(Context mContext, String msg) {
        showToast(mContext, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 如果正在显示关闭
     */
    public static void cancelToast() {
        // The field is set to null after cancel, so the next call skips canceling an already
        // canceled toast.
        try {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
