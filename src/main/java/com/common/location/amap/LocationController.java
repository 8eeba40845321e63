/*
 * Runs one high-accuracy AMap fix with address lookup and passes a successful result to the
 * registered OnLocationListener. init builds the client, sets the options and starts locating. The
 * SDK callback forwards only results whose error code is LOCATION_SUCCESS. The listener is read
 * when that callback fires, so it can be set before or after init, provided it is set before the
 * fix arrives.
 */
package com.common.location.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位封装：init 后定位一次，成功的结果交给 {@link OnLocationListener}，随后释放定位客户端
 */
public class LocationController {

    public interface OnLocationListener {
        void onLocationChanged(String address, double latitude, double longitude, AMapLocation location);
    }

    private AMapLocationClient client;
    private OnLocationListener listener;

    public void init(Context context) {
        client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS && listener != null) {
                    listener.onLocationChanged(location.getAddress(), location.getLatitude(), location.getLongitude(), location);
                }
                // stop runs on failure as well, so a failed or null fix also destroys the client
                // and clears the field, and no further fix follows.
                stop();
            }
        });
        client.startLocation();
    }

    public void setOnLocationListener(OnLocationListener listener) {
        this.listener = listener;
    }

    public void stop() {
        if (client != null) {
            client.onDestroy();
            client = null;
        }
    }
}
