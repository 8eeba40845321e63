// Stand-in for the AMap location SDK (com.amap.api:location): the location client. Fixes come from
// Android's LocationManager (GPS provider; the last known location is handed over first), each as
// an AMapLocation with errorCode 0, on the main thread. No address lookup is made.
package com.amap.api.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private int backgroundNotificationId = -1;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (started) return;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        started = true;
        try {
            // Only the GPS provider is used here, whereas the SDK also fixes positions from Wi-Fi
            // and cell networks.
            if (!manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) return;
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f,
                    systemListener, Looper.getMainLooper());
            if (last != null) {
                mainHandler.post(() -> deliver(last));
            }
        } catch (SecurityException e) {
            started = false;
            AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            failed.setErrorInfo("location permission missing");
            mainHandler.post(() -> {
                if (listener != null) listener.onLocationChanged(failed);
            });
        }
    }

    public void stopLocation() {
        if (!started) return;
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(systemListener);
        }
    }

    /** Shows the given notification while the client runs in the background, as the SDK does. */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
        // Here the notification is only posted, whereas the SDK runs a foreground service that
        // shows it so locating goes on in the background.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || notification == null) return;
        manager.notify(notificationId, notification);
        backgroundNotificationId = notificationId;
    }

    public void onDestroy() {
        stopLocation();
        if (backgroundNotificationId != -1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(backgroundNotificationId);
            }
            backgroundNotificationId = -1;
        }
        listener = null;
    }

    private void deliver(Location location) {
        if (!started) return;
        AMapLocation fix = new AMapLocation(location);
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }
}
