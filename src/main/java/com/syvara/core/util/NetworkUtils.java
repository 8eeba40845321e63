/*
 * Reports whether a network is active, through the ConnectivityManager of the app context from
 * AppConfig.
 */
package com.syvara.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvara.core.config.AppConfig;

/**
 * 网络
 */
public class NetworkUtils {

    /**
     * 网络是否可用
     *
     * @return boolean
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppConfig.getInstance().getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        @SuppressLint("MissingPermission") NetworkInfo info = cm.getActiveNetworkInfo();
        // isConnected is not checked, so any non-null active network counts as available.
        return (info != null);
    }
}
