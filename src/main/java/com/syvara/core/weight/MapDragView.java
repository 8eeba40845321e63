/*
 * A FrameLayout that holds at most one marker view, added by startDrag(), and moves it with the
 * finger. While a marker is held every touch is consumed: down and move reposition it, up starts a
 * drop animation and releases it, and cancel removes it. With no marker, touches get the default
 * FrameLayout handling.
 */
package com.syvara.core.weight;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;

/**
 * 覆盖在地图上的拖放层：拖动一个标记到地图上，松手后标记落下并回调落点
 */
public class MapDragView extends FrameLayout {

    public interface OnPositionSelectedListener {
        void onPositionSelected(int x, int y);
    }

    OnPositionSelectedListener positionListener;
    /**
     * 正在拖动的标记高度
     */
    int viewHeight;
    private View dragView;

    public MapDragView(Context context) {
        this(context, null);
    }

    public MapDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPositionSelectedListener(OnPositionSelectedListener listener) {
        this.positionListener = listener;
    }

    /**
     * 开始拖动 marker，之后它跟随手指移动
     */
    public void startDrag(View marker) {
        // Any previous marker is removed, so only one is on the layer.
        removeAllViews();
        dragView = marker;
        addView(marker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        viewHeight = dragView.getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Places the marker's bottom center under the finger: a 40 by 60 marker at touch
                // (200, 300) gets translation (180, 240), measured from the top-left where the
                // layout puts it.
                dragView.setTranslationX(x - dragView.getWidth() / 2f);
                dragView.setTranslationY(y - viewHeight);
                return true;
            case MotionEvent.ACTION_UP:
                drop(x, y);
                return true;
            // Cancel drops the marker without an animation or any drop listener.
            case MotionEvent.ACTION_CANCEL:
                dragView = null;
                removeAllViews();
                return true;
        }
        return true;
    }

    /**
     * 标记从手指处落下到 (targetX, targetY)
     */
    private void drop(int targetX, int targetY) {
        float from = dragView.getTranslationY();
        // Bounces from half the marker height above its spot down to it: starting from 240 with a
        // height of 60, it runs from 210 to 240 over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(dragView, View.TRANSLATION_Y, from - viewHeight / 2f, from);
        animator.setDuration(300);
        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(new NoopAnimatorUpdateListener());
        animator.addListener(new MapDragAnimatorListener(this, targetX, targetY));
        // Cleared before the animation starts, so new touches fall through while the marker view
        // stays on the layer.
        dragView = null;
        animator.start();
    }
}
