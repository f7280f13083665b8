/*
 * Exposes the app-specific C2D_MESSAGE permission name as a string constant.
 */
package com.torrovo.ais_gannaur;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.torrovo.ais_gannaur.permission.C2D_MESSAGE";
    }
}
