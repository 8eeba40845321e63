/*
 * Detects taps that follow the previous one too closely, using timestamps kept in static fields.
 * isFastClick and isClickWithin share lastClickTime, so calling either one moves the reference
 * point for both, while isRapidClick keeps its own timestamp. Every call stores the current time,
 * whether or not it reports a fast tap.
 */
package com.syvara.core.util;

/**
 * 快速点击工具
 */
public class ClickUtils {
    private static long lastClickTime = 0;
    private static long lastRapidClickTime = 0;
    private static int RAPID_TIME = 500;
    private static int rapidIntervalMillis = 1000;

    /**
     * 快速点击
     *
     * @return true 快速 false 不是
     */
    public static boolean isFastClick() {
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
        long nowTime = System.currentTimeMillis();
        long diff = nowTime - lastClickTime;
        boolean flag = false;
        // With RAPID_TIME at 500, taps 300 ms apart return true and taps 700 ms apart return
        // false.
        if (diff < RAPID_TIME) {
            flag = true;
        }
        lastClickTime = nowTime;
        return flag;
    }

    /**
     * 快速点击
     *
     * @return true 快速 false 不是
     */
    public static boolean isRapidClick() {
        long nowTime = System.currentTimeMillis();
        long diff = nowTime - lastRapidClickTime;
        //默认间隔一秒
        boolean flag = (diff <= rapidIntervalMillis);
        lastRapidClickTime = nowTime;
        return flag;
    }

    public static boolean isClickWithin(long within) {
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
        long nowTime = System.currentTimeMillis();
        long diff = nowTime - lastClickTime;
        boolean flag = false;
        if (diff < within) {
            flag = true;
        }
        lastClickTime = nowTime;
        return flag;
    }
}
