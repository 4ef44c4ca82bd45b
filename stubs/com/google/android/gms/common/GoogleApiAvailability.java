/* Stand-in for Google Play services (base), written for this project: instead of checking the Play services APK's
 * version it answers SUCCESS only when the device has the com.google.android.gms package installed, and
 * SERVICE_MISSING otherwise (as on a device without Play services). */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the library, never answers that an update is required or that the service is
     * disabled.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
