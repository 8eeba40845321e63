/*
 * Dialog listener that dismisses the dialog on cancel and, on confirm, opens the phone dialer with
 * the number in a new task.
 */
package com.syvara.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syvara.core.base.dialog.ConfirmDialog;

/**
 * 拨打电话
 */
final class DialCallListener implements ConfirmDialog.OnDialogClickListener {
    private final ConfirmDialog dialog;
    private final String phone;
    private final Activity activity;

    DialCallListener(ConfirmDialog dialog, String phone, Activity activity) {
        this.dialog = dialog;
        this.phone = phone;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    @Override
    public void onConfirm() {
        // ACTION_DIAL only fills in the dialer; the user still places the call, and the dialog is
        // not dismissed here.
        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(call);
    }
}
