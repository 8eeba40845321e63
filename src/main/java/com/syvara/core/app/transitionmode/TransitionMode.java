package com.syvara.core.app.transitionmode;

/**
 * 页面切换动画
 */
public enum TransitionMode {
    FADE
}
