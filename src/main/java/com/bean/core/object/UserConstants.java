/*
 * Lists the ways to log in; parse maps an exact, case-sensitive name to its constant.
 */
package com.bean.core.object;

public class UserConstants {

public enum LoginType {
    code,
    password;

    /**
     * Returns null instead of throwing for an unknown name, so callers must check for null.
     */
    public static LoginType parse(String name) {
        LoginType t = null;
        try {
            // A null name throws NullPointerException, which this catch does not handle.
            t = LoginType.valueOf(name);
        } catch (IllegalArgumentException e) {
        }
        return t;
    }
}
}
