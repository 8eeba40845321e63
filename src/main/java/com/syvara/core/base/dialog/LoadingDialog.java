package com.syvara.core.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvara.core.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends BaseDialog {

    private final TextView tvMessage;

    public LoadingDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setContentView(R.layout.dialog_loading);
        tvMessage = findViewById(R.id.tv_loading_msg);
    }

    public void setMessage(String message, boolean showMessage) {
        tvMessage.setText(message);
        tvMessage.setVisibility(showMessage && !TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);
    }

    public static class Builder {
        private final Context context;
        private boolean showMessage = true;
        private String message;
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context, cancelable);
            dialog.setMessage(message, showMessage);
            return dialog;
        }
    }
}
