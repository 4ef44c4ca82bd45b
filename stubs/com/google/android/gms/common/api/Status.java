/* Stand-in for Google Play services (basement), written for this project: the result status of an API call as a
 * value. */
package com.google.android.gms.common.api;

import android.app.PendingIntent;

/**
 * The library's Status also offers getStatusCode() and isSuccess(); this one has neither.
 */
public final class Status {
    final int versionCode;
    final int statusCode;
    final String statusMessage;
    final PendingIntent resolution;

    public Status(int versionCode, int statusCode, String statusMessage, PendingIntent resolution) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }
}
