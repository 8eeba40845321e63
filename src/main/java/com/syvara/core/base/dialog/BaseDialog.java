package com.syvara.core.base.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import com.syvara.core.R;

/**
 * 对话框基类：透明窗口背景、无标题，内容由子类 setContentView 给出
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context, boolean cancelable) {
        super(context, R.style.CoreDialogStyle);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
