/*
 * Saves the device's push token through SessionManagerFCM whenever the messaging library issues a
 * new one.
 */
package com.torrovo.help;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    SessionManagerFCM sessionManager;

    @Override
    public void onTokenRefresh() {
        // Called on each token change, so the stored token is replaced by the latest value.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sessionManager = new SessionManagerFCM(this);
        sessionManager.setDeviceToken(refreshedToken);
    }

}
