/*
 * Resolves a province, city and district to the backend's records in three chained asynchronous
 * steps, each started from inside the callback of the step before. loadById and resolveByName
 * share lookup and differ only in the Matcher built for each level: exact id, or name rules. At
 * each level the first matching record wins and the scan stops. A province or city with no match
 * ends the chain through fail, while a district with no match is passed on as null.
 */
package com.cyvetix.cultour.utils;

import com.ab.d.h;
import com.ab.d.i;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.District;
import com.cyvetix.cultour.model.ProvinceData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the province, city and district records of the backend for either their ids or their
 * names (as a reverse geocode gives them), walking the same chain the province/city/district
 * picker uses: GetDestinationProvinceTravel, then DestinationByProvinceID for the cities of the
 * province and again for the districts of the city.
 * The listener hears onDone when the lookup starts, then onResult (province and city found; the
 * district may be null) or onError, and onFinish last.
 */
public class DestinationLookup {

    private static final String PROVINCE_URL = "http://destinations.example/app/Sys/Ajax/MobileDestinationHandler.ashx?";

    public static abstract class DestinationListener {

        /**
         * Default no-ops, so callers override only what they need; onResult is the one required
         * method.
         */
        public void onDone() {
        }

        public abstract void onResult(ProvinceData provinceData, City city, District district);

        public void onError(int statusCode, String content, Throwable error) {
        }

        public void onFinish() {
        }
    }

    /**
     * Tests one record of a list against what is wanted, given that record's ID, KINDNAME and
     * ALLNAME.
     */
    private interface Matcher {
        boolean matches(String id, String name, String allName);
    }

    private static Matcher byId(final String wanted) {
        return new Matcher() {
            @Override
            public boolean matches(String id, String name, String allName) {
                // A null wanted id never matches, so a null province or city id ends in an error,
                // and a null district id gives a null district.
                return wanted != null && wanted.equals(id);
            }
        };
    }

    private static Matcher byName(final String wanted) {
        return new Matcher() {
            @Override
            public boolean matches(String id, String name, String allName) {
                // Null or empty names never match.
                if (wanted == null || wanted.length() == 0) {
                    return false;
                }
                // Matches the full name, the short name, or a wanted text that begins with the
                // short name; for example, wanted "Hangzhou City" matches a record named
                // "Hangzhou".
                return wanted.equals(allName) || wanted.equals(name)
                        || (name != null && name.length() > 0 && wanted.startsWith(name));
            }
        };
    }

    public static void loadById(String provinceId, String cityId, String districtId, DestinationListener listener) {
        lookup(byId(provinceId), byId(cityId), byId(districtId), listener);
    }

    public static void resolveByName(String provinceName, String cityName, String districtName, DestinationListener listener) {
        lookup(byName(provinceName), byName(cityName), byName(districtName), listener);
    }

    private static void lookup(final Matcher provinceMatcher, final Matcher cityMatcher,
                               final Matcher districtMatcher, final DestinationListener listener) {
        // onDone is called before any request, at the start of the lookup.
        listener.onDone();
        h params = new h();
        params.a("action", "GetDestinationProvinceTravel");
        MyApplication.abHelper.a(PROVINCE_URL, params, new Step(listener) {
            @Override
            void onBody(String body) throws JSONException {
                JSONArray array = new JSONObject(body).getJSONArray("AllDestinationProvince");
                for (int n = 0; n < array.length(); n++) {
                    JSONObject o = array.getJSONObject(n);
                    // ID and KINDNAME are read with getString, so a record missing either throws
                    // and Step turns it into onError; ALLNAME is optional.
                    if (provinceMatcher.matches(o.getString("ID"), o.getString("KINDNAME"), o.optString("ALLNAME"))) {
                        ProvinceData province = new ProvinceData();
                        province.setId(o.getString("ID"));
                        province.setName(o.getString("KINDNAME"));
                        // A missing ALLNAME falls back to KINDNAME.
                        province.setAllname(o.optString("ALLNAME", o.getString("KINDNAME")));
                        // The next level starts from inside this callback, and the return ends the
                        // scan, so only the first matching province is followed.
                        loadCity(province, cityMatcher, districtMatcher, listener);
                        return;
                    }
                }
                // Reached only when no record in the list matched.
                fail(listener, "province not found");
            }
        });
    }

    private static void loadCity(final ProvinceData province, final Matcher cityMatcher,
                                 final Matcher districtMatcher, final DestinationListener listener) {
        // getChild receives the Step, and the body it delivers is read for a CityList array.
        province.getChild(new Step(listener) {
            @Override
            void onBody(String body) throws JSONException {
                JSONArray array = new JSONObject(body).getJSONArray("CityList");
                for (int n = 0; n < array.length(); n++) {
                    JSONObject o = array.getJSONObject(n);
                    if (cityMatcher.matches(o.getString("ID"), o.getString("KINDNAME"), o.optString("ALLNAME"))) {
                        City city = new City();
                        city.setId(o.getString("ID"));
                        city.setName(o.getString("KINDNAME"));
                        city.setAllName(o.optString("ALLNAME", o.getString("KINDNAME")));
                        loadDistrict(province, city, districtMatcher, listener);
                        return;
                    }
                }
                fail(listener, "city not found");
            }
        });
    }

    private static void loadDistrict(final ProvinceData province, final City city,
                                     final Matcher districtMatcher, final DestinationListener listener) {
        city.getChild(new Step(listener) {
            @Override
            void onBody(String body) throws JSONException {
                // Districts come back under the same CityList key as cities.
                JSONArray array = new JSONObject(body).getJSONArray("CityList");
                District found = null;
                for (int n = 0; n < array.length(); n++) {
                    JSONObject o = array.getJSONObject(n);
                    if (districtMatcher.matches(o.getString("ID"), o.getString("KINDNAME"), o.optString("ALLNAME"))) {
                        found = new District();
                        found.setID(o.getString("ID"));
                        found.setKINDNAME(o.getString("KINDNAME"));
                        found.setALLNAME(o.optString("ALLNAME", o.getString("KINDNAME")));
                        break;
                    }
                }
                // Reached with or without a match: found stays null when no district matched, and
                // onFinish follows onResult.
                listener.onResult(province, city, found);
                listener.onFinish();
            }
        });
    }

    private static void fail(DestinationListener listener, String reason) {
        // Status -1, with the reason passed as content, marks a miss in the data rather than a
        // failed request.
        listener.onError(-1, reason, new IllegalStateException(reason));
        listener.onFinish();
    }

    /**
     * One request of the chain: a body goes to onBody; a failure, or a body that cannot be read,
     * ends the lookup with onError and onFinish.
     */
    private static abstract class Step extends i {
        private final DestinationListener listener;

        Step(DestinationListener listener) {
            this.listener = listener;
        }

        abstract void onBody(String body) throws JSONException;

        @Override
        public void a(int statusCode, String content) {
            try {
                // A JSONException from any level, such as a missing key, becomes onError with the
                // raw content, followed by onFinish.
                onBody(content);
            } catch (JSONException e) {
                listener.onError(statusCode, content, e);
                listener.onFinish();
            }
        }

        @Override
        public void a(int statusCode, String content, Throwable error) {
            listener.onError(statusCode, content, error);
            listener.onFinish();
        }

        @Override
        public void b() {
        }

        @Override
        public void c() {
        }
    }
}
