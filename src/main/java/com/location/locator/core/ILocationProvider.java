package com.location.locator.core;

import android.content.Context;
import android.location.Location;

/**
 * 持续定位的提供者
 */
public interface ILocationProvider {

    interface LocationProviderListener {
        void onLocationChanged(Location location);

        void onError(int errorCode, String errorInfo);

        void onStatusChanged(int status, String msg, String json);
    }

    void addListener(LocationProviderListener listener);

    void startLocator(Context context);

    void stopLocator();
}
