// Stand-in for the AMap location SDK (com.amap.api:location): coordinate helpers.
package com.amap.api.location;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {
    /** Great-circle (haversine) distance between two points, in metres. */
    public static float calculateLineDistance(DPoint start, DPoint end) {
        if (start == null || end == null) return 0f;
        return AMapUtils.calculateLineDistance(
                new LatLng(start.getLatitude(), start.getLongitude()),
                new LatLng(end.getLatitude(), end.getLongitude()));
    }
}
