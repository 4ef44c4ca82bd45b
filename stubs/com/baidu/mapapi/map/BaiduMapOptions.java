/* Stand-in for the Baidu Map SDK, written for this project: map view options; they are kept but change nothing,
 * as the stand-in map draws nothing. */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    boolean zoomControlsEnabled = true;

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }
}
