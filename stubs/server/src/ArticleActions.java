import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (see StandInServer): travel diaries and articles
 * (MobileArticleHandler.ashx), comments (MobileCommentHandler.ashx), praise (praiseHandle.ashx)
 * and the culture pages' lists (cultural.ashx). A diary's CONTENT is kept as the app sent it
 * (days "$$$", entries "^!^", fields "^*^"). Article ISCHECK: "-1" draft, "0" waiting for review,
 * "1" approved, "2" rejected; a plan with a diary gets ISCHECK "1", "2" once the diary is approved.
 */
final class ArticleActions {

    private static final String H = "MobileArticleHandler.ashx";
    private static final String C = "MobileCommentHandler.ashx";

    private ArticleActions() {
    }

    static void register(Db db) {
        StandInServer.on(H, "ArticleList", r -> {
            String dest = r.p("destid");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : published(db)) {
                Map<String, Object> d = db.dest(Db.s(a, "DESTID"));
                if (dest.isEmpty() || dest.equals(Db.s(a, "DESTID")) || dest.equals(Db.s(d, "PID"))) {
                    out.add(listItem(db, a));
                }
            }
            return Db.o("Count", String.valueOf(out.size()), "ArticleList", Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10)));
        });
        StandInServer.on(H, "MemberArticleList", r -> {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> mine = db.where("articles", a -> Db.s(a, "AUTHORID").equals(r.p("authorid")));
            java.util.Collections.reverse(mine);
            for (Map<String, Object> a : mine) {
                out.add(listItem(db, a));
            }
            return Db.o("Count", String.valueOf(out.size()), "ArticleList", Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10)));
        });
        StandInServer.on(H, "ArticleSearch", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : search(db, r.p("Keyword"))) {
                out.add(listItem(db, a));
            }
            return Db.o("Count", String.valueOf(out.size()), "ArticleList", Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10)));
        });
        StandInServer.on(H, "ArticleListCondition", r -> {
            List<String> want = r.list("articleAttri");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : published(db)) {
                List<String> has = Db.strs(a.get("ATTRID"));
                boolean ok = true;
                for (String w : want) {
                    ok &= has.contains(w);
                }
                if (ok) {
                    out.add(listItem(db, a));
                }
            }
            return Db.o("Count", String.valueOf(out.size()), "Article", Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10)));
        });
        StandInServer.on(H, "ArticleAttriList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : db.t("articleAttrs")) {
                out.add(new LinkedHashMap<>(g));
            }
            return Db.o("ArticleAttriList", out);
        });
        StandInServer.on(H, "getHotOrNewArticle", r -> {
            List<Map<String, Object>> all = published(db);
            if (r.p("type").equals("hot")) {
                all.sort(Comparator.comparingInt((Map<String, Object> a) -> Db.num(a, "SHOWNUM")).reversed());
            } else {
                all.sort(Comparator.comparing((Map<String, Object> a) -> Db.s(a, "ADDTIME")).reversed());
            }
            List<Object> out = new ArrayList<>();
            int row = 0;
            for (Map<String, Object> a : all) {
                Map<String, Object> u = db.user(Db.s(a, "AUTHORID"));
                out.add(Db.o("ROWNUM", String.valueOf(++row), "ID", Db.s(a, "ID"), "ARTICLENAME", Db.s(a, "ARTICLENAME"),
                        "ISCLASSICAL", Db.s(a, "ISCLASSICAL"), "AUTHORID", Db.s(a, "AUTHORID"), "SHOWNUM", Db.s(a, "SHOWNUM"),
                        "ADDTIME", Db.s(a, "ADDTIME"), "LITPIC", Db.s(a, "LITPIC"), "ZANNUM", String.valueOf(praises(db, Db.s(a, "ID"))),
                        "USERNAME", Db.s(u, "NICKNAME"), "UPIC", Db.s(u, "LITPIC"), "COMMENTNUM", String.valueOf(comments(db, Db.s(a, "ID")))));
            }
            return Db.page(out, r.i("pageIndex", 1), r.i("PageSize", 10));
        });
        StandInServer.on(H, "memberArticle", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : db.where("articles", a -> Db.s(a, "AUTHORID").equals(r.p("uid")) && Db.s(a, "ISCLASSICAL").equals("0"))) {
                Map<String, Object> m = Db.pick(a, "ID", "ARTICLENAME", "ADDTIME", "LITPIC", "ISCLASSICAL", "CONTENT", "ISCHECK", "ROUTEID");
                m.put("AUTHOR", Db.s(db.user(Db.s(a, "AUTHORID")), "NICKNAME"));
                out.add(m);
            }
            return out;
        });
        StandInServer.on(H, "ArticleDetail", r -> {
            List<Object> out = new ArrayList<>();
            Map<String, Object> a = db.byId("articles", r.p("articleId"));
            if (a != null) {
                a.put("SHOWNUM", String.valueOf(Db.num(a, "SHOWNUM") + 1));
                out.add(detail(db, a, r.p("uid")));
            }
            return Db.o("ArticleDetail", out);
        });
        StandInServer.on(H, "getArticleAccordingRoute", r -> {
            for (Map<String, Object> a : db.t("articles")) {
                if (!r.p("routeid").isEmpty() && r.p("routeid").equals(Db.s(a, "ROUTEID"))) {
                    return detail(db, a, "");
                }
            }
            // No diary for this plan: JSON null, which the app reads as "no article".
            return new StandInServer.Raw(200, "application/json; charset=utf-8", "null".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        StandInServer.on(H, "AddMemberNewArticle", r -> {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("ID", db.newId("a"));
            a.put("AUTHORID", r.p("WYWID"));
            a.put("ISCLASSICAL", "0");
            a.put("ADDTIME", Db.now());
            a.put("SHOWNUM", "0");
            a.put("ZANNUM", "0");
            a.put("OPINION", "");
            a.put("ISLOCK", "0");
            a.put("CULTUREIDS", "");
            a.put("ROUTEID", r.p("routeid"));
            a.put("ATTRID", r.p("attrid"));
            fill(a, r);
            db.t("articles").add(a);
            Map<String, Object> rt = db.byId("routes", r.p("routeid"));
            if (rt != null) {
                rt.put("ISCHECK", "1");
            }
            return "1";
        });
        StandInServer.on(H, "UpdateMemberNewArticle", r -> {
            Map<String, Object> a = db.byId("articles", r.p("id"));
            if (a == null) {
                return "0";
            }
            fill(a, r);
            a.put("MODTIME", Db.now());
            return "1";
        });
        StandInServer.on(H, "DelArticle", r -> {
            Map<String, Object> a = db.byId("articles", r.p("id"));
            if (a == null) {
                return "0";
            }
            db.t("articles").remove(a);
            Map<String, Object> rt = db.byId("routes", Db.s(a, "ROUTEID"));
            if (rt != null) {
                rt.put("ISCHECK", "0");
            }
            return "1";
        });
        StandInServer.on(H, "ArticleCheck", r -> {
            Map<String, Object> a = db.byId("articles", r.p("articleId"));
            if (a == null) {
                return "0";
            }
            a.put("ISCHECK", r.p("ischeck"));
            a.put("OPINION", r.p("opinion"));
            a.put("AUDITUSERID", r.p("AuditUserId"));
            a.put("AUDITDATE", Db.now());
            Map<String, Object> rt = db.byId("routes", Db.s(a, "ROUTEID"));
            if (rt != null) {
                rt.put("ISCHECK", r.p("ischeck").equals("1") ? "2" : "1");
            }
            return "1";
        });
        // the diaries waiting for review, for a reviewer (an admin's USER_ID) only
        StandInServer.on(H, "NotCheckArticleList", r -> {
            List<Object> out = new ArrayList<>();
            if (!db.where("admins", a -> Db.s(a, "USER_ID").equals(r.p("AuditUserId"))).isEmpty()) {
                for (Map<String, Object> a : db.where("articles", a -> Db.s(a, "ISCHECK").equals("0"))) {
                    out.add(listItem(db, a));
                }
            }
            return Db.o("Count", String.valueOf(out.size()), "ArticleList", out);
        });
        StandInServer.on(H, "articleCommentList", r -> {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> all = db.where("comments", c -> Db.s(c, "TYPEID").equals(r.p("articleid")));
            java.util.Collections.reverse(all);
            int row = 0;
            for (Map<String, Object> c : all) {
                Map<String, Object> m = Db.pick(c, "ID", "CONTENT", "ADDTIME", "PID", "SCORE1", "TYPEID", "TYPETAG", "MEMBERID");
                m.put("ROWNUM", String.valueOf(++row));
                m.put("ISSHOW", "1");
                m.put("LEVEL", Db.s(c, "PID").isEmpty() ? "1" : "2");
                m.put("ORDERID", "");
                m.put("WEBID", "");
                m.put("SCORE2", "0");
                m.put("SCORE3", "0");
                m.put("SCORE4", "0");
                m.put("TOCOMMENTMID", Db.s(c, "TOUID"));
                m.put("USERMESSAGE", db.userMessage(Db.s(c, "MEMBERID")));
                m.put("TOUSERMESSAGE", db.userMessage(Db.s(c, "TOUID")));
                out.add(m);
            }
            return Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10));
        });

        // ---- comments on places
        StandInServer.on(C, "CommentMemberList", r -> placeComments(db, r.p("productId"), r));
        StandInServer.on(C, "CommentList", r -> {
            Map<String, Object> m = placeComments(db, r.p("productId"), r);
            m.put("Spot", new ArrayList<>());
            return m;
        });
        StandInServer.on(C, "AddScoreComment", r -> addComment(db, r, r.p("score1")));
        StandInServer.on(C, "AddComment", r -> addComment(db, r, "0"));

        // ---- praise
        StandInServer.on("praiseHandle.ashx", "articlePraise", r -> {
            String uid = r.p("uid");
            String id = r.p("articleID");
            if (uid.isEmpty() || id.isEmpty()) {
                return "0";
            }
            if (db.where("praises", p -> Db.s(p, "UID").equals(uid) && Db.s(p, "ID").equals(id)).isEmpty()) {
                db.t("praises").add(Db.o("UID", uid, "ID", id, "TAG", r.p("typetag")));
            }
            return "1";
        });
        StandInServer.on("praiseHandle.ashx", "cancelPraise", r ->
                db.t("praises").removeIf(p -> Db.s(p, "UID").equals(r.p("uid")) && Db.s(p, "ID").equals(r.p("articleID"))) ? "1" : "0");

        // ---- culture pages
        StandInServer.on("cultural.ashx", "getArticleByCultural", r -> {
            List<Object> out = new ArrayList<>();
            int row = 0;
            for (Map<String, Object> a : published(db)) {
                if (Db.strs(a.get("CULTUREIDS")).contains(r.p("culturalId")) || r.p("culturalId").isEmpty()) {
                    Map<String, Object> m = detail(db, a, "");
                    m.put("ROWNUM", String.valueOf(++row));
                    out.add(m);
                }
            }
            return Db.o("culturelArticleList", Db.page(out, r.i("pageIndex", 1), r.i("PageSize", 10)));
        });
        StandInServer.on("cultural.ashx", "getDestByCultural", r -> {
            List<Object> out = new ArrayList<>();
            int row = 0;
            for (Map<String, Object> d : db.t("dests")) {
                if (Db.strs(d.get("CULTUREIDS")).contains(r.p("culturalId")) || r.p("culturalId").isEmpty()) {
                    Map<String, Object> v = db.destView(d);
                    Map<String, Object> c = db.comment(Db.s(d, "ID"));
                    v.remove("comment");
                    v.remove("CITY");
                    v.remove("COUNTY");
                    v.remove("PARENTDEST");
                    v.put("SCORE1", c.get("SCORE1"));
                    v.put("NUM", c.get("NUM"));
                    v.put("ROWNUM", String.valueOf(++row));
                    out.add(v);
                }
            }
            return Db.o("culturelDestList", Db.page(out, r.i("pageIndex", 1), r.i("PageSize", 10)));
        });
        StandInServer.on("cultural.ashx", "getRouteByCultural", r -> {
            List<Object> out = new ArrayList<>();
            int row = 0;
            for (Map<String, Object> rt : db.t("routes")) {
                if (Db.s(rt, "ISSHOW").equals("1") && (Db.strs(rt.get("CULTUREIDS")).contains(r.p("culturalId")) || r.p("culturalId").isEmpty())) {
                    Map<String, Object> m = TravelActions.findItem(db, rt);
                    m.put("ROWNUM", String.valueOf(++row));
                    out.add(m);
                }
            }
            return Db.o("culturelArticleList", Db.page(out, r.i("pageIndex", 1), r.i("PageSize", 10)));
        });
    }

    // ------------------------------------------------------------------ helpers

    static List<Map<String, Object>> published(Db db) {
        return db.where("articles", a -> Db.s(a, "ISCHECK").equals("1"));
    }

    static List<Map<String, Object>> search(Db db, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (key == null || key.trim().isEmpty()) {
            return out;
        }
        for (Map<String, Object> a : published(db)) {
            if (Db.like(Db.s(a, "ARTICLENAME"), key) || Db.like(Db.s(a, "DESCRIPTION"), key)) {
                out.add(a);
            }
        }
        return out;
    }

    static int praises(Db db, String id) {
        return db.where("praises", p -> Db.s(p, "ID").equals(id)).size();
    }

    static int comments(Db db, String id) {
        return db.where("comments", c -> Db.s(c, "TYPEID").equals(id)).size();
    }

    /** An article in the list shapes (ArticleList, Article, culture lists); AUTHORID as [{NAME,LITPIC}]. */
    static Map<String, Object> listItem(Db db, Map<String, Object> a) {
        Map<String, Object> m = Db.pick(a, "ID", "ARTICLENAME", "ADDTIME", "ISCLASSICAL", "LITPIC", "DESCRIPTION", "SHOWNUM",
                "ISCHECK", "OPINION", "ROUTEID", "MODTIME");
        Map<String, Object> u = db.user(Db.s(a, "AUTHORID"));
        m.put("AUTHOR", Db.s(u, "NICKNAME"));
        m.put("ZANNUM", String.valueOf(praises(db, Db.s(a, "ID"))));
        m.put("COMMENTNUM", String.valueOf(comments(db, Db.s(a, "ID"))));
        List<Object> author = new ArrayList<>();
        if (u != null) {
            author.add(db.authorRef(Db.s(a, "AUTHORID")));
        }
        m.put("AUTHORID", author);
        return m;
    }

    /** An article with every flat field (ArticleDetail, RouteArticle, culture articles); AUTHORID is the member id. */
    static Map<String, Object> detail(Db db, Map<String, Object> a, String uid) {
        Map<String, Object> m = Db.pick(a, "ID", "ARTICLENAME", "CONTENT", "ADDTIME", "MODTIME", "ISCLASSICAL", "LITPIC",
                "DESCRIPTION", "SHOWNUM", "ISCHECK", "OPINION", "ROUTEID", "ISLOCK", "ATTRID", "CULTUREIDS", "AUTHORID",
                "AUDITUSERID", "AUDITDATE");
        String id = Db.s(a, "ID");
        Map<String, Object> u = db.user(Db.s(a, "AUTHORID"));
        m.put("AUTHOR", Db.s(u, "NICKNAME"));
        m.put("AUTHORPIC", Db.s(u, "LITPIC"));
        m.put("ZANNUM", String.valueOf(praises(db, id)));
        m.put("COMMENTNUM", String.valueOf(comments(db, id)));
        m.put("ISPRAISEED", db.where("praises", p -> Db.s(p, "ID").equals(id) && Db.s(p, "UID").equals(uid)).isEmpty() ? "0" : "1");
        m.put("CREATEUSERID", Db.s(a, "AUTHORID"));
        if (Db.s(m, "LITPIC").isEmpty()) {
            m.put("LITPIC", "#nbsp");
        }
        return m;
    }

    private static void fill(Map<String, Object> a, Req r) {
        if (r.has("title")) {
            a.put("ARTICLENAME", r.p("title"));
        }
        if (r.has("content")) {
            String content = r.p("content");
            a.put("CONTENT", content);
            // The first place named in the entries ("spotId,name,POINT (..)") is the diary's place.
            for (String entry : content.split("\\$\\$\\$|\\^!\\^")) {
                String[] f = entry.split("\\^\\*\\^");
                if (f.length > 3 && !f[3].startsWith("#nbsp") && !f[3].isEmpty()) {
                    a.put("DESTID", f[3].split(",")[0]);
                    break;
                }
            }
            String text = content.replaceAll("\\^\\*\\^|\\^!\\^|\\$\\$\\$", " ");
            for (String entry : content.split("\\$\\$\\$|\\^!\\^")) {
                String[] f = entry.split("\\^\\*\\^");
                if (f.length > 1 && !f[1].equals("#nbsp")) {
                    text = f[1];
                    break;
                }
            }
            a.put("DESCRIPTION", text.length() > 60 ? text.substring(0, 60) : text);
        }
        if (r.has("litpic")) {
            String pic = r.p("litpic");
            a.put("LITPIC", pic.equals("#nbsp") ? "" : pic);
        }
        if (r.has("issave") || !a.containsKey("ISCHECK")) {
            a.put("ISCHECK", r.p("issave").equals("1") ? "-1" : "0");
        }
    }

    static Map<String, Object> placeComments(Db db, String productId, Req r) {
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> all = db.where("comments", c -> Db.s(c, "TYPEID").equals(productId) && Db.s(c, "PID").isEmpty());
        java.util.Collections.reverse(all);
        for (Map<String, Object> c : all) {
            Map<String, Object> u = db.user(Db.s(c, "MEMBERID"));
            out.add(Db.o("ID", Db.s(c, "ID"), "TYPEID", Db.s(c, "TYPEID"), "TYPETAG", Db.s(c, "TYPETAG"), "MEMBERID", Db.s(c, "MEMBERID"),
                    "NICKNAME", Db.s(u, "NICKNAME"), "LITPIC", Db.s(u, "LITPIC"), "CONTENT", Db.s(c, "CONTENT"),
                    "ADDTIME", Db.s(c, "ADDTIME"), "SCORE1", Db.s(c, "SCORE1")));
        }
        return Db.o("Count", String.valueOf(out.size()), "Comment", Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10)));
    }

    static String addComment(Db db, Req r, String score) {
        String member = r.p("memberid");
        if (member.isEmpty() || r.p("typeId").isEmpty() || r.p("content").trim().isEmpty()) {
            return "0";
        }
        db.t("comments").add(Db.o("ID", db.newId("cm"), "TYPEID", r.p("typeId"), "TYPETAG", r.p("typetag"), "MEMBERID", member,
                "CONTENT", r.p("content"), "ADDTIME", Db.now(), "SCORE1", score.isEmpty() ? "0" : score,
                "SCORE2", r.p("score2"), "SCORE3", r.p("score3"), "SCORE4", r.p("score4"),
                "PID", r.p("pid"), "TOUID", r.p("toUid")));
        return "1";
    }

    /** One comment of a member with what it was about (MyComment / MemberCommentList). */
    static Map<String, Object> myComment(Db db, Map<String, Object> c) {
        Map<String, Object> u = db.user(Db.s(c, "MEMBERID"));
        String id = Db.s(c, "TYPEID");
        String name = "";
        String pic = "";
        String desc = "";
        Map<String, Object> d = db.dest(id);
        Map<String, Object> row = d;
        String nameKey = "KINDNAME";
        for (String[] t : new String[][]{{"hotels", "HOTELNAME"}, {"foods", "FOODNAME"}, {"shops", "NAME"}, {"articles", "ARTICLENAME"},
                {"routes", "NAME"}}) {
            if (row == null) {
                row = db.byId(t[0], id);
                nameKey = t[1];
            }
        }
        if (row != null) {
            name = Db.s(row, nameKey);
            pic = Db.s(row, "LITPIC");
            desc = Db.s(row, "DESCRIPTION");
        }
        List<Object> tag = new ArrayList<>();
        tag.add(Db.o("Tag:", Db.s(c, "TYPETAG"), "NAME", name, "SCENCEPIC", pic, "SCENCEDESC", desc, "comment", db.comment(id)));
        return Db.o("ID", Db.s(c, "ID"), "NICKNAME", Db.s(u, "NICKNAME"), "LITPIC", Db.s(u, "LITPIC"), "MEMBERID", Db.s(c, "MEMBERID"),
                "ADDTIME", Db.s(c, "ADDTIME"), "CONTENT", Db.s(c, "CONTENT"), "TYPETAG", tag, "TYPEID", id, "SCORE1", Db.s(c, "SCORE1"));
    }
}
