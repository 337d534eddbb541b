package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging (Play Services is not on the class path): register hands
 * out one registration id per sender id for the life of the process, as the real service keeps
 * one id per app and sender. No message is ever delivered through it.
 */
public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private final Map<String, String> registrations = new HashMap<String, String>();

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null) {
            throw new IOException("MISSING_SENDER_ID");
        }
        final String key = String.join(",", senderIds);
        String id = registrations.get(key);
        if (id == null) {
            id = UUID.randomUUID().toString();
            registrations.put(key, id);
        }
        return id;
    }
}
