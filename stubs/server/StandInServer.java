// Stands in for the app's API and web host (the api-www/www hosts of UrisServerDefine), which can't be
// had: the JDK's HTTP server on 127.0.0.1, one process, state in memory. It keeps what the app sends
// (accounts, children, classes, chat, posts, replies, likes, uploads, orders) and answers from it;
// operator content (books, songs, ads, courses, circles, news, web pages) comes from seed.json beside
// this file. The request signature (sign_v2) is read past: its salt is a placeholder in the app.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    static final int PARENT = 1, TEACHER = 2;
    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool();
    final SecureRandom random = new SecureRandom();
    final AtomicLong seq = new AtomicLong(1000);
    final List<Route> routes = new ArrayList<>();
    JSONObject seed = new JSONObject();

    // accounts and sessions
    final Map<Long, JSONObject> users = new ConcurrentHashMap<>();
    final Map<String, Long> accounts = new ConcurrentHashMap<>();
    final Map<Long, String> passwords = new ConcurrentHashMap<>();
    final Map<String, Long> sessions = new ConcurrentHashMap<>();
    final Map<String, Long> wechat = new ConcurrentHashMap<>();   // WeChat union id -> user
    final Map<String, String> codes = new ConcurrentHashMap<>();  // phone -> last verification code
    final Map<String, String> sms = new ConcurrentHashMap<>();    // phone -> last text sent to it
    final Map<Long, JSONObject> invites = new ConcurrentHashMap<>(); // invited user -> invitation
    // family, school and class
    final Map<Long, JSONObject> children = new ConcurrentHashMap<>();
    final Map<Long, Set<Long>> families = new ConcurrentHashMap<>(); // child -> parent user ids
    final Map<Long, JSONObject> schools = new ConcurrentHashMap<>();
    final Map<Long, JSONObject> classes = new ConcurrentHashMap<>();
    final Map<Long, Set<Long>> teachers = new ConcurrentHashMap<>(); // class -> teacher user ids
    final Map<String, String> joins = new ConcurrentHashMap<>();     // "class/child" -> apply|approved
    // everything else the app creates, by kind ("chat", "notice", "post", "reply", "order", ...)
    final Map<String, List<JSONObject>> store = new ConcurrentHashMap<>();
    final Map<Long, byte[]> files = new ConcurrentHashMap<>();
    final long started = System.currentTimeMillis();

    public StandInServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        loadSeed();
        Account.routes(this);
        coreRoutes();
        Discover.routes(this);
        Me.routes(this);
        Areas.routes(this);
        ClassGroup.routes(this);
        Squares.routes(this);
        People.routes(this);
        Reading.routes(this);
        School.routes(this);
        Topics.routes(this);
        Books.routes(this);
        Healthy.routes(this);
        Members.routes(this);
        Questions.routes(this);
        Search.routes(this);
        Plans.routes(this);
        Messages.routes(this);
        open("GET", "/app/.*", this::page); // the operator's pages (seed.json "pages") that no area answers itself
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last text (verification code, invitation password) the server "sent" to a phone. */
    public String lastSms(String phone) {
        return sms.get(phone);
    }

    /** Everything stored under a kind, e.g. "chat", "feedback", "order". */
    public List<JSONObject> stored(String kind) {
        return list(kind);
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("stand-in server on 127.0.0.1:" + s.port());
    }

    // ---------------------------------------------------------------- plumbing

    interface H {
        Object handle(Req r) throws Exception;
    }

    static class Route {
        final String method;
        final Pattern path;
        final boolean open;
        final H h;

        Route(String method, String path, boolean open, H h) {
            this.method = method;
            this.path = Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)"));
            this.open = open;
            this.h = h;
        }
    }

    /** A failure answered in the app's RestMessage shape. */
    static class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, int code, String text) {
            super(text);
            this.status = status;
            this.code = code;
        }
    }

    /** A ready body with its own content type (pages, files). */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    class Req {
        String method, path, host, type;
        Map<String, String> q = new HashMap<>();
        byte[] body;
        String[] p;
        Long uid;
        Map<String, byte[]> parts;
        Map<String, String> names = new HashMap<>(); // part -> the file name it was sent under

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JSONObject json() throws Exception {
            String t = text().trim();
            return t.startsWith("{") ? new JSONObject(t) : new JSONObject();
        }

        JSONArray array() throws Exception {
            String t = text().trim();
            return t.startsWith("[") ? new JSONArray(t) : new JSONArray();
        }

        /** Multipart parts by name; text parts read with part(). */
        Map<String, byte[]> parts() throws Exception {
            if (parts == null) {
                parts = new LinkedHashMap<>();
                Matcher m = Pattern.compile("boundary=([^;\\s]+)").matcher(type == null ? "" : type);
                if (m.find()) {
                    String all = new String(body, StandardCharsets.ISO_8859_1);
                    for (String part : all.split(Pattern.quote("--" + m.group(1)))) {
                        int head = part.indexOf("\r\n\r\n");
                        Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                        if (head < 0 || !n.find() || n.start() > head) {
                            continue;
                        }
                        String data = part.substring(head + 4);
                        if (data.endsWith("\r\n")) {
                            data = data.substring(0, data.length() - 2);
                        }
                        parts.put(n.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
                        Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
                        if (f.find() && f.start() < head) {
                            names.put(n.group(1), f.group(1));
                        }
                    }
                }
            }
            return parts;
        }

        String part(String name) throws Exception {
            byte[] b = parts().get(name);
            return b == null ? null : new String(b, StandardCharsets.UTF_8);
        }

        /** A value from the query, the multipart form or the JSON body, in that order. */
        String arg(String name) throws Exception {
            if (q.containsKey(name)) {
                return q.get(name);
            }
            if (type != null && type.startsWith("multipart")) {
                return part(name);
            }
            JSONObject j = json();
            return j.has(name) && !j.isNull(name) ? String.valueOf(j.get(name)) : null;
        }

        long num(String name, long def) throws Exception {
            String v = arg(name);
            try {
                return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long id(int i) throws Exception {
            try {
                return Long.parseLong(p[i]);
            } catch (NumberFormatException e) {
                throw new Fail(400, 1011, "bad id " + p[i]);
            }
        }

        /** The signed-in user; 401 without a session. */
        JSONObject me() throws Exception {
            if (uid == null) {
                throw new Fail(401, 401, "login required");
            }
            return users.get(uid);
        }

        String url(String path) {
            return "http://" + host + path;
        }
    }

    void on(String method, String path, H h) {
        routes.add(new Route(method, path, false, h));
    }

    /** A path answered without a session (login, register, codes, pages, version). */
    void open(String method, String path, H h) {
        routes.add(new Route(method, path, true, h));
    }

    void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            out = dispatch(ex);
        } catch (Fail f) {
            out = new Raw(f.status, "application/json; charset=utf-8", error(f.code, f.getMessage())
                    .getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            out = new Raw(500, "application/json; charset=utf-8", error(500, String.valueOf(e))
                    .getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, out instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                String.valueOf(out == null ? "" : out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    /** The app's RestMessage shape. */
    static String error(int code, String text) {
        return "{\"errorCode\":" + code + ",\"moreInfo\":" + JSONObject.quote(text) + ",\"message\":" + JSONObject.quote(text) + "}";
    }

    Object dispatch(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath().replaceAll("/+$", "");
        r.host = ex.getRequestHeaders().getFirst("Host");
        r.type = ex.getRequestHeaders().getFirst("Content-Type");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                r.q.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        r.body = readAll(ex.getRequestBody());
        String key = r.q.get("sessionKey");
        boolean hasKey = key != null && !key.isEmpty() && !"null".equals(key);
        r.uid = hasKey ? sessions.get(key) : null;
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals("*") && !route.method.equals(r.method)) {
                continue;
            }
            if (hasKey && r.uid == null && !route.open) {
                throw new Fail(401, 401, "session expired");
            }
            r.p = new String[m.groupCount()];
            for (int i = 0; i < r.p.length; i++) {
                r.p[i] = m.group(i + 1) == null ? "" : URLDecoder.decode(m.group(i + 1), "UTF-8");
            }
            synchronized (this) {
                return route.h.handle(r);
            }
        }
        throw pathKnown ? new Fail(405, 405, r.method + " not allowed on " + r.path)
                : new Fail(404, 404, "no such path " + r.path);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    void loadSeed() throws Exception {
        String path = System.getProperty("standin.seed", "stubs/server/seed.json");
        InputStream in = new File(path).exists() ? Files.newInputStream(new File(path).toPath())
                : StandInServer.class.getResourceAsStream("seed.json");
        if (in != null) {
            try (InputStream s = in) {
                seed = new JSONObject(new String(readAll(s), StandardCharsets.UTF_8));
            }
        }
        JSONArray a = seed.optJSONArray("users");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject u = a.getJSONObject(i);
            addUser(u.getString("account"), u.getString("password"), u.optInt("userType", PARENT),
                    u.optString("displayName"), u.optLong("id", 0));
        }
        a = seed.optJSONArray("schools");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject s = new JSONObject(a.getJSONObject(i).toString());
            schools.put(s.getLong("id"), s);
            long master = s.optLong("masterId");
            if (users.containsKey(master)) {
                users.get(master).put("schoolId", s.getLong("id")).put("schoolMaster", true);
            }
        }
        a = seed.optJSONArray("classes");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject c = new JSONObject(a.getJSONObject(i).toString());
            JSONArray t = c.optJSONArray("teacherIds");
            c.remove("teacherIds");
            classes.put(c.getLong("classId"), c);
            for (int j = 0; t != null && j < t.length(); j++) {
                teachers.computeIfAbsent(c.getLong("classId"), k -> new HashSet<>()).add(t.getLong(j));
                users.get(t.getLong(j)).put("schoolId", c.optLong("schoolId"));
            }
        }
    }

    /** Operator content of one kind from the seed (never null). */
    JSONArray seeded(String kind) throws Exception {
        JSONArray a = seed.optJSONArray(kind);
        return a == null ? new JSONArray() : a;
    }

    JSONObject seededById(String kind, long id) throws Exception {
        JSONArray a = seeded(kind);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optLong("id") == id) {
                return a.getJSONObject(i);
            }
        }
        throw new Fail(404, 404, kind + " " + id + " not found");
    }

    List<JSONObject> list(String kind) {
        return store.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
    }

    JSONObject add(String kind, JSONObject o) throws Exception {
        if (!o.has("id")) {
            o.put("id", seq.incrementAndGet());
        }
        long now = System.currentTimeMillis();
        o.put("createTime", o.optLong("createTime", now)).put("updateTime", now);
        list(kind).add(o);
        return o;
    }

    JSONObject find(String kind, long id) throws Exception {
        for (JSONObject o : list(kind)) {
            if (o.optLong("id") == id) {
                return o;
            }
        }
        throw new Fail(404, 404, kind + " " + id + " not found");
    }

    /**
     * Keeps the uploaded bytes and answers the path they are served at on the app's file and image
     * hosts, as the app's server does: /files/{id} with the extension of the name the part was sent
     * under or, where that has none (the app names each part after its field), of the content.
     */
    String keepFile(Req r, byte[] data) throws Exception {
        if (data == null || data.length == 0) {
            return null;
        }
        long id = seq.incrementAndGet();
        files.put(id, data);
        String name = "";
        for (Map.Entry<String, byte[]> e : r.parts().entrySet()) {
            name = e.getValue() == data ? r.names.getOrDefault(e.getKey(), "") : name;
        }
        String head = new String(data, 0, Math.min(12, data.length), StandardCharsets.ISO_8859_1);
        String ext = name.matches(".*\\.\\w+") ? name.substring(name.lastIndexOf('.'))
                : head.startsWith("\u0089PNG") ? ".png" : head.startsWith("\u00ff\u00d8\u00ff") ? ".jpg"
                : head.startsWith("GIF8") ? ".gif" : head.startsWith("ftyp", 4) ? ".mp4"
                : head.startsWith("#!AMR") ? ".amr" : head.startsWith("ID3") ? ".mp3" : "";
        return "/files/" + id + ext;
    }

    static JSONArray arr(Iterable<JSONObject> items) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) {
            a.put(o);
        }
        return a;
    }

    /** One page of a list, newest first: page/pageNo from 1 (or 0), size/pageSize/count. */
    static JSONArray page(Req r, List<JSONObject> items) throws Exception {
        List<JSONObject> l = new ArrayList<>(items);
        Collections.reverse(l);
        long size = r.num("pageSize", r.num("size", 20));
        long page = Math.max(1, r.num("pageNo", r.num("page", 1)));
        JSONArray a = new JSONArray();
        for (long i = (page - 1) * size; i < Math.min(l.size(), page * size); i++) {
            a.put(l.get((int) i));
        }
        return a;
    }

    // ---------------------------------------------------------------- accounts

    long addUser(String account, String password, int userType, String displayName, long id) throws Exception {
        if (accounts.containsKey(account)) {
            throw new Fail(400, 2031, "account " + account + " exists");
        }
        long uid = id > 0 ? id : seq.incrementAndGet();
        JSONObject u = new JSONObject().put("id", uid).put("account", account).put("cellphone", account)
                .put("displayName", displayName == null ? "" : displayName).put("picture", "")
                .put("userType", userType).put("status", 1).put("gender", 0).put("schoolId", 0)
                .put("deleted", false).put("wawaCurrency", 0).put("hasReadPlan", false)
                .put("schoolMaster", false).put("updateTime", System.currentTimeMillis());
        users.put(uid, u);
        accounts.put(account, uid);
        passwords.put(uid, password);
        return uid;
    }

    String newSession(long uid) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, uid);
        return key;
    }

    List<JSONObject> childrenOf(long uid) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> e : families.entrySet()) {
            if (e.getValue().contains(uid) && children.containsKey(e.getKey())) {
                l.add(children.get(e.getKey()));
            }
        }
        return l;
    }

    List<JSONObject> classesOf(long uid) throws Exception {
        Set<Long> ids = new HashSet<>();
        for (Map.Entry<Long, Set<Long>> e : teachers.entrySet()) {
            if (e.getValue().contains(uid)) {
                ids.add(e.getKey());
            }
        }
        for (JSONObject child : childrenOf(uid)) {
            if (child.optLong("classId") > 0 && "approved".equals(joins.get(child.optLong("classId") + "/" + child.getLong("id")))) {
                ids.add(child.getLong("classId"));
            }
        }
        List<JSONObject> l = new ArrayList<>();
        for (Long id : ids) {
            if (classes.containsKey(id)) {
                l.add(classes.get(id));
            }
        }
        return l;
    }

    /** Users sharing a class with uid (teachers and parents of its children), uid included. */
    Set<Long> classMembers(long classId) throws Exception {
        Set<Long> s = new HashSet<>(teachers.getOrDefault(classId, Collections.<Long>emptySet()));
        for (JSONObject c : children.values()) {
            if (c.optLong("classId") == classId && "approved".equals(joins.get(classId + "/" + c.getLong("id")))) {
                s.addAll(families.getOrDefault(c.getLong("id"), Collections.<Long>emptySet()));
            }
        }
        return s;
    }

    JSONObject loginResult(long uid, String key) throws Exception {
        JSONObject u = users.get(uid);
        return new JSONObject().put("account", u.getString("account")).put("sessionKey", key)
                .put("updateTime", u.optLong("updateTime")).put("userProfile", u)
                .put("children", arr(childrenOf(uid))).put("classes", arr(classesOf(uid)));
    }

    /** The LoginResponse shape: invited accounts get their invitation instead of a session, its inviterId naming the
     *  invited account, which the app sends back to complete that invitation. */
    JSONObject loginResponse(long uid) throws Exception {
        JSONObject inv = invites.get(uid);
        if (inv != null) {
            return new JSONObject().put("loginType", inv.getInt("userType") == TEACHER ? "TEACHER_INVITED" : "PARENT_INVITED")
                    .put("invitedLoginResult", new JSONObject(inv.toString()).put("inviterId", uid));
        }
        return new JSONObject().put("loginType", "USER_LOGIN").put("userLoginResult", loginResult(uid, newSession(uid)));
    }

    void checkCode(String phone, String code) throws Exception {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Fail(400, 2033, "wrong verification code");
        }
        codes.remove(phone);
    }

    static void checkPassword(String password) throws Exception {
        if (password == null || password.length() < 6) {
            throw new Fail(400, 2013, "password too short");
        }
    }

    static String phoneOf(Req r) throws Exception {
        String phone = r.text().trim();
        if (phone.startsWith("{")) {
            JSONObject j = new JSONObject(phone);
            phone = j.optString("mobile", j.optString("phone", j.optString("cellphone", j.optString("account",
                    j.optString("newCellphone")))));
        }
        if (phone.isEmpty()) {
            phone = r.q.getOrDefault("phone", r.q.getOrDefault("mobile", ""));
        }
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(400, 2030, "bad phone number " + phone);
        }
        return phone;
    }

    Object sendCode(Req r) throws Exception {
        String phone = phoneOf(r);
        String action = String.valueOf(r.q.get("action"));
        boolean known = accounts.containsKey(phone);
        if ((action.startsWith("register") || action.startsWith("change")) && known) {
            throw new Fail(400, 2031, "phone " + phone + " already registered");
        }
        if (action.equals("resetpwd") && !known) {
            throw new Fail(400, 2012, "no account " + phone);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        sms.put(phone, code);
        return "ok";
    }

    Object login(Req r) throws Exception {
        JSONObject j = r.json();
        String account = j.optString("account");
        Long uid = accounts.get(account);
        if (uid == null || !passwords.get(uid).equals(j.optString("password"))) {
            throw new Fail(400, 2001, "wrong account or password");
        }
        return loginResponse(uid);
    }

    Object register(Req r) throws Exception {
        JSONObject j = r.json();
        String phone = j.optString("account");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(400, 2030, "bad phone number " + phone);
        }
        if (accounts.containsKey(phone)) {
            throw new Fail(400, 2031, "phone " + phone + " already registered");
        }
        checkPassword(j.optString("password"));
        checkCode(phone, j.optString("verificationCode"));
        long uid = addUser(phone, j.getString("password"), PARENT, j.optString("displayName"), 0);
        users.get(uid).put("gender", j.optInt("gender")).put("picture", j.optString("picture"));
        return loginResponse(uid);
    }

    Object forgetPassword(Req r) throws Exception {
        JSONObject j = r.json();
        String phone = j.optString("account");
        Long uid = accounts.get(phone);
        if (uid == null) {
            throw new Fail(400, 2012, "no account " + phone);
        }
        checkCode(phone, j.optString("verificationCode"));
        String pwd = j.has("newPassword") ? j.optString("newPassword") : j.optString("password");
        checkPassword(pwd);
        passwords.put(uid, pwd);
        invites.remove(uid);
        return new JSONObject().put("result", "ok").put("loginResponse", loginResponse(uid));
    }

    /** The WeChat sign-in stand-in hands the app a code; here that code names the WeChat user. */
    static JSONObject wechatUser(String code) throws Exception {
        return new JSONObject().put("unionid", "wx-" + code).put("openid", "wx-" + code)
                .put("nickname", "WeChat " + code).put("sex", 0).put("headimgurl", "");
    }

    Object wechatLogin(Req r) throws Exception {
        String code = r.json().optString("code");
        if (code.isEmpty()) {
            throw new Fail(400, 1011, "no WeChat code");
        }
        Long uid = wechat.get("wx-" + code);
        // the WeChat user's avatar, served by this server (Account)
        JSONObject info = wechatUser(code).put("headimgurl", r.url("/wechat/headimg/" + code));
        if (uid == null) {
            return new JSONObject().put("wechatUserInfo", info);
        }
        JSONObject lr = loginResponse(uid);
        return lr.put("wechatUserInfo", info);
    }

    Object wechatRegister(Req r) throws Exception {
        JSONObject info = new JSONObject(r.part("wechatUserInfo") == null ? "{}" : r.part("wechatUserInfo"));
        String unionid = info.optString("unionid");
        String phone = String.valueOf(r.part("account"));
        if (unionid.isEmpty()) {
            throw new Fail(400, 1011, "no WeChat user");
        }
        if (wechat.containsKey(unionid)) {
            throw new Fail(400, 2032, "WeChat user already bound");
        }
        checkCode(phone, r.part("verificationCode"));
        Long uid = accounts.get(phone);
        if (uid == null) {
            uid = addUser(phone, UUID.randomUUID().toString(), PARENT, info.optString("nickname"), 0);
            users.get(uid).put("gender", info.optInt("sex"));
        }
        String pic = keepFile(r, r.parts().get("attachBytes"));
        if (pic != null) {
            users.get(uid).put("picture", pic);
        }
        wechat.put(unionid, uid);
        JSONObject lr = loginResponse(uid);
        return lr.put("wechatUserInfo", info);
    }

    Object unbindWechat(Req r) throws Exception {
        r.me();
        wechat.values().removeIf(v -> v.longValue() == r.uid);
        return "ok";
    }

    Object logout(Req r) throws Exception {
        sessions.remove(r.q.get("sessionKey"));
        return "ok";
    }

    Object sync(Req r) throws Exception {
        JSONObject u = r.me();
        return loginResult(u.getLong("id"), r.q.get("sessionKey"));
    }

    Object checkData(Req r) throws Exception {
        long uid = r.me().getLong("id");
        JSONObject j = r.json();
        JSONArray changed = new JSONArray();
        JSONArray cd = j.optJSONArray("classesData");
        for (int i = 0; cd != null && i < cd.length(); i++) {
            JSONObject c = cd.getJSONObject(i);
            long classId = c.optLong("classId");
            if (menuTime(classId) > c.optLong("cachedTime")) {
                changed.put(classId);
            }
        }
        return new JSONObject().put("appPermission", j.optLong("appPermission") < started)
                .put("chatMessage", newest(chatFor(uid)) > j.optLong("chatMessage"))
                .put("userMessage", newest(userMsgsFor(uid)) > j.optLong("userMessage"))
                .put("userAttention", attentionTime(uid) > 0)
                .put("classesData", changed);
    }

    static long newest(List<JSONObject> l) throws Exception {
        long t = 0;
        for (JSONObject o : l) {
            t = Math.max(t, o.optLong("updateTime"));
        }
        return t;
    }

    /** The newest change of anything shown on a class's menu. */
    long menuTime(long classId) throws Exception {
        long t = 0;
        for (String kind : Areas.CLASS_MENU.keySet()) {
            for (JSONObject o : list(kind)) {
                if (onMenu(kind, o, classId)) {
                    t = Math.max(t, o.optLong("updateTime"));
                }
            }
        }
        return t;
    }

    /** Whether an item of a class menu's kind is on a class's menu: a school's food menus are on each of its classes'. */
    boolean onMenu(String kind, JSONObject o, long classId) {
        JSONObject c = classes.get(classId);
        return kind.equals("food") ? c != null && o.optLong("schoolId") == c.optLong("schoolId") : o.optLong("classId") == classId;
    }

    long attentionTime(long uid) throws Exception {
        long t = 0;
        for (JSONObject o : list("follow")) {
            if (o.optLong("userId") == uid || o.optLong("targetId") == uid) {
                t = Math.max(t, o.optLong("updateTime"));
            }
        }
        return t;
    }

    Object appConfig(Req r) throws Exception {
        JSONObject u = r.me();
        if (!"permission".equals(r.q.get("action"))) {
            throw new Fail(400, 1011, "unknown config " + r.q.get("action"));
        }
        JSONArray perms = new JSONArray();
        Set<Long> schoolIds = new HashSet<>();
        for (JSONObject c : classesOf(u.getLong("id"))) {
            schoolIds.add(c.optLong("schoolId"));
        }
        JSONArray a = seeded("appPermissions");
        for (int i = 0; i < a.length(); i++) {
            if (schoolIds.contains(a.getJSONObject(i).optLong("schoolId"))) {
                perms.put(a.getJSONObject(i));
            }
        }
        return new JSONObject().put("appPermissions", perms).put("permissionTime", started).put("shareHost", r.host);
    }

    Object attention(Req r) throws Exception {
        long uid = r.me().getLong("id");
        int follows = 0, fans = 0;
        for (JSONObject o : list("follow")) {
            follows += o.optLong("userId") == uid ? 1 : 0;
            fans += o.optLong("targetId") == uid ? 1 : 0;
        }
        return new JSONObject().put("id", uid).put("attentionSyncTime", attentionTime(uid))
                .put("myAttentionCount", follows).put("myFansCount", fans);
    }

    Object classMenu(Req r) throws Exception {
        r.me();
        long classId = r.id(1);
        if (!classes.containsKey(classId)) {
            classId = r.id(0);
        }
        if (!classes.containsKey(classId)) {
            throw new Fail(404, 404, "class not found");
        }
        JSONArray menus = new JSONArray();
        for (Map.Entry<String, String> e : Areas.CLASS_MENU.entrySet()) {
            JSONObject last = null;
            int count = 0;
            for (JSONObject o : list(e.getKey())) {
                if (onMenu(e.getKey(), o, classId)) {
                    count++;
                    last = o;
                }
            }
            menus.put(new JSONObject().put("classId", classId).put("menuType", e.getValue()).put("count", count)
                    .put("content", last == null ? "" : last.optString("title", last.optString("content")))
                    .put("time", last == null ? 0 : last.optLong("updateTime")));
        }
        return new JSONObject().put("syncTime", Math.max(menuTime(classId), 1)).put("menuList", menus);
    }

    List<JSONObject> chatFor(long uid) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : list("chat")) {
            int type = m.optInt("msgType");
            long menu = m.optLong("menuId");
            boolean mine = type == 7 ? (menu == uid || m.optLong("senderId") == uid)
                    : Messages.chatMembers(this, type, menu).contains(uid);
            if (mine) {
                l.add(type == 7 && m.optLong("senderId") != uid ? new JSONObject(m.toString()).put("menuId", m.optLong("senderId")) : m);
            }
        }
        return l;
    }

    List<JSONObject> userMsgsFor(long uid) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : list("usermsg")) {
            if (m.optLong("receiverId") == uid) {
                l.add(m);
            }
        }
        return l;
    }

    Object msgSync(List<JSONObject> all, long after, String field) throws Exception {
        JSONArray msgs = new JSONArray();
        Map<Long, JSONObject> senders = new HashMap<>();
        long sync = after;
        for (JSONObject m : all) {
            if (m.optLong("updateTime") > after) {
                msgs.put(m);
                sync = Math.max(sync, m.optLong("updateTime"));
                JSONObject s = users.get(m.optLong("senderId"));
                if (s != null) {
                    senders.put(s.getLong("id"), simpleUser(s));
                }
            }
        }
        return new JSONObject().put(field, msgs).put("senders", arr(senders.values())).put("syncTime", sync)
                .put("hasMore", false).put("menuItems", new JSONArray());
    }

    static JSONObject simpleUser(JSONObject u) throws Exception {
        return new JSONObject().put("id", u.getLong("id")).put("displayName", u.optString("displayName"))
                .put("picture", u.optString("picture")).put("userType", u.optInt("userType"));
    }

    Object sendChat(Req r) throws Exception {
        JSONObject u = r.me();
        boolean multipart = r.type != null && r.type.startsWith("multipart");
        JSONObject j = multipart ? new JSONObject() : r.json();
        int msgType = (int) r.num("msgType", 0);
        long menuId = r.num("menuId", 0);
        int contentType = multipart ? (int) r.num("contentType", 1) : j.optInt("type", 1);
        if (msgType == 7 ? !users.containsKey(menuId) : !Messages.chatMembers(this, msgType, menuId).contains(u.getLong("id"))) {
            throw new Fail(403, 403, "not a member of chat " + menuId);
        }
        String content = multipart && r.parts().containsKey("attachBytes") ? keepFile(r, r.parts().get("attachBytes")) : r.arg("content");
        JSONObject m = add("chat", new JSONObject().put("msgType", msgType).put("menuId", menuId)
                .put("contentType", contentType).put("content", content).put("senderId", u.getLong("id"))
                .put("sendTime", System.currentTimeMillis()).put("contentDuration", r.num("duration", 0))
                .put("additional", r.arg("additional")).put("mentionUsers", r.arg("mentionUsers"))
                .put("messageRevoked", false).put("sender", simpleUser(u)));
        return m;
    }

    Object revokeChat(Req r) throws Exception {
        JSONObject m = find("chat", r.id(0));
        if (m.optLong("senderId") != r.me().getLong("id")) {
            throw new Fail(403, 403, "not your message");
        }
        m.put("messageRevoked", true).put("updateTime", System.currentTimeMillis());
        return "ok";
    }

    Object deleteChat(Req r) throws Exception {
        JSONObject m = find("chat", r.id(0));
        if (m.optLong("senderId") != r.me().getLong("id")) {
            throw new Fail(403, 403, "not your message");
        }
        list("chat").remove(m);
        return "ok";
    }

    Object version(Req r) throws Exception {
        JSONObject v = seed.optJSONObject("version");
        if (v == null) {
            throw new Fail(404, 404, "no published version");
        }
        return v;
    }

    Object appAd(Req r) throws Exception {
        long position = r.id(0);
        JSONArray ads = new JSONArray();
        JSONArray a = seeded("ads");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optLong("position") == position) {
                ads.put(a.getJSONObject(i));
            }
        }
        // status 1 shows the first ad, 3 closes the ad slot
        return new JSONObject().put("ads", ads).put("status", ads.length() > 0 ? 1 : 3).put("when", started);
    }

    Object page(Req r) throws Exception {
        JSONObject pages = seed.optJSONObject("pages") == null ? new JSONObject() : seed.getJSONObject("pages");
        JSONObject pg = pages.has(r.path) ? pages.optJSONObject(r.path) : pages.optJSONObject(r.path + "/index.html");
        if (pg == null) {
            return new Raw(404, "text/html; charset=utf-8", "<html><body>not found</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        return page(r, pg);
    }

    /** A page's title, text and links as HTML; its "next", if it has one, is where the browser goes on to at once. */
    Raw page(Req r, JSONObject pg) throws Exception {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        if (pg.has("next")) {
            b.append("<meta http-equiv=\"refresh\" content=\"0;url=").append(pg.getString("next")).append("\">");
        }
        b.append("<title>").append(pg.optString("title")).append("</title></head><body><h1>").append(pg.optString("title"))
                .append("</h1><p>").append(pg.optString("text")).append("</p>");
        if (r.uid != null) {
            b.append("<p class=\"user\">").append(users.get(r.uid).optString("displayName")).append("</p>");
        }
        JSONArray links = pg.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject l = links.getJSONObject(i);
            b.append("<p><a href=\"").append(l.optString("href")).append("\">").append(l.optString("text")).append("</a></p>");
        }
        return new Raw(200, "text/html; charset=utf-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A file on the app's file or image host (the host's proxy setting brings their requests here):
     * an upload (/files/{id}, any extension), an object put in the object storage, or a file of the
     * seed (its "files", base64 by path, e.g. the default logo). The image host's style
     * ("@!scale-...") and processing query are read past.
     */
    Object file(Req r) throws Exception {
        String path = r.path.replaceAll("@!.*$", "");
        Matcher m = Pattern.compile("/files/(\\d+)(\\.\\w+)?").matcher(path);
        byte[] b = m.matches() ? files.get(Long.parseLong(m.group(1))) : null;
        for (JSONObject o : list("oss")) {
            b = o.getString("path").equals(path) ? files.get(o.getLong("file")) : b;
        }
        JSONObject seeded = seed.optJSONObject("files");
        if (b == null && seeded != null && seeded.has(path)) {
            b = java.util.Base64.getDecoder().decode(seeded.getString(path));
        }
        if (b == null) {
            throw new Fail(404, 404, "no such file");
        }
        String type = java.net.URLConnection.guessContentTypeFromName(path);
        return new Raw(200, type == null ? "application/octet-stream" : type, b);
    }

    /** Test-only: marks an order paid; nothing in the app reaches this path. */
    Object testPay(Req r) throws Exception {
        JSONObject o = find("order", r.id(0));
        o.put("status", 1).put("paid", true).put("updateTime", System.currentTimeMillis());
        return o;
    }

    void coreRoutes() throws Exception {
        open("PUT", "/rest/user/login/v50", this::login);
        open("POST", "/rest/user/register/v50", this::register);
        open("POST", "/rest/user/info/change/password/v50", this::forgetPassword);
        open("POST", "/rest/message/verification/code/send/v50", this::sendCode);
        open("POST", "/rest/message/verification/code/voice/send/v50", this::sendCode);
        open("POST", "/api/rest/v1/verificationCode", this::sendCode);
        open("POST", "/rest/user/login/wechat", this::wechatLogin);
        open("POST", "/rest/user/register/wechat", this::wechatRegister);
        on("POST", "/rest/user/register/detach/wechat", this::unbindWechat);
        open("POST", "/api/rest/v3/logout", this::logout);
        on("*", "/rest/user/info/sync", this::sync);
        on("GET", "/api/rest/v1/relation/syncdata/v53", this::sync);
        on("POST", "/api/rest/v4/checkdata", this::checkData);
        on("GET", "/api/rest/v4/app/config", this::appConfig);
        on("GET", "/api/rest/v4/app/config/myattention", this::attention);
        // the class menu sync, in the app's ClassMomentMenu shape (momentType, updateTime)
        on("GET", "/api/rest/v1/classgroup/menu/{school}/{class}/profile", r -> {
            JSONObject o = (JSONObject) classMenu(r);
            JSONArray menus = o.getJSONArray("menuList");
            for (int i = 0; i < menus.length(); i++) {
                JSONObject m = menus.getJSONObject(i);
                m.put("momentType", m.remove("menuType")).put("updateTime", m.remove("time"));
            }
            return o;
        });
        on("POST", "/rest/message/chat/revoke/{id}", this::revokeChat);
        on("DELETE", "/rest/message/chat/delete/{id}", this::deleteChat);
        open("GET", "/api/rest/version", this::version);
        open("GET", "/rest/system/appAd/v52/{position}", this::appAd);
        open("GET", "/rest/system/appAd/detailpage/v52", r -> new JSONObject().put("ads", new JSONArray()));
        open("GET", "/xieyi(/.*)?", this::page);
        open("GET", "/html/.*", this::page);
        open("GET", "/shared_record.shtml", this::page);
        open("GET", "/(files|school|system)/.+", this::file);
        open("POST", "/test/order/{id}/paid", this::testPay);
        // Test-only: publishing a build is the operator's act: the body is the package, the query its revision;
        // /api/rest/version then offers it and /files/{id} serves it. Nothing in the app reaches this path.
        open("POST", "/test/version", r -> {
            long id = seq.incrementAndGet();
            files.put(id, r.body);
            JSONObject v = new JSONObject().put("revision", r.num("revision", 0)).put("minSupport", r.num("minSupport", 0))
                    .put("version", String.valueOf(r.q.get("version"))).put("releaseNote", String.valueOf(r.q.get("note")))
                    .put("relativePath", "/files/" + id);
            seed.put("version", v);
            return v;
        });
        open("GET", "/test/sms", r -> String.valueOf(sms.get(r.q.get("phone"))));
    }
}
