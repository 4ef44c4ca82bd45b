/* Stand-in for Google Play services (basement), written for this project: an OAuth scope as a value. */
package com.google.android.gms.common.api;

/**
 * Equality is identity here, while the library's Scope compares instances by their URI.
 */
public final class Scope {
    final int versionCode;
    final String scopeUri;

    public Scope(int versionCode, String scopeUri) {
        this.versionCode = versionCode;
        this.scopeUri = scopeUri;
    }
}
