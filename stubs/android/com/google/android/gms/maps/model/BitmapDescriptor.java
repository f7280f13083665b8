/* Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: the marker icon, kept as its resource id. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
