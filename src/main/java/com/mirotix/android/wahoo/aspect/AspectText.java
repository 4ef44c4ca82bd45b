/*
 * Supplies a static get that always returns the fixed string "a".
 */
package com.mirotix.android.wahoo.aspect;

public class AspectText {

    public static String get() {
        return "a";
    }
}
