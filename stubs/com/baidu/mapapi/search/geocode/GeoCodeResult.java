/* Stand-in for the Baidu Search SDK, written for this project: a forward geocoding result (never produced). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
