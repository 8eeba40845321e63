package com.location.locator.core;

import android.location.Location;

/**
 * 定位提供者
 */
public interface ILocationProvider {

    /**
     * 定位结果回调
     */
    interface LocationProviderListener {

        void onLocationChanged(Location location);

        void onError(int errorCode, String errorInfo);

        void onStatusChanged(int status, String msg, String json);
    }
}
