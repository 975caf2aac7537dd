/*
 * Registers handlers with StandInServer.on under a handler file and action name, so none of these
 * actions answers until register has run with a Db. Each handler reads request parameters through
 * Req and answers with a map, a list or a status string such as "1", "0" or "-1". Members are maps
 * in the seed's users table. New ones come from newUser, which sets each profile field to an empty
 * string, STATUS to "1" and gives a new MID. CancelAccount sets STATUS to "0", and MemberDetail1
 * then leaves that member out.
 */
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (see StandInServer): members -- MobileMemberHandler.ashx (log-in,
 * registration, verification codes, profile, preferences, messages, red packets, rewards, guide
 * status, corrections list, account cancellation), MobileUserHandler.ashx (reviewer log-in),
 * MobileNotifyMessage.ashx (mark a message read) and MobileFeedbackHandler.ashx (feedback).
 * Verification codes are random; each is kept for its phone or e-mail (also as the one sent there,
 * StandInServer.SENT) and printed on stderr.
 */
final class MemberActions {

    private static final String H = "MobileMemberHandler.ashx";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Codes sent, by phone number or e-mail address. */
    static final Map<String, String> CODES = new HashMap<>();

    private MemberActions() {
    }

    static void register(Db db) {
        StandInServer.on(H, "login", r -> {
            List<Object> out = new ArrayList<>();
            Map<String, Object> u = db.userByLogin(r.p("name"));
            if (u != null && Db.pwdOk(u, r.p("pwd"))) {
                out.add(memberBrief(u));
            }
            return Db.o("Member", out);
        });
        StandInServer.on(H, "Register", r -> {
            String name = r.p("Name");
            if (name.isEmpty() || db.userByLogin(name) != null) {
                return "-1";
            }
            boolean email = r.p("type").equals("email");
            Map<String, Object> u = newUser(db, name, r.p("Pwd"));
            u.put("MOBILE", email ? "" : name);
            u.put("EMAIL", email ? name : "");
            u.put("NICKNAME", r.p("nickName").isEmpty() ? "游客" + name.substring(Math.max(0, name.length() - 4)) : r.p("nickName"));
            u.put("AREANAME", r.p("proviceName") + r.p("cityName"));
            // the located city, kept by its id as the seeded members' areas are, so a profile save keeps it
            for (Map<String, Object> c : db.t("cities")) {
                if (!r.p("cityName").isEmpty() && r.p("cityName").startsWith(Db.s(c, "KINDNAME"))
                        && r.p("proviceName").startsWith(Db.s(db.province(Db.s(c, "PID")), "KINDNAME"))) {
                    u.put("AREAID", Db.s(c, "ID"));
                    u.put("AREANAME", areaName(db, Db.s(c, "ID")));
                }
            }
            return Db.o("count", String.valueOf(db.t("users").size()));
        });
        StandInServer.on(H, "newSendFromMobile", r -> {
            String phone = r.p("phone");
            boolean keyOk = false;
            for (Object salt : (List<?>) db.root.getOrDefault("smsKeySalts", new ArrayList<>())) {
                keyOk |= Db.md5(phone + salt).equalsIgnoreCase(r.p("key"));
            }
            if (!keyOk || !phone.matches("1[0-9]{10}")) {
                return "0";
            }
            return code(phone);
        });
        StandInServer.on(H, "sendFromMobile", r -> r.p("phone").matches("1[0-9]{10}") ? code(r.p("phone")) : "-1");
        StandInServer.on(H, "sendFromEmail", r -> r.p("email").matches("[^@\\s]+@[^@\\s]+") ? code(r.p("email")) : "-1");
        StandInServer.on(H, "forgotPassword", r -> {
            Map<String, Object> u = db.userByLogin(r.p("value"));
            if (u == null) {
                return "-1";
            }
            List<Object> out = new ArrayList<>();
            out.add(Db.o("MID", Db.s(u, "MID")));
            return Db.o("Member", out);
        });
        StandInServer.on(H, "setPassword", r -> {
            Map<String, Object> u = db.user(r.p("id"));
            if (u == null || r.p("password").isEmpty()) {
                return "0";
            }
            u.put("PWD", r.p("password"));
            return "1";
        });
        socialLogin(db, "LoginWeixin", "WeixinInfo", "weixinId", "WEIXINID");
        socialLogin(db, "LoginQQ", "QQInfo", "openId", "QQID");
        socialLogin(db, "LoginSina", "SinaInfo", "uid", "SINAID");
        StandInServer.on(H, "MemberDetail1", r -> {
            List<Object> out = new ArrayList<>();
            Map<String, Object> u = db.user(r.p("memberId"));
            if (u != null && !Db.s(u, "STATUS").equals("0")) {
                Map<String, Object> m = Db.pick(u, "MID", "NICKNAME", "LITPIC", "MOBILE", "SEX", "EMAIL", "STATUS");
                Map<String, Object> spot = db.dest(Db.s(u, "SPOTID"));
                m.put("SPOTID", spot == null ? new LinkedHashMap<>() : Db.o("ID:", Db.s(spot, "ID"), "KINDNAME:", Db.s(spot, "KINDNAME"),
                        "LITPIC:", Db.s(spot, "LITPIC"), "ADDRESS:", Db.s(spot, "ADDRESS")));
                out.add(m);
            }
            return Db.o("Member", out);
        });
        StandInServer.on(H, "MemberCommentList", r -> {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> mine = db.where("comments", c -> Db.s(c, "MEMBERID").equals(r.p("memberId")));
            java.util.Collections.reverse(mine);
            for (Map<String, Object> c : mine) {
                out.add(ArticleActions.myComment(db, c));
            }
            return Db.o("Count", String.valueOf(out.size()), "Comment", Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10)));
        });
        // a member who never applied has no status: answered "-1" (an empty body can't be read as a string)
        StandInServer.on(H, "memberGuideStatus", r -> Db.s(db.user(r.p("MemberId")), "GUIDESTATUS").isEmpty()
                ? "-1" : Db.s(db.user(r.p("MemberId")), "GUIDESTATUS"));
        StandInServer.on(H, "MemberInfo", r -> {
            List<Object> out = new ArrayList<>();
            Map<String, Object> u = db.user(r.p("ID"));
            if (u != null) {
                Map<String, Object> m = Db.pick(u, "MID", "LITPIC", "NICKNAME", "SEX", "BIRTHDAY", "EMAIL", "MOBILE",
                        "PREFERENCES", "AREANAME", "AREAID");
                Map<String, Object> guide = null;
                if (Db.s(u, "GUIDESTATUS").equals("1")) {
                    for (Map<String, Object> g : db.where("guideApplications", g -> Db.s(g, "MID").equals(Db.s(u, "MID")))) {
                        guide = Db.pick(g, "MID", "GuideIDCard", "GuideIDCardAttach", "Term", "Description", "ADDTIME");
                    }
                }
                m.put("GuideMsgDic", guide);
                out.add(m);
            }
            return Db.o("Member", out);
        });
        StandInServer.on(H, "Preferences", r -> {
            List<Object> out = new ArrayList<>();
            int order = 0;
            for (Map<String, Object> g : db.t("preferences")) {
                Map<String, Object> m = Db.pick(g, "ID", "ATTRNAME");
                m.put("DISPLAYORDER", String.valueOf(++order));
                m.put("ISOPEN", "1");
                m.put("DESTID", "");
                m.put("MULTIPLE", Db.s(g, "MULTIPLE"));
                m.put("REQUIRED", Db.s(g, "REQUIRED"));
                List<Object> subs = new ArrayList<>();
                int k = 0;
                for (Object o : (List<?>) g.get("subpref")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> s = (Map<String, Object>) o;
                    subs.add(Db.o("ID", Db.s(s, "ID"), "ATTRNAME", Db.s(s, "ATTRNAME"), "DISPLAYORDER", String.valueOf(++k),
                            "ISOPEN", "1", "DESTID", "", "MULTIPLE", Db.s(g, "MULTIPLE"), "REQUIRED", Db.s(g, "REQUIRED")));
                }
                m.put("subpref", subs);
                out.add(m);
            }
            return Db.o("Preferences", out);
        });
        StandInServer.on(H, "UpdateMemberPreferences", r -> {
            Map<String, Object> u = db.user(r.p("id"));
            if (u == null) {
                return "0";
            }
            u.put("PREFERENCES", r.p("preferences"));
            return "1";
        });
        StandInServer.on(H, "UpdateMemberInfo", r -> {
            Map<String, Object> u = db.user(r.p("id"));
            if (u == null) {
                return "0";
            }
            String[][] fields = {{"preferences", "PREFERENCES"}, {"litpic", "LITPIC"}, {"nickname", "NICKNAME"}, {"sex", "SEX"},
                    {"birthday", "BIRTHDAY"}, {"email", "EMAIL"}, {"mobile", "MOBILE"}, {"areaid", "AREAID"}};
            for (String[] f : fields) {
                if (r.has(f[0])) {
                    u.put(f[1], r.p(f[0]));
                }
            }
            if (r.has("areaid")) {
                u.put("AREANAME", areaName(db, r.p("areaid")));
            }
            return "1";
        });
        StandInServer.on(H, "checkPhone", r -> {
            String phone = r.p("phone");
            return db.where("users", u -> !phone.isEmpty() && (phone.equals(Db.s(u, "MOBILE")) || phone.equals(Db.s(u, "NAME")))).isEmpty()
                    ? "0" : "1";
        });
        StandInServer.on(H, "rewardList", r -> {
            List<Object> out = new ArrayList<>();
            int row = 0;
            for (Map<String, Object> w : db.where("rewards", x -> Db.s(x, "USERID").equals(r.p("id")))) {
                Map<String, Object> m = new LinkedHashMap<>(w);
                m.put("MONEY", Double.parseDouble(Db.s(w, "MONEY").isEmpty() ? "0" : Db.s(w, "MONEY")));
                m.put("STATUS", Db.num(w, "STATUS"));
                m.put("ADDTIME", netDate(Db.s(w, "ADDTIME")));
                m.put("ROWNUM", ++row);
                out.add(m);
            }
            return Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10));
        });
        StandInServer.on(H, "getRedpacket", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : db.where("redpackets", x -> Db.s(x, "MID").equals(r.p("mid")))) {
                Map<String, Object> m = new LinkedHashMap<>(p);
                m.put("crptCode", encryptCode(String.valueOf(db.root.get("redpacketKey")), Db.s(p, "crptCode")));
                out.add(m);
            }
            return out;
        });
        StandInServer.on(H, "getUserMessage", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : db.where("messages", x -> Db.s(x, "MID").equals(r.p("mid")))) {
                out.add(Db.pick(m, "ID", "TITLE", "CONTENT", "ADDTIME", "ISREAD", "PRODUCTID", "PRODUCTTYPE", "MID"));
            }
            java.util.Collections.reverse(out);
            return out;
        });
        StandInServer.on(H, "memberChangeList", r -> {
            List<Object> out = new ArrayList<>();
            int row = 0;
            for (Map<String, Object> c : db.where("changes", x -> Db.s(x, "MID").equals(r.p("mid")))) {
                Map<String, Object> m = Db.pick(c, "ID", "DESTINATION_ID", "MID", "NEW_KINDNAME", "DESC1", "DESC2", "DESC3",
                        "ADDRESS", "X", "Y", "DESCRIPTION", "ADDTIME", "STATUS");
                m.put("ROWNUM", String.valueOf(++row));
                Map<String, Object> d = db.dest(Db.s(c, "DESTINATION_ID"));
                m.put("DESTDETAIL", Db.pick(d, "ID", "KINDNAME", "LITPIC", "KINDTYPE"));
                m.put("picList", Db.pics(c.get("pics"), "P_D_ID", Db.s(c, "ID")));
                out.add(m);
            }
            return Db.page(out, r.i("pageIndex", 1), r.i("pageSize", 10));
        });
        StandInServer.on(H, "CancelAccount", r -> {
            Map<String, Object> u = db.user(r.p("mid"));
            if (u == null) {
                return "0";
            }
            u.put("STATUS", "0");
            return "1";
        });

        // ---- reviewer log-in, messages, feedback
        StandInServer.on("MobileUserHandler.ashx", "login", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : db.t("admins")) {
                if (Db.s(a, "NAME").equals(r.p("name")) && Db.s(a, "PWD").equals(r.p("pwd"))) {
                    out.add(Db.o("USER_ID", Db.s(a, "USER_ID")));
                }
            }
            return Db.o("Member", out);
        });
        StandInServer.on("MobileNotifyMessage.ashx", "updateMessage", r -> {
            Map<String, Object> m = db.byId("messages", r.p("msgId"));
            if (m == null) {
                return "0";
            }
            m.put("ISREAD", "1");
            return "1";
        });
        StandInServer.on("MobileFeedbackHandler.ashx", "addFeed", r -> {
            if (r.p("content").trim().isEmpty()) {
                return "0";
            }
            db.t("feedbacks").add(Db.o("ID", db.newId("fb"), "MEMBERID", r.p("memberId"), "CONTENT", r.p("content"), "ADDTIME", Db.now()));
            return "1";
        });
    }

    /** A "yyyy/MM/dd HH:mm:ss" time in the .NET JSON form the reward list reads: /Date(milliseconds)/. */
    static String netDate(String time) {
        try {
            return "/Date(" + new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.CHINA).parse(time).getTime() + ")/";
        } catch (java.text.ParseException e) {
            return time;
        }
    }

    /** A red packet's code as the app receives it: Base64 of AES (ECB, PKCS5) under the seed's redpacketKey. */
    static String encryptCode(String key, String code) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return java.util.Base64.getEncoder().encodeToString(c.doFinal(code.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> memberBrief(Map<String, Object> u) {
        return Db.pick(u, "MID", "STATUS", "NICKNAME", "LITPIC", "MOBILE", "SEX", "EMAIL");
    }

    static Map<String, Object> newUser(Db db, String name, String pwd) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("MID", db.newId("u"));
        u.put("NAME", name);
        u.put("PWD", pwd);
        for (String k : new String[]{"MOBILE", "EMAIL", "NICKNAME", "LITPIC", "SEX", "BIRTHDAY", "PREFERENCES", "AREAID",
                "AREANAME", "GUIDESTATUS", "SPOTID", "WEIXINID", "QQID", "SINAID"}) {
            u.put(k, "");
        }
        u.put("STATUS", "1");
        u.put("ADDTIME", Db.now());
        db.t("users").add(u);
        return u;
    }

    static String code(String to) {
        String c = String.valueOf(100000 + RANDOM.nextInt(900000));
        CODES.put(to, c);
        StandInServer.SENT.put(to, c);
        System.err.println("StandInServer: verification code for " + to + " is " + c);
        return c;
    }

    /** The area's name; the profile's picker sends "provinceId,cityId", named by its last id. */
    static String areaName(Db db, String id) {
        id = id.substring(id.lastIndexOf(',') + 1);
        Map<String, Object> c = db.city(id);
        if (c != null) {
            return Db.s(db.province(Db.s(c, "PID")), "ALLNAME") + Db.s(c, "ALLNAME");
        }
        Map<String, Object> p = db.province(id);
        return p == null ? "" : Db.s(p, "ALLNAME");
    }

    /** LoginX answers "0" for an unknown account, else the member; XInfo creates or updates it. */
    private static void socialLogin(Db db, String login, String info, String param, String field) {
        StandInServer.on(H, login, r -> {
            String id = r.p(param);
            for (Map<String, Object> u : db.t("users")) {
                if (!id.isEmpty() && id.equals(Db.s(u, field))) {
                    List<Object> out = new ArrayList<>();
                    out.add(memberBrief(u));
                    return Db.o("Member", out);
                }
            }
            return "0";
        });
        StandInServer.on(H, info, r -> {
            String id = r.p(param);
            if (id.isEmpty()) {
                return "0";
            }
            Map<String, Object> found = null;
            for (Map<String, Object> u : db.t("users")) {
                if (id.equals(Db.s(u, field))) {
                    found = u;
                }
            }
            if (found == null) {
                found = newUser(db, field.toLowerCase() + ":" + id, "");
                found.put(field, id);
            }
            String nick = r.has("nickname") ? r.p("nickname") : r.p("name");
            found.put("NICKNAME", nick);
            found.put("LITPIC", r.p("image"));
            if (r.has("unionId")) {
                found.put("UNIONID", r.p("unionId"));
            }
            return "1";
        });
    }
}
