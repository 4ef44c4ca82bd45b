/*
 * Wraps one Action: screen off or on, or the app going to the background or the foreground.
 */
package com.mirotix.android.wahoo.event;

public class ApplicationStatusEvent {
    public enum Action{
        ACTION_SCREEN_OFF,
        ACTION_SCREEN_ON,
        APP_BACKGROUND,
        APP_FOREGROUND,
    }




    public final Action action ;

    public ApplicationStatusEvent(Action action) {
        this.action = action;
    }
}
