package compat.anim.view;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

/**
 * Chained animation of a view's properties; it starts on the next frame, like the view's own
 * animate().
 */
public final class ViewAnimator {

    private final ViewPropertyAnimator animator;

    private ViewAnimator(View view) {
        animator = view.animate();
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public ViewAnimator setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    public ViewAnimator scaleX(float value) {
        animator.scaleX(value);
        return this;
    }

    public ViewAnimator scaleY(float value) {
        animator.scaleY(value);
        return this;
    }

    public ViewAnimator translationX(float value) {
        animator.translationX(value);
        return this;
    }

    public ViewAnimator translationY(float value) {
        animator.translationY(value);
        return this;
    }

    public ViewAnimator alpha(float value) {
        animator.alpha(value);
        return this;
    }
}
