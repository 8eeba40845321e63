/*
 * An immutable coordinate pair. The constructor takes longitude first, so argument order matters
 * at call sites.
 */
package lib.location.provider;

/**
 * 一次定位的经纬度
 */
public class LocationResult {
    private final double longitude;
    private final double latitude;

    public LocationResult(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
