/*
 * Receives broadcasts delivered to the app and does nothing with any of them.
 */
package com.torrovo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppStart_Broadcast_Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intentionally empty.
    }
}
