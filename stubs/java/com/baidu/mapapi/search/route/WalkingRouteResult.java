/* Stand-in for the Baidu Map SDK's WalkingRouteResult (never searched for here). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
