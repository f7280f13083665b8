/* Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker placed on a GoogleMap. */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private boolean visible = true;

    /** Made by GoogleMap.addMarker (the real class has no public constructor either). */
    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
