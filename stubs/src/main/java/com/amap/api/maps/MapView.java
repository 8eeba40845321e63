// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): the map view the layouts use. It draws a
// plain background and holds one AMap, which keeps the map state.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";
    private static final int BACKGROUND = 0xFFEAE6DF;

    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
        setBackgroundColor(BACKGROUND);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(BACKGROUND);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(BACKGROUND);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        double[] camera = savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null && camera.length == 3) {
            map.restoreCamera(new LatLng(camera[0], camera[1]), (float) camera[2]);
        }
    }

    /**
     * Empty here, whereas in the SDK these lifecycle calls resume and pause the map's rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        LatLng target = map.getCameraTarget();
        outState.putDoubleArray(KEY_CAMERA, new double[]{target.latitude, target.longitude, map.getCameraZoom()});
    }

    public void onDestroy() {
        map.release();
    }
}
