import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (see StandInServer): GroupHandler.ashx -- groups and their members
 * (membership rows with ISACCEPT "0" are pending invitations), shared positions, location sharing
 * switches and recorded group trips ("trackRoutes": the points uploaded with AddMemberLocation).
 */
@SuppressWarnings("unchecked")
final class GroupActions {

    private static final String H = "GroupHandler.ashx";

    private GroupActions() {
    }

    static void register(Db db) {
        StandInServer.on(H, "GetGroupList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : db.where("groupMembers", x -> Db.s(x, "USERID").equals(r.p("UserId")) && Db.s(x, "ISACCEPT").equals("1"))) {
                Map<String, Object> g = db.byId("groups", Db.s(m, "GROUP_ID"));
                if (g == null) {
                    continue;
                }
                Map<String, Object> v = Db.pick(m, "ID", "GROUP_ID", "JOINDATE", "USERID", "ISOWNER", "ISACCEPT", "INVITEUSERID", "INVITEDATE");
                v.put("GROUP_NAME", Db.s(g, "GROUP_NAME"));
                v.put("GROUP_PIC", Db.s(g, "GROUP_PIC"));
                v.put("CREATEUSERID", Db.s(g, "CREATEUSERID"));
                v.put("CREATEDATE", Db.s(g, "CREATEDATE"));
                out.add(v);
            }
            return Db.o("GroupList", out);
        });
        StandInServer.on(H, "GetGroupMemberList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : db.where("groupMembers", x -> Db.s(x, "GROUP_ID").equals(r.p("Group_ID")) && Db.s(x, "ISACCEPT").equals("1"))) {
                Map<String, Object> u = db.user(Db.s(m, "USERID"));
                Map<String, Object> at = lastLocation(db, Db.s(m, "USERID"));
                Map<String, Object> v = Db.pick(m, "ID", "GROUP_ID", "JOINDATE", "USERID", "ISOWNER", "ISACCEPT");
                v.put("NICKNAME", Db.s(u, "NICKNAME"));
                v.put("LITPIC", Db.s(u, "LITPIC"));
                v.put("MOBILE", Db.s(u, "MOBILE"));
                v.put("ADDRESS", Db.s(at, "ADDRESS"));
                v.put("CITYNAME", Db.s(at, "CITYNAME"));
                v.put("CURRENTTIME", Db.s(at, "CURRENTTIME"));
                v.put("ERRORRANGE", Db.s(at, "ERRORRANGE"));
                v.put("GEOGRAPHYTEXT", Db.s(at, "GEO"));
                out.add(v);
            }
            return Db.o("GroupMemberList", out);
        });
        StandInServer.on(H, "SearchMember", r -> {
            String key = r.p("key").trim();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : db.t("users")) {
                if (!key.isEmpty() && (Db.like(Db.s(u, "NICKNAME"), key) || key.equals(Db.s(u, "MOBILE")))) {
                    out.add(Db.pick(u, "MID", "NICKNAME", "LITPIC", "MOBILE", "SEX"));
                }
            }
            return Db.o("MemberList", out);
        });
        StandInServer.on(H, "GetMyInvitation", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : db.where("groupMembers", x -> Db.s(x, "USERID").equals(r.p("UserId")) && Db.s(x, "ISACCEPT").equals("0"))) {
                Map<String, Object> g = db.byId("groups", Db.s(m, "GROUP_ID"));
                Map<String, Object> inviter = db.user(Db.s(m, "INVITEUSERID"));
                Map<String, Object> v = Db.pick(m, "ID", "GROUP_ID", "INVITEUSERID", "INVITEDATE", "USERID", "ISACCEPT");
                v.put("GROUP_NAME", Db.s(g, "GROUP_NAME"));
                v.put("GROUP_PIC", Db.s(g, "GROUP_PIC"));
                v.put("INVITENAME", Db.s(inviter, "NICKNAME"));
                v.put("LITPIC", Db.s(inviter, "LITPIC"));
                out.add(v);
            }
            return Db.o("MyInvitationList", out);
        });
        StandInServer.on(H, "CreateGroup", r -> {
            if (r.p("Group_Name").trim().isEmpty() || db.user(r.p("CreateUserId")) == null) {
                return "-1";
            }
            String id = db.newId("g");
            db.t("groups").add(Db.o("ID", id, "GROUP_NAME", r.p("Group_Name"), "GROUP_PIC", r.p("Group_Pic"),
                    "CREATEUSERID", r.p("CreateUserId"), "CREATEDATE", Db.now()));
            db.t("groupMembers").add(Db.o("ID", db.newId("gm"), "GROUP_ID", id, "USERID", r.p("CreateUserId"), "ISOWNER", "1",
                    "ISACCEPT", "1", "JOINDATE", Db.now(), "INVITEUSERID", r.p("CreateUserId"), "INVITEDATE", Db.now()));
            return id;
        });
        StandInServer.on(H, "EditGroup", r -> {
            Map<String, Object> g = db.byId("groups", r.p("Id"));
            if (g == null) {
                return "0";
            }
            g.put("GROUP_NAME", r.p("Group_Name"));
            if (!r.p("Group_Pic").isEmpty()) {
                g.put("GROUP_PIC", r.p("Group_Pic"));
            }
            return "1";
        });
        StandInServer.on(H, "InviteGroupMember", r -> {
            String group = r.p("Group_ID");
            String user = r.p("UserId");
            if (db.byId("groups", group) == null || db.user(user) == null) {
                return "-1";
            }
            for (Map<String, Object> m : db.t("groupMembers")) {
                if (Db.s(m, "GROUP_ID").equals(group) && Db.s(m, "USERID").equals(user)) {
                    return Db.s(m, "ISACCEPT").equals("1") ? "1" : "0";
                }
            }
            db.t("groupMembers").add(Db.o("ID", db.newId("gm"), "GROUP_ID", group, "USERID", user, "ISOWNER", "0", "ISACCEPT", "0",
                    "JOINDATE", "", "INVITEUSERID", r.p("InviteUserId"), "INVITEDATE", Db.now()));
            return "0";
        });
        StandInServer.on(H, "OutGroupMembers", r -> {
            List<String> ids = r.list("UserIds");
            db.t("groupMembers").removeIf(m -> Db.s(m, "GROUP_ID").equals(r.p("Group_ID")) && ids.contains(Db.s(m, "USERID"))
                    && !Db.s(m, "ISOWNER").equals("1"));
            return "1";
        });
        StandInServer.on(H, "OutGroup", r -> {
            boolean removed = db.t("groupMembers").removeIf(m -> Db.s(m, "GROUP_ID").equals(r.p("Group_ID"))
                    && Db.s(m, "USERID").equals(r.p("UserId")) && !Db.s(m, "ISOWNER").equals("1"));
            return removed ? "1" : "0";
        });
        StandInServer.on(H, "AgreeGroup", r -> {
            Map<String, Object> m = db.byId("groupMembers", r.p("Id"));
            if (m == null) {
                return "0";
            }
            m.put("ISACCEPT", "1");
            m.put("JOINDATE", Db.now());
            return "1";
        });
        StandInServer.on(H, "DisagreeGroup", r -> db.t("groupMembers").removeIf(m -> Db.s(m, "ID").equals(r.p("Id"))
                && Db.s(m, "ISACCEPT").equals("0")) ? "1" : "0");

        // ---- positions and trips
        StandInServer.on(H, "ShareLocation", r -> {
            saveLocation(db, r);
            return "1";
        });
        StandInServer.on(H, "MyLocationRange", r -> {
            Map<String, Object> at = saveLocation(db, r);
            at.put("RANGE", r.p("errorRange"));
            return "1";
        });
        StandInServer.on(H, "OpenShare", r -> {
            Map<String, Object> u = db.user(r.p("memberId"));
            if (u == null) {
                return "0";
            }
            u.put("SHAREGROUPS", r.p("groupIds"));
            return "1";
        });
        StandInServer.on(H, "CloseShare", r -> {
            Map<String, Object> u = db.user(r.p("memberId"));
            if (u == null) {
                return "0";
            }
            u.put("SHAREGROUPS", "");
            return "1";
        });
        StandInServer.on(H, "GetIntervalTime", r -> "30000");
        StandInServer.on(H, "CreateRoute", r -> {
            if (db.user(r.p("memberId")) == null) {
                return "";
            }
            String id = db.newId("tr");
            db.t("trackRoutes").add(Db.o("ID", id, "USERID", r.p("memberId"), "GROUPID", "", "createTime",
                    Db.now().replace('/', '-'), "startLocationAddress", "", "endLocationAddress", "",
                    "points", new ArrayList<>(), "times", new ArrayList<>(), "distance", 0.0));
            return id;
        });
        StandInServer.on(H, "AddMemberLocation", r -> {
            Map<String, Object> tr = db.byId("trackRoutes", r.p("routeId"));
            if (tr == null || !Db.s(tr, "USERID").equals(r.p("memberId"))) {
                return "0";
            }
            saveLocation(db, r);
            ((List<Object>) tr.get("points")).add(r.p("geo"));
            ((List<Object>) tr.get("times")).add(r.p("currentTime"));
            tr.put("GROUPID", r.p("groupId"));
            if (r.p("locationType").equals("start") || Db.s(tr, "startLocationAddress").isEmpty()) {
                tr.put("startLocationAddress", r.p("address"));
            }
            tr.put("endLocationAddress", r.p("address"));
            try {
                tr.put("distance", Double.parseDouble(r.p("distance")));
            } catch (NumberFormatException e) {
                // keep the last distance
            }
            return "1";
        });
        StandInServer.on(H, "GetAllRoute", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> tr : db.where("trackRoutes", x -> Db.s(x, "USERID").equals(r.p("UserId")))) {
                List<Object> locs = new ArrayList<>();
                List<String> pts = Db.strs(tr.get("points"));
                List<String> times = Db.strs(tr.get("times"));
                for (int i = 0; i < pts.size(); i++) {
                    locs.add(Db.o("geographyText", pts.get(i), "currentTime", i < times.size() ? times.get(i) : ""));
                }
                double dist = 0;
                Object d = tr.get("distance");
                if (d instanceof Number) {
                    dist = ((Number) d).doubleValue();
                } else {
                    for (int i = 1; i < pts.size(); i++) {
                        double[] a = Db.point(pts.get(i - 1));
                        double[] b = Db.point(pts.get(i));
                        if (a != null && b != null) {
                            dist += Db.meters(a, b);
                        }
                    }
                }
                out.add(Db.o("routeId", Db.s(tr, "ID"), "userId", Db.s(tr, "USERID"), "groupId", Db.s(tr, "GROUPID"),
                        "createTime", Db.s(tr, "createTime"), "lastTime", times.isEmpty() ? 0 : minutes(times.get(0), times.get(times.size() - 1)),
                        "startLocationAddress", Db.s(tr, "startLocationAddress"), "endLocationAddress", Db.s(tr, "endLocationAddress"),
                        "distance", Math.round(dist), "routeLocations", locs));
            }
            return out;
        });
        StandInServer.on(H, "getGroupMemberInfo", r -> {
            Map<String, Object> u = db.user(r.p("memberId"));
            return u == null ? "" : Json.write(Db.pick(u, "MID", "NICKNAME", "LITPIC", "MOBILE"));
        });
    }

    /** Whole minutes from one "yyyy-MM-dd HH:mm:ss" time to another (a trip's first and last fix); 0 when either is unreadable. */
    static long minutes(String from, String to) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA);
        try {
            return (f.parse(to).getTime() - f.parse(from).getTime()) / 60000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static Map<String, Object> lastLocation(Db db, String mid) {
        for (Map<String, Object> l : db.t("locations")) {
            if (Db.s(l, "MEMBERID").equals(mid)) {
                return l;
            }
        }
        return null;
    }

    static Map<String, Object> saveLocation(Db db, Req r) {
        Map<String, Object> at = lastLocation(db, r.p("memberId"));
        if (at == null) {
            at = new LinkedHashMap<>();
            at.put("MEMBERID", r.p("memberId"));
            db.t("locations").add(at);
        }
        if (r.has("cityName")) {
            at.put("CITYNAME", r.p("cityName"));
        }
        at.put("GEO", r.p("geo"));
        at.put("ADDRESS", r.p("address"));
        at.put("ERRORRANGE", r.p("errorRange"));
        at.put("CURRENTTIME", r.p("currentTime").isEmpty() ? Db.now().replace('/', '-') : r.p("currentTime"));
        return at;
    }
}
