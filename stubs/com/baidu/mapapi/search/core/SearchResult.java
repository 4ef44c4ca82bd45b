/* Stand-in for the Baidu Search SDK, written for this project: the base of the search results, with the error
 * code the stand-in searches set. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
