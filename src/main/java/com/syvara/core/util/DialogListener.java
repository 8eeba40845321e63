/*
 * Button callbacks that each dismiss the dialog unless overridden; an override must dismiss the
 * dialog itself.
 */
package com.syvara.core.util;

import androidx.appcompat.app.AlertDialog;

/**
 * 提示框按钮回调，默认关闭对话框
 */
public interface DialogListener {

    default void onConfirm(AlertDialog dialog) {
        dialog.dismiss();
    }

    default void onCancel(AlertDialog dialog) {
        dialog.dismiss();
    }
}
