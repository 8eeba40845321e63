package com.syvara.core.base.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.syvara.core.R;

/**
 * 确认对话框：标题、内容、左（取消）右（确认）两个按钮；点按钮后关闭并回调
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 按钮回调
     */
    public interface OnDialogClickListener {
        void onCancel();

        void onConfirm();
    }

    public interface ConfirmListener extends OnDialogClickListener {
    }

    /**
     * 只关心确认时可写成 lambda
     */
    public interface OnConfirmListener extends OnDialogClickListener {
        @Override
        default void onCancel() {
        }
    }

    /**
     * 定位提示回调：确认去打开定位设置，取消继续
     */
    public interface Callback {
        void onAllowed();

        void openLocationSettings();
    }

    /**
     * 内容中链接文字的点击回调
     */
    public interface OnContentClickListener {
        void onContentClick();
    }

    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvLeft;
    private final TextView tvRight;
    private final View vButtonDivider;
    private int dialogType;
    private OnDialogClickListener listener;

    public ConfirmDialog(Context context) {
        super(context, true);
        setContentView(R.layout.dialog_confirm);
        tvTitle = findViewById(R.id.tv_confirm_title);
        tvContent = findViewById(R.id.tv_confirm_content);
        tvLeft = findViewById(R.id.tv_confirm_left);
        tvRight = findViewById(R.id.tv_confirm_right);
        vButtonDivider = findViewById(R.id.v_confirm_btn_divider);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    /**
     * 1：内容带可点击链接
     */
    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
        if (dialogType == 1) {
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        setContent(message);
    }

    /**
     * 内容为 msg 后接可点击的 linkText
     */
    public void setClickableContent(String msg, String linkText, final OnContentClickListener l) {
        String text = (msg == null ? "" : msg) + (linkText == null ? "" : linkText);
        SpannableString spannable = new SpannableString(text);
        if (!TextUtils.isEmpty(linkText)) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (l != null) {
                        l.onContentClick();
                    }
                }
            }, text.length() - linkText.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvContent.setText(spannable);
        tvContent.setVisibility(View.VISIBLE);
        if (dialogType == 1) {
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 左边为取消、右边为确认；left 为 null 时只显示一个按钮
     */
    public void setButtonText(String left, String right) {
        tvLeft.setText(left);
        tvRight.setText(right);
        int leftVisibility = left == null ? View.GONE : View.VISIBLE;
        tvLeft.setVisibility(leftVisibility);
        vButtonDivider.setVisibility(leftVisibility);
    }

    public void setButtonTextRes(int leftRes, int rightRes) {
        setButtonText(getContext().getString(leftRes), getContext().getString(rightRes));
    }

    public void setButtons(int cancelRes, int confirmRes) {
        setButtonTextRes(cancelRes, confirmRes);
    }

    public void setButtons(String confirmText, String cancelText) {
        setButtonText(cancelText, confirmText);
    }

    public void setButtonColors(int confirmColor, int cancelColor) {
        tvRight.setTextColor(confirmColor);
        tvLeft.setTextColor(cancelColor);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v == tvLeft) {
            listener.onCancel();
        } else if (v == tvRight) {
            listener.onConfirm();
        }
    }
}
