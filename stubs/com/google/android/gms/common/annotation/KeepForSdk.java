/* Stand-in for Google Play services (basement), written for this project: marks API kept for SDK use; no effect. */
package com.google.android.gms.common.annotation;

import java.lang.annotation.Documented;

@Documented
public @interface KeepForSdk {
}
