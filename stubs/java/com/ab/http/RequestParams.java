/* Stand-in for AndBase's com.ab.http.RequestParams: name/value pairs sent as a form body by
   com.ab.d.f#post. */
package com.ab.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public RequestParams() {
    }

    /** Puts one parameter; a later put with the same name replaces the value. Null names are ignored. */
    public void put(String key, String value) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
    }

    /** The parameters in the order they were put. */
    public List<Map.Entry<String, String>> getEntries() {
        return new ArrayList<>(params.entrySet());
    }
}
