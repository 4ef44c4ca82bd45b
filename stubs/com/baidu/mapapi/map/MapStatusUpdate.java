/* Stand-in for the Baidu Map SDK, written for this project: a change of the map camera, here a whole new status. */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
