/* Stand-in for the Baidu Map SDK, written for this project: the SDK entry point. It holds the coordinate type the
 * app asks for; there is no native map engine or key check to start. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
