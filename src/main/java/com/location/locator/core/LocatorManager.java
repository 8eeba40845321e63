package com.location.locator.core;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德持续定位：每个定位结果交给所有监听者，直到 stopLocator
 */
public class LocatorManager implements ILocationProvider {

    private final List<LocationProviderListener> listeners = new ArrayList<>();
    private AMapLocationClient client;

    @Override
    public void addListener(LocationProviderListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void startLocator(Context context) {
        if (client != null) {
            return;
        }
        client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(2000);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                for (LocationProviderListener l : new ArrayList<>(listeners)) {
                    if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        l.onLocationChanged(location);
                    } else if (location != null) {
                        l.onError(location.getErrorCode(), location.getErrorInfo());
                    }
                }
            }
        });
        client.startLocation();
    }

    @Override
    public void stopLocator() {
        if (client != null) {
            client.onDestroy();
            client = null;
        }
        listeners.clear();
    }
}
