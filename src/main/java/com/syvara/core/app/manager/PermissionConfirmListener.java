/*
 * Dialog button handler that notifies the static callback through onDismiss, then dismisses the
 * dialog and finishes the activity.
 */
package com.syvara.core.app.manager;

import android.content.DialogInterface;

/**
 * 权限弹框按钮点击监听：回调 onDismiss 并关闭页面
 */
 class PermissionConfirmListener implements DialogInterface.OnClickListener {
    final AndroidOPermissionActivity activity;

    PermissionConfirmListener(AndroidOPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionDialogCallback callback = AndroidOPermissionActivity.callback;
        // A null callback is only skipped; the dialog is still dismissed and the activity
        // finished.
        if (callback != null) { //接口不为空收回调
            callback.onDismiss();
        }
        activity.dialog.dismiss();
        activity.finish();
    }
}
