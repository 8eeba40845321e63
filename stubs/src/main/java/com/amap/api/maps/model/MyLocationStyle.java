// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): how the my-location dot is drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {
    /**
     * Nothing reads these, whereas the SDK draws the my-location dot with them.
     */
    private int strokeColor;
    private int radiusFillColor;
    private int myLocationType;
    private float strokeWidth;
    private boolean showMyLocation = true;

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }
}
