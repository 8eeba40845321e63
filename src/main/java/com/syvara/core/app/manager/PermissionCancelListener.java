/*
 * Dialog button handler that hands the click to the activity's permission request handling, then
 * dismisses the activity's dialog; the activity is fixed at construction.
 */
package com.syvara.core.app.manager;

import android.content.DialogInterface;

/**
 * 权限弹框按钮点击监听：处理权限请求并关闭弹框
 */
 class PermissionCancelListener implements DialogInterface.OnClickListener {

    final AndroidOPermissionActivity activity;

    PermissionCancelListener(AndroidOPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.handlePermissionRequest();
        activity.dialog.dismiss();
    }
}
