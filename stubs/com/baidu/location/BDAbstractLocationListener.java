/* Stand-in for the Baidu Location SDK, written for this project: receives the fixes a LocationClient delivers. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
