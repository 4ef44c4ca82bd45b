/*
 * Contract each push backend implements: start, stop, cancel or re-check it, clear its
 * notifications, and report its type and whether the device supports it.
 */
package com.mirotix.android.wahoo.push;

import android.content.Context;

public interface PushProvider {

    void stop(Context context);

    void start(Context context);

    void cancel(Context context);

    void check(Context context);

    void clearNotification(Context context);

    String getType();

    boolean support(Context context);
}
