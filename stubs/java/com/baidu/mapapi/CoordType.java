/* Stand-in for the Baidu Map SDK's CoordType: the coordinate system names. */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
