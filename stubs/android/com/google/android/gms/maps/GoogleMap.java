/*
 * Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (play-services-maps, a map
 * renderer that cannot run here). It draws nothing: it keeps the markers, the camera and the
 * info-window adapter it is given, in the public fields below so that they can be read back.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    /** The markers added, in order (no such field on the real class). */
    public final List<Marker> markers = new ArrayList<>();
    /** The camera after the last move (no such field on the real class). */
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    /** The info-window adapter last set (no such field on the real class). */
    public InfoWindowAdapter infoWindowAdapter;

    GoogleMap() {
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public Projection getProjection() {
        return new Projection();
    }
}
