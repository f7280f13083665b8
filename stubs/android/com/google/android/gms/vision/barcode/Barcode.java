/*
 * Stand-in for Google Play services' vision Barcode (com.google.android.gms.vision.barcode.Barcode):
 * only the decoded text that the app reads.
 */
package com.google.android.gms.vision.barcode;

public class Barcode {
    public String rawValue;
}
