import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Part of the stand-in backend (see StandInServer): the data. Tables are read from seed.json (each
 * a list of JSON objects) and live in memory; what the app posts is added to or changed in them,
 * so later reads see it. Nothing is written back to the file. Also holds the small helpers and
 * the "views" (the shapes the app reads) shared by several handlers.
 */
@SuppressWarnings("unchecked")
final class Db {

    final Map<String, Object> root;
    private final AtomicInteger seq = new AtomicInteger(5000);

    Db(Path seed) throws Exception {
        root = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- tables and helpers

    List<Map<String, Object>> t(String name) {
        Object v = root.get(name);
        if (v == null) {
            v = new ArrayList<>();
            root.put(name, v);
        }
        return (List<Map<String, Object>>) v;
    }

    Map<String, Object> obj(String name) {
        return (Map<String, Object>) root.get(name);
    }

    /** The row of table whose key field equals id (ID, or MID for users), or null. */
    Map<String, Object> byId(String table, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        String key = table.equals("users") ? "MID" : "ID";
        for (Map<String, Object> r : t(table)) {
            if (id.equals(s(r, key))) {
                return r;
            }
        }
        return null;
    }

    List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : t(table)) {
            if (p.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** A new id "prefix-n" that no row of any table uses yet. */
    String newId(String prefix) {
        while (true) {
            String id = prefix + "-" + seq.incrementAndGet();
            boolean used = false;
            for (Object v : root.values()) {
                if (v instanceof List) {
                    for (Object row : (List<?>) v) {
                        if (row instanceof Map && (id.equals(((Map<?, ?>) row).get("ID")) || id.equals(((Map<?, ?>) row).get("MID")))) {
                            used = true;
                        }
                    }
                }
            }
            if (!used) {
                return id;
            }
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String s(Map<String, ?> m, String k) {
        if (m == null) {
            return "";
        }
        Object v = m.get(k);
        if (v == null) {
            return "";
        }
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    static int num(Map<String, ?> m, String k) {
        try {
            return (int) Double.parseDouble(s(m, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON object from name/value pairs. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    /** Copies the named fields of src (missing ones as ""). */
    static Map<String, Object> pick(Map<String, Object> src, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            Object v = src == null ? null : src.get(k);
            m.put(k, v == null ? "" : v);
        }
        return m;
    }

    static List<String> strs(Object v) {
        List<String> out = new ArrayList<>();
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                out.add(String.valueOf(o));
            }
        } else if (v != null && !String.valueOf(v).isEmpty()) {
            for (String p : String.valueOf(v).split(",")) {
                if (!p.trim().isEmpty()) {
                    out.add(p.trim());
                }
            }
        }
        return out;
    }

    /** Page pageIndex (1-based; 0 is read as 1) of size pageSize (<= 0: everything). */
    static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        if (pageSize <= 0) {
            return new ArrayList<>(all);
        }
        int from = (Math.max(pageIndex, 1) - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static <T> List<T> first(List<T> all, int n) {
        return n <= 0 || n >= all.size() ? all : new ArrayList<>(all.subList(0, n));
    }

    /** True when the text contains the key (case-insensitive); an empty key matches everything. */
    static boolean like(String text, String key) {
        if (key == null || key.trim().isEmpty()) {
            return true;
        }
        return text != null && text.toLowerCase(Locale.ROOT).contains(key.trim().toLowerCase(Locale.ROOT));
    }

    /** Whether a place name matches a searched name, ignoring a trailing 省/市/区/县. */
    static boolean sameName(String name, String key) {
        if (key == null || key.trim().isEmpty() || name == null || name.isEmpty()) {
            return false;
        }
        String a = strip(name);
        String b = strip(key.trim());
        return !b.isEmpty() && (a.equals(b) || a.contains(b) || b.contains(a));
    }

    private static String strip(String n) {
        return n.replaceAll("(省|市|区|县|自治区)$", "");
    }

    /** [lon, lat] of a WKT "POINT (lon lat)", or null. */
    static double[] point(String wkt) {
        if (wkt == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(-?[0-9.]+)[ ,]+(-?[0-9.]+)").matcher(wkt);
        if (!m.find()) {
            return null;
        }
        return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
    }

    /** Distance in metres between two [lon, lat] points. */
    static double meters(double[] a, double[] b) {
        double r = 6371000;
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    /** Rows of a table whose LONLAT lies within range (km) of a "lon,lat" point, nearest first. */
    List<Map<String, Object>> around(Collection<Map<String, Object>> rows, String lonLat, double rangeKm) {
        double[] c = point(lonLat);
        List<Map<String, Object>> out = new ArrayList<>();
        if (c == null) {
            return out;
        }
        for (Map<String, Object> r : rows) {
            double[] p = point(s(r, "LONLAT"));
            if (p != null && meters(c, p) <= rangeKm * 1000) {
                out.add(r);
            }
        }
        out.sort((x, y) -> Double.compare(meters(c, point(s(x, "LONLAT"))), meters(c, point(s(y, "LONLAT")))));
        return out;
    }

    // ---------------------------------------------------------------- places

    Map<String, Object> province(String id) {
        return byId("provinces", id);
    }

    Map<String, Object> city(String id) {
        return byId("cities", id);
    }

    Map<String, Object> county(String id) {
        return byId("counties", id);
    }

    Map<String, Object> dest(String id) {
        return byId("dests", id);
    }

    Map<String, Object> user(String mid) {
        return byId("users", mid);
    }

    /** The province id of a dest, city or county id (or the id itself for a province). */
    String provinceOf(String id) {
        if (province(id) != null) {
            return id;
        }
        Map<String, Object> c = city(id);
        if (c != null) {
            return s(c, "PID");
        }
        Map<String, Object> x = county(id);
        if (x != null) {
            return provinceOf(s(x, "PID"));
        }
        Map<String, Object> d = dest(id);
        if (d != null) {
            return provinceOf(s(d, "CITYID"));
        }
        return "";
    }

    /** The city id of a dest, county or city id. */
    String cityOf(String id) {
        if (city(id) != null) {
            return id;
        }
        Map<String, Object> x = county(id);
        if (x != null) {
            return s(x, "PID");
        }
        Map<String, Object> d = dest(id);
        if (d != null) {
            return s(d, "CITYID");
        }
        return "";
    }

    List<Map<String, Object>> citiesOf(String provinceId) {
        return where("cities", c -> s(c, "PID").equals(provinceId));
    }

    List<Map<String, Object>> destsIn(String placeId) {
        return where("dests", d -> s(d, "CITYID").equals(placeId) || s(d, "COUNTYID").equals(placeId)
                || provinceOf(s(d, "CITYID")).equals(placeId) || s(d, "ID").equals(placeId));
    }

    String allName(Map<String, Object> d) {
        Map<String, Object> c = city(s(d, "CITYID"));
        Map<String, Object> p = province(s(c, "PID"));
        return s(p, "ALLNAME") + s(c, "ALLNAME") + s(d, "KINDNAME");
    }

    String areaIds(Map<String, Object> d) {
        Map<String, Object> c = city(s(d, "CITYID"));
        return s(c, "PID") + "," + s(c, "ID") + (s(d, "COUNTYID").isEmpty() ? "" : "," + s(d, "COUNTYID"));
    }

    /** {NUM, SCORE1} over the scored comments on a product (score out of 10, whole number). */
    Map<String, Object> comment(String typeId) {
        int n = 0;
        int sum = 0;
        for (Map<String, Object> c : t("comments")) {
            if (s(c, "TYPEID").equals(typeId) && s(c, "PID").isEmpty()
                    && !s(c, "TYPETAG").equals("route") && !s(c, "TYPETAG").equals("strategy")) {
                n++;
                sum += num(c, "SCORE1");
            }
        }
        return o("NUM", String.valueOf(n), "SCORE1", String.valueOf(n == 0 ? 0 : Math.round((float) sum / n)));
    }

    Map<String, Object> cityRef(String cityId) {
        Map<String, Object> c = city(cityId);
        return o("ID", s(c, "ID"), "KINDNAME", s(c, "KINDNAME"), "LONLAT", s(c, "LONLAT"), "PINYIN", s(c, "PINYIN"));
    }

    /** The parent of a dest: its area for a spot (KINDTYPE 5), else its city (KINDTYPE "3"). */
    Map<String, Object> parentRef(Map<String, Object> d) {
        Map<String, Object> p = dest(s(d, "PID"));
        if (p != null) {
            return o("ID", s(p, "ID"), "KINDNAME", s(p, "KINDNAME"), "KINDTYPE", s(p, "KINDTYPE"), "LONLAT", s(p, "LONLAT"));
        }
        Map<String, Object> c = city(s(d, "CITYID"));
        return o("ID", s(c, "ID"), "KINDNAME", s(c, "KINDNAME"), "KINDTYPE", "3", "LONLAT", s(c, "LONLAT"));
    }

    /** A destination (scenic area or spot) with every field the app's lists and details read. */
    Map<String, Object> destView(Map<String, Object> d) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> parent = parentRef(d);
        m.put("ID", s(d, "ID"));
        m.put("PID", s(parent, "ID"));
        m.put("KINDNAME", s(d, "KINDNAME"));
        m.put("KINDTYPE", s(d, "KINDTYPE"));
        m.put("ALLNAME", allName(d));
        m.put("PINYIN", s(d, "PINYIN"));
        m.put("AREAIDS", areaIds(d));
        m.put("LITPIC", s(d, "LITPIC"));
        m.put("APP_PIC", s(d, "APP_PIC"));
        m.put("DESCRIPTION", s(d, "DESCRIPTION"));
        m.put("JIESHAO", s(d, "DESCRIPTION"));
        m.put("ADDRESS", s(d, "ADDRESS"));
        m.put("NEWADDRESS", s(d, "ADDRESS"));
        m.put("PHONE", s(d, "PHONE"));
        m.put("LONLAT", s(d, "LONLAT"));
        m.put("GEOGRAPHY", s(d, "LONLAT"));
        m.put("URL", s(d, "URL"));
        m.put("SCENE360", s(d, "SCENE360"));
        m.put("ISSAME_SCENE360", s(d, "ISSAME_SCENE360"));
        m.put("VR_1K", s(d, "VR_1K"));
        m.put("VR_2K", s(d, "VR_2K"));
        m.put("VR_4K", s(d, "VR_4K"));
        m.put("PRICE", s(d, "PRICE"));
        m.put("OPENTIME", s(d, "OPENTIME"));
        m.put("BESTSEASON", s(d, "BESTSEASON"));
        m.put("JYYW", s(d, "JYYW"));
        m.put("DESC1", s(d, "DESC1"));
        m.put("DESC2", s(d, "DESC2"));
        m.put("DESC3", s(d, "DESC3"));
        m.put("HOTPOINT", s(d, "HOT"));
        m.put("ATTRID", s(d, "ATTRID"));
        m.put("CULTUREIDS", s(d, "CULTUREIDS"));
        m.put("READCOUNT", s(d, "READCOUNT"));
        m.put("ADDTIME", s(d, "ADDTIME"));
        m.put("comment", comment(s(d, "ID")));
        m.put("CITY", cityRef(s(d, "CITYID")));
        Map<String, Object> x = county(s(d, "COUNTYID"));
        m.put("COUNTY", o("ID", s(x, "ID"), "KINDNAME", s(x, "KINDNAME")));
        m.put("PARENTDEST", parent);
        return m;
    }

    List<Map<String, Object>> destViews(List<Map<String, Object>> ds) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : ds) {
            out.add(destView(d));
        }
        return out;
    }

    /** A picture row (P_PIC and friends) for each file name. */
    static List<Map<String, Object>> pics(Object names, String ownerKey, String ownerId) {
        List<Map<String, Object>> out = new ArrayList<>();
        int k = 0;
        for (String n : strs(names)) {
            Map<String, Object> m = o("P_ID", ownerId + "-p" + (++k), ownerKey, ownerId, "P_USERID", "", "P_O_ID", "",
                    "P_ORDERID", String.valueOf(k), "P_PIC", n, "P_TITLE", "", "P_DATE", "2024/01/01 00:00:00",
                    "P_MARK", "", "P_DEFAULT", k == 1 ? "1" : "0", "P_TEXT", "");
            out.add(m);
        }
        return out;
    }

    // ---------------------------------------------------------------- people

    /** {NAME, LITPIC, "ID:"} as route and diary author arrays carry it. */
    Map<String, Object> authorRef(String mid) {
        Map<String, Object> u = user(mid);
        return o("NAME", s(u, "NICKNAME"), "LITPIC", s(u, "LITPIC"), "USERPIC", s(u, "LITPIC"), "ID:", mid);
    }

    Map<String, Object> userMessage(String mid) {
        Map<String, Object> u = user(mid);
        return o("MID", mid == null ? "" : mid, "NICKNAME", s(u, "NICKNAME"), "LITPIC", s(u, "LITPIC"));
    }

    Map<String, Object> userByLogin(String name) {
        for (Map<String, Object> u : t("users")) {
            if (!name.isEmpty() && (name.equals(s(u, "NAME")) || name.equals(s(u, "MOBILE")) || name.equalsIgnoreCase(s(u, "EMAIL")))) {
                return u;
            }
        }
        return null;
    }

    static String md5(String text) {
        try {
            byte[] h = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : h) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a password the app sent (plain, or MD5 hex of it) matches the stored one. */
    static boolean pwdOk(Map<String, Object> u, String sent) {
        String pwd = s(u, "PWD");
        return !sent.isEmpty() && (sent.equals(pwd) || sent.equalsIgnoreCase(md5(pwd)) || md5(sent).equalsIgnoreCase(pwd));
    }
}
