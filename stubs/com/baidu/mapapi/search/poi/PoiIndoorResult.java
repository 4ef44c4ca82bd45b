/* Stand-in for the Baidu Search SDK, written for this project: a place search result type the stand-in never
 * produces. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
