package standin.server;

import standin.server.BackendServer.Handler;
import standin.server.BackendServer.Req;
import standin.server.BackendServer.Resp;
import standin.server.Store.Album;
import standin.server.Store.Arrival;
import standin.server.Store.GateEvent;
import standin.server.Store.Group;
import standin.server.Store.Homework;
import standin.server.Store.HugeNotice;
import standin.server.Store.Leave;
import standin.server.Store.Meeting;
import standin.server.Store.Member;
import standin.server.Store.MenuItem;
import standin.server.Store.Msg;
import standin.server.Store.Notice;
import standin.server.Store.Pickup;
import standin.server.Store.Repair;
import standin.server.Store.Subject;
import standin.server.Store.User;

import com.google.gson.JsonObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The routes: "METHOD /path" -> handler, each answering the shape AppService parses. */
final class Routes {
    static final String FILES = "/attachment/get/";
    static final String COOKIE = "SESSID";
    private static final String[] PARENT_KINDS = {"in_p_room", "in_p_school", "out_p_room", "out_p_school_in", "out_p_school_out", "in_p_school_out"};
    private static final String[] EVENTS = {"未知", "进校", "出校", "到达", "可疑", "双向", "通道开放", "通道关闭"};
    private final Store db;

    Routes(Store db) {
        this.db = db;
    }

    // ---- envelope and small builders
    /** LslResponse: data is left out when null (a Void answer has no data key). */
    static Map<String, Object> env(int code, String msg, Object data) {
        Map<String, Object> m = obj("code", code, "msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return env(0, "ok", data);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> all, int start, int size) {
        int from = Math.max(0, Math.min(start, all.size()));
        return new ArrayList<>(all.subList(from, size <= 0 ? all.size() : Math.min(all.size(), from + size)));
    }

    /** Absolute URL of a served file; the /attachment/get/ path keeps AttachHelper from rewriting it. */
    static String url(Req r, String rel) {
        return rel == null || rel.isEmpty() ? "" : rel.startsWith("http") ? rel : r.base + FILES + rel;
    }

    private String avatar(Req r, User u) {
        return u == null ? "" : url(r, u.avatar());
    }

    private String name(long uid) {
        User u = db.user(uid);
        return u == null ? "" : u.name;
    }

    private static String fileName(String rel) {
        return rel.substring(rel.lastIndexOf('/') + 1);
    }

    private LocalDate dayParam(Req r, String key) {
        long s = r.l(key, 0);
        return s > 0 ? Store.dayOfSec(s) : LocalDate.now();
    }

    void register(Map<String, Handler> m) {
        // device
        m.put("POST /eqptapi/pong", r -> status(r, "pong"));
        m.put("POST /eqptapi/status", r -> status(r, "status"));
        // login chain (not wrapped: errno/error)
        m.put("POST /cdn/user/getLoginOTP", this::loginOtp);
        m.put("POST /mapi/login", this::login);
        m.put("GET /mapi/getUserInfoV2", r -> {
            User u = db.user(r.l("uid", -1));
            return u == null ? obj("errno", 1, "error", "用户不存在") : userInfo(r, u, null);
        });
        m.put("GET /cdn/user/getGroupList", r -> {
            User u = db.user(r.l("uid", -1));
            List<Object> list = new ArrayList<>();
            if (u != null) for (String cid : u.classes) list.add(groupInfo(r, u, db.group(cid)));
            return u == null ? env(1, "用户不存在", list) : ok(list);
        });
        m.put("POST /api_billboard/getUserType", r -> {
            User u = db.sessionUser(r);
            return ok(obj("type", u == null || u.role.equals("parent") ? "noLogin" : u.role));
        });
        m.put("POST /mapi/logout", r -> {
            db.sessions.remove(r.cookies.get(COOKIE));
            r.setCookies.add(COOKIE + "=; Path=/; Max-Age=0");
            return ok(null);
        });
        // messages
        m.put("GET /sxim/getSessions", this::sessions);
        m.put("POST /api_user/getUserInfo", r -> {
            List<Object> list = new ArrayList<>();
            for (String id : r.s("userIds", "").split(",")) {
                User u = id.trim().matches("\\d+") ? db.user(Long.parseLong(id.trim())) : null;
                if (u != null) list.add(obj("user_id", String.valueOf(u.uid), "username", u.name, "avatar", avatar(r, u)));
            }
            return ok(obj("list", list));
        });
        m.put("POST /sxim/setUserChart", this::sendMessage);
        m.put("GET /api_billboard/setMsgReadMark", this::readMark);
        m.put("GET /sxim/getParentsMsgList", this::parentMessages);
        // timetable
        m.put("POST /api_billboard/getTimetable", this::timetable);
        m.put("POST /cdn/timetable/getTimetable", this::timetable);
        // class and school content
        m.put("GET /api_billboard/getClassActions", this::classActions);
        m.put("GET /api_billboard/getUserActions", this::userActions);
        m.put("GET /api_billboard/getHomeworkList", this::homeworkList);
        m.put("GET /api_billboard/getHomeDetail", this::homeworkDetail);
        m.put("POST /api_billboard/getNoticeList", this::notices);
        m.put("POST /cdn/topic/getNoticeList", this::notices);
        m.put("GET /api_billboard/getNoticeDetail", this::noticeDetail);
        m.put("POST /api_billboard/getAlbumList", this::album);
        m.put("POST /cdn/topic/getAlbumList", this::album);
        m.put("GET /api_billboard/getSchoolIntro", r -> ok(obj("title", db.st.school.introTitle, "content", db.st.school.introContent, "filesrc", url(r, db.st.school.introImage))));
        m.put("GET /api_billboard/getSchoolTeacher", r -> teachers(r, null));
        m.put("GET /api_billboard/getClassTeacher", r -> teachers(r, r.s("classId", "")));
        m.put("GET /api_billboard/getEmerNotice", r -> ok(obj("list", current(db.st.emergency, r, null))));
        m.put("GET /api_billboard/getExam", r -> ok(obj("list", current(db.st.exams, r, "detail"))));
        m.put("GET /api_billboard/getAppModule", this::menu);
        m.put("GET /platform/campusng/equipment/getWeather", this::weather);
        // attendance
        m.put("GET /cdn/sign/getClassSignList", this::signList);
        m.put("GET /api_sign_v2/record", r -> ok(gate(r, db.members(r.s("class_id", ""), "student"), r.i("offset", 0), r.i("limit", 50))));
        m.put("GET /api_sign_v2/billboard_school_detail", r -> {
            User u = db.user(r.l("uid", -1));
            return ok(gate(r, u == null ? List.of() : List.of(u), r.i("offset", 0), r.i("limit", 50)));
        });
        m.put("GET /api_sign_v2/billboard_sign_detail", this::personalSign);
        m.put("POST /cdn/combo/userclassdispatch", this::detection);
        m.put("POST /campusng/tunnel", this::tunnel);
        m.put("POST /campusng/zxface/image", this::faceMatch);
        // pick-up
        m.put("GET /kidscare/history/timelist", r -> ok(transferTimes(false)));
        m.put("GET /kidscare/history/list", this::pickupList);
        m.put("GET /kidscare/history/correction", this::correction);
        // meeting
        m.put("GET /cfrc/bp_list", this::meetings);
        // repair
        m.put("POST /api_repair/createRepair", this::createRepair);
        m.put("GET /api_repair/myRepair", this::myRepair);
        m.put("GET /api_repair/repairInfo/", this::repairDetail);
        m.put("GET /api_repair/repairInfo", this::repairDetail);
        // leave (the list answers are read from "list", not "data")
        m.put("GET /api_leave/getLeaveType", r -> obj("code", 0, "msg", "ok", "list", List.of(db.st.leaveTypes)));
        m.put("GET /api_leave/getParentLeaveList", this::leaveList);
        m.put("GET /api_leave/getLeave", r -> {
            Leave l = leave(r.s("id", ""));
            return l == null ? env(1, "请假不存在", obj()) : ok(leaveInfo(r, l));
        });
        m.put("POST /api_leave/saveLeave", this::saveLeave);
        m.put("POST /api_leave/removeLeave", r -> {
            Leave l = leave(r.s("id", ""));
            if (l == null) return env(1, "请假不存在", null);
            if (!"1".equals(l.stats)) return env(2, "已审批的请假不能撤销", null);
            db.st.leaves.remove(l);
            return ok(null);
        });
        // big screen
        m.put("GET /loudspeaker/api_list", this::hugeNotices);
        m.put("GET /cdn/user/searchCardnum", r -> {
            User u = db.byCard(r.s("cardnum", ""));
            return u == null ? env(1, "卡号未绑定", obj("uid", 0, "cardnum", r.s("cardnum", ""))) : ok(obj("uid", u.uid, "cardnum", u.card));
        });
        // recipes
        m.put("GET /api_recipes/getMenuType", r -> ok(obj("list", recipeTypes())));
        m.put("POST /api_recipes/searchMenuData", this::dishes);
        // web page and files
        m.put("GET /webview/webview_login/leaveBp/index/leaveBp", r -> file("web/leave.html"));
        m.put("GET " + FILES, r -> file(r.path.substring(FILES.length())));
        // admin
        m.put("POST /admin/push", this::push);
        m.put("POST /admin/set", r -> {
            db.set(r.s("path", ""), r.s("value", "null"));
            return ok(null);
        });
        m.put("GET /admin/state", r -> db.st);
    }

    // ---- device management
    private Object status(Req r, String kind) {
        String key = r.s("token", r.s("sn", r.s("deviceId", r.remote)));
        Store.Device d = new Store.Device();
        d.addr = r.remote;
        d.at = Store.now();
        d.params.putAll(r.params);
        d.params.put("kind", kind);
        db.st.devices.put(key, d);
        db.st.lastDevice = key;
        return ok(null);
    }

    private Object push(Req r) throws Exception {
        Store.Device d = db.st.lastDevice == null ? null : db.st.devices.get(db.st.lastDevice);
        String host = r.s("host", d == null ? "127.0.0.1" : d.addr);
        int port = r.i("port", 0);
        if (port <= 0) return env(1, "port missing", null);
        byte[] payload = Store.GSON.toJson(obj("type", r.s("type", ""), "content", r.s("content", ""))).getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(payload, payload.length, InetAddress.getByName(host), port));
        }
        return ok(obj("host", host, "port", port, "bytes", payload.length));
    }

    // ---- login
    private Object loginOtp(Req r) throws Exception {
        User u;
        if (!r.s("cardnum", "").isEmpty()) {
            u = db.byCard(r.s("cardnum", ""));
            if (u == null) return env(1, "卡号未绑定：" + r.s("cardnum", ""), null);
        } else if (r.files.containsKey("picture")) {
            Object[] best;
            try {
                best = db.bestFace(r.files.get("picture"));
            } catch (java.io.IOException e) {
                best = null;
            }
            if (best == null || (double) best[1] < db.st.faceThreshold) return env(5, "未识别到本校用户", null);
            u = db.user((long) best[0]);
        } else {
            return env(2, "缺少卡号或照片", null);
        }
        String otp = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        db.otps.put(otp, new Object[]{u.uid, System.currentTimeMillis() + 120_000});
        return ok(obj("username", u.account, "password", otp));
    }

    private Object login(Req r) {
        User u = db.byAccount(r.s("username", ""));
        String pw = r.s("password", "");
        Object[] otp = db.otps.get(pw);
        boolean otpOk = u != null && otp != null && (long) otp[0] == u.uid && (long) otp[1] > System.currentTimeMillis();
        if (u == null || !(pw.equals(u.password) || otpOk)) return obj("errno", 1, "error", "用户名或密码错误");
        if (otpOk) db.otps.remove(pw);
        String sess = UUID.randomUUID().toString().replace("-", "");
        db.sessions.put(sess, u.uid);
        r.setCookies.add(COOKIE + "=" + sess + "; Path=/; HttpOnly");
        return userInfo(r, u, sess);
    }

    private Map<String, Object> userInfo(Req r, User u, String sess) {
        List<Object> nums = new ArrayList<>();
        if (u.stuNum != null) nums.add(obj("uid", String.valueOf(u.uid), "sid", db.st.school.id, "stuNum", u.stuNum));
        return obj("errno", 0, "error", "", "uid", String.valueOf(u.uid), "type", u.role, "username", u.name,
                "suid", u.child != 0 ? String.valueOf(u.uid) : "", "sessid", sess, "avatar", avatar(r, u), "im_server_ip", "", "stuNums", nums);
    }

    private int memberType(User u, Group g) {
        return g.head == u.uid ? 1 : u.role.equals("teacher") ? 3 : 6;
    }

    private Object groupInfo(Req r, User u, Group g) {
        User head = db.user(g.head);
        return obj("gid", Long.parseLong(g.id), "group_name", g.fullName(), "admin_username", head == null ? "" : head.name,
                "admin_avatar", avatar(r, head), "admin_uid", String.valueOf(g.head), "group_type", 3, "mtype", memberType(u, g));
    }

    // ---- messages
    private long viewer(Req r) {
        long uid = r.l("loginuid", 0);
        User u = db.sessionUser(r);
        return uid != 0 ? uid : u == null ? 0 : u.uid;
    }

    private String ubb(Req r, String msg) {
        return msg.replaceAll("\\[(img|audio)=(?!http)", "[$1=" + r.base + FILES);
    }

    private Object sessions(Req r) {
        long me = viewer(r);
        List<Object> list = new ArrayList<>();
        if (me == 0) return env(401, "未登录", list);
        List<Msg> mine = new ArrayList<>();
        for (Msg m : db.st.messages) if (m.from == me || m.to == me) mine.add(m);
        mine.sort(Comparator.comparing(m -> m.ts));
        for (Msg m : mine) {
            list.add(obj("t", 1, "v", m.id, "d", obj("id", m.id, "to", String.valueOf(m.to), "from", String.valueOf(m.from),
                    "ts", Store.sec(m.ts), "msg", ubb(r, m.msg), "stats", m.to == me && !m.read ? 0 : 1)));
        }
        return ok(list);
    }

    private Object sendMessage(Req r) {
        User me = db.sessionUser(r), to = db.user(r.l("uid", -1));
        if (me == null) return env(401, "未登录", null);
        if (to == null) return env(1, "收信人不存在", null);
        if (r.s("message", "").isEmpty()) return env(2, "消息不能为空", null);
        Msg m = new Msg();
        m.id = Store.nextId(db.st.messages, o -> ((Msg) o).id);
        m.from = me.uid;
        m.to = to.uid;
        m.ts = Store.now();
        m.msg = r.s("message", "");
        db.st.messages.add(m);
        return ok(null);
    }

    private Object readMark(Req r) {
        long me = viewer(r);
        if (me == 0) return env(401, "未登录", null);
        List<String> ids = List.of(r.s("mids", "").split(","));
        for (Msg m : db.st.messages) if (m.to == me && ids.contains(String.valueOf(m.id))) m.read = true;
        return ok(null);
    }

    /** Pupils with unread messages from parents, latest first. */
    private Object parentMessages(Req r) {
        Map<Long, Msg> latest = new LinkedHashMap<>();
        for (Msg m : db.st.messages) {
            User from = db.user(m.from), to = db.user(m.to);
            if (m.read || from == null || to == null || !from.role.equals("parent") || !to.role.equals("student")) continue;
            Msg old = latest.get(to.uid);
            if (old == null || old.ts.compareTo(m.ts) < 0) latest.put(to.uid, m);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Msg m : latest.values()) {
            User p = db.user(m.to);
            Group g = p.classes.isEmpty() ? null : db.group(p.classes.get(0));
            String text = m.msg.startsWith("[img=") ? "[图片]" : m.msg.startsWith("[audio=") ? "[语音]" : m.msg;
            list.add(obj("avatar", avatar(r, p), "uid", p.uid, "bj", g == null ? "" : g.name, "realname", p.name,
                    "nj", g == null ? "" : g.grade, "TITLE", text, "ts", Store.sec(m.ts)));
        }
        list.sort((a, b) -> Long.compare((long) b.get("ts"), (long) a.get("ts")));
        return ok(list);
    }

    // ---- timetable: the class's week, or for a teacher the lessons they give in any class
    private Object timetable(Req r) {
        String classId = r.s("classId", "");
        User teacher = "teacher".equals(r.s("userType", "")) ? db.user(r.l("userId", -1)) : null;
        List<long[]> periods = db.periods();
        List<List<Object>> week = new ArrayList<>();
        for (int d = 0; d < 7; d++) week.add(new ArrayList<>());
        for (Map.Entry<String, List<List<String>>> e : db.st.timetable.classes.entrySet()) {
            if (teacher == null ? !e.getKey().equals(classId) : !teacher.classes.contains(e.getKey())) continue;
            Group g = db.group(e.getKey());
            for (int d = 0; d < Math.min(7, e.getValue().size()); d++) {
                List<String> day = e.getValue().get(d);
                for (int p = 0; p < day.size(); p++) {
                    User t = null;
                    for (User u : db.members(e.getKey(), "teacher")) if (u.subjects.contains(day.get(p))) t = u;
                    if (teacher != null && t != teacher) continue;
                    week.get(d).add(obj("subject", day.get(p), "avatar", avatar(r, t), "username", t == null ? "" : t.name,
                            "mobile", t == null || t.mobile == null ? "" : t.mobile, "start_time", Store.hhmm(periods.get(p)[0]),
                            "end_time", Store.hhmm(periods.get(p)[1]), "class_name", g == null ? "" : g.fullName()));
                }
            }
        }
        week.forEach(day -> day.sort(Comparator.comparing(c -> (String) ((Map<?, ?>) c).get("start_time"))));
        return ok(obj("list", week));
    }

    // ---- content
    private boolean forClass(String itemClass, Req r) {
        return itemClass == null || itemClass.equals(r.s("classId", itemClass));
    }

    private Object notices(Req r) {
        List<Notice> all = new ArrayList<>();
        for (Notice n : db.st.notices) if (forClass(n.classId, r)) all.add(n);
        all.sort((a, b) -> b.date.compareTo(a.date));
        List<Object> list = new ArrayList<>();
        for (Notice n : page(all, r.i("startIndex", 0), r.i("pageSize", 20))) {
            list.add(obj("id", n.id, "title", n.title, "content", n.content.replaceAll("<[^>]*>", ""), "image", url(r, n.image), "date", n.date));
        }
        return ok(obj("list", list));
    }

    private List<Object> attachments(Req r, List<String> files) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            list.add(obj("id", String.valueOf(i + 1), "filename", fileName(files.get(i)), "filesrc", url(r, files.get(i)), "thumb", "1"));
        }
        return list;
    }

    private Object noticeDetail(Req r) {
        for (Notice n : db.st.notices) {
            if (n.id == r.l("topicId", -1)) return ok(obj("title", n.title, "content", n.content, "date", n.date, "attachment", attachments(r, n.attachments)));
        }
        return env(1, "通知不存在", obj("attachment", List.of()));
    }

    private Object album(Req r) {
        List<Object> list = new ArrayList<>();
        List<Album> all = new ArrayList<>();
        for (Album a : db.st.album) if (forClass(a.classId, r)) all.add(a);
        for (Album a : page(all, r.i("startIndex", 0), r.i("pageSize", 30))) {
            list.add(obj("id", a.id, "filename", fileName(a.file), "thumb", "1", "filesrc", url(r, a.file)));
        }
        return ok(obj("list", list));
    }

    private String subjectName(String id) {
        for (Subject s : db.st.subjects) if (s.id.equals(id)) return s.name;
        return "";
    }

    private Object homeworkList(Req r) {
        List<Homework> all = new ArrayList<>();
        User me = db.sessionUser(r); // a logged-in teacher sees only the homework they set
        for (Homework h : db.st.homework) {
            if (forClass(h.classId, r) && (r.s("subject", "").isEmpty() || h.subject.equals(r.s("subject", "")))
                    && (me == null || !me.role.equals("teacher") || h.teacher == me.uid)) all.add(h);
        }
        all.sort((a, b) -> b.date.compareTo(a.date));
        List<Object> list = new ArrayList<>(), subjects = new ArrayList<>();
        for (Homework h : page(all, r.i("startIndex", 0), r.i("pageSize", 20))) {
            User t = db.user(h.teacher);
            list.add(obj("id", h.id, "avatar", avatar(r, t), "subject", subjectName(h.subject), "content", h.content, "username", name(h.teacher), "date", h.date));
        }
        // subjects are paged by the same startIndex/pageSize (the subject list loads more through this call)
        for (Subject s : page(db.st.subjects, r.i("startIndex", 0), r.i("pageSize", 20))) subjects.add(obj("id", s.id, "name", s.name));
        return ok(obj("subjects", subjects, "list", list));
    }

    private Object homeworkDetail(Req r) {
        for (Homework h : db.st.homework) {
            if (h.id != r.l("topicId", -1)) continue;
            return ok(obj("id", h.id, "subject", subjectName(h.subject), "content", h.content, "avatar", avatar(r, db.user(h.teacher)),
                    "username", name(h.teacher), "date", h.date, "attachment", attachments(r, h.attachments)));
        }
        return env(1, "作业不存在", obj("attachment", List.of()));
    }

    private Object teachers(Req r, String classId) {
        List<User> all = new ArrayList<>();
        for (User u : db.st.users) if (u.role.equals("teacher") && (classId == null || u.classes.contains(classId))) all.add(u);
        Group g = classId == null ? null : db.group(classId);
        List<Object> list = new ArrayList<>();
        for (User u : page(all, r.i("startIndex", 0), r.i("pageSize", 20))) {
            Map<String, Object> t = obj("id", (int) u.uid, "username", u.name, "avatar", avatar(r, u), "content", u.content == null ? "" : u.content, "duty", u.duty);
            if (classId != null) {
                t.put("master", g != null && g.head == u.uid);
                t.put("subject", u.subjects);
            }
            list.add(t);
        }
        return ok(obj("list", list));
    }

    /** Emergency and exam notices not yet over at searchTime (the exam's end is in "detail"). */
    private List<JsonObject> current(List<JsonObject> all, Req r, String inner) {
        String at = r.s("searchTime", Store.now());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) {
            JsonObject t = inner == null ? o : o.getAsJsonObject(inner);
            if (t != null && t.has("stop_time") && t.get("stop_time").getAsString().compareTo(at) > 0) out.add(o);
        }
        return out;
    }

    private Object menu(Req r) {
        List<String> keys = db.st.menus.getOrDefault(r.s("userType", "noLogin"), db.st.menus.getOrDefault("noLogin", List.of()));
        List<Object> list = new ArrayList<>();
        for (String k : keys) {
            for (MenuItem i : db.st.menuItems) {
                if (i.key.equals(k)) list.add(obj("icon", url(r, "icons/" + k + ".png"), "key", k, "id", i.id, "title", i.title, "desc", i.desc));
            }
        }
        return ok(obj("list", list));
    }

    private Object weather(Req r) {
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < db.st.weatherDays.size(); i++) {
            JsonObject d = db.st.weatherDays.get(i).deepCopy();
            d.addProperty("fxDate", LocalDate.now().plusDays(i).toString());
            days.add(d);
        }
        return ok(obj("location", db.st.weatherLocation, "weather", days));
    }

    // ---- attendance
    private Object signList(Req r) {
        String classId = r.s("class_id", "");
        LocalDate day = dayParam(r, "date");
        Group g = db.group(classId);
        long[] w = Store.window(db.st.attendWindow);
        List<Object> members = new ArrayList<>();
        for (User p : db.members(classId, "student")) {
            Arrival a = db.arrival(p.uid, day);
            members.add(obj("avatar", avatar(r, p), "username", p.name, "normal", a == null ? 0 : 1,
                    "cardless", a != null && "face".equals(a.by) ? 1 : 0, "arrive_time", a == null ? 0 : Store.sec(a.at)));
        }
        return ok(obj("sign_name", db.st.signName, "class_head_name", g == null ? "" : name(g.head), "sign_members", members,
                "sign_produce_start", w[0], "sign_produce_end", w[1], "tts_on", db.st.ttsOn));
    }

    private Object classActions(Req r) {
        List<Object> list = new ArrayList<>();
        int arrived = 0;
        List<User> pupils = db.members(r.s("classId", ""), "student");
        for (User p : pupils) {
            boolean in = db.arrival(p.uid, LocalDate.now()) != null;
            if (in) arrived++;
            list.add(obj("avatar", avatar(r, p), "status", in ? "1" : "0", "user_id", (int) p.uid, "username", p.name));
        }
        return ok(obj("amount", pupils.size(), "normal_amount", arrived, "unnormal_amount", pupils.size() - arrived,
                "list", page(list, r.i("startIndex", 0), r.i("pageSize", 20))));
    }

    private List<GateEvent> gateOf(List<User> users) {
        List<GateEvent> out = new ArrayList<>();
        for (GateEvent e : db.st.gate) for (User u : users) if (u != null && u.uid == e.uid) out.add(e);
        out.sort((a, b) -> b.at.compareTo(a.at));
        return out;
    }

    private List<Object> gate(Req r, List<User> users, int offset, int limit) {
        List<Object> list = new ArrayList<>();
        for (GateEvent e : page(gateOf(users), offset, limit)) {
            list.add(obj("uid", e.uid, "realname", name(e.uid), "image", e.image == null ? avatar(r, db.user(e.uid)) : url(r, e.image),
                    "event", e.event, "uptime", Store.sec(e.at)));
        }
        return list;
    }

    private Object userActions(Req r) {
        List<Object> list = new ArrayList<>();
        for (GateEvent e : page(gateOf(db.st.users), r.i("startIndex", 0), r.i("pageSize", 20))) {
            list.add(obj("image", e.image == null ? avatar(r, db.user(e.uid)) : url(r, e.image),
                    "text", name(e.uid) + " " + EVENTS[Math.max(0, Math.min(7, e.event))], "date", e.at));
        }
        return ok(obj("list", list));
    }

    /** A pupil's days in [date_start, date_end] up to today, latest first. */
    private Object personalSign(Req r) {
        long uid = r.l("uid", -1);
        // a bound of 0 is none: from the first arrival on record, up to today
        LocalDate from = r.l("date_start", 0) > 0 ? dayParam(r, "date_start")
                : db.st.arrivals.stream().map(a -> Store.parse(a.at).toLocalDate()).min(LocalDate::compareTo).orElse(LocalDate.now());
        LocalDate to = dayParam(r, "date_end");
        if (to.isAfter(LocalDate.now())) to = LocalDate.now();
        long[] w = Store.window(db.st.attendWindow);
        List<Object> days = new ArrayList<>();
        int normal = 0, missing = 0;
        for (LocalDate d = to; !d.isBefore(from) && days.size() < 366; d = d.minusDays(1)) {
            Arrival a = db.arrival(uid, d);
            boolean leave = db.onLeave(uid, d);
            boolean open = d.equals(LocalDate.now()) && Store.midnight(d) + w[1] > System.currentTimeMillis() / 1000;
            if (a != null) normal++;
            else if (!leave && !open) missing++; // today counts as missed once the window is over
            long m = Store.midnight(d);
            days.add(obj("uid", uid, "std_in_time", w[0], "std_out_time", w[1], "in_time", a == null ? 0 : Store.sec(a.at),
                    "normal", a == null ? 0 : 1, "cardless", a != null && "face".equals(a.by) ? 1 : 0, "date", m, "ask_for_leave", leave ? 1 : 0));
        }
        return ok(obj("list", page(days, r.i("offset", 0), r.i("limit", 50)), "normal", normal, "mutilated", missing));
    }

    private Map<String, Object> detectionInfo(Req r, User u) {
        List<Object> groups = new ArrayList<>();
        for (String cid : u.classes) {
            Group g = db.group(cid);
            if (g != null) groups.add(obj("mtype", memberType(u, g), "msubtype", 0, "gid", Integer.parseInt(cid), "uid", (int) u.uid));
        }
        return obj("sid", Integer.parseInt(db.st.school.id), "uid", (int) u.uid, "role", u.role, "avatar", avatar(r, u), "username", u.name, "groups", groups);
    }

    private Object detection(Req r) {
        String id = r.s("id", "");
        User u = db.byCard(id);
        if (u == null && id.matches("\\d+")) u = db.user(Long.parseLong(id));
        return u == null ? env(1, "用户不存在：" + id, obj("sid", 0, "uid", 0, "groups", List.of())) : ok(detectionInfo(r, u));
    }

    /** An arrival through the class card (card number, or uid with the face capture). */
    private Object tunnel(Req r) {
        User u = r.s("cardnum", "").isEmpty() ? db.user(r.l("user_id", -1)) : db.byCard(r.s("cardnum", ""));
        if (!"event".equals(r.s("action", "")) || u == null) return env(1, "未知的卡号或用户", null);
        String image = null;
        if (r.files.containsKey("face_image")) {
            image = "captures/" + (db.captures.size() + 1) + ".jpg";
            db.captures.put(image, r.files.get("face_image"));
        }
        if (db.arrival(u.uid, LocalDate.now()) == null) {
            Arrival a = new Arrival();
            a.uid = u.uid;
            a.at = Store.now();
            a.by = image != null ? "face" : "card";
            db.st.arrivals.add(a);
        }
        GateEvent e = new GateEvent();
        e.uid = u.uid;
        e.event = 3;
        e.at = Store.now();
        e.image = image;
        db.st.gate.add(e);
        return ok(null);
    }

    private Object faceMatch(Req r) throws Exception {
        byte[] pic = r.files.get("picture");
        List<Object> matches = new ArrayList<>();
        Object[] best;
        try {
            best = pic == null ? null : db.bestFace(pic);
        } catch (java.io.IOException e) {
            return env(1, "图片无法识别", obj("match_all", matches));
        }
        if (best != null && (double) best[1] >= 0.5) {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(pic));
            matches.add(obj("x", 0, "y", 0, "w", img.getWidth(), "h", img.getHeight(), "uid", ((Long) best[0]).intValue(), "similarity", best[1]));
        }
        return ok(obj("match_all", matches));
    }

    // ---- pick-up
    private Map<String, Object> transferTimes(boolean asText) {
        long[] in = Store.window(db.st.pickupIn), out = Store.window(db.st.pickupOut);
        long[] v = {in[0], in[1], out[0], out[1]};
        String[] k = {"in_time_start", "in_time_end", "out_time_start", "out_time_end"};
        Map<String, Object> m = obj();
        for (int i = 0; i < 4; i++) m.put(k[i], asText ? (Object) String.valueOf(v[i]) : (Object) v[i]);
        return m;
    }

    private Object pickupList(Req r) {
        String gid = r.s("gid", "");
        LocalDate day = dayParam(r, "date");
        List<Object> list = new ArrayList<>();
        for (User p : db.members(gid, "student")) {
            Map<String, Object> ext = obj();
            for (Pickup k : db.st.pickups) {
                if (k.uid != p.uid || !Store.onDay(k.at, day)) continue;
                Object prev = ext.get(k.kind);
                if (prev != null && (long) ((Map<?, ?>) prev).get("time") > Store.sec(k.at)) continue;
                if (List.of(PARENT_KINDS).contains(k.kind)) {
                    User parent = db.user(k.parent);
                    ext.put(k.kind, obj("pic", url(r, k.pic), "time", Store.sec(k.at), "avatar", avatar(r, parent),
                            "username", parent == null ? "" : parent.name, "uid", k.parent));
                } else {
                    ext.put(k.kind, obj("pic", url(r, k.pic), "time", Store.sec(k.at), "status_free", 0,
                            "is_corrected", k.corrected ? 1 : 0, "correction_time", Store.sec(k.correctedAt)));
                }
            }
            Map<String, Object> item = obj("uid", String.valueOf(p.uid), "username", p.name, "avatar", avatar(r, p), "date", day.toString());
            item.putAll(transferTimes(true));
            item.put("ext", ext);
            list.add(item);
        }
        return ok(obj("times", List.of(transferTimes(true)), "list", list));
    }

    private Object correction(Req r) {
        User p = db.user(r.l("uid", -1));
        if (p == null || !p.classes.contains(r.s("gid", ""))) return env(1, "该学生不在本班", null);
        if (r.l("time", 0) <= 0) return env(2, "时间无效", null);
        Pickup k = new Pickup();
        k.uid = p.uid;
        k.kind = "in_school";
        k.at = Store.fmt(r.l("time", 0) * 1000);
        k.pic = "";
        k.corrected = true;
        k.correctedAt = Store.now();
        db.st.pickups.add(k);
        return ok(null);
    }

    // ---- meeting
    private Object meetings(Req r) {
        LocalDate day = dayParam(r, "date");
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (Meeting mt : db.st.meetings) {
            if (!mt.room.equals(r.s("room_id", "")) || !Store.onDay(mt.start, day)) continue;
            int status = mt.status >= 4 ? mt.status : now < Store.ms(mt.start) ? 1 : now <= Store.ms(mt.end) ? 2 : 3;
            List<Object> members = new ArrayList<>();
            for (Member m : mt.members) {
                User u = db.user(m.uid);
                members.add(obj("uid", m.uid, "avatar", avatar(r, u), "is_registed", m.registe == null ? 0 : 1,
                        "registe_time", Store.sec(m.registe), "realname", u == null ? "" : u.name));
            }
            String qr;
            try {
                qr = Base64.getEncoder().encodeToString(Files.readAllBytes(db.files.resolve(mt.qr)));
            } catch (Exception e) {
                qr = "";
            }
            list.add(obj("room_name", mt.roomName, "date", Store.midnight(day), "name", mt.name, "start", Store.parse(mt.start).toLocalTime().toSecondOfDay(),
                    "end", Store.parse(mt.end).toLocalTime().toSecondOfDay(), "qr_code", qr, "status", status, "members", members));
        }
        return ok(list);
    }

    // ---- repair
    private Object createRepair(Req r) {
        User u = db.sessionUser(r);
        if (u == null) return env(401, "请先登录", null);
        if (r.s("name", "").isEmpty() || r.s("content", "").isEmpty()) return env(1, "请填写报修物品和内容", null);
        Repair p = new Repair();
        p.id = String.valueOf(Store.nextId(db.st.repairs, o -> Long.parseLong(((Repair) o).id)));
        p.serial = "BX" + LocalDate.now().toString().replace("-", "") + p.id;
        p.uid = u.uid;
        p.name = r.s("name", "");
        p.content = r.s("content", "");
        p.reason = r.s("reason", "3");
        p.cost = r.s("cost", "0");
        p.feedback = "";
        p.addTime = Store.now();
        p.audit = "1";
        p.repair = "1";
        for (String img : r.s("image", "").split(",")) if (!img.isBlank()) p.images.add(img.trim());
        db.st.repairs.add(p);
        return ok(null);
    }

    private Object myRepair(Req r) {
        User u = db.sessionUser(r);
        List<Object> list = new ArrayList<>();
        if (u == null) return env(401, "请先登录", obj("list", list));
        List<Repair> mine = new ArrayList<>();
        for (Repair p : db.st.repairs) if (p.uid == u.uid) mine.add(p);
        mine.sort((a, b) -> b.addTime.compareTo(a.addTime));
        for (Repair p : page(mine, r.i("startIndex", 0), r.i("pageSize", 1000))) {
            list.add(obj("id", p.id, "name", p.name, "add_time", p.addTime, "audit_status", p.audit));
        }
        return ok(obj("list", list));
    }

    private Object repairDetail(Req r) {
        for (Repair p : db.st.repairs) {
            if (!p.id.equals(r.s("id", ""))) continue;
            List<String> images = new ArrayList<>();
            for (String i : p.images) images.add(url(r, i)); // the app appends "/" and a size name
            return ok(obj("id", p.id, "name", p.name, "content", p.content, "image", images, "reason", p.reason, "feedback", p.feedback,
                    "cost", p.cost, "serial_num", p.serial, "add_time", p.addTime, "audit_status", p.audit, "repair_status", p.repair));
        }
        return env(1, "报修不存在", obj("image", List.of()));
    }

    // ---- leave
    private Leave leave(String id) {
        for (Leave l : db.st.leaves) if (l.id.equals(id)) return l;
        return null;
    }

    private Map<String, Object> leaveInfo(Req r, Leave l) {
        User p = db.user(l.uid), a = db.user(l.applicant), t = db.user(l.auditor);
        return obj("id", l.id, "start", l.start, "stop", l.stop, "name", p == null ? "" : p.name, "type", l.type,
                "typeTxt", db.st.leaveTypes.getOrDefault(l.type, ""), "stats", l.stats, "audit_time", l.auditTime, "audit_msg", l.auditMsg,
                "auditName", t == null ? null : t.name, "auditAvatar", t == null ? null : avatar(r, t), "apply_time", l.applyTime,
                "apply_msg", l.applyMsg, "avatar", avatar(r, p), "applyName", a == null ? "" : a.name, "applyAvatar", avatar(r, a),
                "userType", p != null && p.role.equals("teacher") ? "1" : "0");
    }

    private Object leaveList(Req r) {
        long uid = r.l("uid", -1);
        String from = r.s("apply_time_start", ""), to = r.s("apply_time_end", "");
        if (to.length() == 10) to += " 23:59:59";
        List<Leave> all = new ArrayList<>();
        for (Leave l : db.st.leaves) {
            if (l.uid == uid && l.applyTime.compareTo(from) >= 0 && (to.isEmpty() || l.applyTime.compareTo(to) <= 0)) all.add(l);
        }
        all.sort((a, b) -> b.applyTime.compareTo(a.applyTime));
        List<Object> list = new ArrayList<>();
        for (Leave l : page(all, r.i("start", 0), 20)) list.add(leaveInfo(r, l));
        return obj("code", 0, "msg", "ok", "list", list);
    }

    private Object saveLeave(Req r) {
        User p = db.user(r.l("uid", -1));
        String start = r.s("startTime", ""), stop = r.s("stopTime", "");
        if (p == null) return env(1, "用户不存在", null);
        if (!db.st.leaveTypes.containsKey(r.s("type", ""))) return env(2, "请选择请假类型", null);
        try {
            if (Store.ms(start) >= Store.ms(stop)) return env(3, "结束时间须晚于开始时间", null);
        } catch (RuntimeException e) {
            return env(3, "时间格式应为 yyyy-MM-dd HH:mm:ss", null);
        }
        User me = db.sessionUser(r);
        Leave l = new Leave();
        l.id = String.valueOf(Store.nextId(db.st.leaves, o -> Long.parseLong(((Leave) o).id)));
        l.uid = p.uid;
        l.applicant = me == null ? p.uid : me.uid;
        l.type = r.s("type", "");
        l.start = start;
        l.stop = stop;
        l.stats = "1";
        l.applyTime = Store.now();
        l.applyMsg = r.s("msg", "");
        db.st.leaves.add(l);
        return ok(null);
    }

    // ---- big screen
    private Object hugeNotices(Req r) {
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (HugeNotice n : db.st.hugeNotices) {
            int status = n.cancelled ? 3 : now < Store.ms(n.start) ? 1 : now <= Store.ms(n.end) ? 2 : 4;
            list.add(obj("ls_id", n.id, "title", n.title, "time_start", Store.sec(n.start), "time_end", Store.sec(n.end),
                    "add_time", Store.sec(n.add), "sid", n.sid, "content", n.content, "status", status));
        }
        return ok(list);
    }

    // ---- recipes
    private List<Object> recipeTypes() {
        List<Object> list = new ArrayList<>();
        for (Subject t : db.st.recipeTypes) list.add(obj("id", Integer.parseInt(t.id), "name", t.name));
        return list;
    }

    private Object dishes(Req r) {
        LocalDate from = LocalDate.parse(r.s("startDate", LocalDate.now().toString()));
        LocalDate to = LocalDate.parse(r.s("endDate", from.toString()));
        List<String> dates = new ArrayList<>(), types = new ArrayList<>();
        Map<String, Object> byDate = new LinkedHashMap<>();
        for (Subject t : db.st.recipeTypes) types.add(t.id);
        int id = 1;
        for (LocalDate d = from; !d.isAfter(to) && dates.size() < 31; d = d.plusDays(1)) {
            dates.add(d.toString());
            Map<String, Object> byType = new LinkedHashMap<>();
            Map<String, List<String>> day = db.st.recipeWeek.getOrDefault(String.valueOf(d.getDayOfWeek().getValue()), Map.of());
            for (String t : types) {
                List<Object> items = new ArrayList<>();
                for (String dish : day.getOrDefault(t, List.of())) items.add(obj("id", id++, "name", dish));
                byType.put(t, items);
            }
            byDate.put(d.toString(), byType);
        }
        return ok(obj("dateRange", dates, "typeRange", types, "list", byDate));
    }

    // ---- files: seed files and uploaded captures; ".../pic.jpg/big" falls back to ".../pic.jpg"
    private Resp file(String rel) throws Exception {
        for (String p = rel; !p.isEmpty(); p = p.contains("/") ? p.substring(0, p.lastIndexOf('/')) : "") {
            byte[] cap = db.captures.get(p);
            Path f = db.files.resolve(p).normalize();
            if (cap != null) return new Resp(200, "image/jpeg", cap);
            if (f.startsWith(db.files) && Files.isRegularFile(f)) return new Resp(200, type(p), Files.readAllBytes(f));
        }
        return new Resp(404, "text/plain", ("not found: " + rel).getBytes(StandardCharsets.UTF_8));
    }

    private static String type(String p) {
        String ext = p.substring(p.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "wav": return "audio/wav";
            case "html": return "text/html;charset=utf-8";
            default: return "application/octet-stream";
        }
    }
}
