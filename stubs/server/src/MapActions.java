import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (see StandInServer): the host map.example, which the Baidu search
 * stand-ins in stubs/java call (paths and shapes are listed at the top of
 * stubs/java/com/baidu/mapapi/search/poi/PoiSearch.java). Places are the seed's "mapPlaces" plus
 * every destination, hotel, restaurant, shop, facility and service of the seed. Points are
 * "lat,lng"; pages count from 0; every answer has "status": 0, or 1 when nothing was found.
 */
final class MapActions {

    private MapActions() {
    }

    static Object answer(Db db, Req r) {
        switch (r.path) {
            case "/place/search":
                return search(db, r);
            case "/place/detail": {
                Map<String, Object> p = byUid(db, r.p("uid"));
                return p == null ? notFound() : Db.o("status", 0, "result", p);
            }
            case "/geocoder":
                return r.has("location") ? reverse(db, r.p("location")) : geocode(db, r.p("address"), r.p("city"));
            case "/suggestion":
                return suggestion(db, r.p("keyword"), r.p("region"));
            case "/direction":
                return direction(r);
            case "/district":
                return district(db, r.p("city"), r.p("district"));
            case "/place/page":
                return Pages.page(db, r);
            default:
                return null;
        }
    }

    static Map<String, Object> notFound() {
        return Db.o("status", 1, "message", "not found");
    }

    /** Every place the map knows, as {uid, name, address, city, phone, lat, lng, tag, ...}. */
    static List<Map<String, Object>> places(Db db) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : db.t("mapPlaces")) {
            out.add(new LinkedHashMap<>(p));
        }
        add(db, out, "dests", "KINDNAME", "PHONE", "景点 景区 旅游");
        add(db, out, "hotels", "HOTELNAME", "TELEPHONE", "酒店 宾馆 住宿");
        add(db, out, "foods", "FOODNAME", "TELEPHONE", "美食 餐厅 饭店");
        add(db, out, "shops", "NAME", "TELEPHONE", "购物 商店 特产");
        add(db, out, "infras", "NAME", "TELEPHONE", "公共设施 厕所 停车场");
        add(db, out, "services", "SERVICENAME", "TELEPHONE", "服务");
        return out;
    }

    private static void add(Db db, List<Map<String, Object>> out, String table, String nameKey, String phoneKey, String tag) {
        for (Map<String, Object> x : db.t(table)) {
            double[] p = Db.point(Db.s(x, "LONLAT"));
            if (p == null) {
                continue;
            }
            String cityId = table.equals("dests") ? Db.s(x, "CITYID") : db.cityOf(Db.s(x, "DESTID"));
            Map<String, Object> c = db.comment(Db.s(x, "ID"));
            String price = Db.s(x, "HOTELPRICE") + Db.s(x, "FOODPRICE") + Db.s(x, "SERVICEPRICE");
            out.add(Db.o("uid", Db.s(x, "ID"), "name", Db.s(x, nameKey), "address", Db.s(x, "ADDRESS"),
                    "city", Db.s(db.city(cityId), "KINDNAME"), "phone", Db.s(x, phoneKey), "lat", p[1], "lng", p[0],
                    "tag", tag + " " + Db.s(x, "KINDLIST"), "detail_url", "http://map.example/place/page?uid=" + Db.s(x, "ID"),
                    "overall_rating", Db.num(c, "SCORE1") / 2.0, "price", price.matches("[0-9.]+") ? Double.parseDouble(price) : 0,
                    "comment_num", Db.num(c, "NUM")));
        }
    }

    static Map<String, Object> byUid(Db db, String uid) {
        for (Map<String, Object> p : places(db)) {
            if (Db.s(p, "uid").equals(uid)) {
                return p;
            }
        }
        return null;
    }

    static double[] latLng(String s) {
        String[] parts = s.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double meters(Map<String, Object> p, double[] latLng) {
        return Db.meters(new double[]{((Number) p.get("lng")).doubleValue(), ((Number) p.get("lat")).doubleValue()},
                new double[]{latLng[1], latLng[0]});
    }

    static boolean matches(Map<String, Object> p, String query) {
        if (query == null || query.trim().isEmpty()) {
            return true;
        }
        for (String word : query.trim().split("[\\s$]+")) {
            if (Db.like(Db.s(p, "name"), word) || Db.like(Db.s(p, "tag"), word) || Db.like(Db.s(p, "address"), word)) {
                return true;
            }
        }
        return false;
    }

    static Object search(Db db, Req r) {
        List<Map<String, Object>> hits = new ArrayList<>();
        double[] at = r.has("location") ? latLng(r.p("location")) : null;
        double radius = r.has("radius") ? TravelActions.parse(r.p("radius"), 1000) : 0;
        for (Map<String, Object> p : places(db)) {
            if (!matches(p, r.p("query"))) {
                continue;
            }
            if (at != null) {
                if (meters(p, at) <= radius) {
                    hits.add(p);
                }
            } else if (r.p("region").isEmpty() || Db.sameName(Db.s(p, "city"), r.p("region"))) {
                hits.add(p);
            }
        }
        if (at != null && !r.p("sort").equals("default")) {
            hits.sort(Comparator.comparingDouble(p -> meters(p, at)));
        }
        int size = Math.max(1, TravelActions.parse(r.p("page_size"), 10));
        int page = Math.max(0, TravelActions.parse(r.p("page_num"), 0));
        List<Map<String, Object>> slice = Db.page(hits, page + 1, size);
        if (slice.isEmpty()) {
            return Db.o("status", 1, "total", hits.size(), "results", slice);
        }
        return Db.o("status", 0, "total", hits.size(), "results", slice);
    }

    static Object geocode(Db db, String address, String city) {
        Map<String, Object> best = null;
        int bestLen = 0;
        for (Map<String, Object> p : places(db)) {
            String n = Db.s(p, "name");
            if (!n.isEmpty() && address.contains(n) && n.length() > bestLen) {
                best = p;
                bestLen = n.length();
            }
        }
        if (best != null) {
            return Db.o("status", 0, "result", Db.o("lat", best.get("lat"), "lng", best.get("lng")));
        }
        for (Map<String, Object> c : db.t("cities")) {
            if (address.contains(Db.s(c, "KINDNAME")) || Db.sameName(Db.s(c, "KINDNAME"), city)) {
                double[] p = Db.point(Db.s(c, "LONLAT"));
                return Db.o("status", 0, "result", Db.o("lat", p[1], "lng", p[0]));
            }
        }
        return notFound();
    }

    static Object reverse(Db db, String location) {
        double[] at = latLng(location);
        if (at == null) {
            return notFound();
        }
        double[] lonLat = {at[1], at[0]};
        Map<String, Object> city = null;
        double best = Double.MAX_VALUE;
        for (Map<String, Object> c : db.t("cities")) {
            double d = Db.meters(lonLat, Db.point(Db.s(c, "LONLAT")));
            if (d < best) {
                best = d;
                city = c;
            }
        }
        if (city == null || best > 300000) {
            return notFound();
        }
        Map<String, Object> nearest = null;
        double nd = Double.MAX_VALUE;
        for (Map<String, Object> d : db.t("dests")) {
            double m = Db.meters(lonLat, Db.point(Db.s(d, "LONLAT")));
            if (m < nd && Db.s(d, "CITYID").equals(Db.s(city, "ID"))) {
                nd = m;
                nearest = d;
            }
        }
        Map<String, Object> province = db.province(Db.s(city, "PID"));
        String district = nearest == null ? "" : Db.s(db.county(Db.s(nearest, "COUNTYID")), "KINDNAME");
        String address = nearest != null && nd < 2000 ? Db.s(nearest, "ADDRESS")
                : Db.s(province, "ALLNAME") + Db.s(city, "ALLNAME") + district;
        return Db.o("status", 0, "result", Db.o("lat", at[0], "lng", at[1], "address", address,
                "province", Db.s(province, "ALLNAME"), "city", Db.s(city, "ALLNAME"), "district", district));
    }

    static Object suggestion(Db db, String keyword, String region) {
        List<Object> out = new ArrayList<>();
        if (!keyword.trim().isEmpty()) {
            for (Map<String, Object> p : places(db)) {
                if (Db.like(Db.s(p, "name"), keyword) && (region.isEmpty() || Db.sameName(Db.s(p, "city"), region))) {
                    out.add(Db.o("key", Db.s(p, "name"), "city", Db.s(p, "city"), "uid", Db.s(p, "uid"),
                            "lat", p.get("lat"), "lng", p.get("lng")));
                }
            }
        }
        return out.isEmpty() ? notFound() : Db.o("status", 0, "results", out);
    }

    /** A driving line through the given points, with a few points between each pair. */
    static Object direction(Req r) {
        List<double[]> stops = new ArrayList<>();
        stops.add(latLng(r.p("origin")));
        if (!r.p("waypoints").isEmpty()) {
            for (String w : r.p("waypoints").split("\\|")) {
                stops.add(latLng(w));
            }
        }
        stops.add(latLng(r.p("destination")));
        if (stops.contains(null)) {
            return notFound();
        }
        List<Object> points = new ArrayList<>();
        double metres = 0;
        for (int i = 0; i < stops.size(); i++) {
            double[] a = stops.get(i);
            if (i > 0) {
                double[] prev = stops.get(i - 1);
                // Distance is the straight-line metres between stops times 1.3, and duration
                // assumes 40 km/h (about 11.1 m/s), in place of a road route as the Baidu
                // direction service gives: 10000 m straight becomes 13000 m and about 1170 s.
                metres += Db.meters(new double[]{prev[1], prev[0]}, new double[]{a[1], a[0]}) * 1.3;
                for (int k = 1; k < 4; k++) {
                    double f = k / 4.0;
                    // a slight bend, so the line is not drawn as a ruler-straight segment
                    double bend = Math.sin(Math.PI * f) * 0.002;
                    points.add(new Object[]{prev[0] + (a[0] - prev[0]) * f + bend, prev[1] + (a[1] - prev[1]) * f});
                }
            }
            points.add(new Object[]{a[0], a[1]});
        }
        int distance = (int) Math.round(metres);
        int duration = (int) Math.round(metres / (40000.0 / 3600));
        return Db.o("status", 0, "routes", java.util.Collections.singletonList(
                Db.o("distance", distance, "duration", duration, "points", points)));
    }

    /** An outline around the city (or its district) centre. */
    static Object district(Db db, String city, String district) {
        for (Map<String, Object> c : db.t("cities")) {
            if (Db.sameName(Db.s(c, "KINDNAME"), city)) {
                double[] p = Db.point(Db.s(c, "LONLAT"));
                // A nine-point ring, with the first and last points equal, is built 0.25 degrees
                // of latitude around the city's point, or 0.06 when a district is named, and
                // stretched 1.15 times in longitude, in place of the real district boundary.
                double rad = district.isEmpty() ? 0.25 : 0.06;
                List<Object> ring = new ArrayList<>();
                for (int k = 0; k <= 8; k++) {
                    double a = Math.PI * 2 * k / 8;
                    ring.add(new Object[]{p[1] + rad * Math.sin(a), p[0] + rad * 1.15 * Math.cos(a)});
                }
                List<Object> lines = new ArrayList<>();
                lines.add(ring);
                return Db.o("status", 0, "result", Db.o("polylines", lines));
            }
        }
        return notFound();
    }
}
