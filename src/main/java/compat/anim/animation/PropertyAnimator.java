package compat.anim.animation;

import android.animation.ObjectAnimator;

/**
 * Animates a named int property of any object through its setter.
 */
public final class PropertyAnimator {

    private final ObjectAnimator animator;

    private PropertyAnimator(ObjectAnimator animator) {
        this.animator = animator;
    }

    public static PropertyAnimator ofInt(Object target, String propertyName, int... values) {
        return new PropertyAnimator(ObjectAnimator.ofInt(target, propertyName, values));
    }

    public PropertyAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void start() {
        animator.start();
    }
}
