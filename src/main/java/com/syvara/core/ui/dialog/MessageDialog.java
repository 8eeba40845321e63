/*
 * A one-button message dialog built on the confirm layout. The constructor hides that layout's
 * left button and divider so only the right button shows, and that button dismisses the dialog.
 * The setters return the dialog for chaining, and the set*Text methods just forward to setTitle()
 * and setMessage().
 */
package com.syvara.core.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvara.core.R;
import com.syvara.core.base.dialog.BaseDialog;

/**
 * 提示对话框：标题、内容、一个关闭按钮
 */
public class MessageDialog extends BaseDialog implements View.OnClickListener {

    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvButton;

    public MessageDialog(Context context) {
        super(context, true);
        setContentView(R.layout.dialog_confirm);
        tvTitle = findViewById(R.id.tv_confirm_title);
        tvContent = findViewById(R.id.tv_confirm_content);
        tvButton = findViewById(R.id.tv_confirm_right);
        findViewById(R.id.tv_confirm_left).setVisibility(View.GONE);
        findViewById(R.id.v_confirm_btn_divider).setVisibility(View.GONE);
        tvButton.setText("确定");
        tvButton.setOnClickListener(this);
    }

    public MessageDialog setTitle(String title) {
        tvTitle.setText(title);
        // A null or empty title hides the view so the content stands alone; setMessage() does the
        // same for the body.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MessageDialog setTitleText(String title) {
        return setTitle(title);
    }

    public MessageDialog setMessage(String message) {
        tvContent.setText(message);
        tvContent.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MessageDialog setContentText(String content) {
        return setMessage(content);
    }

    public MessageDialog setPositiveButton(String text) {
        tvButton.setText(text);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the button is wired to this listener, so any click here just closes the dialog.
        dismiss();
    }
}
