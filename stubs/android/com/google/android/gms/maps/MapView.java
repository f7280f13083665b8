/*
 * Stand-in for Google Maps' com.google.android.gms.maps.MapView (play-services-maps): a plain,
 * empty view that owns a GoogleMap from onCreate to onDestroy and hands it to getMapAsync callers
 * at once.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) map = new GoogleMap();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) map = new GoogleMap();
        callback.onMapReady(map);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map = null;
    }
}
