/* Stand-in for Firebase Instance ID, written for this project: the app instance's push token. */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
