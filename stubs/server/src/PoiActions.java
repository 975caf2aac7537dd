import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in backend (see StandInServer): places around destinations -- food
 * (MobileFoodHandler.ashx, FoodHandler.ashx), hotels (MobileHotelHandler.ashx, HotelHandler.ashx and
 * the hotel API's GetHotelList and City/Search), shops (MobileShopHandler.ashx, ShopHandler.ashx),
 * public facilities (MobileInfrustructureHandler.ashx) and services (Service.ashx) -- plus the home
 * screen feed (NewAppHandler.ashx), banners and adverts (MobileAdvertiseHandler.ashx,
 * ActivityHandler.ashx), the visit counter (Count.ashx), image uploads (UploadImageHandler.ashx,
 * uploadUserHeadImg.ashx) and the payment order calls (Service.ashx Alipay/Wxpay, which only make
 * an order; nothing is ever paid here).
 */
@SuppressWarnings("unchecked")
final class PoiActions {

    private static int visits;
    private static int uploads;

    private PoiActions() {
    }

    static void register(Db db) {
        // ---- food
        String food = "MobileFoodHandler.ashx";
        StandInServer.on(food, "FoodList", r -> counted("FoodList", views(db, near(db, "foods", r.p("destid"), r.p("attrId"), r.p("orderName"), "FOODNAME")), r));
        StandInServer.on(food, "FoodAttr", r -> Db.o("FoodAttr", attrs(db, "foodAttrs", "ATTRNAME")));
        StandInServer.on(food, "FoodDetail", r -> Db.o("FoodDetail", view(db, db.byId("foods", r.p("foodId")))));
        StandInServer.on(food, "FoodPicList", r -> Db.o("FoodPicList", picsOf(db, "foods", r.p("foodId"), "P_F_ID")));
        StandInServer.on("FoodHandler.ashx", "FoodListCondition", r -> counted("FoodList", views(db, near(db, "foods", r.p("destId"), "", "", "")), r));
        StandInServer.on("FoodHandler.ashx", "GetAroundFoodList", r -> counted("FoodList", views(db, db.around(db.t("foods"), r.p("point"), range(r, 5))), r));

        // ---- hotels
        String hotel = "MobileHotelHandler.ashx";
        StandInServer.on(hotel, "HotelList", r -> counted("HotelList", views(db, near(db, "hotels", r.p("destid"), r.p("attrId"), r.p("orderName"), "HOTELNAME")), r));
        StandInServer.on(hotel, "HotelAttr", r -> Db.o("HotelAttr", attrs(db, "hotelAttrs", "ATTRNAME")));
        StandInServer.on(hotel, "HotelDetail", r -> Db.o("HotelDetail", view(db, db.byId("hotels", r.p("hotelId")))));
        StandInServer.on(hotel, "HotelPicList", r -> Db.o("HotelPicList", picsOf(db, "hotels", r.p("hotelId"), "P_H_ID")));
        StandInServer.on("HotelHandler.ashx", "HotelListCondition", r -> counted("HotelList", views(db, near(db, "hotels", r.p("destId"), "", "", "")), r));
        StandInServer.on("HotelHandler.ashx", "GetAroundHotelList", r -> counted("HotelList", views(db, db.around(db.t("hotels"), r.p("point"), range(r, 10))), r));

        // ---- shops
        String shop = "MobileShopHandler.ashx";
        StandInServer.on(shop, "ShopList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> s : near(db, "shops", r.p("destid"), "", r.p("orderName"), "NAME")) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("", Db.s(s, "ID"));
                v.putAll(view(db, s));
                out.add(v);
            }
            return counted("ShopList", out, r);
        });
        StandInServer.on(shop, "ShopDetail", r -> Db.o("ShopDetail", view(db, db.byId("shops", r.p("shopId")))));
        StandInServer.on(shop, "ShopPicList", r -> Db.o("ShopPicList", picsOf(db, "shops", r.p("shopId"), "P_S_ID")));
        StandInServer.on("ShopHandler.ashx", "ShopListCondition", r -> counted("ShopList", views(db, near(db, "shops", r.p("destId"), "", "", "")), r));
        StandInServer.on("ShopHandler.ashx", "GetAroundShopList", r -> counted("ShopList", views(db, db.around(db.t("shops"), r.p("point"), range(r, 10))), r));

        // ---- public facilities
        String infra = "MobileInfrustructureHandler.ashx";
        StandInServer.on(infra, "InfrustructureAttr", r -> Db.o("InfrustructureAttr", attrs(db, "infraAttrs", "NAME")));
        StandInServer.on(infra, "InfrustructureList", r -> counted("InfrustructureList", views(db, near(db, "infras", r.p("destid"), r.p("attrId"), "", "NAME")), r));
        StandInServer.on(infra, "InfrustructureDetail", r -> {
            List<Object> out = new ArrayList<>();
            Map<String, Object> i = db.byId("infras", r.p("infrustructureId"));
            if (i != null) {
                out.add(view(db, i));
            }
            // the nearby services' public service tab opens its services (SERVICENAME) with this detail too
            Map<String, Object> service = db.byId("services", r.p("infrustructureId"));
            if (service != null) {
                Map<String, Object> v = view(db, service);
                v.put("NAME", Db.s(service, "SERVICENAME"));
                out.add(v);
            }
            return Db.o("InfrustructureDetail", out);
        });

        // ---- services and payment orders
        StandInServer.on("Service.ashx", "ServiceListCondition", r -> counted("ServiceList", views(db, near(db, "services", r.p("destId"), "", "", "")), r));
        StandInServer.on("Service.ashx", "GetAroundServiceList", r -> counted("ServiceList", views(db, db.around(db.t("services"), r.p("point"), range(r, 5))), r));
        // The order string and its MD5 sign are both made here, with no key and no call to Alipay,
        // so the trade number exists only in this server's orders table.
        StandInServer.on("Service.ashx", "Alipay", r -> {
            String tradeNo = "T" + System.currentTimeMillis();
            recordOrder(db, r.p("userId"), r.p("money"), r.p("subject"), r.p("body"), tradeNo);
            String order = "partner=\"standin\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + r.p("subject") + "\"&body=\""
                    + r.p("body") + "\"&total_fee=\"" + r.p("money") + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><alipay><response>" + order.replace("&", "&amp;").replace("\"", "&quot;") + "</response><sign>"
                    + Db.md5(order) + "</sign><sign_type>MD5</sign_type></alipay>";
        });
        // appid and partnerid are fixed placeholder values, and the prepay id is built from the
        // local trade number instead of being obtained from WeChat Pay's order service. The sign
        // is an MD5 of only prepayid, noncestr and timestamp, with no merchant key, whereas WeChat
        // Pay signs all the payment parameters with the merchant key.
        StandInServer.on("Service.ashx", "Wxpay", r -> {
            String tradeNo = "W" + System.currentTimeMillis();
            String yuan = String.valueOf(TravelActions.parse(r.p("money"), 0) / 100.0);
            recordOrder(db, r.p("userId"), yuan, r.p("body"), r.p("detail"), tradeNo);
            String nonce = Db.md5(tradeNo).substring(0, 16);
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String prepay = "wx" + tradeNo;
            return Db.o("appid", "wx-standin", "partnerid", "standin", "prepayid", prepay, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", ts, "sign", Db.md5(prepay + nonce + ts).toUpperCase(Locale.ROOT));
        });

        // ---- home screen
        String app = "NewAppHandler.ashx";
        StandInServer.on(app, "IndexStrategy", r -> {
            List<Object> all = strategies(db, r.p("provinceId"));
            return Db.o("Count", String.valueOf(all.size()), "StrategyList", Db.page(all, r.i("pageIndex", 1), r.i("pageSize", 10)));
        });
        StandInServer.on(app, "getCultural", r -> {
            List<Object> out = new ArrayList<>();
            int row = 0;
            for (Map<String, Object> cu : DestinationActions.cultures(db, r.p("proId"))) {
                Map<String, Object> m = Db.pick(cu, "ID", "ATTRNAME", "LITPIC", "DISPLAYORDER", "TEMPSPOTATTID", "DESCRIPTION");
                m.put("ROWNUM", String.valueOf(++row));
                out.add(m);
            }
            return Db.o("CultureList", Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10)));
        });
        StandInServer.on(app, "VRListByProvinceID", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : db.destsIn(r.p("provinceId"))) {
                if (DestinationActions.hasVr(d)) {
                    out.add(DestinationActions.vrItem(d));
                }
            }
            return Db.o("VRList", Db.first(out, r.i("num", 100)));
        });
        StandInServer.on(app, "HotSpotListByProvinceID", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : DestinationActions.hot(db, r.p("provinceId"))) {
                Map<String, Object> m = Db.pick(d, "ID", "KINDNAME", "LITPIC", "APP_PIC", "KINDTYPE");
                m.put("PID", Db.s(db.parentRef(d), "ID"));
                // shown as 区·名: the district, or the area or city the place lies in
                Map<String, Object> x = db.county(Db.s(d, "COUNTYID"));
                m.put("KINDNAME", Db.s(x == null ? db.parentRef(d) : x, "KINDNAME") + "·" + Db.s(d, "KINDNAME"));
                out.add(m);
            }
            return Db.o("HotSpotList", Db.first(out, r.i("num", 100)));
        });
        StandInServer.on(app, "OfficialRoute", r -> Db.o("RouteList", DestinationActions.routeCards(db, r.p("provinceId"), "official", 0)));
        StandInServer.on(app, "TeSeRoute", r -> Db.o("RouteList", DestinationActions.routeCards(db, r.p("provinceId"), "tese", 0)));

        // ---- banners and adverts
        StandInServer.on("MobileAdvertiseHandler.ashx", "Advertise", r -> {
            String tag = tagOf(db, r.p("TagName"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : db.t("advertise")) {
                if (!Db.s(a, "TAG").equals(tag)) {
                    continue;
                }
                Map<String, Object> m = Db.pick(a, "ID", "POSITION", "PICURL", "LINKTEXT", "LINKTEXT2", "DESTIID", "TYPE");
                m.put("TYPEID", Db.s(a, "DESTIID"));
                Map<String, Object> d = db.dest(Db.s(a, "DESTIID"));
                if (d != null) {
                    Map<String, Object> v = db.destView(d);
                    for (String k : new String[]{"KINDNAME", "ALLNAME", "KINDTYPE", "LITPIC", "DESCRIPTION", "LONLAT", "ADDRESS",
                            "PHONE", "PRICE", "SCENE360", "URL", "comment"}) {
                        m.put(k, v.get(k));
                    }
                    m.put("SCENEPIC", Db.s(d, "LITPIC"));
                }
                out.add(m);
            }
            return Db.o("Advertise", out);
        });
        StandInServer.on("ActivityHandler.ashx", "GetAd", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : db.t("ads")) {
                if (Db.s(a, "ISSHOW").equals("1")) {
                    out.add(Db.pick(a, "ID", "TITLE", "PIC", "S_PIC", "URL", "ADWORD", "ISSHOW"));
                }
            }
            return Db.o("Ad", out);
        });
        StandInServer.on("Count.ashx", "addCount", r -> String.valueOf(++visits));
        StandInServer.on("Count.ashx", "*", r -> String.valueOf(++visits));

        // ---- image uploads
        StandInServer.on("UploadImageHandler.ashx", "*", r -> upload(r,
                "https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/"));
        StandInServer.on("uploadUserHeadImg.ashx", "*", r -> upload(r, "http://travel-portal.example/XiuXiuUpload/"));
    }

    // ------------------------------------------------------------------ helpers

    static double range(Req r, double def) {
        return DestinationActions.range(r, def);
    }

    static Map<String, Object> counted(String key, List<? extends Object> all, Req r) {
        return Db.o("Count", String.valueOf(all.size()), key, Db.page(new ArrayList<Object>(all), r.i("pageIndex", 1), r.i("pageSize", 10)));
    }

    static List<Object> attrs(Db db, String table, String nameKey) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : db.t(table)) {
            out.add(Db.o("ID", Db.s(a, "ID"), nameKey, Db.s(a, nameKey)));
        }
        return out;
    }

    /**
     * Rows of a table for a place id: a city's rows (DESTID), or for a destination the rows of its
     * city, nearest to it first; attr filters ATTRID; orderName "hotelname"/"foodname" sorts by name.
     */
    static List<Map<String, Object>> near(Db db, String table, String placeId, String attr, String orderName, String nameKey) {
        String city = placeId.isEmpty() ? "" : db.cityOf(placeId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : db.t(table)) {
            boolean place = placeId.isEmpty() || Db.s(x, "DESTID").equals(placeId) || Db.s(x, "DESTID").equals(city)
                    || db.provinceOf(Db.s(x, "DESTID")).equals(placeId);
            if (place && (attr.isEmpty() || attr.equals(Db.s(x, "ATTRID")))) {
                out.add(x);
            }
        }
        Map<String, Object> d = db.dest(placeId);
        if (!nameKey.isEmpty() && orderName.toLowerCase(Locale.ROOT).endsWith("name")) {
            out.sort(Comparator.comparing((Map<String, Object> x) -> Db.s(x, nameKey)));
        } else if (d != null && Db.point(Db.s(d, "LONLAT")) != null) {
            double[] c = Db.point(Db.s(d, "LONLAT"));
            out.sort(Comparator.comparingDouble((Map<String, Object> x) -> {
                double[] p = Db.point(Db.s(x, "LONLAT"));
                return p == null ? Double.MAX_VALUE : Db.meters(c, p);
            }));
        } else {
            out.sort(Comparator.comparingInt((Map<String, Object> x) -> Db.num(x, "DISPLAYORDER")));
        }
        return out;
    }

    /** A food, hotel, shop, facility or service row with its comment score and without its picture list. */
    static Map<String, Object> view(Db db, Map<String, Object> x) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (x == null) {
            return m;
        }
        for (Map.Entry<String, Object> e : x.entrySet()) {
            if (!e.getKey().equals("pics") && !e.getKey().equals("NUM") && !e.getKey().equals("SCORE1")) {
                m.put(e.getKey(), e.getValue());
            }
        }
        m.put("comment", db.comment(Db.s(x, "ID")));
        Map<String, Object> c = db.city(Db.s(x, "DESTID"));
        m.put("CITYNAME", Db.s(c, "KINDNAME"));
        return m;
    }

    static List<Object> views(Db db, List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : rows) {
            out.add(view(db, x));
        }
        return out;
    }

    static List<Map<String, Object>> picsOf(Db db, String table, String id, String ownerKey) {
        Map<String, Object> x = db.byId(table, id);
        return Db.pics(x == null ? null : x.get("pics"), ownerKey, id);
    }

    /** The advert tag for a TagName: a known tag, or a province's name or pinyin. */
    static String tagOf(Db db, String name) {
        for (Map<String, Object> p : db.t("provinces")) {
            if (Db.s(p, "TAG").equals(name) || Db.s(p, "PINYIN").equalsIgnoreCase(name) || Db.sameName(Db.s(p, "KINDNAME"), name)) {
                return Db.s(p, "TAG");
            }
        }
        return name;
    }

    /** The home feed of a province: its diaries, plans and destinations, newest first. */
    static List<Object> strategies(Db db, String provinceId) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> a : ArticleActions.published(db)) {
            if (provinceId.isEmpty() || db.provinceOf(Db.s(a, "DESTID")).equals(provinceId)) {
                Map<String, Object> u = db.user(Db.s(a, "AUTHORID"));
                items.add(item("strategy", Db.s(a, "ID"), Db.s(a, "ARTICLENAME"), Db.s(a, "LITPIC"), Db.s(a, "AUTHORID"),
                        Db.s(u, "LITPIC"), Db.s(u, "NICKNAME"), Db.s(a, "ADDTIME"), Db.s(a, "SHOWNUM"),
                        ArticleActions.praises(db, Db.s(a, "ID")), ArticleActions.comments(db, Db.s(a, "ID")), provinceId));
            }
        }
        for (Map<String, Object> rt : db.t("routes")) {
            if (Db.s(rt, "ISSHOW").equals("1") && !Db.s(rt, "KIND").equals("guide")
                    && (provinceId.isEmpty() || Db.s(rt, "PROVINCEID").equals(provinceId))) {
                Map<String, Object> u = db.user(Db.s(rt, "USERID"));
                boolean official = Db.s(rt, "ISOFFICE").equals("1");
                items.add(item("route", Db.s(rt, "ID"), Db.s(rt, "NAME"), TravelActions.coverPic(db, rt),
                        official ? "" : Db.s(rt, "USERID"), Db.s(u, "LITPIC"), Db.s(u, "NICKNAME"), Db.s(rt, "ADDTIME"),
                        Db.s(rt, "READCOUNT"), TravelActions.praiseCount(db, Db.s(rt, "ID")),
                        TravelActions.commentCount(db, Db.s(rt, "ID")), provinceId));
            }
        }
        for (Map<String, Object> d : provinceId.isEmpty() ? db.t("dests") : db.destsIn(provinceId)) {
            Map<String, Object> c = db.comment(Db.s(d, "ID"));
            items.add(item(Db.s(d, "KINDTYPE").equals("5") ? "spot" : "area", Db.s(d, "ID"), Db.s(d, "KINDNAME"), Db.s(d, "LITPIC"),
                    "", "", "", Db.s(d, "ADDTIME"), Db.s(d, "READCOUNT"), 0, Db.num(c, "NUM"), provinceId));
        }
        items.sort(Comparator.comparing((Map<String, Object> m) -> Db.s(m, "TIME")).reversed());
        List<Object> out = new ArrayList<>();
        int row = 0;
        for (Map<String, Object> m : items) {
            m.put("ROWNUM", String.valueOf(++row));
            m.put("DISPLAYORDER", String.valueOf(row));
            out.add(m);
        }
        return out;
    }

    private static Map<String, Object> item(String type, String id, String title, String pic, String mid, String mpic, String mname,
                                            String time, String reads, int zan, int comments, String provinceId) {
        return Db.o("ID", type + ":" + id, "TYPE", type, "PRODUCTID", id, "TITLE", title, "PIC", pic, "REAL_PIC", pic,
                "MID", mid, "MPIC", mpic, "MNAME", mname, "TIME", time, "READCOUNT", reads, "REAL_READCOUNT", reads,
                "ZANCOUNT", String.valueOf(zan), "REAL_ZANCOUNT", String.valueOf(zan),
                "COMMENTCOUNT", String.valueOf(comments), "REAL_COMMENTCOUNT", String.valueOf(comments), "PROVINCEIDS", provinceId);
    }

    static void recordOrder(Db db, String user, String money, String subject, String body, String tradeNo) {
        double m;
        try {
            m = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            m = 0;
        }
        // The order waits for payment, and nothing here ever pays it, so it stays out of the
        // members' reward list (which lists paid rewards only).
        db.t("orders").add(Db.o("ID", db.newId("rw"), "USERID", user, "MONEY", m, "ADDTIME", Db.now(), "SUBJECT", subject,
                "STATUS", 0, "TRADE_NO", tradeNo, "BODY", body, "TRADE_STATUS", "WAIT_BUYER_PAY"));
    }

    static Object upload(Req r, String urlBase) {
        Req.Part part = r.files.get("fileName");
        if (part == null && !r.files.isEmpty()) {
            part = r.files.values().iterator().next();
        }
        if (part == null || part.data.length == 0) {
            return Db.o("fileKey", r.p("Filedata"), "imgurl", "");
        }
        String ext = ".jpg";
        int dot = part.fileName.lastIndexOf('.');
        if (dot >= 0 && part.fileName.length() - dot <= 5) {
            ext = part.fileName.substring(dot).toLowerCase(Locale.ROOT);
        }
        String stamp = r.p("datetime").replaceAll("[^0-9]", "");
        String name = "up" + (stamp.isEmpty() ? String.valueOf(System.currentTimeMillis()) : stamp) + "_" + (++uploads) + ext;
        StandInServer.UPLOADS.put(name, part.data);
        return Db.o("fileKey", r.p("Filedata"), "imgurl", urlBase + name);
    }

    // ------------------------------------------------------------------ hotel API (Elong stand-in)

    /** GET City/Search?name= : [{code, name}] of the cities whose name matches. */
    static Object elongCities(Db db, Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : db.t("cities")) {
            if (Db.sameName(Db.s(c, "KINDNAME"), r.p("name")) || Db.like(Db.s(c, "PINYIN"), r.p("name").isEmpty() ? "\n" : r.p("name"))) {
                out.add(Db.o("code", Db.s(c, "ELONGID"), "name", Db.s(c, "KINDNAME"), "id", Db.s(c, "ID")));
            }
        }
        return out;
    }

    /** POST GetHotelList with the JSON query the app builds; hotels near the position or in the city. */
    static Object elongHotels(Db db, Req r) {
        Map<String, Object> q;
        try {
            q = (Map<String, Object>) Json.parse(new String(r.body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return Db.o("Code", "1", "Result", Db.o("countField", 0, "hotelsField", new ArrayList<>()), "Data", null);
        }
        String cityCode = Db.s(q, "cityIdField");
        String text = Db.s(q, "queryTextField");
        Map<String, Object> pos = q.get("positionField") instanceof Map ? (Map<String, Object>) q.get("positionField") : null;
        double[] center = null;
        double radius = 20000;
        if (pos != null && !Db.s(pos, "latitudeField").isEmpty() && Db.num(pos, "latitudeField") != 0) {
            center = new double[]{Double.parseDouble(Db.s(pos, "longitudeField")), Double.parseDouble(Db.s(pos, "latitudeField"))};
            radius = Db.num(pos, "radiusField") > 0 ? Db.num(pos, "radiusField") : radius;
        }
        String cityId = "";
        for (Map<String, Object> c : db.t("cities")) {
            if (!cityCode.isEmpty() && cityCode.equals(Db.s(c, "ELONGID"))) {
                cityId = Db.s(c, "ID");
            }
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> h : db.t("hotels")) {
            boolean inCity = cityId.isEmpty() || Db.s(h, "DESTID").equals(cityId);
            double[] p = Db.point(Db.s(h, "LONLAT"));
            boolean near = center == null || (p != null && Db.meters(center, p) <= radius);
            boolean named = text.isEmpty() || Db.like(Db.s(h, "HOTELNAME"), text) || Db.like(Db.s(h, "ADDRESS"), text);
            if (inCity && near && named) {
                hits.add(h);
            }
        }
        final double[] c0 = center;
        if (c0 != null) {
            hits.sort(Comparator.comparingDouble((Map<String, Object> h) -> Db.meters(c0, Db.point(Db.s(h, "LONLAT")))));
        }
        int pageIndex = Math.max(1, Db.num(q, "pageIndexField"));
        int pageSize = Db.num(q, "pageSizeField") > 0 ? Db.num(q, "pageSizeField") : 10;
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> h : Db.page(hits, pageIndex, pageSize)) {
            double[] p = Db.point(Db.s(h, "LONLAT"));
            Map<String, Object> c = db.comment(Db.s(h, "ID"));
            int score = Db.num(c, "SCORE1") * 10;
            Map<String, Object> city = db.city(Db.s(h, "DESTID"));
            page.add(Db.o("hotelIdField", Db.s(h, "ID"), "lowRateField", (double) Db.num(h, "HOTELPRICE"), "currencyCodeField", 0,
                    "distanceField", c0 == null || p == null ? 0.0 : Math.round(Db.meters(c0, p)) * 1.0,
                    "detailField", Db.o("hotelNameField", Db.s(h, "HOTELNAME"), "starRateField", Db.num(h, "HOTELRANKID"),
                            "categoryField", Db.num(h, "HOTELRANKID"), "latitudeField", p == null ? "" : String.valueOf(p[1]),
                            "longitudeField", p == null ? "" : String.valueOf(p[0]), "addressField", Db.s(h, "ADDRESS"),
                            "phoneField", Db.s(h, "TELEPHONE"), "thumbNailUrlField",
                            "https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/" + Db.s(h, "LITPIC"),
                            "cityField", Db.s(city, "ELONGID"), "cityNameField", Db.s(city, "KINDNAME"),
                            "districtNameField", "", "districtField", "", "businessZoneNameField", "", "businessZoneField", "",
                            "featuresField", Db.s(h, "DESCRIPTION"),
                            "reviewField", Db.o("countField", Db.s(c, "NUM"), "goodField", Db.s(c, "NUM"), "poorField", "0",
                                    "scoreField", score + "%"))));
        }
        return Db.o("Code", "0", "Result", Db.o("countField", hits.size(), "hotelsField", page), "Data", null);
    }
}
