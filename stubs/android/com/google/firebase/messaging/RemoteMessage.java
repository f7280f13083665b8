/*
 * Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage, a push
 * service the build cannot have: one received message. Only what the app calls: getData(), the
 * message's data pairs.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    RemoteMessage(Map<String, String> data) {
        this.data.putAll(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
