/*
 * Stand-in for the MaterialBarcodeScanner library's scanner (a camera device). Instead of opening
 * the camera, startScan() hands the result listener the code the camera would have seen: the
 * run-time setting "scanner.code" (a Java system property, e.g. -Dscanner.code=...:...:S1001:Name:2).
 * With no code set, the camera sees nothing and no result arrives.
 */
package com.edwardvanraak.materialbarcodescanner;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.vision.barcode.Barcode;

public class MaterialBarcodeScanner {
    public interface OnResultListener {
        void onResult(Barcode barcode);
    }

    private final OnResultListener listener;

    MaterialBarcodeScanner(OnResultListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        final String code = System.getProperty("scanner.code", "");
        if (code.isEmpty() || listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Barcode barcode = new Barcode();
                barcode.rawValue = code;
                listener.onResult(barcode);
            }
        });
    }
}
