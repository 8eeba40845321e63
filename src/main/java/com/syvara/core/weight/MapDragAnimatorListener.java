/*
 * Ends a MapDragView drag animation. A normal finish reports the target position to the view's
 * position listener. Either a finish or a cancel removes all of the view's children.
 */
package com.syvara.core.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 动画Listener
 */
class MapDragAnimatorListener extends AnimatorListenerAdapter {
    final MapDragView dragView;
    final int targetX;//x轴位置
    final int targetY;//y轴位置
    /**
     * Set by onAnimationCancel so that the later end callback skips reporting a position.
     */
    boolean cancelled;

    MapDragAnimatorListener(MapDragView dragView, int targetX, int targetY) {
        this.dragView = dragView;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
        dragView.removeAllViews();
        super.onAnimationCancel(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The platform calls onAnimationEnd after onAnimationCancel too.
        if (dragView.positionListener != null && !cancelled) {
            // Y is raised by a quarter of the view height; for example, targetY 400 and viewHeight
            // 200 report 350.
            dragView.positionListener.onPositionSelected(targetX, (targetY - (dragView.viewHeight / 4)));
        }
        dragView.removeAllViews();
        super.onAnimationEnd(animation);
    }
}
