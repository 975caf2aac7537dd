import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (see StandInServer): MobileDestinationHandler.ashx -- provinces,
 * cities, destinations (scenic areas KINDTYPE 4 and spots KINDTYPE 5), their search, pictures, VR
 * and culture themes, the classic routes lists, and the members' own destinations (resource
 * collection) and corrections.
 */
final class DestinationActions {

    private static final String H = "MobileDestinationHandler.ashx";
    private static final String[] DEST_ATTRS = {
            "46b8deae-9b93-4f85-8bb8-6c35385e821b", "c7059a1b-afdc-444d-ba81-ae26a8aae20d",
            "53c41f0f-e776-4baf-97b6-1c1ecb4403ad", "5b579b8f-a38a-4379-bdee-5320ab796c59",
            "ba336cb4-4e80-4cb2-8542-1c24abd98a39"};

    private DestinationActions() {
    }

    static void register(Db db) {
        // ---- provinces and cities
        StandInServer.on(H, "ProvinceByKeyWord", r -> Db.o("ProvinceList", provinces(db, r.p("keyWord"), true)));
        StandInServer.on(H, "SwitchProvince", r -> Db.o("ProvinceList", provinces(db, "", false)));
        StandInServer.on(H, "RouteProvince", r -> Db.o("ProvinceList", provinces(db, "", false)));
        StandInServer.on(H, "GetDestinationProvinceTravel", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : db.t("provinces")) {
                out.add(Db.o("ID", Db.s(p, "ID"), "PID", "", "KINDNAME", Db.s(p, "KINDNAME"), "ALLNAME", Db.s(p, "ALLNAME"),
                        "PUSHNAME", Db.s(p, "KINDNAME"), "KINDTYPE", "2", "PINYIN", Db.s(p, "PINYIN")));
            }
            return Db.o("AllDestinationProvince", out);
        });
        StandInServer.on(H, "DestinationByProvinceID", r -> Db.o("CityList", children(db, r.p("provinceId"))));
        StandInServer.on(H, "DestinationByKeyWord", r -> {
            String key = r.p("keyWord");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : db.t("cities")) {
                if (key.trim().isEmpty() || Db.sameName(Db.s(c, "KINDNAME"), key) || Db.like(Db.s(c, "PINYIN"), key)) {
                    out.add(cityItem(c));
                }
            }
            return Db.o("CityList", out);
        });
        StandInServer.on(H, "RouteCityByProvinceID", r -> {
            String pid = r.p("provinceId");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : db.t("cities")) {
                boolean hasRoute = !db.where("routes", x -> Db.s(x, "STARTID").equals(Db.s(c, "ID"))).isEmpty();
                if (hasRoute && (pid.isEmpty() || pid.equals(Db.s(c, "PID")))) {
                    out.add(cityItem(c));
                }
            }
            return Db.o("CityList", out);
        });
        StandInServer.on(H, "CitySearch", r -> {
            String key = r.p("Keyword");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : db.t("cities")) {
                if (!key.trim().isEmpty() && (Db.like(Db.s(c, "KINDNAME"), key) || Db.like(Db.s(c, "PINYIN"), key))) {
                    out.add(Db.o("ID", Db.s(c, "ID"), "KINDNAME", Db.s(c, "KINDNAME"), "PID", Db.s(c, "PID"),
                            "ALLNAME", Db.s(c, "ALLNAME"), "LITPIC", Db.s(c, "LITPIC"), "LONLAT", Db.s(c, "LONLAT"), "PINYIN", Db.s(c, "PINYIN")));
                }
            }
            return Db.o("CityDesti", Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 100)));
        });
        StandInServer.on(H, "getCityNameBySpotId", r -> Db.s(db.city(db.cityOf(r.p("spotId"))), "KINDNAME"));

        // ---- destination lists
        StandInServer.on(H, "MapDestinationListByCityId", r -> {
            List<Map<String, Object>> all = db.destsIn(r.p("destId"));
            all = byAttr(all, r.p("attrId"));
            return counted("DestinationList", db.destViews(all), r, 20);
        });
        StandInServer.on(H, "HotSpotListByProvinceID", r -> {
            List<Map<String, Object>> hot = hot(db, r.p("provinceId"));
            List<Map<String, Object>> views = db.destViews(Db.first(hot, r.i("num", 100)));
            return Db.o("Count", String.valueOf(hot.size()), "HotDesti", views);
        });
        StandInServer.on(H, "ThemeList", r -> {
            String pid = r.p("provinceId");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> cu : db.t("cultures")) {
                String id = Db.s(cu, "ID");
                boolean used = db.destsIn(pid).stream().anyMatch(d -> Db.strs(d.get("CULTUREIDS")).contains(id));
                if (used || pid.isEmpty()) {
                    out.add(Db.o("ID", id, "ATTRNAME", Db.s(cu, "ATTRNAME")));
                }
            }
            return Db.o("ThemeDesti", out);
        });
        StandInServer.on(H, "ThemeDestinationList", r -> {
            String attr = r.p("attrId");
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> d : r.p("provinceId").isEmpty() ? db.t("dests") : db.destsIn(r.p("provinceId"))) {
                if (attr.isEmpty() || Db.strs(d.get("CULTUREIDS")).contains(attr) || attr.equals(Db.s(d, "ATTRID"))) {
                    all.add(d);
                }
            }
            return counted("ThemeDesti", db.destViews(all), r, 20);
        });
        StandInServer.on(H, "DestinationSearch", r -> counted("ThemeDesti", db.destViews(search(db, r.p("Keyword"))), r, 10));
        StandInServer.on(H, "AllSearch", r -> {
            String key = r.p("Keyword");
            int pi = r.i("pageIndex", 1);
            int ps = r.i("pageSize", 10);
            List<Object> routes = new ArrayList<>();
            for (Map<String, Object> rt : TravelActions.search(db, key)) {
                Map<String, Object> u = db.user(Db.s(rt, "USERID"));
                routes.add(Db.o("ID", Db.s(rt, "ID"), "NAME", Db.s(rt, "NAME"), "ALIASNAME", Db.s(rt, "ALIASNAME"),
                        "UPIC", Db.s(u, "LITPIC"), "USERNAME", Db.s(u, "NICKNAME"), "LITPIC", Db.s(rt, "LITPIC")));
            }
            List<Object> arts = new ArrayList<>();
            for (Map<String, Object> a : ArticleActions.search(db, key)) {
                arts.add(ArticleActions.listItem(db, a));
            }
            return Db.o("desti", Db.o("Count", String.valueOf(search(db, key).size()),
                            "ThemeDesti", Db.page(db.destViews(search(db, key)), pi, ps)),
                    "route", Db.o("Count", String.valueOf(routes.size()), "RouteList", Db.page(routes, pi, ps)),
                    "articl", Db.o("Count", String.valueOf(arts.size()), "ArticleList", Db.page(arts, pi, ps)));
        });
        StandInServer.on(H, "searchCityAndSpot", r -> {
            String key = r.p("Keyword");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : db.t("cities")) {
                if (Db.like(Db.s(c, "KINDNAME"), key) || Db.like(Db.s(c, "PINYIN"), key)) {
                    Map<String, Object> m = Db.o("ID", Db.s(c, "ID"), "KINDNAME", Db.s(c, "KINDNAME"), "KINDTYPE", "3",
                            "ALLNAME", Db.s(c, "ALLNAME"), "PINYIN", Db.s(c, "PINYIN"), "LITPIC", Db.s(c, "LITPIC"),
                            "LONLAT", Db.s(c, "LONLAT"), "HOTPOINT", Db.s(c, "HOT"), "DESCRIPTION", "", "PID", Db.s(c, "PID"),
                            "AREAIDS", Db.s(c, "PID") + "," + Db.s(c, "ID"), "SCENE360", "", "ADDRESS", "", "URL", "", "PHONE", "",
                            "comment", Db.o("NUM", "0", "SCORE1", "0"), "CITY", db.cityRef(Db.s(c, "ID")));
                    out.add(m);
                }
            }
            out.addAll(db.destViews(search(db, key)));
            return counted("ThemeDesti", out, r, 10);
        });
        StandInServer.on(H, "getAroundDest", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : db.around(areas(db), r.p("point"), range(r, 10))) {
                out.add(Db.pick(d, "ID", "KINDNAME", "LITPIC", "LONLAT", "ADDRESS"));
            }
            return Db.o("aroundReult", out);
        });
        StandInServer.on(H, "getAroundDestinationList", r ->
                counted("DestinationList", db.destViews(db.around(db.t("dests"), r.p("point"), range(r, 5))), r, 10));
        StandInServer.on(H, "searchScenicSpot", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : areas(db)) {
                if (Db.like(Db.s(d, "KINDNAME"), r.p("spotName")) || Db.like(Db.s(d, "PINYIN"), r.p("spotName"))) {
                    out.add(Db.pick(d, "ID", "KINDNAME", "LONLAT", "ADDRESS", "LITPIC"));
                }
            }
            return Db.o("searchReult", Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10)));
        });
        StandInServer.on(H, "getHotOrNewDest", r -> {
            List<Map<String, Object>> all = new ArrayList<>(db.t("dests"));
            if (r.p("type").equals("hot")) {
                all.sort(Comparator.comparingInt((Map<String, Object> d) -> Db.num(d, "READCOUNT")).reversed());
            } else {
                all.sort(Comparator.comparing((Map<String, Object> d) -> Db.s(d, "ADDTIME")).reversed());
            }
            List<Object> out = new ArrayList<>();
            int row = 0;
            for (Map<String, Object> d : all) {
                Map<String, Object> c = db.comment(Db.s(d, "ID"));
                out.add(Db.o("ROWNUM", String.valueOf(++row), "ID", Db.s(d, "ID"), "AREAIDS", db.areaIds(d),
                        "KINDNAME", Db.s(d, "KINDNAME"), "AUDITDATE", Db.s(d, "ADDTIME"), "DISPLAYORDER", String.valueOf(row),
                        "LITPIC", Db.s(d, "LITPIC"), "SCORE", c.get("SCORE1"), "COMMENTCOUNT", c.get("NUM"),
                        "ADDRESS", Db.s(d, "ADDRESS"), "KINDTYPE", Db.s(d, "KINDTYPE")));
            }
            return Db.page(out, r.i("pageIndex", 1), r.i("PageSize", 10));
        });

        // ---- one destination
        StandInServer.on(H, "SpotDetail", r -> Db.o("SpotDetail", db.destView(orEmpty(db.dest(r.p("spotId"))))));
        StandInServer.on(H, "SpotDetailNew", r -> Db.o("SpotDetail", spotDetail(db, r.p("spotId"))));
        StandInServer.on(H, "SpotPicList", r -> {
            Map<String, Object> d = db.dest(r.p("spotId"));
            return Db.o("SpotPicList", Db.pics(d == null ? null : d.get("pics"), "P_D_ID", r.p("spotId")));
        });
        StandInServer.on(H, "SpotList", r -> {
            String parent = r.p("spotsId").isEmpty() ? r.p("spotDestiIds") : r.p("spotsId");
            List<Map<String, Object>> kids = db.where("dests", d -> !parent.isEmpty() && Db.strs(parent).contains(Db.s(d, "PID")));
            kids = byAttr(kids, r.p("attrId"));
            List<Object> spots = new ArrayList<>();
            for (Map<String, Object> d : kids) {
                Map<String, Object> v = db.destView(d);
                v.put("SPOTNAME", Db.s(d, "KINDNAME"));
                v.put("CONTENT", Db.s(d, "DESCRIPTION"));
                spots.add(v);
            }
            List<Object> page = Db.page(spots, r.i("pageIndex", 1), r.i("pageSize", 10));
            return Db.o("Count", String.valueOf(spots.size()), "SpotList", page, "Spot", page);
        });
        StandInServer.on(H, "getScene360", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : db.t("dests")) {
                if (!Db.s(d, "SCENE360").isEmpty()) {
                    out.add(Db.pick(d, "ID", "LITPIC", "SCENE360", "KINDNAME", "ISSAME_SCENE360"));
                }
            }
            return Db.o("Count", String.valueOf(out.size()), "list", Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10)));
        });

        // ---- VR and culture
        StandInServer.on(H, "allCulturalType", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> cu : db.t("cultures")) {
                out.add(Db.pick(cu, "ID", "ATTRNAME"));
            }
            return out;
        });
        StandInServer.on(H, "getSpotAccordingCultural", r -> {
            String attr = r.p("attrid");
            List<Object> out = new ArrayList<>();
            int row = 0;
            for (Map<String, Object> d : db.t("dests")) {
                if (hasVr(d) && (attr.isEmpty() || Db.strs(d.get("CULTUREIDS")).contains(attr))) {
                    Map<String, Object> v = vrItem(d);
                    v.put("ROWNUM", String.valueOf(++row));
                    v.put("DISPLAYORDER", String.valueOf(row));
                    out.add(v);
                }
            }
            return Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10));
        });
        StandInServer.on(H, "getCultural", r -> {
            List<Object> out = new ArrayList<>();
            int row = 0;
            for (Map<String, Object> cu : cultures(db, r.p("proId"))) {
                Map<String, Object> m = Db.pick(cu, "ID", "ATTRNAME", "LITPIC", "DISPLAYORDER", "DESCRIPTION", "TEMPSPOTATTID");
                m.put("ROWNUM", String.valueOf(++row));
                out.add(m);
            }
            return Db.o("CultureList", Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 100)));
        });

        // ---- route lists of a province
        StandInServer.on(H, "TeSeRoute", r -> Db.o("RouteList", routeCards(db, r.p("provinceId"), "tese", 0)));
        StandInServer.on(H, "OfficialRoute", r -> Db.o("RouteList", routeCards(db, r.p("provinceId"), "official", 0)));
        StandInServer.on(H, "ClassicRoute2", r -> Db.o("RouteList", routeCards(db, r.p("provinceId"), "", r.i("day", 0))));

        // ---- members' own destinations (resource collection) and corrections
        StandInServer.on(H, "newMyDestination", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : db.where("myDestinations", x -> Db.s(x, "MEMBERID").equals(r.p("memberId")))) {
                List<Object> pics = new ArrayList<>();
                for (String p : Db.strs(m.get("pics"))) {
                    pics.add(Db.o("P_PIC", p, "P_DATE", Db.s(m, "ADDTIME")));
                }
                // an entry without pictures still has one row, its cover (maybe blank) and date: the
                // app's lists take each entry's time from the first row
                if (pics.isEmpty()) {
                    pics.add(Db.o("P_PIC", Db.s(m, "LITPIC"), "P_DATE", Db.s(m, "ADDTIME")));
                }
                out.add(Db.o("ID", Db.s(m, "ID"), "KINDNAME", Db.s(m, "KINDNAME"), "KINDTYPE", Db.s(m, "KINDTYPE"),
                        "STATUS", Db.s(m, "STATUS"), "OPINION", Db.s(m, "OPINION"), "LITPIC", Db.s(m, "LITPIC"),
                        "ADDTIME", Db.s(m, "ADDTIME"), "pics", pics));
            }
            return Db.o("MyDestinationDetail", out);
        });
        StandInServer.on(H, "MyDestinationDetail", r -> {
            List<Object> out = new ArrayList<>();
            Map<String, Object> m = db.byId("myDestinations", r.p("id"));
            if (m != null) {
                Map<String, Object> v = Db.pick(m, "ID", "KINDNAME", "ADDRESS", "DESCRIPTION", "JIESHAO", "KINDTYPE", "GEOGRAPHY",
                        "AREAIDS", "MEMBERMOBILE", "PID", "LITPIC", "DESC1", "DESC2", "DESC3", "STATUS", "OPINION");
                List<Object> pics = new ArrayList<>();
                for (String p : Db.strs(m.get("pics"))) {
                    pics.add(Db.o("P_PIC", p));
                }
                v.put("pics", pics);
                out.add(v);
            }
            return Db.o("MyDestinationDetail", out);
        });
        StandInServer.on(H, "deleteDestinationById", r ->
                db.t("myDestinations").removeIf(x -> Db.s(x, "ID").equals(r.p("destiId"))) ? "1" : "0");
        StandInServer.on(H, "AddDestinationByPersonNew1", r -> {
            Map<String, Object> m = Db.o("ID", db.newId("md"));
            fillMyDestination(m, r);
            db.t("myDestinations").add(m);
            if (r.p("kindType").equals("4")) {
                return Db.o("DestinationId", m.get("ID"), "DestinationName", m.get("KINDNAME"));
            }
            return "1";
        });
        StandInServer.on(H, "EditDestinationByPerson", r -> {
            Map<String, Object> m = db.byId("myDestinations", r.p("destiId"));
            if (m == null) {
                return "0";
            }
            fillMyDestination(m, r);
            return "1";
        });
        StandInServer.on(H, "commitsuggestion1", r -> {
            Map<String, Object> c = r.p("id").isEmpty() ? null : db.byId("changes", r.p("id"));
            if (c == null) {
                c = Db.o("ID", db.newId("ch"), "ADDTIME", Db.now(), "STATUS", "0");
                db.t("changes").add(c);
            }
            double[] p = Db.point(r.p("location"));
            c.put("DESTINATION_ID", r.p("destid"));
            c.put("MID", r.p("memberId"));
            c.put("NEW_KINDNAME", r.p("kindname"));
            c.put("ADDRESS", r.p("address"));
            c.put("DESCRIPTION", r.p("description"));
            c.put("DESC1", r.p("firstDesc"));
            c.put("DESC2", r.p("secondDesc"));
            c.put("DESC3", r.p("thirdDesc"));
            // location comes as "lon,lat"; the change list reads X as the latitude, Y as the longitude
            c.put("X", p == null ? "" : String.valueOf(p[1]));
            c.put("Y", p == null ? "" : String.valueOf(p[0]));
            c.put("pics", Db.strs(r.p("pics")));
            c.put("ISSAVE", r.p("issave"));
            return "1";
        });
        StandInServer.on(H, "deleteChangeById", r ->
                db.t("changes").removeIf(x -> Db.s(x, "ID").equals(r.p("id"))) ? "1" : "0");
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> orEmpty(Map<String, Object> m) {
        return m == null ? new java.util.LinkedHashMap<>() : m;
    }

    static List<Object> provinces(Db db, String keyWord, boolean filter) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : db.t("provinces")) {
            boolean match = Db.sameName(Db.s(p, "KINDNAME"), keyWord)
                    || (!keyWord.trim().isEmpty() && Db.like(Db.s(p, "PINYIN"), keyWord));
            if (!filter || match) {
                out.add(Db.o("ID", Db.s(p, "ID"), "KINDNAME", Db.s(p, "KINDNAME"), "ALLNAME", Db.s(p, "ALLNAME"),
                        "KINDTYPE", "2", "LITPIC", Db.s(p, "LITPIC"), "PINYIN", Db.s(p, "PINYIN"), "LONLAT", Db.s(p, "LONLAT")));
            }
        }
        return out;
    }

    static Map<String, Object> cityItem(Map<String, Object> c) {
        return Db.o("ID", Db.s(c, "ID"), "KINDNAME", Db.s(c, "KINDNAME"), "ALLNAME", Db.s(c, "ALLNAME"), "KINDTYPE", "3",
                "LITPIC", Db.s(c, "LITPIC"), "PID", Db.s(c, "PID"), "PINYIN", Db.s(c, "PINYIN"), "LONLAT", Db.s(c, "LONLAT"));
    }

    /** The cities of a province, or the districts of a city. */
    static List<Object> children(Db db, String id) {
        List<Object> out = new ArrayList<>();
        if (db.city(id) != null) {
            for (Map<String, Object> x : db.where("counties", c -> Db.s(c, "PID").equals(id))) {
                out.add(Db.o("ID", Db.s(x, "ID"), "KINDNAME", Db.s(x, "KINDNAME"), "ALLNAME", Db.s(x, "KINDNAME"),
                        "KINDTYPE", "4", "LITPIC", "", "PID", id, "PINYIN", Db.s(x, "PINYIN"), "LONLAT", ""));
            }
            return out;
        }
        for (Map<String, Object> c : db.citiesOf(id)) {
            out.add(cityItem(c));
        }
        return out;
    }

    static List<Map<String, Object>> areas(Db db) {
        return db.where("dests", d -> Db.s(d, "KINDTYPE").equals("4"));
    }

    static List<Map<String, Object>> hot(Db db, String provinceId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : provinceId.isEmpty() ? db.t("dests") : db.destsIn(provinceId)) {
            if (Db.s(d, "HOT").equals("1")) {
                out.add(d);
            }
        }
        return out;
    }

    static List<Map<String, Object>> byAttr(List<Map<String, Object>> all, String attr) {
        if (attr == null || attr.isEmpty()) {
            return all;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : all) {
            String a = Db.s(d, "ATTRID");
            if (attr.equals("other") ? !java.util.Arrays.asList(DEST_ATTRS).contains(a) : attr.equals(a)) {
                out.add(d);
            }
        }
        return out;
    }

    static List<Map<String, Object>> search(Db db, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (key == null || key.trim().isEmpty()) {
            return out;
        }
        for (Map<String, Object> d : db.t("dests")) {
            if (Db.like(Db.s(d, "KINDNAME"), key) || Db.like(db.allName(d), key) || Db.like(Db.s(d, "PINYIN"), key)) {
                out.add(d);
            }
        }
        return out;
    }

    static double range(Req r, double def) {
        try {
            return Double.parseDouble(r.p("range"));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Map<String, Object> counted(String key, List<? extends Object> all, Req r, int defSize) {
        int size = r.i("pageSize", defSize);
        return Db.o("Count", String.valueOf(all.size()), key, Db.page(new ArrayList<Object>(all), r.i("pageIndex", 1), size));
    }

    static boolean hasVr(Map<String, Object> d) {
        return !Db.s(d, "SCENE360").isEmpty() || !Db.s(d, "VR_1K").isEmpty() || !Db.s(d, "VR_2K").isEmpty() || !Db.s(d, "VR_4K").isEmpty();
    }

    static Map<String, Object> vrItem(Map<String, Object> d) {
        return Db.pick(d, "ID", "KINDNAME", "LITPIC", "SCENE360", "ISSAME_SCENE360", "VR_1K", "VR_2K", "VR_4K");
    }

    /** Culture themes used by destinations of a province (all of them for an unknown or empty id). */
    static List<Map<String, Object>> cultures(Db db, String provinceId) {
        List<Map<String, Object>> dests = db.destsIn(provinceId);
        if (provinceId.isEmpty() || dests.isEmpty()) {
            return db.t("cultures");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> cu : db.t("cultures")) {
            String id = Db.s(cu, "ID");
            if (dests.stream().anyMatch(d -> Db.strs(d.get("CULTUREIDS")).contains(id))) {
                out.add(cu);
            }
        }
        return out;
    }

    static Map<String, Object> spotDetail(Db db, String id) {
        Map<String, Object> d = db.dest(id);
        if (d == null) {
            return new java.util.LinkedHashMap<>();
        }
        Map<String, Object> v = db.destView(d);
        Map<String, Object> c = db.city(Db.s(d, "CITYID"));
        v.put("cityid", Db.s(c, "ID"));
        v.put("cityname", Db.s(c, "KINDNAME"));
        v.put("PICCOUNT", String.valueOf(Db.strs(d.get("pics")).size()));
        v.put("SCENEPIC", Db.s(d, "LITPIC"));
        v.put("VOICE", "");
        v.put("VIDEOVR", "");
        Map<String, Object> parent = db.dest(Db.s(d, "PID"));
        Map<String, Object> sp = parent == null ? d : parent;
        v.put("SPOTPID", Db.o("ID", Db.s(sp, "ID"), "KINDNAME", Db.s(sp, "KINDNAME"), "DESCRIPTION", Db.s(sp, "DESCRIPTION"),
                "LITPIC", Db.s(sp, "LITPIC"), "LONLAT", Db.s(sp, "LONLAT")));
        return v;
    }

    /** The route cards of a province: kind "official"/"tese", or (kind "") routes of `day` days. */
    static List<Object> routeCards(Db db, String provinceId, String kind, int day) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> rt : db.t("routes")) {
            String k = Db.s(rt, "KIND");
            boolean kindOk = kind.isEmpty() ? (k.equals("official") || k.equals("tese")) : k.equals(kind);
            if (!kindOk || !(provinceId.isEmpty() || provinceId.equals(Db.s(rt, "PROVINCEID")))) {
                continue;
            }
            int days = TravelActions.days(rt).size();
            if (day > 0 && days != day) {
                continue;
            }
            // One entry per day: DESTID is that day's route text (the app shows it as "DAY n").
            List<Object> each = new ArrayList<>();
            for (Map<String, Object> dy : TravelActions.days(rt)) {
                List<String> names = new ArrayList<>();
                for (String dest : Db.strs(dy.get("DESTIDS"))) {
                    names.add(Db.s(db.dest(dest), "KINDNAME"));
                }
                each.add(Db.o("DESTID", String.join("→", names)));
            }
            out.add(Db.o("ID", Db.s(rt, "ID"), "LITPIC", Db.s(rt, "LITPIC"), "NEWNAME", Db.s(rt, "NEWNAME"),
                    "NAME", Db.s(rt, "NAME"), "READCOUNT", Db.s(rt, "READCOUNT"), "DAY", String.valueOf(days), "EachRoute", each));
        }
        return out;
    }

    private static void fillMyDestination(Map<String, Object> m, Req r) {
        String[][] fields = {{"destiName", "KINDNAME"}, {"kindType", "KINDTYPE"}, {"address", "ADDRESS"},
                {"description", "DESCRIPTION"}, {"content", "JIESHAO"}, {"litpic", "LITPIC"}, {"firstDesc", "DESC1"},
                {"secondDesc", "DESC2"}, {"thirdDesc", "DESC3"}, {"mobile", "MEMBERMOBILE"}, {"memberId", "MEMBERID"},
                {"scenceId", "PID"}};
        for (String[] f : fields) {
            if (r.has(f[0])) {
                m.put(f[1], r.p(f[0]));
            }
        }
        if (r.has("location")) {
            double[] p = Db.point(r.p("location"));
            m.put("GEOGRAPHY", p == null ? "" : "POINT (" + p[0] + " " + p[1] + ")");
        }
        if (r.has("provinceId") || r.has("cityId")) {
            StringBuilder ids = new StringBuilder(r.p("provinceId")).append(',').append(r.p("cityId"));
            if (!r.p("countryId").isEmpty()) {
                ids.append(',').append(r.p("countryId"));
            }
            m.put("AREAIDS", ids.toString());
        }
        if (r.has("pics")) {
            m.put("pics", Db.strs(r.p("pics")));
        }
        // issave 1 keeps a draft (status -1, "waiting to be submitted"); otherwise the entry waits
        // for review (status 0).
        m.put("STATUS", r.p("issave").equals("1") ? "-1" : "0");
        m.put("OPINION", "");
        m.put("ADDTIME", Db.now());
        if (Db.s(m, "LITPIC").isEmpty() && !Db.strs(m.get("pics")).isEmpty()) {
            m.put("LITPIC", Db.strs(m.get("pics")).get(0));
        }
    }
}
