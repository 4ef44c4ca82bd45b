/* Stand-in for Google Play services (basement), written for this project: marks members visible for tests; no
 * effect. */
package com.google.android.gms.common.util;

public @interface VisibleForTesting {
}
