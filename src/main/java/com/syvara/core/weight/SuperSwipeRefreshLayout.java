/*
 * Hosts one content child plus two built-in containers: a header holding a spinning arc, above the
 * content, and a footer holding a ProgressBar, below it. Pulling down while the content is at its
 * top moves the header down at half the finger's speed. Releasing past totalDragDistance starts a
 * refresh that animates the header to its resting offset; otherwise the header animates back.
 * Pushing up while the content is at its bottom lifts the content and the footer by pushDistance,
 * and on release the footer animates to full height or to zero. onLayout places every child from
 * two values, currentTargetOffsetTop and pushDistance. The animation helper classes work through
 * this class's package-private fields and through methods such as moveToStart.
 */
package com.syvara.core.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * 下拉刷新、上拉加载更多的布局：第一个子 View 为内容，顶部有转圈的刷新头，底部有加载更多的脚
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * 50dp serves as both the header and the footer height. DEFAULT_CIRCLE_TARGET, 64dp, is both
     * the header's resting offset during a refresh and the drag distance that triggers one.
     */
    private static final int HEADER_VIEW_HEIGHT = 50;
    private static final int DEFAULT_CIRCLE_TARGET = 64;
    private static final int ANIMATE_TO_TRIGGER_DURATION = 200;
    private static final int ANIMATE_TO_START_DURATION = 200;
    private static final int SCALE_DURATION = 150;
    /**
     * Finger movement is halved, so a 200px drag moves the header 100px.
     */
    private static final float DRAG_RATE = .5f;

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();
    }

    private View target;
    RelativeLayout headViewContainer;
    private final RelativeLayout footerViewContainer;
    DefaultProgressView defaultProgressView;
    OnPullRefreshListener refreshListener;
    OnPushLoadMoreListener pushListener;

    boolean refreshing;
    boolean loadingMore;
    /**
     * True only when a refresh is started by the user's release through setRefreshing(true, true).
     * The public setRefreshing(true) sets it to false.
     */
    boolean notifyRefresh;
    boolean usingCustomStart;
    boolean usingDefaultHeader = true;
    boolean scaleMode;
    boolean animationFinished;
    /**
     * originalOffsetTop is -headerViewHeight, which puts the header fully above the top edge.
     * currentTargetOffsetTop always mirrors the header's current top.
     */
    int originalOffsetTop;
    int currentTargetOffsetTop;
    /**
     * The header top when an animation starts, read by the animation classes as they interpolate.
     */
    int fromPosition;
    /**
     * How many pixels the content and footer are lifted by a push-up.
     */
    int pushDistance;
    float spinnerFinalOffset;
    float startingScale;

    private final int headerViewHeight;
    private final int footerViewHeight;
    /**
     * Equal to spinnerFinalOffset, so the trigger distance and the resting offset are both 64dp.
     */
    private final float totalDragDistance;
    private final int touchSlop;
    private float initialMotionY;
    private boolean beingDragged;
    private boolean pullMode;
    private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(2f);
    private final Animation.AnimationListener refreshEndListener = new RefreshEndListener(this);
    /**
     * These two instances are reused, so every start first resets them and sets their listener
     * again.
     */
    private final Animation animateToCorrectPosition = new OffsetAnimation(this);
    private final Animation animateToStartPosition = new MoveToStartAnimation(this);

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // At density 3, the header is 150px and spinnerFinalOffset is 192px.
        headerViewHeight = (int) (HEADER_VIEW_HEIGHT * density);
        footerViewHeight = (int) (HEADER_VIEW_HEIGHT * density);
        spinnerFinalOffset = DEFAULT_CIRCLE_TARGET * density;
        totalDragDistance = spinnerFinalOffset;

        headViewContainer = new RelativeLayout(context);
        headViewContainer.setVisibility(View.GONE);
        defaultProgressView = new DefaultProgressView(context);
        int progressSize = (int) (34 * density);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(progressSize, progressSize);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headViewContainer.addView(defaultProgressView, progressParams);
        addView(headViewContainer);

        footerViewContainer = new RelativeLayout(context);
        footerViewContainer.setVisibility(View.GONE);
        ProgressBar footerProgress = new ProgressBar(context);
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(progressSize, progressSize);
        footerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        footerViewContainer.addView(footerProgress, footerParams);
        addView(footerViewContainer);

        // The header starts hidden above the edge. The content's top, paddingTop +
        // currentTargetOffsetTop + headerViewHeight, then equals paddingTop.
        originalOffsetTop = currentTargetOffsetTop = -headerViewHeight;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        this.pushListener = listener;
    }

    /**
     * 开始或结束刷新（开始时不回调 onRefresh）
     */
    public void setRefreshing(boolean refreshing) {
        // Only a change from false to true takes this branch. Any other call goes to the private
        // overload, which does nothing when the state is unchanged.
        if (refreshing && this.refreshing != refreshing) {
            this.refreshing = true;
            // With the default start, the header's bottom lands at spinnerFinalOffset. At density
            // 3, 192 + (-150) = 42, so the header spans 42 to 192.
            int endTarget = (int) (usingCustomStart ? spinnerFinalOffset : spinnerFinalOffset + originalOffsetTop);
            // setTargetOffsetTop takes a delta, so the current top is subtracted from the target.
            setTargetOffsetTop(endTarget - currentTargetOffsetTop, true);
            // Unlike the release path, notifyRefresh is false here, and the header jumps into
            // place and then scales up.
            notifyRefresh = false;
            startScaleUpAnimation(refreshEndListener);
        } else {
            setRefreshing(refreshing, false);
        }
    }

    /**
     * 加载更多结束时收起底部
     */
    public void setLoadMore(boolean loadMore) {
        // Calling with true has no effect. Only ending an active load collapses the footer,
        // through a posted runnable.
        if (!loadMore && loadingMore) {
            loadingMore = false;
            post(new RefreshRunnable(this));
        }
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        // Does nothing when the state is unchanged, so repeated calls do not restart the
        // animations.
        if (this.refreshing != refreshing) {
            notifyRefresh = notify;
            ensureTarget();
            this.refreshing = refreshing;
            if (refreshing) {
                animateOffsetToCorrectPosition(currentTargetOffsetTop, refreshEndListener);
            } else {
                // Clearing the flag ends the spinner's loop before the header hides.
                defaultProgressView.setOnDraw(false);
                animateOffsetToStartPosition(currentTargetOffsetTop, refreshEndListener);
            }
        }
    }

    /**
     * Picks the first child that is neither container and caches it. The containers are added in
     * the constructor, so they come before inflated children. Children added later are never
     * picked up once a target is set.
     */
    private void ensureTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headViewContainer && child != footerViewContainer) {
                    target = child;
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default measure sets this layout's size from the parent's specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (target != null) {
            // The content fills the space inside the padding exactly.
            target.measure(
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        // The containers span the full width and ignore padding.
        headViewContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerViewHeight, MeasureSpec.EXACTLY));
        footerViewContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(footerViewHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (target != null) {
            // The distance from the layout's top to the header's bottom. It is 0 when the header
            // is hidden and 192 when it rests at 42 (density 3). The content moves down by this
            // amount and up by pushDistance.
            int distance = currentTargetOffsetTop + headerViewHeight;
            int top = getPaddingTop() + distance - pushDistance;
            target.layout(getPaddingLeft(), top, getPaddingLeft() + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        headViewContainer.layout(0, currentTargetOffsetTop, width, currentTargetOffsetTop + headerViewHeight);
        // With pushDistance 0 the footer sits just below the bottom edge. It is fully visible once
        // pushDistance reaches footerViewHeight.
        footerViewContainer.layout(0, height - pushDistance, width, height - pushDistance + footerViewHeight);
    }

    private boolean canChildScrollUp() {
        return target != null && target.canScrollVertically(-1);
    }

    private boolean isChildScrollToBottom() {
        return target != null && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        // While the layout is disabled, refreshing or loading, touches are never stolen, so the
        // child gets them all.
        if (!isEnabled() || refreshing || loadingMore || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                initialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float diff = ev.getY() - initialMotionY;
                if (!beingDragged) {
                    // A pull starts when the finger moves down past the slop while the content
                    // cannot scroll up. A push also needs a push listener, content at its bottom,
                    // and content that can scroll up, so content that fits without scrolling never
                    // starts a push.
                    if (diff > touchSlop && !canChildScrollUp()) {
                        beingDragged = true;
                        pullMode = true;
                    } else if (-diff > touchSlop && pushListener != null && isChildScrollToBottom() && canChildScrollUp()) {
                        beingDragged = true;
                        pullMode = false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Once a drag is decided, returning true sends the rest of the gesture to onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || loadingMore || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN arrives here only if no child consumed it. Returning true keeps the gesture
                // coming to this layout.
                initialMotionY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // beingDragged is set only in onInterceptTouchEvent, so moves before a drag is
                // decided are consumed without effect.
                if (!beingDragged) {
                    return true;
                }
                if (pullMode) {
                    float overscrollTop = (ev.getY() - initialMotionY) * DRAG_RATE;
                    // Dragging back above the starting point ends handling, and the header stays
                    // where it last was.
                    if (overscrollTop < 0) {
                        return false;
                    }
                    headViewContainer.setVisibility(View.VISIBLE);
                    if (scaleMode) {
                        // Scale follows drag progress: 96px of a 192px threshold gives 0.5.
                        setAnimationProgress(Math.min(1f, overscrollTop / totalDragDistance));
                    }
                    // The header can travel at most twice the threshold. At density 3 its top
                    // stops at -150 + 384 = 234.
                    int targetY = originalOffsetTop + (int) Math.min(overscrollTop, totalDragDistance * 2);
                    setTargetOffsetTop(targetY - currentTargetOffsetTop, true);
                } else {
                    // The upward drag is halved and never goes negative.
                    pushDistance = (int) Math.max(0, (initialMotionY - ev.getY()) * DRAG_RATE);
                    updateFooterViewPosition();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                if (pullMode) {
                    float overscrollTop = (ev.getY() - initialMotionY) * DRAG_RATE;
                    // Compares the uncapped, halved drag: a 400px drag gives 200, which is more
                    // than 192, so a refresh starts.
                    if (overscrollTop > totalDragDistance) {
                        setRefreshing(true, true);
                    } else {
                        // The reset listener is used only without scale mode; scale mode passes a
                        // null listener to the shrink.
                        refreshing = false;
                        Animation.AnimationListener listener = scaleMode ? null : new ResetAnimationListener(this);
                        animateOffsetToStartPosition(currentTargetOffsetTop, listener);
                    }
                } else {
                    // The footer settles at full height if it was pushed at least
                    // footerViewHeight, and otherwise falls back to 0.
                    animatorFooterToBottom(pushDistance, pushDistance >= footerViewHeight ? footerViewHeight : 0);
                }
                return false;
        }
        return true;
    }

    private void animatorFooterToBottom(int start, int end) {
        // Animates pushDistance-style values from start to end over 150ms with deceleration.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(SCALE_DURATION);
        animator.setInterpolator(decelerateInterpolator);
        animator.addUpdateListener(new ProgressUpdateListener(this));
        animator.addListener(new SwipeAnimatorListener(this, end));
        animator.start();
    }

    private void animateOffsetToCorrectPosition(int from, Animation.AnimationListener listener) {
        // fromPosition must be set before the start, because the animation reads it on every
        // frame.
        fromPosition = from;
        // reset is needed to replay the shared instance, and clearAnimation cancels whatever the
        // header was running.
        animateToCorrectPosition.reset();
        animateToCorrectPosition.setDuration(ANIMATE_TO_TRIGGER_DURATION);
        animateToCorrectPosition.setInterpolator(decelerateInterpolator);
        animateToCorrectPosition.setAnimationListener(listener);
        headViewContainer.clearAnimation();
        headViewContainer.startAnimation(animateToCorrectPosition);
    }

    private void animateOffsetToStartPosition(int from, Animation.AnimationListener listener) {
        // In scale mode the header shrinks in place instead of sliding up.
        if (scaleMode) {
            startScaleDownReturnToStartAnimation(from, listener);
        } else {
            fromPosition = from;
            animateToStartPosition.reset();
            animateToStartPosition.setDuration(ANIMATE_TO_START_DURATION);
            animateToStartPosition.setInterpolator(decelerateInterpolator);
            animateToStartPosition.setAnimationListener(listener);
            headViewContainer.clearAnimation();
            headViewContainer.startAnimation(animateToStartPosition);
        }
    }

    private void startScaleDownReturnToStartAnimation(int from, Animation.AnimationListener listener) {
        fromPosition = from;
        // The current scale is captured so the shrink starts from it.
        startingScale = headViewContainer.getScaleX();
        Animation shrink = new ShrinkAnimation(this);
        shrink.setDuration(SCALE_DURATION);
        shrink.setAnimationListener(listener);
        headViewContainer.clearAnimation();
        headViewContainer.startAnimation(shrink);
    }

    private void startScaleUpAnimation(Animation.AnimationListener listener) {
        headViewContainer.setVisibility(View.VISIBLE);
        Animation scaleUp = new SetProgressAnimation(this);
        scaleUp.setDuration(SCALE_DURATION);
        scaleUp.setAnimationListener(listener);
        headViewContainer.clearAnimation();
        headViewContainer.startAnimation(scaleUp);
    }

    void startScaleDownAnimation(Animation.AnimationListener listener) {
        Animation scaleDown = new ReverseProgressAnimation(this);
        scaleDown.setDuration(SCALE_DURATION);
        scaleDown.setAnimationListener(listener);
        headViewContainer.clearAnimation();
        headViewContainer.startAnimation(scaleDown);
    }

    /**
     * 移动刷新头（offset 为相对当前位置的增量）
     */
    void setTargetOffsetTop(int offset, boolean requiresUpdate) {
        // Keeps the header drawn above the content. The containers are skipped by identity in
        // ensureTarget, so the reordering does not change the target.
        headViewContainer.bringToFront();
        headViewContainer.offsetTopAndBottom(offset);
        // The field is re-read from the view so it matches the actual position. requestLayout then
        // lets onLayout move the content by the same offset.
        currentTargetOffsetTop = headViewContainer.getTop();
        if (requiresUpdate) {
            invalidate();
        }
        requestLayout();
        // Every header move reports the header bottom's distance to the refresh listener.
        notifyHeadOffsetChanged();
    }

    void moveToStart(float interpolatedTime) {
        // Linear in interpolatedTime, which already has the interpolator applied. With
        // fromPosition 42, original -150 and t = 0.5: 42 + (-192 × 0.5) = -54.
        int targetTop = fromPosition + (int) ((originalOffsetTop - fromPosition) * interpolatedTime);
        // Converted to a delta from the header's current top, because setTargetOffsetTop moves the
        // view by a delta.
        int offset = targetTop - headViewContainer.getTop();
        setTargetOffsetTop(offset, false);
    }

    void setAnimationProgress(float progress) {
        // A custom header is always kept at full scale.
        if (!usingDefaultHeader) {
            progress = 1;
        }
        headViewContainer.setScaleX(progress);
        headViewContainer.setScaleY(progress);
    }

    void notifyHeadOffsetChanged() {
        if (refreshListener != null) {
            refreshListener.onPullDistance(currentTargetOffsetTop + headerViewHeight);
        }
    }

    void updateFooterViewPosition() {
        footerViewContainer.setVisibility(View.VISIBLE);
        // Brought to front so the footer draws over the lifted content.
        footerViewContainer.bringToFront();
        requestLayout();
    }

    void resetPushState() {
        // Drops the lift and hides the footer; the next layout moves the content back down.
        pushDistance = 0;
        footerViewContainer.setVisibility(View.GONE);
        requestLayout();
    }

    /**
     * 刷新头中转圈的进度（在自己的线程里推进角度）
     */
    static class DefaultProgressView extends View implements Runnable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();
        private volatile boolean onDraw;
        private volatile float startAngle;

        DefaultProgressView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
            paint.setColor(Color.parseColor("#3384FE"));
        }

        void setOnDraw(boolean onDraw) {
            this.onDraw = onDraw;
        }

        @Override
        public void run() {
            while (onDraw) {
                // At 10 degrees per 16ms sleep, a full turn takes 36 ticks, about 576ms.
                startAngle = (startAngle + 10) % 360;
                postInvalidate();
                try {
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop.
                    return;
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Insetting the bounds by the stroke width keeps the arc inside the view.
            float inset = paint.getStrokeWidth();
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawArc(bounds, startAngle, 270, false, paint);
        }

        @Override
        protected void onDetachedFromWindow() {
            // Detaching ends the run loop.
            onDraw = false;
            super.onDetachedFromWindow();
        }
    }
}
