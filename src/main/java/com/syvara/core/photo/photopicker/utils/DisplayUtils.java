/*
 * Gives pixel heights for padding content below the status bar and the picker's title bar.
 */
package com.syvara.core.photo.photopicker.utils;

import android.content.Context;
import android.content.res.Resources;

import com.syvara.core.R;

/**
 * Sizes of the system status bar and of the picker's title bar, in pixels.
 */
public class DisplayUtils {

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        // Without the system dimension it assumes 24 dp, rounded. At density 3.0 that is 72 + 0.5,
        // which the cast turns into 72.
        return (int) (24 * resources.getDisplayMetrics().density + 0.5f);
    }

    public static int getTitleBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.__picker_titlebar_height);
    }
}
