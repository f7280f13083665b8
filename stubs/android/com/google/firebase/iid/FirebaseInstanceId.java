/*
 * Stand-in for Firebase Cloud Messaging's com.google.firebase.iid.FirebaseInstanceId (the device's
 * push token), a push service the build cannot have. Only what the app calls: getInstance() and
 * getToken(). The token is the one last handed to the token service (FirebaseInstanceIdService),
 * null before that.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
