/* Keeps the push-messaging device token that Login sends with SA_01. */
package com.torrovo.help;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManagerFCM {
    /**
     * The token sits in a separate "fcm" file, so SessionManager.logoutUser's clear of "session"
     * leaves it in place.
     */
    private final SharedPreferences preferences;

    public SessionManagerFCM(Context context) {
        preferences = context.getSharedPreferences("fcm", Context.MODE_PRIVATE);
    }

    /**
     * The getter returns "" until a token has been stored.
     */
    public String getDeviceToken() {
        return preferences.getString("DeviceToken", "");
    }

    public void setDeviceToken(String token) {
        preferences.edit().putString("DeviceToken", token).apply();
    }
}
