/* Stand-in for Firebase Instance ID, written for this project: instead of asking Firebase, it hands out a random
 * token made once per process ("fcm-" and a UUID). No message channel: the app has no Firebase messaging
 * service to deliver to. */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(() -> token, null);
    }
}
