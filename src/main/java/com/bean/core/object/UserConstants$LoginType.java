package com.bean.core.object;

public enum UserConstants$LoginType {
    code,
    password;

    /**
     * Returns null instead of throwing for an unknown name, so callers must check for null.
     */
    public static UserConstants$LoginType parse(String name) {
        UserConstants$LoginType t = null;
        try {
            t = UserConstants$LoginType.valueOf(name);
        } catch (IllegalArgumentException e) {
        }
        return t;
    }
}
