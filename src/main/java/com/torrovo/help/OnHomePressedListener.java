/*
 * Callback pair for a short and a long press of the home key.
 */
package com.torrovo.help;

public interface OnHomePressedListener {
    public void onHomePressed();

    public void onHomeLongPressed();
}
