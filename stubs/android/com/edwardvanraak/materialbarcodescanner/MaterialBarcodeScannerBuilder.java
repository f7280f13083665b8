/*
 * Stand-in for the MaterialBarcodeScanner library's builder: the calls the app makes; the camera
 * settings have no effect (see MaterialBarcodeScanner).
 */
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;

public class MaterialBarcodeScannerBuilder {
    private MaterialBarcodeScanner.OnResultListener listener;

    public MaterialBarcodeScannerBuilder withActivity(Activity activity) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withEnableAutoFocus(boolean enabled) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withBleepEnabled(boolean enabled) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withBackfacingCamera() {
        return this;
    }

    public MaterialBarcodeScannerBuilder withCenterTracker() {
        return this;
    }

    public MaterialBarcodeScannerBuilder withText(String text) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withResultListener(MaterialBarcodeScanner.OnResultListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The scanner is built from the listener alone, so a builder never given an activity still
     * builds here; the library's builder uses the activity passed to withActivity to start its
     * scanner screen.
     */
    public MaterialBarcodeScanner build() {
        return new MaterialBarcodeScanner(listener);
    }
}
