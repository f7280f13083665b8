/* Stand-in for Google Maps' com.google.android.gms.maps.MapsInitializer: nothing to load, always succeeds. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Returns 0, the success code of the real call. */
    public static int initialize(Context context) {
        return 0;
    }
}
