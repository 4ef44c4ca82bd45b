/* Stand-in for Google Play services (basement), written for this project: the base of callbacks tied to an
 * activity's lifecycle; nothing drives it. */
package com.google.android.gms.common.api.internal;

public abstract class LifecycleCallback {
}
