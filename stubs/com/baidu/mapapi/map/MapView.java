/* Stand-in for the Baidu Map SDK, written for this project: a plain, empty View in place of the map; it holds the
 * BaiduMap whose state the app reads and sets. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These three are empty here. In the Baidu SDK they drive the map view's lifecycle and
     * resources, and they are called from the matching activity callbacks.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
