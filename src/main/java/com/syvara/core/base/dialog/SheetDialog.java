package com.syvara.core.base.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.syvara.core.R;

/**
 * 底部操作框：提示文字、确认、取消
 */
public class SheetDialog extends BaseDialog implements View.OnClickListener {

    public interface OnSheetClickListener {
        void onConfirm();

        void onCancel();
    }

    private final TextView tvTip;
    private final TextView tvConfirm;
    private final TextView tvCancel;
    private OnSheetClickListener listener;

    public SheetDialog(Activity activity) {
        super(activity, true);
        setContentView(R.layout.dialog_sheet);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        tvTip = findViewById(R.id.tv_sheet_tip);
        tvConfirm = findViewById(R.id.tv_sheet_confirm);
        tvCancel = findViewById(R.id.tv_sheet_cancel);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public void setTipText(String tip) {
        tvTip.setText(tip);
        tvTip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    public void setConfirmText(String text) {
        tvConfirm.setText(text);
    }

    public void setCancelText(String text) {
        tvCancel.setText(text);
    }

    public void setOnSheetClickListener(OnSheetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v == tvConfirm) {
            listener.onConfirm();
        } else if (v == tvCancel) {
            listener.onCancel();
        }
    }
}
