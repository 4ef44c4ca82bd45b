/* Stand-in for the Baidu Map SDK, written for this project: the coordinate systems the app names. */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
