/*
 * Reads device facts: build strings copied into static fields when the class loads, screen size in
 * pixels from the default display's metrics, and vendor checks against the build brand or
 * manufacturer. Both screen getters go through getDisplayMetrics, which returns an object even
 * when reading the display fails.
 */
package com.syvara.core.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceUtils {
    /**
     * 系统版本
     */
    public static String systemVersion = android.os.Build.VERSION.RELEASE;
    /**
     * 当前设备型号
     */
    public static String model = android.os.Build.MODEL;
    /**
     * 当前设备品牌
     */
    public static String brand = android.os.Build.BRAND;

    /**
     * 获取屏幕高度
     *
     * @return {@link Integer}
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return displayMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return displayMetrics.widthPixels;
    }

    /**
     * 获取屏幕对象
     *
     * @return {@link DisplayMetrics}
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        // If getting the window service or display throws, the exception is printed and this new
        // DisplayMetrics is returned unfilled, so callers get its unset values instead of an
        // exception.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        try {
            WindowManager mWindowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWindowManager.getDefaultDisplay();
            if (mDisplay != null) {
                mDisplay.getMetrics(mDisplayMetrics);
            } else {
                // Without a display, setToDefaults fills in the platform's default metrics instead
                // of real screen readings.
                mDisplayMetrics.setToDefaults();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDisplayMetrics;
    }

    /**
     * 判断厂商是否华为
     *
     * @return boolean
     */

    public static boolean isHuawei() {
        // Either field matching counts, ignoring case, so a device whose brand differs but whose
        // manufacturer matches is still reported as this vendor.
        return "huawei".equalsIgnoreCase(android.os.Build.BRAND)
                || "huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * 判断厂商是否小米
     *
     * @return boolean
     */
    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(android.os.Build.BRAND)
                || "xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }
}
