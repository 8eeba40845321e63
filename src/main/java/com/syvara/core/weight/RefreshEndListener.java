/*
 * Watches the header's return animation in SuperSwipeRefreshLayout, keeping animationFinished
 * false while it runs. At the end, the layout either starts refreshing or hides and resets the
 * header. In both cases the header's top is then stored as currentTargetOffsetTop and offset
 * listeners are notified.
 */
package com.syvara.core.weight;

import android.view.View;
import android.view.animation.Animation;

class RefreshEndListener implements Animation.AnimationListener {
    final SuperSwipeRefreshLayout layout;

    RefreshEndListener(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }
    /**
     * Animation动画监听(回弹层动画效果)
     */
    @Override
    public void onAnimationStart(Animation animation) {
        layout.animationFinished = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.animationFinished = true;
        if (layout.refreshing) {
            // Only a refresh that should be announced starts the default spinner and calls
            // onRefresh.
            if (layout.notifyRefresh) {
                if (layout.usingDefaultHeader) {
                    layout.defaultProgressView.setAlpha(1f);
                    layout.defaultProgressView.setOnDraw(true);
                    // The default progress view is a Runnable, and it gets a new thread each time
                    // a refresh starts.
                    new Thread(layout.defaultProgressView).start();
                }
                //回调下拉刷新数据函数
                if (layout.refreshListener != null) {
                    layout.refreshListener.onRefresh();
                }
            }
        } else {
            layout.headViewContainer.setVisibility(View.GONE);
            if (layout.scaleMode) {
                layout.setAnimationProgress(0);
            } else {
                // Shifts by the difference so the header lands on originalOffsetTop; for example,
                // an original of -80 and a current of 20 give a shift of -100.
                layout.setTargetOffsetTop(layout.originalOffsetTop - layout.currentTargetOffsetTop, true);
            }
        }
        // Read after the changes above so the stored offset matches where the header ended up.
        layout.currentTargetOffsetTop = layout.headViewContainer.getTop();
        layout.notifyHeadOffsetChanged();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
