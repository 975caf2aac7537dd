import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (see StandInServer): the small web pages the app opens in its web
 * views (introductions of places and articles, the culture pages with the links the app turns
 * into its own screens, protocol and help pages). Any other path gets a plain page naming it.
 */
final class Pages {

    private Pages() {
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static StandInServer.Raw html(String title, String body) {
        return StandInServer.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    static StandInServer.Raw page(Db db, Req r) {
        String leaf = r.leaf();
        String id = r.p("ID").isEmpty() ? r.p("Id") : r.p("ID");
        switch (leaf.toLowerCase(java.util.Locale.ROOT)) {
            case "spotsintroduction.aspx": {
                Map<String, Object> d = db.dest(id);
                return d == null ? missing(leaf) : html(Db.s(d, "KINDNAME"), "<p>" + esc(Db.s(d, "DESCRIPTION")) + "</p><p>地址："
                        + esc(Db.s(d, "ADDRESS")) + "</p><p>开放时间：" + esc(Db.s(d, "OPENTIME")) + "</p><p>门票：" + esc(Db.s(d, "PRICE")) + "</p>");
            }
            case "foodintroduction.aspx":
                return row(db, "foods", "FOODNAME", id, leaf);
            case "hotelintroduction.aspx":
                return row(db, "hotels", "HOTELNAME", id, leaf);
            case "articledetail.aspx": {
                Map<String, Object> a = db.byId("articles", id);
                if (a == null) {
                    return missing(leaf);
                }
                String content = Db.s(a, "CONTENT");
                String body = content.startsWith("<") ? content : "<p>" + esc(content.replaceAll("\\^\\*\\^#nbsp|#nbsp", "")
                        .replaceAll("\\^\\*\\^|\\^!\\^|\\$\\$\\$", " ")) + "</p>";
                return html(Db.s(a, "ARTICLENAME"), "<p>" + esc(Db.s(db.user(Db.s(a, "AUTHORID")), "NICKNAME")) + " "
                        + esc(Db.s(a, "ADDTIME")) + "</p>" + body);
            }
            case "wenhua_index.html":
            case "cultureindex.html": {
                StringBuilder b = new StringBuilder("<ul>");
                for (Map<String, Object> cu : db.t("cultures")) {
                    String link = leaf.equalsIgnoreCase("CultureIndex.html")
                            ? "KeyWord.html?Id=" + Db.s(cu, "ID") + "&name=" + esc(Db.s(cu, "ATTRNAME")) + "&cultureId=" + Db.s(cu, "ID")
                            : "wenhua_detailed.html?Id=" + Db.s(cu, "ID") + "&name=" + esc(Db.s(cu, "ATTRNAME"));
                    b.append("<li><a href=\"").append(link).append("\">").append(esc(Db.s(cu, "ATTRNAME"))).append("</a> ")
                            .append(esc(Db.s(cu, "DESCRIPTION"))).append("</li>");
                }
                return html("文化荟萃" + (r.p("provinceName").isEmpty() ? "" : " · " + r.p("provinceName")), b.append("</ul>").toString());
            }
            case "wenhua_detailed.html":
            case "keyword.html": {
                Map<String, Object> cu = db.byId("cultures", id.isEmpty() ? r.p("cultureId") : id);
                String cid = Db.s(cu, "ID");
                StringBuilder b = new StringBuilder("<p>" + esc(Db.s(cu, "DESCRIPTION")) + "</p>");
                if (leaf.equalsIgnoreCase("KeyWord.html")) {
                    // The app reads this link's parameters by position: destination ids, culture
                    // keyword, title prefix, two unused, culture ids.
                    List<String> ids = new java.util.ArrayList<>();
                    for (Map<String, Object> d : db.t("dests")) {
                        if (Db.strs(d.get("CULTUREIDS")).contains(cid)) {
                            ids.add(Db.s(d, "ID"));
                        }
                    }
                    String name = java.net.URLEncoder.encode(Db.s(cu, "ATTRNAME"), java.nio.charset.StandardCharsets.UTF_8);
                    b.append("<p><a href=\"").append(esc("KeyWord.html?destiId=" + String.join(",", ids) + "&keyWord=" + name
                            + "&title=" + name + "&provinceId=&cityId=&cultureIds=" + cid)).append("\">按此主题定制行程</a></p>");
                }
                // each heading opens the theme's list of its kind (type=spot/route/article), each row its own screen
                b.append("<h2><a href=\"wenhua_detailed.html?Id=").append(cid).append("&amp;type=spot\">景区</a></h2><ul>");
                for (Map<String, Object> d : db.t("dests")) {
                    if (Db.strs(d.get("CULTUREIDS")).contains(cid)) {
                        b.append("<li><a href=\"scenceDetail.htm?scenceID=").append(Db.s(d, "ID")).append("\">")
                                .append(esc(Db.s(d, "KINDNAME"))).append("</a></li>");
                    }
                }
                b.append("</ul><h2><a href=\"wenhua_detailed.html?Id=").append(cid).append("&amp;type=route\">线路</a></h2><ul>");
                for (Map<String, Object> rt : db.t("routes")) {
                    if (Db.strs(rt.get("CULTUREIDS")).contains(cid)) {
                        b.append("<li><a href=\"TravelDetail.aspx?routeId=").append(Db.s(rt, "ID")).append("\">")
                                .append(esc(Db.s(rt, "NAME"))).append("</a></li>");
                    }
                }
                b.append("</ul><h2><a href=\"wenhua_detailed.html?Id=").append(cid).append("&amp;type=article\">游记</a></h2><ul>");
                for (Map<String, Object> a : ArticleActions.published(db)) {
                    if (Db.strs(a.get("CULTUREIDS")).contains(cid)) {
                        b.append("<li><a href=\"newWatchArticle.htm?articleID=").append(Db.s(a, "ID")).append("\">")
                                .append(esc(Db.s(a, "ARTICLENAME"))).append("</a></li>");
                    }
                }
                return html(r.p("name").isEmpty() ? Db.s(cu, "ATTRNAME") : r.p("name"), b.append("</ul>").toString());
            }
            default:
                break;
        }
        if (r.host.equals("map.example") && r.path.equals("/place/page")) {
            Map<String, Object> p = MapActions.byUid(db, r.p("uid"));
            return p == null ? missing(leaf) : html(Db.s(p, "name"), "<p>" + esc(Db.s(p, "address")) + "</p><p>" + esc(Db.s(p, "phone")) + "</p>");
        }
        if (r.path.contains("/GroupMap/")) {
            return groupMap(db, r);
        }
        if (leaf.contains("protocol") || leaf.contains("privacy")) {
            // The protocol and privacy pages give only one fixed sentence of placeholder text
            // here, not the wording of any real agreement or policy.
            return html(leaf.contains("privacy") ? "隐私政策" : "服务协议", "<p>本页为演示环境中的协议文本。</p>");
        }
        return html(leaf.isEmpty() ? r.host : leaf, "<p>" + esc(r.host + r.path) + "</p>");
    }

    /**
     * The group pages: routeList lists the member's trips a page at a time; the others show the
     * shared positions of the members of the asker's group (groupId; with none, of all the asker's
     * groups): friendId narrows them to one member, x, y and maxDistance to those within range
     * (NearPeopleList leaves out the asker), and isNavigation=true adds each one's navigation link.
     */
    private static StandInServer.Raw groupMap(Db db, Req r) {
        String me = r.has("memeberId") ? r.p("memeberId") : r.p("memberId");
        StringBuilder b = new StringBuilder("<ul>");
        if (r.leaf().equals("routeList")) {
            for (Map<String, Object> tr : Db.page(db.where("trackRoutes", x -> Db.s(x, "USERID").equals(me)),
                    Math.max(1, r.i("pageIndex", 1)), r.i("pageSize", 10))) {
                List<String> times = Db.strs(tr.get("times"));
                b.append("<li>").append(esc(Db.s(tr, "createTime"))).append(" ").append(esc(Db.s(tr, "startLocationAddress")))
                        .append(" → ").append(esc(Db.s(tr, "endLocationAddress"))).append(" 历时").append(times.isEmpty() ? 0
                        : GroupActions.minutes(times.get(0), times.get(times.size() - 1))).append("分钟</li>");
            }
            return html("我的足迹", b.append("</ul>").toString());
        }
        double[] at = r.has("x") ? Db.point("POINT (" + r.p("x") + " " + r.p("y") + ")") : null;
        double range = r.i("maxDistance", Integer.MAX_VALUE);
        java.util.Set<String> groups = new java.util.HashSet<>(), members = new java.util.LinkedHashSet<>();
        for (Map<String, Object> m : db.where("groupMembers", x -> Db.s(x, "USERID").equals(me) && Db.s(x, "ISACCEPT").equals("1")
                && (r.p("groupId").isEmpty() || Db.s(x, "GROUP_ID").equals(r.p("groupId"))))) {
            groups.add(Db.s(m, "GROUP_ID"));
        }
        for (Map<String, Object> m : db.where("groupMembers", x -> groups.contains(Db.s(x, "GROUP_ID")) && Db.s(x, "ISACCEPT").equals("1")
                && (!r.has("friendId") || Db.s(x, "USERID").equals(r.p("friendId")))
                && !(r.leaf().equals("NearPeopleList") && Db.s(x, "USERID").equals(me)))) {
            members.add(Db.s(m, "USERID"));
        }
        for (String mid : members) {
            Map<String, Object> l = GroupActions.lastLocation(db, mid);
            double[] p = Db.point(Db.s(l, "GEO"));
            if (p == null || at != null && Db.meters(at, p) > range) {
                continue;
            }
            Map<String, Object> u = db.user(mid);
            b.append("<li>").append(esc(Db.s(u, "NICKNAME"))).append(" · ").append(esc(Db.s(l, "ADDRESS"))).append(" · ")
                    .append(esc(Db.s(l, "CURRENTTIME"))).append(at == null ? "" : " · " + Math.round(Db.meters(at, p)) + "米");
            if (r.p("isNavigation").equals("true")) {
                b.append(" <a href=\"http://m.grouptrip.example/GroupMap/v2/GPSNavigation?destination=")
                        .append(esc(java.net.URLEncoder.encode(Db.s(l, "GEO"), java.nio.charset.StandardCharsets.UTF_8))).append("\">导航</a>")
                        .append(" <a href=\"http://m.grouptrip.example/GroupMap/v2/CallFriend?mobile=").append(esc(Db.s(u, "MOBILE")))
                        .append("\">电话</a>");
            }
            b.append("</li>");
        }
        return html("群成员位置", b.append("</ul>").toString());
    }

    private static StandInServer.Raw row(Db db, String table, String nameKey, String id, String leaf) {
        Map<String, Object> x = db.byId(table, id);
        return x == null ? missing(leaf) : html(Db.s(x, nameKey), "<p>" + esc(Db.s(x, "DESCRIPTION")) + "</p><p>地址："
                + esc(Db.s(x, "ADDRESS")) + "</p><p>电话：" + esc(Db.s(x, "TELEPHONE")) + "</p>");
    }

    private static StandInServer.Raw missing(String leaf) {
        StandInServer.Raw page = html("未找到", "<p>" + esc(leaf) + "</p>");
        return new StandInServer.Raw(404, page.type, page.data);
    }

    static StandInServer.Raw guardsPage(String name) {
        return html(name.startsWith("sdkHelp") ? "使用帮助" : name, "<p>遇到危险时按下求助按钮，紧急联系人会收到您的位置。</p>");
    }
}
