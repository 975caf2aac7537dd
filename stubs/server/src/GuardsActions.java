import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (see StandInServer): the safety-guard SDK's server. The gateway is
 * http://sdk-gateway.example/client/api/sdk/gateway; it names this same place as the server
 * ("serverIp" http://sdk-gateway.example/client/api/sdk/), so every other endpoint is
 * /client/api/sdk/<endpoint>. Each POST carries a "token" header: the Base64 packet the SDK's
 * PacketBuilder writes (168 bytes: appId, 100, version, language, time, sessionId[8],
 * devicePin[16], appKey[8], appSecret[16], deviceId[16], digest[32], padding[48]). A request
 * without a well-formed packet is refused (isSuccess 0); the endpoints of a signed-in user also
 * need a session id this server issued. Answers are HttpResultModel JSON (isSuccess 1 = ok,
 * 3 = not registered).
 */
@SuppressWarnings("unchecked")
final class GuardsActions {

    static final String BASE = "http://sdk-gateway.example/client/api/sdk/";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** session id -> user name ("" before log-in). */
    private static final Map<String, String> SESSIONS = new HashMap<>();
    private static final Map<String, String> SMS = new HashMap<>();
    private static int events;

    private GuardsActions() {
    }

    static Object answer(Db db, Req r) {
        String ep = r.path.substring(r.path.indexOf("/client/api/sdk/") + "/client/api/sdk/".length());
        if (ep.endsWith(".html")) {
            return Pages.guardsPage(ep);
        }
        if (!packetOk(r.headers.get("token"))) {
            return fail("请求校验失败");
        }
        String user = r.p("userName");
        Map<String, Object> u = guardsUser(db, user);
        switch (ep) {
            case "gateway":
                return Db.o("isSuccess", 1, "serverIp", BASE, "cert", "");
            case "login":
                if (r.p("key").isEmpty()) {
                    return Db.o("isSuccess", 0, "errorCode", 0, "error", "key错误");
                }
                if (u == null) {
                    return Db.o("isSuccess", 3, "errorCode", 3, "error", "用户未注册");
                }
                return Db.o("isSuccess", 1, "sessionId", newSession(user));
            case "getLoginSmsCode": {
                if (!user.matches("1[0-9]{10}")) {
                    return fail("手机号格式错误");
                }
                String code = String.format("%04d", RANDOM.nextInt(10000));
                SMS.put(user, code);
                StandInServer.SENT.put(user, code);
                System.err.println("StandInServer: guards sms code for " + user + " is " + code);
                return Db.o("isSuccess", 1, "verifyCode", code, "verifyTime", 60000);
            }
            case "loginBySmsCode":
                if (!r.p("password").equals(SMS.get(user))) {
                    return fail("验证码错误");
                }
                SMS.remove(user);
                if (u == null) {
                    return Db.o("isSuccess", 3, "errorCode", 3, "error", "用户未注册");
                }
                return Db.o("isSuccess", 1, "sessionId", newSession(user));
            case "register":
                if (!user.matches("1[0-9]{10}") || r.p("nickName").trim().isEmpty()) {
                    return fail("注册信息不完整");
                }
                if (u == null) {
                    u = Db.o("userName", user, "contacts", new ArrayList<>());
                    db.t("guardsUsers").add(u);
                }
                u.put("nickName", r.p("nickName"));
                u.put("sex", r.p("sex").equals("0") ? "0" : "1");
                u.put("security", r.p("security"));
                return Db.o("isSuccess", 1, "sessionId", newSession(user));
            case "event/start": {
                String who = SESSIONS.get(r.p("sessionId"));
                Map<String, Object> eu = who == null ? null : guardsUser(db, who.isEmpty() ? user : who);
                if (eu == null) {
                    return fail("会话已失效");
                }
                String id = "ev" + (++events);
                eu.put("event", Db.o("eventId", id, "time", r.p("time"), "latitude", r.p("latitude"), "longitude", r.p("longitude"),
                        "evidenceType", TravelActions.parse(r.p("eventType"), 0)));
                return Db.o("isSuccess", 1, "eventId", id);
            }
            default:
                break;
        }
        // ---- the signed-in user's endpoints
        String who = SESSIONS.get(r.p("sessionId"));
        if (who == null) {
            return fail("会话已失效，请重新登录");
        }
        switch (ep) {
            case "point":
                return Db.o("isSuccess", 1);
            case "url/download":
                return Db.o("isSuccess", 1, "appDownloadUrl", "http://guards.example/guards-client/page/download.html");
            default:
                break;
        }
        if (u == null) {
            return Db.o("isSuccess", 3, "errorCode", 3, "error", "用户未注册");
        }
        List<Map<String, Object>> contacts = (List<Map<String, Object>>) u.computeIfAbsent("contacts", k -> new ArrayList<>());
        switch (ep) {
            case "user/get":
                return Db.o("isSuccess", 1, "userInfo", Db.o("userName", user, "nickName", Db.s(u, "nickName"),
                        "sex", Db.num(u, "sex")));
            case "status": {
                Map<String, Object> ev = (Map<String, Object>) u.get("event");
                if (ev == null) {
                    return Db.o("isSuccess", 1);
                }
                return Db.o("isSuccess", 2, "digest", Db.o("eventId", Db.s(ev, "eventId"), "userName", user,
                        "nickName", Db.s(u, "nickName"), "time", Db.s(ev, "time"), "isEnd", 0, "latitude", Db.s(ev, "latitude"),
                        "longitude", Db.s(ev, "longitude"), "address", "", "evidenceType", Db.num(ev, "evidenceType")));
            }
            case "event/stop": {
                if (!r.p("security").equals(Db.s(u, "security"))) {
                    return fail("安全密码错误");
                }
                u.remove("event");
                return Db.o("isSuccess", 1);
            }
            case "contact/list":
                return Db.o("isSuccess", 1, "contactList", contactList(contacts));
            case "contact/add": {
                String phone = r.p("contact");
                if (!phone.matches("1[0-9]{10}")) {
                    return fail("手机号格式错误");
                }
                for (Map<String, Object> c : contacts) {
                    if (phone.equals(Db.s(c, "contact"))) {
                        return fail("该联系人已存在");
                    }
                }
                int next = 1;
                for (Map<String, Object> c : contacts) {
                    next = Math.max(next, Db.num(c, "contactId") + 1);
                }
                // rank 5 is the first contact, 4 the second, and so on down to 1
                contacts.add(Db.o("contactId", next, "contact", phone, "nick", r.p("nick"), "relation", r.p("relation"),
                        "rank", Math.max(1, 5 - contacts.size())));
                return Db.o("isSuccess", 1, "contactList", contactList(contacts));
            }
            case "contact/edit":
                for (Map<String, Object> c : contacts) {
                    if (Db.s(c, "contactId").equals(r.p("contactId"))) {
                        c.put("contact", r.p("contact"));
                        c.put("nick", r.p("nick"));
                        c.put("relation", r.p("relation"));
                        c.put("rank", TravelActions.parse(r.p("rank"), Db.num(c, "rank")));
                        return Db.o("isSuccess", 1, "contactList", contactList(contacts));
                    }
                }
                return fail("联系人不存在");
            case "contact/delete":
                if (contacts.removeIf(c -> Db.s(c, "contact").equals(r.p("contact")))) {
                    // the others move up, keeping their order: the next becomes the first contact
                    contacts.sort((a, b) -> Db.num(b, "rank") - Db.num(a, "rank"));
                    for (int i = 0; i < contacts.size(); i++) {
                        contacts.get(i).put("rank", Math.max(1, 5 - i));
                    }
                    return Db.o("isSuccess", 1, "contactList", contactList(contacts));
                }
                return fail("联系人不存在");
            case "security/sms": {
                String code = String.format("%04d", RANDOM.nextInt(10000));
                SMS.put("security:" + user, code);
                StandInServer.SENT.put(user, code);
                // The SDK reads the code from the "error" field and fills it in.
                return Db.o("isSuccess", 1, "error", code);
            }
            case "security/set":
                if (!r.p("password").equals(SMS.get("security:" + user))) {
                    return fail("验证码错误");
                }
                if (!r.p("security").matches("[0-9]{4,6}")) {
                    return fail("安全密码格式错误");
                }
                SMS.remove("security:" + user);
                u.put("security", r.p("security"));
                return Db.o("isSuccess", 1);
            default:
                return null;
        }
    }

    static Map<String, Object> fail(String error) {
        return Db.o("isSuccess", 0, "errorCode", 1, "error", error);
    }

    static Map<String, Object> guardsUser(Db db, String userName) {
        for (Map<String, Object> u : db.t("guardsUsers")) {
            if (!userName.isEmpty() && userName.equals(Db.s(u, "userName"))) {
                return u;
            }
        }
        return null;
    }

    /** Session ids are 8 characters, the width the SDK's packet keeps. */
    static String newSession(String user) {
        String id;
        do {
            id = Long.toString(10000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 89999999L);
        } while (SESSIONS.containsKey(id));
        SESSIONS.put(id, user);
        return id;
    }

    /** The contacts, first contact (highest rank) first. */
    static List<Object> contactList(List<Map<String, Object>> contacts) {
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> byRank = new ArrayList<>(contacts);
        byRank.sort((a, b) -> Db.num(b, "rank") - Db.num(a, "rank"));
        for (Map<String, Object> c : byRank) {
            Map<String, Object> m = new LinkedHashMap<>(c);
            m.put("contactId", Db.num(c, "contactId"));
            m.put("rank", Db.num(c, "rank"));
            out.add(m);
        }
        return out;
    }

    /** Whether the token header decodes to the SDK's 168-byte packet (second field 100). */
    static boolean packetOk(String token) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        try {
            byte[] p = Base64.getDecoder().decode(token.trim());
            if (p.length != 168) {
                return false;
            }
            int marker = ((p[4] & 0xff) << 24) | ((p[5] & 0xff) << 16) | ((p[6] & 0xff) << 8) | (p[7] & 0xff);
            return marker == 100;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
