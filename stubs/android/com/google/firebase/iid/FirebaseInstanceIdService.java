/*
 * Stand-in for Firebase Cloud Messaging's com.google.firebase.iid.FirebaseInstanceIdService, a push
 * service the build cannot have. The push service delivers a new token as an intent with action
 * com.google.firebase.INSTANCE_ID_EVENT and the token in extra "token"; the service keeps it as
 * FirebaseInstanceId's token and calls onTokenRefresh(), the one member the app overrides.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("token") != null) {
            FirebaseInstanceId.getInstance().token = intent.getStringExtra("token");
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
