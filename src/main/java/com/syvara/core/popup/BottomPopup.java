/*
 * A full-width PopupWindow placed at the bottom of the screen that dims the host activity's whole
 * window while shown. The constructor fixes its size, focus and slide animation. show() places it
 * and lowers the window alpha, and onDismiss(), registered on the popup itself, puts the alpha
 * back to 1.
 */
package com.syvara.core.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 从屏幕底部弹出的 PopupWindow，显示时压暗背景
 */
public class BottomPopup extends PopupWindow implements PopupWindow.OnDismissListener {

    private final Activity mActivity;
    private boolean dimBackground = true;

    public BottomPopup(Activity activity) {
        super(activity);
        this.mActivity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a non-null background lets a touch outside
        // the popup or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(android.R.style.Animation_InputMethod);
        setOnDismissListener(this);
    }

    /**
     * 显示时是否压暗背景
     */
    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
    }

    /**
     * 在 anchor 所在窗口的底部显示
     */
    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        if (dimBackground) {
            setBackgroundAlpha(0.5f);
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismiss, so alpha returns to 1 even when dimming was off.
        setBackgroundAlpha(1f);
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }
}
