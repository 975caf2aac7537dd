/* Stand-in for the Baidu Map SDK's OnGetSuggestionResultListener: receives SuggestionSearch answers. */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
