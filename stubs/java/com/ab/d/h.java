/* Stand-in for AndBase's request parameters (com.ab.d.h): an ordered list of name/value pairs that the
   HTTP helper com.ab.d.f puts in the query (GET) or in the form body (POST). */
package com.ab.d;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class h {

    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public h() {
    }

    /** Puts one parameter; a later put with the same name replaces the value. Null names are ignored. */
    public void a(String key, String value) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
    }

    /** The parameters in the order they were put. */
    List<Map.Entry<String, String>> entries() {
        return new ArrayList<>(params.entrySet());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
