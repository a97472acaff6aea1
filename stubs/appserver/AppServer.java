// Stand-in for the app's server: a small working replacement on the JDK's HTTP server, for tests and local runs.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the app's server: answers the app's JSON api paths from the members in
 * /appserver/data.json and the state kept in memory, and serves images, the voice file and plain
 * pay pages. The caller is the member named by the "uid" header.
 */
public class AppServer {

    /** One api path: computes the answer of a call. */
    interface Api {
        JsonObject call(Call c);
    }

    /** An error answer {"errorCode": code, "msg": msg}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its JSON body and the calling member (null when nobody is logged in). */
    static class Call {
        final JsonObject req;
        final JsonObject me;

        Call(JsonObject req, JsonObject me) {
            this.req = req;
            this.me = me;
        }

        /** The caller; without one the call fails with errorCode -1. */
        JsonObject me() {
            if (me == null) {
                throw new ApiError(-1, "请先登录");
            }
            return me;
        }

        String str(String key) {
            return AppServer.str(req, key);
        }

        int num(String key, int def) {
            JsonElement e = req.get(key);
            return e == null || e.isJsonNull() ? def : e.getAsInt();
        }
    }

    final JsonObject data;
    final JsonObject config;
    final Map<String, JsonObject> members = new LinkedHashMap<String, JsonObject>();
    final Random random = new Random();
    private final Map<String, Api> routes = new HashMap<String, Api>();
    private HttpServer server;

    // State, keyed "from>to" where it links two members.
    final Set<String> follows = new HashSet<String>();
    final Set<String> blocks = new HashSet<String>();
    final Map<String, JsonObject> hellos = new HashMap<String, JsonObject>();
    final Map<String, JsonObject> invitations = new HashMap<String, JsonObject>();
    final List<String> reports = new ArrayList<String>();
    final List<String> messages = new ArrayList<String>();
    final List<String> bottles = new ArrayList<String>();
    final List<String> photoAsks = new ArrayList<String>();
    final List<Integer> searchPages = new ArrayList<Integer>();
    final Map<String, String> codes = new HashMap<String, String>();
    final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
    final Set<String> paid = new HashSet<String>();
    final Set<String> monthly = new HashSet<String>();
    final Set<String> senior = new HashSet<String>();
    final Set<String> noPassword = new HashSet<String>();
    int nextVideoId = 1001;
    final Set<String> signed = new HashSet<String>();
    final Set<String> blank = new HashSet<String>();

    AppServer() {
        InputStream in = AppServer.class.getResourceAsStream("/appserver/data.json");
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        config = data.getAsJsonObject("config");
        for (JsonElement e : data.getAsJsonArray("members")) {
            members.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        new AccountApi(this);
        new PayApi(this);
        new ProfileApi(this);
        new MsgApi(this);
        new MatchApi(this);
    }

    /** Starts a server on 127.0.0.1 at this port (0 = any free port). */
    public static AppServer start(int port) {
        AppServer s = new AppServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in app server at " + s.url());
    }

    // ---- test hooks ----

    public synchronized void setPaid(String memberId, boolean on) {
        set(paid, memberId, on);
    }

    public synchronized void setMonthlyMember(String memberId, boolean on) {
        set(monthly, memberId, on);
    }

    public synchronized void setSeniorMember(String memberId, boolean on) {
        set(senior, memberId, on);
    }

    /** Sets the member up for password-free pay, which /pay/goNoPasswordPay then reports. */
    public synchronized void setNoPasswordPay(String memberId, boolean on) {
        set(noPassword, memberId, on);
    }

    /** The last verify code sent to this number, or null. */
    public synchronized String lastVerifyCode(String phone) {
        return codes.get(phone);
    }

    /** The live record of a member (null if unknown). */
    public synchronized JsonObject member(String id) {
        return members.get(id);
    }

    public synchronized boolean follows(String from, String to) {
        return follows.contains(from + ">" + to);
    }

    public synchronized boolean blocks(String from, String to) {
        return blocks.contains(from + ">" + to);
    }

    /** How many hellos from one member to another are recorded (a repeat is refused, so 0 or 1). */
    public synchronized int helloCount(String from, String to) {
        return hellos.containsKey(from + ">" + to) ? 1 : 0;
    }

    /** The recorded hello {type, helloCount}, or null. */
    public synchronized JsonObject hello(String from, String to) {
        return hellos.get(from + ">" + to);
    }

    /** Reports as "from>to type: content". */
    public synchronized List<String> reports() {
        return new ArrayList<String>(reports);
    }

    /** Messages as "from>to: content". */
    public synchronized List<String> messages() {
        return new ArrayList<String>(messages);
    }

    /** Thrown bottles as "from: content". */
    public synchronized List<String> bottles() {
        return new ArrayList<String>(bottles);
    }

    /** Photo asks as "from>to". */
    public synchronized List<String> photoAsks() {
        return new ArrayList<String>(photoAsks);
    }

    /** The pageNum of each member search, in order. */
    public synchronized List<Integer> searchPages() {
        return new ArrayList<Integer>(searchPages);
    }

    /** The last call invitation {from, to, videoId, state, type, callType, source, active, cancelType}, or null. */
    public synchronized JsonObject invitation(String from, String to) {
        return invitations.get(from + ">" + to);
    }

    /** The bytes uploaded under an image URL ("/images/upload_<n>.png"), or null. */
    public synchronized byte[] upload(String url) {
        return uploads.get(url);
    }

    /** The member's phone matches answer isSign 2 (called at once). */
    public synchronized void setSigned(String memberId, boolean on) {
        set(signed, memberId, on);
    }

    /** The member's phone matches answer blankFlag 1. */
    public synchronized void setBlankFlag(String memberId, boolean on) {
        set(blank, memberId, on);
    }

    // ---- helpers for the api classes ----

    void route(String path, Api api) {
        routes.put(path, api);
    }

    boolean isPaid(JsonObject m) {
        return m != null && paid.contains(id(m));
    }

    JsonObject mustMember(String id) {
        JsonObject m = id == null ? null : members.get(id);
        if (m == null) {
            throw new ApiError(-2, "会员不存在");
        }
        return m;
    }

    /** Members other than the caller; of the other gender when asked and there is a caller. */
    List<JsonObject> others(JsonObject me, boolean otherGender) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : members.values()) {
            if (me != null && (m == me || otherGender && num(m, "gender") == num(me, "gender"))) {
                continue;
            }
            list.add(m);
        }
        return list;
    }

    /** Up to n members of the list in random order. */
    List<JsonObject> pick(List<JsonObject> list, int n) {
        List<JsonObject> copy = new ArrayList<JsonObject>(list);
        Collections.shuffle(copy, random);
        return copy.subList(0, Math.min(n, copy.size()));
    }

    static boolean hasHead(JsonObject m) {
        JsonElement image = m.get("image");
        return image != null && image.isJsonObject() && num(image.getAsJsonObject(), "isMain") != 10
                && !"".equals(str(image.getAsJsonObject(), "imageUrl"));
    }

    /** The UserBase fields of a member as the viewer sees them. */
    JsonObject base(JsonObject m, JsonObject viewer) {
        JsonObject b = new JsonObject();
        for (String key : new String[] {"id", "nickName", "image", "age", "height", "area", "gender", "videoOnLine",
                "showVideo", "showVoice", "isVerifyMobile"}) {
            if (m.has(key)) {
                b.add(key, m.get(key).deepCopy());
            }
        }
        String link = (viewer == null ? "" : id(viewer)) + ">" + id(m);
        b.addProperty("isFollow", follows.contains(link) ? 1 : 0);
        b.addProperty("sayHello", hellos.containsKey(link));
        b.addProperty("isVideoUser", isPaid(viewer) ? 1 : 0);
        return b;
    }

    /** The full User record as the viewer sees it: the member's own login data only for themselves. */
    JsonObject user(JsonObject m, JsonObject viewer) {
        JsonObject u = m.deepCopy();
        u.remove("location");
        u.remove("contactMsg");
        if (m != viewer) {
            u.remove("password");
            u.remove("account");
            u.remove("mobile");
        }
        JsonObject b = base(m, viewer);
        for (String key : b.keySet()) {
            u.add(key, b.get(key));
        }
        u.addProperty("isVipUser", monthly.contains(id(m)) ? 1 : 0);
        u.addProperty("isBlackList", viewer != null && blocks.contains(id(viewer) + ">" + id(m)) ? 1 : 0);
        return u;
    }

    static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    /** A JSON object from key, value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, (String) v);
            }
        }
        return o;
    }

    static String id(JsonObject m) {
        return str(m, "id");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || "".equals(e.getAsString()) ? 0 : e.getAsInt();
    }

    private static void set(Set<String> set, String id, boolean on) {
        if (on) {
            set.add(id);
        } else {
            set.remove(id);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String uid = ex.getRequestHeaders().getFirst("uid");
            System.out.println(method + " " + path + " " + (uid == null ? "-" : uid));
            Api api = routes.get(path);
            if ("POST".equals(method) && api != null) {
                JsonElement body = new JsonParser().parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                JsonObject answer;
                synchronized (this) {
                    try {
                        answer = api.call(new Call(body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(),
                                uid == null ? null : members.get(uid)));
                    } catch (ApiError e) {
                        answer = obj("errorCode", e.code, "msg", e.getMessage());
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method)) {
                get(ex, path);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("no api " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void get(HttpExchange ex, String path) throws IOException {
        if (path.contains("..")) {
            send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
        } else if (path.startsWith("/images/")) {
            byte[] bytes;
            synchronized (this) {
                bytes = uploads.get(path);
            }
            if (bytes == null) {
                bytes = resource("/appserver" + path);
            }
            send(ex, bytes == null ? 404 : 200, "image/png", bytes == null ? new byte[0] : bytes);
        } else if (path.equals("/media/voice.mp3")) {
            send(ex, 200, "audio/mpeg", resource("/appserver/media/voice.mp3"));
        } else if (path.startsWith("/pay/") && path.endsWith(".gy")) {
            String name = path.substring(5);
            JsonObject p = data.getAsJsonObject("payPages").getAsJsonObject(name);
            String title = p == null ? "付费服务 " + name : str(p, "title");
            String query = ex.getRequestURI().getQuery();
            html(ex, 200, title, "<p>价格：" + (p == null ? "见服务说明" : str(p, "price")) + "</p>"
                    + (query == null ? "" : "<p>" + query + "</p>")
                    + "<p>这是应用服务器的替身：此处无法付款。</p>");
        } else if (path.startsWith("/call/")) {
            JsonObject call = null;
            synchronized (this) {
                for (JsonObject inv : invitations.values()) {
                    if (path.equals("/call/" + str(inv, "videoId")) && num(inv, "state") == 1) {
                        call = inv;
                    }
                }
            }
            if (call == null) {
                html(ex, 404, "通话不存在", "");
            } else {
                html(ex, 200, "语音通话 " + str(call, "videoId"), "<p>" + str(members.get(str(call, "from")), "nickName")
                        + " 与 " + str(members.get(str(call, "to")), "nickName") + " 的通话（替身服务器，无实际通话）</p>");
            }
        } else {
            // advert load URLs and other plain GETs
            send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = AppServer.class.getResourceAsStream(name);
        return in == null ? null : readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
