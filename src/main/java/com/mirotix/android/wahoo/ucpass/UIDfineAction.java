package com.mirotix.android.wahoo.ucpass;

/**
 * Broadcast actions of the UCPaaS calls (see UcPaasUtils).
 */
public class UIDfineAction {
    public static final String ACTION_DIAL = "com.mirotix.android.wahoo.ucpass.ACTION_DIAL";
}
