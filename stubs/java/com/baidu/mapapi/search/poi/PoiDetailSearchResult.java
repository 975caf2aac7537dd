/* Stand-in for the Baidu Map SDK's PoiDetailSearchResult (a second form of detail answer; the stand-in
 * PoiSearch answers detail searches with PoiDetailResult only). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
