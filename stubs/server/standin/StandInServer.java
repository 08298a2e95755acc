/*
 * Stand-in for the app's account / licence / backup server (AccountApi, FileApi) and its upgrade
 * server (UpgradeChecker, FileDownloader), which can't be had here. In-memory state, JDK
 * HttpServer + Gson, bound to 127.0.0.1 only. The licence endpoints always refuse.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    static final int OK = 100;
    static final String UPGRADE_PATH = "api/v2/upgrade/pull";
    static final long TOKEN_SECONDS = 31536000L; // one year, as the OAuth server usually grants
    static final int OAUTH_CLIENT_ID = 37;       // the one registered client (LoginRequest's defaults)
    static final String OAUTH_CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    static class User {
        int id;
        String email, password, userName;
        byte[] avatar;
        int avatarVersion;
        final List<Map<String, String>> activations = new ArrayList<>(); // no activation adds one; only addDeviceRecord
        final Map<Integer, String> backups = new TreeMap<>();            // position -> backup JSON text
        final Map<Integer, String> backupTimes = new TreeMap<>();        // position -> last modify time
    }

    static class Token {
        User user;
        long expiresAt;
    }

    static class Release {
        int versionCode;
        String versionName, description;
        byte[] apk;
    }

    /** Handler result: status, content type, bytes. */
    static class Reply {
        int status;
        String type;
        byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, User> webLoginTokens = new HashMap<>();
    private final TreeMap<Integer, Release> releases = new TreeMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        s.base = "http://127.0.0.1:" + s.server.getAddress().getPort() + "/";
        return s;
    }

    public String baseUrl() {
        return base;
    }

    public String upgradeUrl() {
        return base + UPGRADE_PATH;
    }

    public synchronized void publishRelease(int versionCode, String versionName, String description, byte[] apk) {
        Release r = new Release();
        r.versionCode = versionCode;
        r.versionName = versionName;
        r.description = description;
        r.apk = apk.clone();
        releases.put(versionCode, r);
    }

    /** A device record on the account, put there by a test's own call; it activates nothing. */
    public synchronized void addDeviceRecord(String email, String deviceId, String deviceInfo, String code, String createdAt) {
        usersByEmail.get(email).activations.add(Map.of("user_device_id", deviceId, "user_device_info", deviceInfo,
                "app_code_txt", code, "created_at", createdAt));
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("account/licence/backup base URL: " + s.baseUrl());
        System.out.println("upgrade URL: " + s.upgradeUrl());
    }

    // ---- plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                reply = route(ex, body);
            }
        } catch (JsonParseException e) {
            reply = json(400, msg(400, "bad request: " + e.getMessage()));
        } catch (Exception e) {
            reply = json(500, msg(500, "server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private Reply ok(Object o) {
        return json(200, o);
    }

    private static Map<String, Object> msg(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    /** Query parameters plus the body's fields (JSON object or form-encoded). */
    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String text = new String(body, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") || text.trim().startsWith("{")) {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    if (!f.getValue().isJsonNull()) {
                        p.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
                    }
                }
            }
        } else {
            parseForm(text, p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The account of the "Authorization: Bearer" token, or null. */
    private User bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Bearer ")) return null;
        Token t = tokens.get(h.substring(7).trim());
        if (t == null) return null;
        if (t.expiresAt < System.currentTimeMillis()) {
            tokens.remove(h.substring(7).trim());
            return null;
        }
        return t.user;
    }

    // ---- routes ----

    private Reply route(HttpExchange ex, byte[] body) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = params(ex, body);
        String route = method + " " + path;

        // Open endpoints
        switch (route) {
            case "POST oauth/token": return login(p);
            case "POST api/v1/reg": return register(p);
            case "POST api/v1/code/active": return ok(msg(102, "invalid activation code"));
            case "POST api/v2/code/check": return ok(msg(101, "this device is not activated"));
            case "GET " + UPGRADE_PATH: return upgrade();
        }
        if (method.equals("GET") && path.startsWith("downloads/")) return apk(path);
        if (method.equals("GET") && path.startsWith("avatars/")) return avatar(path);

        boolean known = route.equals("POST api/v1/auth/ping") || route.equals("GET api/v1/auth/logout")
                || route.equals("POST api/v1/auth/change_avatar/base64") || route.equals("POST api/v1/auth/change_username")
                || route.equals("GET api/v1/auth/web_login/token/get") || route.equals("GET api/v2/code/devices/pull")
                || route.equals("POST api/v2/code/deactive") || route.equals("GET v3/files/list")
                || route.equals("POST v3/files/upload") || route.equals("POST v3/files/download");
        if (!known) return json(404, msg(404, "Not Found"));

        // Endpoints that need the bearer token: 401 sends the app to its login screen
        User user = bearer(ex);
        if (user == null) return json(401, msg(401, "Unauthenticated."));
        switch (route) {
            case "POST api/v1/auth/ping": return ok(profile(user));
            case "GET api/v1/auth/logout": return logout(ex, user);
            case "POST api/v1/auth/change_avatar/base64": return changeAvatar(user, p.get("data"));
            case "POST api/v1/auth/change_username": return changeUserName(user, p.get("user_name"));
            case "GET api/v1/auth/web_login/token/get": return webLoginToken(user);
            case "GET api/v2/code/devices/pull": return devices(user);
            case "POST api/v2/code/deactive": return deactivate(user, p.get("device_id"));
            case "GET v3/files/list": return backupList(user);
            case "POST v3/files/upload": return backupUpload(user, p.get("position"), p.get("data"));
            default: return backupDownload(user, p.get("position"));
        }
    }

    private Reply register(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
        String password = p.get("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password == null || password.length() < 6) {
            return ok(msg(102, "invalid e-mail or password"));
        }
        if (usersByEmail.containsKey(email)) return ok(msg(101, "e-mail already registered"));
        User u = new User();
        u.id = usersByEmail.size() + 1;
        u.email = email;
        u.password = password;
        u.userName = isEmpty(p.get("user_name")) ? email.substring(0, email.indexOf('@')) : p.get("user_name").trim();
        usersByEmail.put(email, u);
        return ok(msg(OK, "registered"));
    }

    /** OAuth password grant; errors as the OAuth server words them, HTTP 400/401. */
    private Reply login(Map<String, String> p) {
        if (!"password".equals(p.get("grant_type"))) {
            return json(400, oauthError("unsupported_grant_type", "The authorization grant type is not supported by the authorization server."));
        }
        if (!String.valueOf(OAUTH_CLIENT_ID).equals(p.get("client_id")) || !OAUTH_CLIENT_SECRET.equals(p.get("client_secret"))) {
            return json(401, oauthError("invalid_client", "Client authentication failed"));
        }
        User u = usersByEmail.get(p.getOrDefault("username", "").trim().toLowerCase(Locale.ROOT));
        if (u == null || !u.password.equals(p.get("password"))) {
            return json(400, oauthError("invalid_grant", "The user credentials were incorrect."));
        }
        Token t = new Token();
        t.user = u;
        t.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        String access = newToken();
        tokens.put(access, t);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token_type", "Bearer");
        m.put("expires_in", TOKEN_SECONDS);
        m.put("access_token", access);
        m.put("refresh_token", newToken());
        return ok(m);
    }

    private static Map<String, Object> oauthError(String error, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("error_description", message);
        m.put("message", message);
        return m;
    }

    private Map<String, Object> profile(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", OK);
        m.put("email", u.email);
        m.put("user_name", u.userName);
        m.put("user_avatar", u.avatar == null ? "" : base + "avatars/" + u.id + "-" + u.avatarVersion + ".png");
        m.put("displayName", u.userName);
        return m;
    }

    private Reply logout(HttpExchange ex, User u) {
        tokens.remove(ex.getRequestHeaders().getFirst("Authorization").substring(7).trim());
        webLoginTokens.values().removeIf(x -> x == u);
        return ok(msg(OK, "logged out"));
    }

    private Reply changeAvatar(User u, String data) {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(data == null ? "" : data);
        } catch (IllegalArgumentException e) {
            return ok(msg(102, "data is not Base64"));
        }
        if (image.length == 0) return ok(msg(102, "no image"));
        u.avatar = image;
        u.avatarVersion++;
        return ok(msg(OK, "avatar changed"));
    }

    private Reply avatar(String path) {
        // avatars/<user id>-<version>.png; an old version's URL answers the current image
        String name = path.substring("avatars/".length());
        for (User u : usersByEmail.values()) {
            if (u.avatar != null && name.startsWith(u.id + "-")) return new Reply(200, "image/png", u.avatar);
        }
        return json(404, msg(404, "Not Found"));
    }

    private Reply changeUserName(User u, String name) {
        if (isEmpty(name)) return ok(msg(102, "user_name is empty"));
        u.userName = name.trim();
        return ok(msg(OK, "user name changed"));
    }

    private Reply webLoginToken(User u) {
        String t = newToken();
        webLoginTokens.put(t, u);
        Map<String, Object> m = msg(OK, "ok");
        m.put("data", Map.of("token", t));
        return ok(m);
    }

    private Reply devices(User u) {
        Map<String, Object> m = msg(OK, "ok");
        m.put("data", u.activations);
        return ok(m);
    }

    private Reply deactivate(User u, String deviceId) {
        boolean removed = deviceId != null && u.activations.removeIf(a -> deviceId.equals(a.get("user_device_id")));
        return ok(removed ? msg(OK, "device deactivated") : msg(102, "no activation for this device"));
    }

    private static Integer position(String s) {
        try {
            int n = Integer.parseInt(s == null ? "" : s.trim());
            return n < 0 ? null : n;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Reply backupList(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, String> e : u.backupTimes.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("position", e.getKey());
            item.put("last_modify_time", e.getValue());
            list.add(item);
        }
        Map<String, Object> m = msg(OK, "ok");
        m.put("data", list);
        return ok(m);
    }

    private Reply backupUpload(User u, String positionText, String data) {
        Integer position = position(positionText);
        if (position == null) return ok(msg(102, "bad position"));
        try {
            if (data == null || !JsonParser.parseString(data).isJsonObject()) return ok(msg(102, "data is not a JSON object"));
        } catch (RuntimeException e) {
            return ok(msg(102, "data is not a JSON object"));
        }
        u.backups.put(position, data);
        u.backupTimes.put(position, now());
        return ok(msg(OK, "backed up"));
    }

    private Reply backupDownload(User u, String positionText) {
        Integer position = position(positionText);
        if (position == null) return ok(msg(102, "bad position"));
        String data = u.backups.get(position);
        if (data == null) return ok(msg(101, "no backup at this position"));
        Map<String, Object> m = msg(OK, "ok");
        m.put("data", JsonParser.parseString(data));
        return ok(m);
    }

    private Release newest() {
        return releases.isEmpty() ? null : releases.lastEntry().getValue();
    }

    private Reply upgrade() {
        Release r = newest();
        if (r == null) return ok(msg(101, "no release"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("build_version", r.versionCode);
        info.put("version_code", r.versionName);
        info.put("download_size", r.apk.length < 1024 * 1024
                ? String.format(Locale.US, "%.1fKB", r.apk.length / 1024.0)
                : String.format(Locale.US, "%.1fMB", r.apk.length / (1024.0 * 1024)));
        info.put("download_url", base + "downloads/" + r.versionCode + ".apk");
        info.put("update_description", r.description);
        Map<String, Object> m = msg(OK, "ok");
        m.put("data", info);
        return ok(m);
    }

    private Reply apk(String path) {
        String name = path.substring("downloads/".length());
        Integer code = name.endsWith(".apk") ? position(name.substring(0, name.length() - 4)) : null;
        Release r = code == null ? null : releases.get(code);
        if (r == null) return json(404, msg(404, "Not Found"));
        return new Reply(200, "application/vnd.android.package-archive", r.apk);
    }
}
