/*
 * Two states telling whether the app is in background or foreground.
 */
package com.im.android.sdk.session;

public enum AppStatus {

    /**
     * 应用在后台
     */
    APP_BACKGROUND,
    /**
     * 应用在前台
     */
    APP_FOREGROUND
}
