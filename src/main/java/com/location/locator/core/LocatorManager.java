package com.location.locator.core;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 连续定位：每次定位结果转给所有监听者，直到 stopLocator
 */
public class LocatorManager implements AMapLocationListener {

    private final List<ILocationProvider.LocationProviderListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClient client;

    public LocatorManager() {
    }

    public void addListener(ILocationProvider.LocationProviderListener listener) {
        listeners.add(listener);
    }

    public void startLocator(Context context) {
        if (client == null) {
            client = new AMapLocationClient(context.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setInterval(2000);
            option.setNeedAddress(true);
            client.setLocationOption(option);
            client.setLocationListener(this);
        }
        client.startLocation();
    }

    public void stopLocator() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        for (ILocationProvider.LocationProviderListener listener : listeners) {
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                listener.onLocationChanged(location);
            } else {
                listener.onError(location.getErrorCode(), location.getErrorInfo());
            }
        }
    }
}
