/*
 * Stand-in for Google Maps' com.google.android.gms.maps.Projection: turns positions into screen
 * points and back, here on a flat grid of a million points a degree.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private static final double SCALE = 1e6;

    Projection() {
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(location.longitude * SCALE), (int) Math.round(-location.latitude * SCALE));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(-point.y / SCALE, point.x / SCALE);
    }
}
