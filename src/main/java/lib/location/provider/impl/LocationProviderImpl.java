/*
 * Wraps the AMap location client for one high-accuracy fix. start builds and starts a client
 * unless one already exists. The first callback destroys the client, then reports either success
 * with coordinates and error 0, or failure with the SDK's error code and a null result, both
 * tagged TYPE_AMAP. The context is read when start builds the client, so set it first; stop
 * cancels a pending request.
 */
package lib.location.provider.impl;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import lib.location.provider.LocationProviderListener;
import lib.location.provider.LocationResult;

/**
 * 基于高德定位的单次定位：start 后回调一次 onSuccess 或 onFail
 */
public class LocationProviderImpl {
    public static final int TYPE_AMAP = 1;

    private Context context;
    private LocationProviderListener listener;
    private AMapLocationClient client;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLocationListener(LocationProviderListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start while a request is pending does nothing.
        if (client != null) {
            return;
        }
        client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks the SDK for a single result rather than continuous updates.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Stopping first releases the client even when nothing is reported, and lets the
                // callback call start again.
                stop();
                if (listener == null || location == null) {
                    return;
                }
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    listener.onSuccess(0, new LocationResult(location.getLongitude(), location.getLatitude()), TYPE_AMAP);
                } else {
                    // A failure passes the SDK's error code and a null result.
                    listener.onFail(location.getErrorCode(), null, TYPE_AMAP);
                }
            }
        });
        client.startLocation();
    }

    public void stop() {
        if (client != null) {
            client.onDestroy();
            // Clearing the client lets the next start build a new one.
            client = null;
        }
    }
}
