package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The backend's state, loaded from seed.json (field names are the seed's keys), plus what only
 * lives while the server runs: sessions, one-time login passwords, face hashes, uploaded captures.
 * Times in the seed may be relative to the load time ("-90m", "+2h", "-1d 07:50"); they are
 * turned into "yyyy-MM-dd HH:mm:ss" on load and on every /admin/set.
 */
final class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern REL = Pattern.compile("([+-]\\d+)([mhd])(?: (\\d\\d):(\\d\\d))?");

    static class State {
        School school = new School();
        List<Group> classes = new ArrayList<>();
        List<User> users = new ArrayList<>();
        Timetable timetable = new Timetable();
        List<Notice> notices = new ArrayList<>();
        List<Album> album = new ArrayList<>();
        List<Subject> subjects = new ArrayList<>();
        List<Homework> homework = new ArrayList<>();
        List<Msg> messages = new ArrayList<>();
        Map<String, String> leaveTypes = new LinkedHashMap<>();
        List<Leave> leaves = new ArrayList<>();
        List<Repair> repairs = new ArrayList<>();
        List<Subject> recipeTypes = new ArrayList<>();
        Map<String, Map<String, List<String>>> recipeWeek = new HashMap<>(); // weekday 1..7 -> type id -> dishes
        List<Meeting> meetings = new ArrayList<>();
        List<JsonObject> emergency = new ArrayList<>(); // {id,title,content,sound,start_time,stop_time}
        List<JsonObject> exams = new ArrayList<>();     // {detail:{...,stop_time}, exam:{...}}
        JsonObject weatherLocation = new JsonObject();
        List<JsonObject> weatherDays = new ArrayList<>(); // today, tomorrow, ...: {tempMax,tempMin,textDay}
        List<MenuItem> menuItems = new ArrayList<>();
        Map<String, List<String>> menus = new HashMap<>(); // user type -> menu keys
        List<HugeNotice> hugeNotices = new ArrayList<>();
        String signName = "";
        int ttsOn;
        double faceThreshold = 0.7;
        Window attendWindow, pickupIn, pickupOut;
        List<Arrival> arrivals = new ArrayList<>();
        List<GateEvent> gate = new ArrayList<>();
        List<Pickup> pickups = new ArrayList<>();
        Map<String, Device> devices = new LinkedHashMap<>();
        String lastDevice; // key into devices of the last status post
    }

    static class School { String id = "", name = "", introTitle = "", introContent = "", introImage = ""; }
    static class Group { String id, name, grade; long head; String fullName() { return grade + name; } }
    static class User {
        long uid, child;
        String account, name, password, role, card, face, avatar, stuNum, mobile, content;
        List<String> classes = new ArrayList<>(), subjects = new ArrayList<>(), duty = new ArrayList<>();
        String avatar() { return avatar != null ? avatar : face != null ? face : ""; }
    }
    static class Timetable { String firstStart; int lessonMinutes = 40, breakMinutes = 10; Map<String, List<List<String>>> classes = new HashMap<>(); }
    static class Notice { long id; String classId, title, content, image, date; List<String> attachments = new ArrayList<>(); }
    static class Album { int id; String classId, file; }
    static class Subject { String id, name; }
    static class Homework { long id, teacher; String classId, subject, content, date; List<String> attachments = new ArrayList<>(); }
    static class Msg { long id, from, to; String ts, msg; boolean read; }
    static class Leave { String id, type, start, stop, stats, applyTime, applyMsg, auditTime, auditMsg; long uid, applicant, auditor; }
    static class Repair { String id, serial, name, content, reason, feedback, cost, addTime, audit, repair; long uid; List<String> images = new ArrayList<>(); }
    static class Meeting { String room, roomName, name, start, end, qr; int status; List<Member> members = new ArrayList<>(); }
    static class Member { long uid; String registe; }
    static class MenuItem { String id, key, title, desc; }
    static class HugeNotice { String id, sid, title, content, start, end, add; boolean cancelled; }
    static class Window { String start, end; }
    static class Arrival { long uid; String at, by; }
    static class GateEvent { long uid; int event; String at, image; }
    static class Pickup { long uid, parent; String kind, at, pic, correctedAt; boolean corrected; }
    static class Device { String addr, at; Map<String, String> params = new LinkedHashMap<>(); }

    State st;
    final Path files;
    final Map<String, Long> sessions = new HashMap<>();
    final Map<String, Object[]> otps = new HashMap<>(); // otp -> {uid, expiry ms}
    final Map<String, byte[]> captures = new HashMap<>();
    private final Map<Long, boolean[]> faceHashes = new HashMap<>();

    Store(Path seedFile) throws IOException {
        files = seedFile.toAbsolutePath().getParent().resolve("files");
        load(JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)));
    }

    /** Resolves relative times, binds the tree and recomputes the face hashes. */
    void load(JsonElement tree) {
        resolve(tree, LocalDateTime.now());
        st = GSON.fromJson(tree, State.class);
        faceHashes.clear();
        for (User u : st.users) {
            if (u.face == null) continue;
            try {
                faceHashes.put(u.uid, hash(Files.readAllBytes(files.resolve(u.face))));
            } catch (IOException e) {
                System.err.println("[backend] no face picture " + u.face);
            }
        }
    }

    /** /admin/set: path "a.b.0.c" (last segment "x[]" appends to array x), value as JSON. */
    void set(String path, String json) {
        JsonObject root = GSON.toJsonTree(st).getAsJsonObject();
        JsonElement node = root;
        String[] seg = path.split("\\.");
        for (int i = 0; i < seg.length - 1; i++) node = child(node, seg[i]);
        String last = seg[seg.length - 1];
        JsonElement value = JsonParser.parseString(json);
        if (last.endsWith("[]")) child(node, last.substring(0, last.length() - 2)).getAsJsonArray().add(value);
        else if (node.isJsonArray()) node.getAsJsonArray().set(Integer.parseInt(last), value);
        else node.getAsJsonObject().add(last, value);
        load(root);
    }

    private static JsonElement child(JsonElement n, String key) {
        return n.isJsonArray() ? n.getAsJsonArray().get(Integer.parseInt(key)) : n.getAsJsonObject().get(key);
    }

    private static JsonElement resolve(JsonElement e, LocalDateTime now) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) o.add(k, resolve(o.get(k), now));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) {
                long n = Long.parseLong(m.group(1));
                LocalDateTime t = m.group(2).equals("m") ? now.plusMinutes(n) : m.group(2).equals("h") ? now.plusHours(n) : now.plusDays(n);
                if (m.group(3) != null) t = t.toLocalDate().atTime(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
                return new JsonPrimitive(t.withNano(0).format(TS));
            }
        }
        return e;
    }

    // ---- time helpers ("yyyy-MM-dd HH:mm:ss" in the JVM's zone)
    static LocalDateTime parse(String ts) { return LocalDateTime.parse(ts, TS); }
    static long ms(String ts) { return ts == null || ts.isEmpty() ? 0 : parse(ts).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); }
    static long sec(String ts) { return ms(ts) / 1000; }
    static String fmt(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(TS); }
    static String now() { return fmt(System.currentTimeMillis()); }
    static LocalDate dayOfSec(long sec) { return LocalDateTime.ofInstant(Instant.ofEpochSecond(sec), ZoneId.systemDefault()).toLocalDate(); }
    static long midnight(LocalDate d) { return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(); }
    static boolean onDay(String ts, LocalDate d) { return ts != null && ts.startsWith(d.toString()); }
    static String hhmm(long secOfDay) { return String.format("%02d:%02d", secOfDay / 3600, secOfDay % 3600 / 60); }

    /** A daily window as seconds since midnight; a window crossing midnight is cut at the day's edge; 0,0 = none. */
    static long[] window(Window w) {
        if (w == null || w.start == null || w.end == null) return new long[]{0, 0};
        LocalDateTime s = parse(w.start), e = parse(w.end);
        long a = s.toLocalTime().toSecondOfDay(), b = e.toLocalTime().toSecondOfDay();
        if (!s.toLocalDate().equals(e.toLocalDate())) {
            if (s.toLocalDate().isBefore(LocalDate.now())) a = 1;
            else b = 86399;
        }
        return new long[]{Math.max(a, 1), b};
    }

    /** The day's lesson periods {start, end} in seconds since midnight, kept inside the day. */
    List<long[]> periods() {
        Timetable t = st.timetable;
        int n = 0;
        for (List<List<String>> week : t.classes.values()) for (List<String> day : week) n = Math.max(n, day.size());
        long slot = (t.lessonMinutes + t.breakMinutes) * 60L, base = 8 * 3600;
        if (t.firstStart != null) {
            LocalDateTime f = parse(t.firstStart);
            base = f.toLocalDate().isBefore(LocalDate.now()) ? 60 : f.toLocalTime().toSecondOfDay();
        }
        if (base + n * slot > 86399) base = Math.max(60, 86399 - n * slot);
        List<long[]> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(new long[]{base + i * slot, base + i * slot + t.lessonMinutes * 60L});
        return out;
    }

    // ---- lookups
    User user(long uid) {
        for (User u : st.users) if (u.uid == uid) return u;
        return null;
    }

    User byAccount(String account) {
        for (User u : st.users) if (u.account != null && u.account.equals(account)) return u;
        return null;
    }

    User byCard(String card) {
        for (User u : st.users) if (u.card != null && u.card.equalsIgnoreCase(card)) return u;
        return null;
    }

    Group group(String id) {
        for (Group g : st.classes) if (g.id.equals(id)) return g;
        return null;
    }

    List<User> members(String classId, String role) {
        List<User> out = new ArrayList<>();
        for (User u : st.users) if (u.role.equals(role) && u.classes.contains(classId)) out.add(u);
        return out;
    }

    String className(User u) {
        Group g = u.classes.isEmpty() ? null : group(u.classes.get(0));
        return g == null ? "" : g.fullName();
    }

    User sessionUser(BackendServer.Req r) {
        Long uid = sessions.get(r.cookies.get(Routes.COOKIE));
        return uid == null ? null : user(uid);
    }

    Arrival arrival(long uid, LocalDate d) {
        for (Arrival a : st.arrivals) if (a.uid == uid && onDay(a.at, d)) return a;
        return null;
    }

    boolean onLeave(long uid, LocalDate d) {
        String from = d + " 23:59:59", to = d + " 00:00:00";
        for (Leave l : st.leaves) if (l.uid == uid && "2".equals(l.stats) && l.start.compareTo(from) <= 0 && l.stop.compareTo(to) >= 0) return true;
        return false;
    }

    static long nextId(Iterable<?> items, java.util.function.ToLongFunction<Object> id) {
        long max = 0;
        for (Object o : items) max = Math.max(max, id.applyAsLong(o));
        return max + 1;
    }

    // ---- faces: average hash of the picture's 16x16 grey cells; similarity = share of equal bits
    static boolean[] hash(byte[] picture) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(picture));
        if (src == null) throw new IOException("not a picture");
        int w = src.getWidth(), h = src.getHeight(), min = 255, max = 0;
        long sum = 0;
        long[] cell = new long[256];
        int[] cnt = new int[256], px = new int[256];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = src.getRGB(x, y), c = (y * 16 / h) * 16 + x * 16 / w;
                cell[c] += (((rgb >> 16) & 255) * 299 + ((rgb >> 8) & 255) * 587 + (rgb & 255) * 114) / 1000;
                cnt[c]++;
            }
        }
        for (int i = 0; i < 256; i++) {
            px[i] = cnt[i] == 0 ? 0 : (int) (cell[i] / cnt[i]);
            sum += px[i];
            min = Math.min(min, px[i]);
            max = Math.max(max, px[i]);
        }
        if (max - min < 16) return null; // a flat picture holds no face
        boolean[] bits = new boolean[px.length];
        for (int i = 0; i < px.length; i++) bits[i] = px[i] * px.length > sum;
        return bits;
    }

    /**
     * Best matching user for a picture as {uid, similarity}, or null when the picture holds no face. A face
     * matches also mirrored (front cameras and face SDKs may hand over the mirror image).
     */
    Object[] bestFace(byte[] picture) throws IOException {
        boolean[] h = hash(picture);
        if (h == null) return null;
        Object[] best = null;
        for (Map.Entry<Long, boolean[]> e : faceHashes.entrySet()) {
            int same = 0, mirrored = 0;
            for (int i = 0; i < h.length; i++) {
                if (h[i] == e.getValue()[i]) same++;
                if (h[i] == e.getValue()[i / 16 * 16 + 15 - i % 16]) mirrored++;
            }
            same = Math.max(same, mirrored);
            double sim = Math.round(same * 10000.0 / h.length) / 10000.0;
            if (best == null || sim > (double) best[1]) best = new Object[]{e.getKey(), sim};
        }
        return best;
    }
}
