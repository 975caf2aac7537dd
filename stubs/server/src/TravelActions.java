import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in backend (see StandInServer): MobileTravelHandler.ashx (trip plans: lists,
 * detail, automatic planning and re-ordering, saving a plan day by day) and guide.ashx (guide
 * applications and guide trips). A plan ("routes" table) holds its days; each day lists its
 * destination ids (DESTIDS), the spots contained in each (CHILD), a restaurant per destination
 * (RESTAURANT), the hotel, notes and transport legs, as the app saved them.
 */
@SuppressWarnings("unchecked")
final class TravelActions {

    private static final String H = "MobileTravelHandler.ashx";
    private static final String G = "guide.ashx";

    private TravelActions() {
    }

    static void register(Db db) {
        // ---- reading plans
        StandInServer.on(H, "TravelDayDetailNew1", r -> detail(db, r.p("routeId"), r.p("uid"), false));
        StandInServer.on(H, "TravelDayDetailNew", r -> detail(db, r.p("routeId"), r.p("uid"), false));
        StandInServer.on(G, "guideTravelDayDetail", r -> detail(db, r.p("routeId"), r.p("uid"), true));
        StandInServer.on(H, "MyTravelList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> rt : db.where("routes", x -> Db.s(x, "USERID").equals(r.p("memberId"))
                    && !Db.s(x, "KIND").equals("guide") && Db.s(x, "ISOFFICE").equals("0"))) {
                out.add(listItem(db, rt));
            }
            out = reversed(out);
            if (!r.has("pageSize") && !r.has("pageIndex")) {
                return Db.o("TravelList", out);
            }
            return Db.o("TravelList", Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10)));
        });
        StandInServer.on(H, "myTravelGuideList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> rt : db.where("routes", x -> Db.s(x, "USERID").equals(r.p("memberId"))
                    && Db.s(x, "KIND").equals("guide"))) {
                out.add(listItem(db, rt));
            }
            return Db.o("TravelList", reversed(out));
        });
        StandInServer.on(H, "RouteList", r -> {
            List<Map<String, Object>> all = db.where("routes", x -> Db.s(x, "ISSHOW").equals("1") && !Db.s(x, "KIND").equals("guide"));
            if (r.p("type").equals("hot")) {
                all.sort(Comparator.comparingInt((Map<String, Object> x) -> Db.num(x, "READCOUNT")).reversed());
            } else {
                all.sort(Comparator.comparing((Map<String, Object> x) -> Db.s(x, "ADDTIME")).reversed());
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> rt : all) {
                out.add(findItem(db, rt));
            }
            return Db.o("Count", String.valueOf(out.size()), "RouteList", Db.page(out, r.i("pageIndex", 1), r.i("PageSize", 10)));
        });
        StandInServer.on(H, "RouteSearch", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> rt : search(db, r.p("Keyword"))) {
                out.add(findItem(db, rt));
            }
            return Db.o("Count", String.valueOf(out.size()), "RouteList", Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10)));
        });
        StandInServer.on(H, "DestiListByCultureKeyword", r -> {
            String key = r.p("Keyword");
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> d : db.t("dests")) {
                boolean match = Db.like(Db.s(d, "KINDNAME"), key);
                for (String cu : Db.strs(d.get("CULTUREIDS"))) {
                    Map<String, Object> c = db.byId("cultures", cu);
                    match |= Db.like(Db.s(c, "ATTRNAME"), key) || key.equals(cu);
                }
                if (match) {
                    all.add(d);
                }
            }
            return Db.o("Count", String.valueOf(all.size()),
                    "DestinationList", Db.page(db.destViews(all), r.i("pageIndex", 1), r.i("pageSize", 10)));
        });
        StandInServer.on(H, "ReGetRouteDestiIds", r -> {
            List<Object> out = new ArrayList<>();
            for (String id : r.list("destiId")) {
                Map<String, Object> d = db.dest(id);
                if (d != null) {
                    Map<String, Object> c = db.city(Db.s(d, "CITYID"));
                    out.add(Db.o("ID", id, "KINDNAME", Db.s(d, "KINDNAME"), "AREAIDS", db.areaIds(d),
                            "CITY", Db.o("ID", Db.s(c, "ID"), "KINDNAME", Db.s(c, "KINDNAME"))));
                }
            }
            return Db.o("RouteList", out);
        });

        // ---- automatic planning
        StandInServer.on(H, "GetRoute", r -> {
            List<String> cities = r.list("destiId");
            List<String> days = r.list("day");
            String start = r.p("start_Id").isEmpty() ? r.p("startId") : r.p("start_Id");
            List<Object> out = new ArrayList<>();
            double[] from = Db.point(Db.s(db.city(start), "LONLAT"));
            for (int i = 0; i < cities.size(); i++) {
                int n = i < days.size() ? parse(days.get(i), 1) : 1;
                String place = cities.get(i);
                List<Map<String, Object>> pool = db.where("dests", d -> Db.s(d, "KINDTYPE").equals("4")
                        && (Db.s(d, "CITYID").equals(place) || Db.s(d, "ID").equals(place)));
                List<Map<String, Object>> ordered = nearestOrder(pool, from, "");
                for (int k = 0; k < n; k++) {
                    List<Map<String, Object>> day = new ArrayList<>();
                    for (int j = k; j < ordered.size(); j += n) {
                        day.add(ordered.get(j));
                    }
                    if (!day.isEmpty()) {
                        out.add(dayEntry(day, out.size() + 1));
                    }
                }
                if (!ordered.isEmpty()) {
                    from = Db.point(Db.s(ordered.get(ordered.size() - 1), "LONLAT"));
                }
            }
            // No destination at all: an empty body, which the app reads as "no route".
            return out.isEmpty() ? "" : Db.o("Routes", out);
        });
        StandInServer.on(H, "ReGetRoute", r -> {
            List<Map<String, Object>> pool = new ArrayList<>();
            for (String id : new LinkedHashSet<>(r.list("destiId"))) {
                Map<String, Object> d = db.dest(id);
                if (d != null) {
                    pool.add(d);
                }
            }
            String start = r.p("startId");
            double[] from = Db.point(Db.s(db.city(start), "LONLAT"));
            if (from == null && db.dest(start) != null) {
                from = Db.point(Db.s(db.dest(start), "LONLAT"));
            }
            List<Map<String, Object>> ordered = nearestOrder(pool, from, r.p("firstPOI"));
            // At most three destinations a day, and a new day where the next city starts.
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> day = new ArrayList<>();
            for (Map<String, Object> d : ordered) {
                boolean newCity = !day.isEmpty() && !Db.s(day.get(0), "CITYID").equals(Db.s(d, "CITYID"));
                if (day.size() == 3 || newCity) {
                    out.add(dayEntry(day, out.size() + 1));
                    day = new ArrayList<>();
                }
                day.add(d);
            }
            if (!day.isEmpty()) {
                out.add(dayEntry(day, out.size() + 1));
            }
            return Db.o("Routes", out);
        });

        // ---- saving a plan
        StandInServer.on(H, "SaveRoute", r -> saveRoute(db, r, "user"));
        StandInServer.on(G, "guideSaveRoute", r -> saveRoute(db, r, "guide"));
        StandInServer.on(H, "SaveRouteDayNew1", r -> saveDay(db, r, false));
        StandInServer.on(H, "SaveRouteDay", r -> saveDay(db, r, true));
        StandInServer.on(G, "guideSaveRouteDay_IOS", r -> saveDay(db, r, false));
        StandInServer.on(H, "AllCityId", r -> finish(db, r));
        StandInServer.on(H, "GetCityIdByDestiId", r -> finish(db, r));
        StandInServer.on(G, "guideAllCityId", r -> finish(db, r));
        StandInServer.on(H, "DeleteRoute", r -> delete(db, r.p("id")));
        StandInServer.on(G, "DeleteGuideRoute", r -> delete(db, r.p("id")));
        // a spot's explanation on a guide route: kept for the spot in each day that visits it; "1" when kept
        StandInServer.on(G, "saveGuideVoice", r -> {
            Map<String, Object> rt = db.byId("routes", r.p("routeId"));
            boolean kept = false;
            for (Map<String, Object> day : rt == null ? new ArrayList<Map<String, Object>>() : days(rt)) {
                if (Db.strs(day.get("DESTIDS")).contains(r.p("destId"))) {
                    if (!(day.get("VOICE") instanceof Map)) {
                        day.put("VOICE", new LinkedHashMap<String, Object>());
                    }
                    ((Map<String, Object>) day.get("VOICE")).put(r.p("destId"), Db.o("TIPS", r.p("guideWords"), "TYPE", r.p("type"),
                            "GUIDEVOICE", r.p("guideVoice"), "GUIDEWORDS", r.p("guideWords")));
                    kept = true;
                }
            }
            return kept ? "1" : "0";
        });

        // ---- guide applications
        StandInServer.on(G, "becomeGuide", r -> {
            Map<String, Object> u = db.user(r.p("mid"));
            if (u == null) {
                return "0";
            }
            db.t("guideApplications").add(Db.o("MID", r.p("mid"), "IDCard", r.p("IDCard"), "IDCardAttach", r.p("IDCardAttach"),
                    "GuideIDCard", r.p("GuideIDCard"), "GuideIDCardAttach", r.p("GuideIDCardAttach"), "Term", r.p("Term"),
                    "Description", r.p("Description"), "ADDTIME", Db.now()));
            u.put("GUIDESTATUS", "0");
            return "1";
        });
    }

    // ------------------------------------------------------------------ helpers

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static List<Map<String, Object>> days(Map<String, Object> rt) {
        Object d = rt.get("days");
        if (!(d instanceof List)) {
            d = new ArrayList<>();
            rt.put("days", d);
        }
        return (List<Map<String, Object>>) d;
    }

    private static List<Object> reversed(List<Object> in) {
        List<Object> out = new ArrayList<>(in);
        java.util.Collections.reverse(out);
        return out;
    }

    static List<Map<String, Object>> search(Db db, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (key == null || key.trim().isEmpty()) {
            return out;
        }
        for (Map<String, Object> rt : db.t("routes")) {
            if (Db.s(rt, "ISSHOW").equals("1") && (Db.like(Db.s(rt, "NAME"), key) || Db.like(Db.s(rt, "ALIASNAME"), key)
                    || Db.like(Db.s(rt, "DESCRIPTION"), key))) {
                out.add(rt);
            }
        }
        return out;
    }

    static int commentCount(Db db, String id) {
        return db.where("comments", c -> Db.s(c, "TYPEID").equals(id)).size();
    }

    static int praiseCount(Db db, String id) {
        return db.where("praises", p -> Db.s(p, "ID").equals(id)).size();
    }

    static Map<String, Object> listItem(Db db, Map<String, Object> rt) {
        Map<String, Object> m = Db.pick(rt, "ID", "NAME", "NEWNAME", "ALIASNAME", "DESCRIPTION", "READCOUNT", "ADDTIME",
                "ISSHOW", "USERID", "ISCHECK", "ISOFFICE", "STARTID", "PROVINCEID", "CULTUREIDS", "CULTURE_KEYWORD",
                "NEWUSER", "ISGUIDEROUTE");
        m.put("COMMENTNUM", String.valueOf(commentCount(db, Db.s(rt, "ID"))));
        m.put("ZANNUM", String.valueOf(praiseCount(db, Db.s(rt, "ID"))));
        m.put("DAY", String.valueOf(days(rt).size()));
        m.put("COVERPIC", coverPic(db, rt));
        m.put("LITPIC", coverPic(db, rt));
        m.put("DESTID", String.join(",", destIds(rt)));
        return m;
    }

    static String coverPic(Db db, Map<String, Object> rt) {
        if (!Db.s(rt, "LITPIC").isEmpty()) {
            return Db.s(rt, "LITPIC");
        }
        for (String id : destIds(rt)) {
            Map<String, Object> d = db.dest(id);
            if (d != null) {
                return Db.s(d, "LITPIC");
            }
        }
        return "";
    }

    static List<String> destIds(Map<String, Object> rt) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> day : days(rt)) {
            out.addAll(Db.strs(day.get("DESTIDS")));
        }
        return out;
    }

    /** A plan as the Find/search lists show it (FindTravelPlan / CulturalRoute items). */
    static Map<String, Object> findItem(Db db, Map<String, Object> rt) {
        Map<String, Object> m = listItem(db, rt);
        Map<String, Object> u = db.user(Db.s(rt, "USERID"));
        m.put("PIC", coverPic(db, rt));
        m.put("STARTNAME", Db.s(db.city(Db.s(rt, "STARTID")), "KINDNAME"));
        m.put("UPIC", Db.s(u, "LITPIC"));
        m.put("USERNAME", Db.s(u, "NICKNAME"));
        List<String> names = new ArrayList<>();
        for (String id : destIds(rt)) {
            names.add(Db.s(db.dest(id), "KINDNAME"));
        }
        m.put("DESTIDNAME", String.join(",", names));
        return m;
    }

    /** Destinations ordered by nearest neighbour from a point, with firstPoi (if given) first. */
    static List<Map<String, Object>> nearestOrder(List<Map<String, Object>> pool, double[] from, String firstPoi) {
        List<Map<String, Object>> left = new ArrayList<>(pool);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : left) {
            if (Db.s(d, "ID").equals(firstPoi)) {
                out.add(d);
                left.remove(d);
                from = Db.point(Db.s(d, "LONLAT"));
                break;
            }
        }
        while (!left.isEmpty()) {
            Map<String, Object> best = left.get(0);
            if (from != null) {
                double bestDist = Double.MAX_VALUE;
                for (Map<String, Object> d : left) {
                    double[] p = Db.point(Db.s(d, "LONLAT"));
                    double dist = p == null ? Double.MAX_VALUE / 2 : Db.meters(from, p);
                    if (dist < bestDist) {
                        bestDist = dist;
                        best = d;
                    }
                }
            }
            out.add(best);
            left.remove(best);
            double[] p = Db.point(Db.s(best, "LONLAT"));
            if (p != null) {
                from = p;
            }
        }
        return out;
    }

    static Map<String, Object> dayEntry(List<Map<String, Object>> day, int n) {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> points = new ArrayList<>();
        for (Map<String, Object> d : day) {
            ids.add(Db.s(d, "ID"));
            names.add(Db.s(d, "KINDNAME"));
            points.add(Db.s(d, "LONLAT"));
        }
        return Db.o("Day", String.valueOf(n), "RouteId", String.join(",", ids), "RouteName", String.join(",", names),
                "LONLAT", String.join(",", points));
    }

    static String saveRoute(Db db, Req r, String kind) {
        Map<String, Object> rt = db.byId("routes", r.p("routeId"));
        if (rt == null) {
            rt = new LinkedHashMap<>();
            rt.put("ID", db.newId("r"));
            rt.put("ADDTIME", Db.now());
            rt.put("READCOUNT", "0");
            rt.put("ISOFFICE", "0");
            rt.put("ISSHOW", "1");
            rt.put("ISCHECK", "0");
            rt.put("KIND", kind);
            rt.put("LITPIC", "");
            db.t("routes").add(rt);
        }
        String user = r.p("userId");
        rt.put("NAME", r.p("name"));
        rt.put("NEWNAME", r.p("name"));
        rt.put("ALIASNAME", r.has("aliasName") ? r.p("aliasName") : Db.s(rt, "ALIASNAME"));
        rt.put("DESCRIPTION", r.p("note"));
        rt.put("USERID", user);
        rt.put("NEWUSER", Db.s(db.user(user), "NICKNAME"));
        rt.put("STARTID", r.p("startId"));
        rt.put("PROVINCEID", db.provinceOf(r.p("startId")));
        rt.put("ISGUIDEROUTE", kind.equals("guide") ? "1" : "0");
        if (r.has("cultureIds")) {
            rt.put("CULTUREIDS", r.p("cultureIds"));
            rt.put("CULTURE_KEYWORD", r.p("culture_keyword"));
        }
        if (kind.equals("guide")) {
            rt.put("SPECIALTY", r.p("specialty"));
            rt.put("FEE", r.p("fee"));
            rt.put("TOGETHERDDSJ", r.p("address"));
            rt.put("SWEETLITTLEGUARD", r.p("switeHeart"));
            rt.put("FWBZ", r.p("ffbz"));
            rt.put("YQTS", r.p("yqts"));
        }
        int n = parse(r.p("day"), days(rt).size());
        List<Map<String, Object>> ds = days(rt);
        while (ds.size() > n) {
            ds.remove(ds.size() - 1);
        }
        return Db.s(rt, "ID");
    }

    /** Stores one day of a plan; answers "<routeId>:<city ids of the day>". */
    static String saveDay(Db db, Req r, boolean bare) {
        Map<String, Object> rt = db.byId("routes", r.p("routeId"));
        if (rt == null) {
            return bare ? "" : "0:";
        }
        int index = Math.max(1, parse(r.p("day"), 1)) - 1;
        List<Map<String, Object>> ds = days(rt);
        while (ds.size() <= index) {
            ds.add(new LinkedHashMap<>());
        }
        Map<String, Object> day = new LinkedHashMap<>();
        List<String> dests = r.list("day_destId");
        day.put("DESTIDS", dests);
        Map<String, Object> child = new LinkedHashMap<>();
        String[] rows = r.p("day_containScence").split(",", -1);
        for (int i = 0; i < rows.length && i < dests.size(); i++) {
            List<String> kids = new ArrayList<>();
            for (String k : rows[i].split("\\$")) {
                if (!k.trim().isEmpty()) {
                    kids.add(k.trim());
                }
            }
            if (!kids.isEmpty()) {
                child.put(dests.get(i), kids);
            }
        }
        day.put("CHILD", child);
        Map<String, Object> food = new LinkedHashMap<>();
        String[] foods = r.p("day_restaurant").split(",", -1);
        for (int i = 0; i < foods.length && i < dests.size(); i++) {
            String[] f = foods[i].split("\\$");
            if (!f[0].trim().isEmpty()) {
                food.put(dests.get(i), Db.o("ID", f[0].trim(), "ISBAIDU", f.length > 1 ? f[1] : "0"));
            }
        }
        day.put("RESTAURANT", food);
        day.put("NOTES", r.p("day_note"));
        day.put("HOTELID", r.p("day_hotel_id"));
        day.put("HOTELNAME", r.p("day_hotel_name"));
        day.put("ISBAIDU", r.p("day_isbaidu").isEmpty() ? "0" : r.p("day_isbaidu"));
        day.put("HOTEL_DESTID", r.p("hotel_destid"));
        day.put("STARTDATE", r.p("day_dayDate"));
        if (r.has("scenceTip")) {
            Map<String, Object> voice = new LinkedHashMap<>();
            String[] tips = r.p("scenceTip").split("\\$\\*\\$", -1);
            for (int i = 0; i < tips.length && i < dests.size(); i++) {
                voice.put(dests.get(i), Db.o("TIPS", tips[i], "TYPE", "0", "GUIDEVOICE", "", "GUIDEWORDS", tips[i]));
            }
            day.put("VOICE", voice);
        }
        day.put("TRAFFICS", traffic(r));
        ds.set(index, day);
        String ids = cityIdsOfDay(db, day);
        return bare ? ids : Db.s(rt, "ID") + ":" + ids;
    }

    static String cityIdsOfDay(Db db, Map<String, Object> day) {
        if (day == null) {
            return "";
        }
        Set<String> ids = new LinkedHashSet<>();
        for (String id : Db.strs(day.get("DESTIDS"))) {
            String c = db.cityOf(id);
            if (!c.isEmpty()) {
                ids.add(c);
            }
        }
        return String.join(",", ids);
    }

    /** The transport legs of a day from the parallel comma lists the app sends. */
    static List<Object> traffic(Req r) {
        String[] keys = {"type", "trainnumber", "starttime", "endtime", "startstation", "endstation", "startcode", "endcode",
                "destiid", "M_trainnumber", "M_starttime", "M_endtime", "M_startstation", "M_endstation", "M_startcode", "M_endcode"};
        String[] out = {"TYPE", "TRAINNUMBER", "STARTTIME", "ENDTIME", "STARTSTATION", "ENDSTATION", "STARTCODE", "ENDCODE",
                "DESTIID", "M_TRAINNUMBER", "M_STARTTIME", "M_ENDTIME", "M_STARTSTATION", "M_ENDSTATION", "M_STARTCODE", "M_ENDCODE"};
        List<String[]> cols = new ArrayList<>();
        int n = 0;
        for (String k : keys) {
            String[] c = r.p("transport_" + k).split(",", -1);
            cols.add(c);
        }
        String[] types = cols.get(0);
        for (String t : types) {
            if (!t.trim().isEmpty()) {
                n++;
            }
        }
        List<Object> legs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Map<String, Object> leg = new LinkedHashMap<>();
            for (int k = 0; k < keys.length; k++) {
                String[] c = cols.get(k);
                leg.put(out[k], i < c.length ? c[i] : "");
            }
            legs.add(leg);
        }
        return legs;
    }

    static String finish(Db db, Req r) {
        Map<String, Object> rt = db.byId("routes", r.p("routeId"));
        if (rt == null) {
            return "False";
        }
        rt.put("CITYIDS", r.p("allDestId"));
        if (Db.s(rt, "PROVINCEID").isEmpty()) {
            List<String> ids = r.list("allDestId");
            rt.put("PROVINCEID", ids.isEmpty() ? "" : db.provinceOf(ids.get(0)));
        }
        return "True";
    }

    static String delete(Db db, String id) {
        int before = db.t("routes").size();
        db.t("routes").removeIf(x -> Db.s(x, "ID").equals(id));
        int removed = before - db.t("routes").size();
        if (removed > 0) {
            db.t("comments").removeIf(c -> Db.s(c, "TYPEID").equals(id));
            db.t("praises").removeIf(p -> Db.s(p, "ID").equals(id));
        }
        return String.valueOf(removed);
    }

    /** The plan detail (Travel + TravelDayDetail); an empty Travel when the plan is gone. */
    static Map<String, Object> detail(Db db, String routeId, String uid, boolean guide) {
        Map<String, Object> rt = db.byId("routes", routeId);
        List<Object> travel = new ArrayList<>();
        List<Object> dayList = new ArrayList<>();
        if (rt == null) {
            return Db.o("Travel", travel, "TravelDayDetail", dayList);
        }
        rt.put("READCOUNT", String.valueOf(Db.num(rt, "READCOUNT") + 1));
        Map<String, Object> t = Db.pick(rt, "ID", "NAME", "NEWNAME", "ALIASNAME", "ISOFFICE", "NEWUSER", "READCOUNT",
                "ISCHECK", "ADDTIME", "CULTURE_KEYWORD", "CULTUREIDS", "DESCRIPTION", "PROVINCEID", "ISSHOW", "ISGUIDEROUTE");
        t.put("DAY", String.valueOf(days(rt).size()));
        t.put("COMMENTNUM", String.valueOf(commentCount(db, routeId)));
        t.put("ZANNUM", String.valueOf(praiseCount(db, routeId)));
        boolean praised = !db.where("praises", p -> Db.s(p, "ID").equals(routeId) && Db.s(p, "UID").equals(uid)).isEmpty();
        t.put("ISPRAISEED", praised ? "1" : "0");
        Map<String, Object> start = db.city(Db.s(rt, "STARTID"));
        List<Object> starts = new ArrayList<>();
        starts.add(Db.o("ID", Db.s(rt, "STARTID"), "KINDNAME", Db.s(start, "KINDNAME"), "LONLAT", Db.s(start, "LONLAT")));
        t.put("STARTID", starts);
        List<Object> users = new ArrayList<>();
        users.add(db.authorRef(Db.s(rt, "USERID")));
        t.put("USERID", users);
        t.put("LITPIC", coverPic(db, rt));
        if (guide) {
            for (String k : new String[]{"SPECIALTY", "FEE", "TOGETHERDDSJ", "FWBZ", "SWEETLITTLEGUARD", "YQTS"}) {
                t.put(k, Db.s(rt, k));
            }
        }
        travel.add(t);

        int n = 0;
        for (Map<String, Object> day : days(rt)) {
            n++;
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("NAME", "第" + n + "天");
            out.put("DAY", String.valueOf(n));
            out.put("NOTES", Db.s(day, "NOTES"));
            out.put("HOTELNAME", Db.s(day, "HOTELNAME"));
            out.put("HOTEL_ORDERID", Db.s(day, "HOTEL_ORDERID"));
            out.put("HOTEL_DESTID", Db.s(day, "HOTEL_DESTID"));
            out.put("ISBAIDU", Db.s(day, "ISBAIDU").isEmpty() ? "0" : Db.s(day, "ISBAIDU"));
            out.put("STARTDATE", Db.s(day, "STARTDATE"));
            List<Object> hotels = new ArrayList<>();
            if (!Db.s(day, "HOTELNAME").isEmpty()) {
                Map<String, Object> h = db.byId("hotels", Db.s(day, "HOTELID"));
                Map<String, Object> near = db.dest(Db.s(day, "HOTEL_DESTID"));
                hotels.add(Db.o("ID", Db.s(day, "HOTELID"),
                        "LONLAT", h != null ? Db.s(h, "LONLAT") : Db.s(near, "LONLAT"),
                        "ADDRESS", h != null ? Db.s(h, "ADDRESS") : Db.s(near, "ADDRESS")));
            }
            out.put("HOTELID", hotels);
            List<Object> legs = new ArrayList<>();
            Object saved = day.get("TRAFFICS");
            if (saved instanceof List) {
                legs.addAll((List<Object>) saved);
            }
            Object one = day.get("TRAFFIC");
            if (one instanceof Map) {
                Map<String, Object> leg = new LinkedHashMap<>();
                for (String k : new String[]{"TYPE", "TRAINNUMBER", "STARTSTATION", "STARTCODE", "STARTTIME", "ENDSTATION",
                        "ENDCODE", "ENDTIME", "DESTIID", "M_TRAINNUMBER", "M_STARTSTATION", "M_STARTCODE", "M_STARTTIME",
                        "M_ENDSTATION", "M_ENDCODE", "M_ENDTIME"}) {
                    leg.put(k, Db.s((Map<String, Object>) one, k));
                }
                legs.add(leg);
            }
            out.put("TRAFFIC", legs);
            List<Object> cities = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            List<Object> dests = new ArrayList<>();
            Map<String, Object> child = day.get("CHILD") instanceof Map ? (Map<String, Object>) day.get("CHILD") : new LinkedHashMap<>();
            Map<String, Object> food = day.get("RESTAURANT") instanceof Map ? (Map<String, Object>) day.get("RESTAURANT") : new LinkedHashMap<>();
            Map<String, Object> voice = day.get("VOICE") instanceof Map ? (Map<String, Object>) day.get("VOICE") : new LinkedHashMap<>();
            for (String id : Db.strs(day.get("DESTIDS"))) {
                Map<String, Object> d = db.dest(id);
                if (d == null) {
                    continue;
                }
                String cityId = Db.s(d, "CITYID");
                if (seen.add(cityId)) {
                    cities.add(Db.o("ID", cityId, "KINDNAME", Db.s(db.city(cityId), "KINDNAME")));
                }
                Map<String, Object> v = db.destView(d);
                v.put("CITYNAME", Db.s(db.city(cityId), "KINDNAME"));
                Object f = food.get(id);
                if (f instanceof Map) {
                    Map<String, Object> fm = (Map<String, Object>) f;
                    Map<String, Object> fr = db.byId("foods", Db.s(fm, "ID"));
                    v.put("RESDETAIL", Db.o("ID", Db.s(fm, "ID"), "FOODNAME", fr != null ? Db.s(fr, "FOODNAME") : Db.s(fm, "FOODNAME"),
                            "ISBAIDU", Db.s(fm, "ISBAIDU").isEmpty() ? "0" : Db.s(fm, "ISBAIDU")));
                } else if (f != null && !String.valueOf(f).isEmpty()) {
                    Map<String, Object> fr = db.byId("foods", String.valueOf(f));
                    v.put("RESDETAIL", Db.o("ID", String.valueOf(f), "FOODNAME", Db.s(fr, "FOODNAME"), "ISBAIDU", "0"));
                } else {
                    v.put("RESDETAIL", "");
                }
                List<Object> kids = new ArrayList<>();
                for (String k : Db.strs(child.get(id))) {
                    kids.add(Db.o("ID", k, "KINDNAME", Db.s(db.dest(k), "KINDNAME")));
                }
                v.put("CHILDDEST", kids);
                if (guide) {
                    Map<String, Object> vo = voice.get(id) instanceof Map ? (Map<String, Object>) voice.get(id) : null;
                    v.put("guideVoiceDic", Db.o("TIPS", Db.s(vo, "TIPS"), "TYPE", Db.s(vo, "TYPE").isEmpty() ? "0" : Db.s(vo, "TYPE"),
                            "GUIDEVOICE", Db.s(vo, "GUIDEVOICE"), "GUIDEWORDS", Db.s(vo, "GUIDEWORDS")));
                }
                dests.add(v);
            }
            out.put("CITYID", cities);
            out.put("DESTID", dests);
            dayList.add(out);
        }
        return Db.o("Travel", travel, "TravelDayDetail", dayList);
    }
}
