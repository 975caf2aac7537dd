/* Stand-in for the Baidu Map SDK's SuggestionSearch: requestSuggestion sends one GET /suggestion to the
 * stand-in backend (http://map.example/, written later in stubs/server, answers it; the answer's shape
 * is listed in PoiSearch) and delivers the result on the main Looper. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchBackend;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        SearchBackend.get("/suggestion", new SearchBackend.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                SuggestionResult result = new SuggestionResult();
                JSONArray list = answer == null ? null : answer.optJSONArray("results");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    if (o != null) {
                        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                        info.key = SearchBackend.str(o, "key");
                        result.suggestions.add(info);
                    }
                }
                if (!result.suggestions.isEmpty()) {
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        }, "keyword", option.keyword, "region", option.city);
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
