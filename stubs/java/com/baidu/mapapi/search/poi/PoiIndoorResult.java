/* Stand-in for the Baidu Map SDK's PoiIndoorResult (indoor places; never searched for here). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
