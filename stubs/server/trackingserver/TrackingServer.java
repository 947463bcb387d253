/*
 * Stand-in for the vendor's tracking server (the server list resolver and the per-server API the app
 * reaches through each server's urlPrefix; the real one commands vehicle terminals and is not
 * available here). An HTTP proxy on 127.0.0.1 that the app reaches through the JVM proxy settings
 * http(s).proxyHost/http(s).proxyPort: plain requests go to an HTTP server behind it, and a CONNECT
 * tunnel to an HTTPS server behind it that shows the certificate in resolver-tls.p12 (the resolver's
 * host names, password "standin"), which a client trusts through tls(). The server list is answered
 * over HTTPS only. It answers by the last segment of the request path, keeps in memory what it is sent
 * and computes every answer from its data file (see tracking-data.json) and the request. Every answer
 * is {errCode, errMsg, result}, errCode 0 for success.
 */
package trackingserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class TrackingServer {

    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    /** Endpoints that answer without a login token. */
    private static final Set<String> OPEN = Set.of("qryServerList", "login", "getCaptcha", "driverModelList", "driverCodeList");
    /** Endpoints that need the user's current login token. */
    private static final Set<String> WITH_TOKEN = Set.of("qryTargetGroups", "qryTargets", "qryProfile", "saveProfile",
            "qryLatestTracks", "qryTracks", "qryShareTrackUrl", "sendEmivCmd", "locationCmd", "oilCmdJob", "qryUserInfo",
            "submitFeedback", "qryCorpList", "qryRegisterTarget", "emivRegTerminal");
    /** Endpoints whose result is a list (so an error answers an empty list, not an empty object). */
    private static final Set<String> LIST_RESULT = Set.of("driverModelList", "driverCodeList");
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String OIL_OFF_CMD = "120300";
    private static final String OIL_ON_CMD = "1203FF";

    // ---- data file shapes ----
    static class Data {
        List<Server> servers = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Target> targets = new ArrayList<>();
        List<JsonObject> tracks = new ArrayList<>();
        List<NameValue> driverModels = new ArrayList<>();
        List<NameValue> driverCodes = new ArrayList<>();
        List<Corp> companies = new ArrayList<>();
        List<Item> profile = new ArrayList<>();
    }

    static class Server {
        String id;
        int appId;
        String desc;
        String urlPrefix;
    }

    static class User {
        String id, password, serverId, userType, nickName, phoneNum, email, orgId, corpCode, deptId;
        List<Integer> allows = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<Item> profile = new ArrayList<>();
    }

    static class Group {
        String id, name;
        List<String> targetIdList = new ArrayList<>();
    }

    static class Target {
        String targetId, termId, name, icon, sim, memo, plate, driverModel, driverCode;
        int plateColor, orgId;
    }

    static class Item {
        String scope, propName, propValue;

        Item(String scope, String propName, String propValue) {
            this.scope = scope;
            this.propName = propName;
            this.propValue = propValue;
        }
    }

    static class NameValue {
        String name, value;
    }

    static class Corp {
        String corpRID, corpShortName;
    }

    /** An answer: errCode, errMsg and the result. */
    private static class Reply {
        final int code;
        final String msg;
        final JsonElement result;

        Reply(int code, String msg, JsonElement result) {
            this.code = code;
            this.msg = msg;
            this.result = result;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final HttpServer http;
    private final HttpsServer https;
    private final SSLContext tls;
    private final ServerSocket proxy;
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<User, String> currentToken = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private int nextTargetNo = 1;
    private int nextGroupNo = 1;

    private TrackingServer(Data data) throws IOException {
        this.data = data;
        prepare();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        tls = loadTls();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> relay(client)).start();
                } catch (IOException closed) {
                    // stopped
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private static SSLContext loadTls() throws IOException {
        try (InputStream in = Files.newInputStream(Path.of("stubs/server/resolver-tls.p12"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "standin".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "standin".toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * One client connection to the proxy: a CONNECT request is answered and its tunnel joined to the
     * HTTPS server; any other request goes on as it came to the HTTP server.
     */
    private void relay(Socket client) {
        try (Socket c = client) {
            BufferedInputStream in = new BufferedInputStream(c.getInputStream());
            in.mark(65536);
            boolean tunnel = readLine(in).startsWith("CONNECT ");
            if (tunnel) {
                while (!readLine(in).isEmpty()) {
                    // headers of the CONNECT request
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            } else {
                in.reset();
            }
            try (Socket back = new Socket(InetAddress.getLoopbackAddress(),
                    (tunnel ? https : http).getAddress().getPort())) {
                Thread up = new Thread(() -> copy(in, back, c, back));
                up.start();
                copy(back.getInputStream(), c, c, back);
                up.join();
            }
        } catch (IOException | InterruptedException e) {
            // the client or the server behind went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    /** Copies until either side ends, then closes both, so the other direction ends too. */
    private static void copy(InputStream from, Socket to, Socket client, Socket back) {
        try {
            from.transferTo(to.getOutputStream());
        } catch (IOException e) {
            // closed
        } finally {
            try {
                client.close();
                back.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    // ---- public API ----

    /** Starts a server on a free port of 127.0.0.1 with the data of the given JSON file. */
    public static TrackingServer start(Path dataFile) throws IOException {
        return start(Files.readString(dataFile, StandardCharsets.UTF_8));
    }

    /** Starts a server on a free port of 127.0.0.1 with the data of the given JSON stream. */
    public static TrackingServer start(InputStream dataJson) throws IOException {
        return start(new String(dataJson.readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Starts a server on a free port of 127.0.0.1 with the given JSON data. */
    public static TrackingServer start(String dataJson) throws IOException {
        Data data = new Gson().fromJson(dataJson, Data.class);
        if (data == null) {
            throw new IllegalArgumentException("empty data");
        }
        return new TrackingServer(data);
    }

    /** The proxy's port, for http.proxyPort and https.proxyPort. */
    public int port() {
        return proxy.getLocalPort();
    }

    /** The TLS context that trusts this server's certificate, for a client's socket factory. */
    public SSLContext tls() {
        return tls;
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
        https.stop(0);
    }

    /** The text drawn on the captcha with this id, null when there is none (unknown or used up). */
    public synchronized String captchaText(String captchaId) {
        return captchas.get(captchaId);
    }

    /** What the server was sent at this endpoint, in order: query parameters as strings, JSON body merged in. */
    public synchronized List<JsonObject> received(String endpoint) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : received.getOrDefault(endpoint, List.of())) {
            list.add(o.deepCopy());
        }
        return list;
    }

    // ---- loading ----

    /**
     * Checks the data and fixes the track times: a track gives termTime in epoch ms, or minutesAgo
     * (minutes before the server starts, negative for a report still to come). recvTime defaults to
     * termTime + 2 s, termId and sim to its target's, trkId to a running number.
     */
    private void prepare() {
        long now = System.currentTimeMillis();
        for (Target t : data.targets) {
            if (t.targetId == null || t.name == null) {
                throw new IllegalArgumentException("target without targetId or name");
            }
        }
        for (User u : data.users) {
            if (u.id == null || u.serverId == null || server(u.serverId) == null) {
                throw new IllegalArgumentException("user without id or known serverId: " + u.id);
            }
        }
        for (JsonObject trk : data.tracks) {
            Target t = target(str(trk, "targetId"));
            if (t == null || !trk.has("lat") || !trk.has("lon") || !(trk.has("termTime") || trk.has("minutesAgo"))) {
                throw new IllegalArgumentException("track without known target, lat/lon or time: " + trk);
            }
            if (!trk.has("termTime")) {
                trk.addProperty("termTime", now - Math.round(trk.get("minutesAgo").getAsDouble() * 60000));
            }
            trk.remove("minutesAgo");
            if (!trk.has("recvTime")) {
                trk.addProperty("recvTime", trk.get("termTime").getAsLong() + 2000);
            }
            if (!trk.has("termId")) {
                trk.addProperty("termId", t.termId);
            }
            if (!trk.has("sim")) {
                trk.addProperty("sim", t.sim);
            }
        }
        data.tracks.sort(Comparator.comparingLong(o -> o.get("termTime").getAsLong()));
        long trkNo = 1;
        for (JsonObject trk : data.tracks) {
            if (!trk.has("trkId")) {
                trk.addProperty("trkId", trkNo);
            }
            trkNo++;
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            JsonObject params = new JsonObject();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    params.addProperty(decode(k), decode(v));
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            int status = 200;
            Reply reply;
            if (!body.isEmpty()) {
                try {
                    JsonElement el = JsonParser.parseString(body);
                    if (el.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                            params.add(e.getKey(), e.getValue());
                        }
                    }
                } catch (RuntimeException e) {
                    params.addProperty("_body", body);
                }
            }
            synchronized (this) {
                received.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(params.deepCopy());
                try {
                    // the server list is served over HTTPS only
                    reply = endpoint.equals("qryServerList") && !(ex instanceof HttpsExchange) ? null
                            : dispatch(endpoint, params);
                } catch (RuntimeException e) {
                    reply = error(-1, "参数错误");
                }
                if (reply == null) {
                    status = 404;
                    reply = error(-404, "接口不存在");
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("errCode", reply.code);
            out.addProperty("errMsg", reply.msg);
            out.add("result", reply.result != null ? reply.result
                    : LIST_RESULT.contains(endpoint) ? new JsonArray() : new JsonObject());
            byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(String endpoint, JsonObject p) {
        if (OPEN.contains(endpoint)) {
            switch (endpoint) {
                case "qryServerList":
                    return ok(one("serverList", gson.toJsonTree(data.servers)));
                case "login":
                    return login(p);
                case "getCaptcha":
                    return getCaptcha(p);
                default:
                    return nameValueList(p, endpoint.equals("driverModelList") ? data.driverModels : data.driverCodes);
            }
        }
        if (!WITH_TOKEN.contains(endpoint)) {
            return null;
        }
        User user = tokens.get(str(p, "loginToken"));
        if (user == null) {
            return error(-26, "账号已在另一个设备登录或登录已失效，请重新登录");
        }
        switch (endpoint) {
            case "qryTargetGroups":
                return ok(one("groupList", gson.toJsonTree(user.groups)));
            case "qryTargets":
                return qryTargets(user, p);
            case "qryProfile":
                return qryProfile(user, p);
            case "saveProfile":
                return saveProfile(user, p);
            case "qryLatestTracks":
                return qryLatestTracks(user, p);
            case "qryTracks":
                return qryTracks(user, p);
            case "qryShareTrackUrl":
                return qryShareTrackUrl(user, p);
            case "sendEmivCmd":
                return sendEmivCmd(user, p);
            case "locationCmd":
                // Only the terminal's ownership is checked; success is answered and no location
                // request goes to any terminal.
                return terminalOf(user, str(p, "terminalId")) == null ? noTerminal() : ok(null);
            case "oilCmdJob":
                return oilCmdJob(user, p);
            case "qryUserInfo":
                return qryUserInfo(user);
            case "submitFeedback":
                // Only a blank content is refused; the text is kept nowhere but in the record that
                // handle makes of every request.
                return empty(str(p, "content")) ? error(-1, "反馈内容不能为空") : ok(null);
            case "qryCorpList":
                return ok(one("corpList", gson.toJsonTree(data.companies)));
            case "qryRegisterTarget":
                return qryRegisterTarget(user, p);
            default:
                return emivRegTerminal(user, p);
        }
    }

    // ---- endpoints ----

    /**
     * From the third failure in a row the user needs a captcha: without one -25, with a wrong one
     * -26; a wrong password -24. A right captcha with the right password logs in and clears the count.
     */
    private Reply login(JsonObject p) {
        String id = str(p, "id");
        String serverId = str(p, "serverId");
        String key = serverId + "/" + id;
        if (empty(id) || empty(serverId) || server(serverId) == null) {
            return error(-1, "参数错误");
        }
        int fails = failures.getOrDefault(key, 0);
        if (fails >= 2) {
            String captchaId = str(p, "captchaId");
            String captcha = str(p, "captcha");
            if (empty(captcha)) {
                failures.put(key, fails + 1);
                return error(-25, "登录失败次数过多，请输入验证码");
            }
            String text = captchaId == null ? null : captchas.remove(captchaId);
            if (text == null || !text.equalsIgnoreCase(captcha.trim())) {
                failures.put(key, fails + 1);
                return error(-26, "验证码错误");
            }
        }
        User user = null;
        for (User u : data.users) {
            if (u.id.equals(id) && u.serverId.equals(serverId)) {
                user = u;
            }
        }
        if (user == null || user.password == null || !user.password.equals(str(p, "password"))) {
            failures.put(key, fails + 1);
            return error(-24, "用户名或密码错误");
        }
        failures.remove(key);
        String old = currentToken.get(user);
        if (old != null) {
            tokens.remove(old);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        currentToken.put(user, token);
        JsonObject r = new JsonObject();
        r.addProperty("loginToken", token);
        r.addProperty("userType", user.userType);
        r.add("allows", gson.toJsonTree(user.allows));
        return ok(r);
    }

    private Reply getCaptcha(JsonObject p) {
        int width = intParam(p, "width", -1);
        int height = intParam(p, "height", -1);
        if (width < 10 || height < 10 || width > 1000 || height > 1000) {
            return error(-1, "图片尺寸无效");
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, width, height);
        g.setStroke(new BasicStroke(1f));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
            g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, height * 7 / 10)));
        int step = width / (text.length() + 1);
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(text.charAt(i)), step / 2 + i * step + random.nextInt(Math.max(1, step / 4)),
                    height * 3 / 4 + random.nextInt(Math.max(1, height / 8)));
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            return error(-1, "验证码生成失败");
        }
        String captchaId = UUID.randomUUID().toString().replace("-", "");
        captchas.put(captchaId, text.toString());
        JsonObject r = new JsonObject();
        r.addProperty("captchaId", captchaId);
        r.addProperty("format", "png");
        r.addProperty("imageData", Base64.getEncoder().encodeToString(png.toByteArray()));
        return ok(r);
    }

    private Reply nameValueList(JsonObject p, List<NameValue> list) {
        if (server(str(p, "serverId")) == null) {
            return error(-1, "服务器不存在");
        }
        return ok(gson.toJsonTree(list));
    }

    /** Those of the user's targets named in targetIdList, or all of them when the list is missing. */
    private Reply qryTargets(User user, JsonObject p) {
        List<String> ids = new ArrayList<>();
        if (p.has("targetIdList") && p.get("targetIdList").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("targetIdList")) {
                ids.add(e.getAsString());
            }
        } else {
            ids.addAll(userTargetIds(user));
        }
        JsonArray list = new JsonArray();
        Set<String> mine = userTargetIds(user);
        for (String id : new LinkedHashSet<>(ids)) {
            Target t = target(id);
            if (t == null || !mine.contains(id)) {
                continue;
            }
            JsonObject o = new JsonObject();
            JsonArray grp = new JsonArray();
            for (Group g : user.groups) {
                if (g.targetIdList != null && g.targetIdList.contains(id)) {
                    grp.add(g.name);
                }
            }
            o.add("grp", grp);
            o.addProperty("icon", t.icon);
            o.addProperty("memo", t.memo);
            o.addProperty("name", t.name);
            o.addProperty("sim", t.sim);
            o.addProperty("targetId", t.targetId);
            o.addProperty("termId", t.termId);
            list.add(o);
        }
        return ok(one("targetInfoList", list));
    }

    /** The app's items under scope "*", the user's saved ones under any other scope. */
    private Reply qryProfile(User user, JsonObject p) {
        String scope = str(p, "scope");
        String propName = str(p, "propName");
        if (empty(scope)) {
            return error(-1, "缺少scope参数");
        }
        List<Item> items = new ArrayList<>();
        for (Item it : "*".equals(scope) ? data.profile : user.profile) {
            if (("*".equals(scope) || scope.equals(it.scope)) && (empty(propName) || propName.equals(it.propName))) {
                items.add(it);
            }
        }
        return ok(one("itemList", gson.toJsonTree(items)));
    }

    private Reply saveProfile(User user, JsonObject p) {
        if (!p.has("itemList") || !p.get("itemList").isJsonArray() || p.getAsJsonArray("itemList").size() == 0) {
            return error(-1, "缺少itemList参数");
        }
        List<Item> items = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("itemList")) {
            JsonObject o = e.getAsJsonObject();
            if (empty(str(o, "scope")) || empty(str(o, "propName"))) {
                return error(-1, "scope和propName不能为空");
            }
            items.add(new Item(str(o, "scope"), str(o, "propName"), str(o, "propValue")));
        }
        for (Item it : items) {
            user.profile.removeIf(old -> old.scope.equals(it.scope) && old.propName.equals(it.propName));
            user.profile.add(it);
        }
        return ok(null);
    }

    /** For each of the named targets of the user's its newest track already reported. */
    private Reply qryLatestTracks(User user, JsonObject p) {
        String ids = str(p, "targetIds");
        if (empty(ids)) {
            return error(-1, "缺少targetIds参数");
        }
        long now = System.currentTimeMillis();
        Set<String> mine = userTargetIds(user);
        JsonArray list = new JsonArray();
        for (String id : new LinkedHashSet<>(List.of(ids.split(",")))) {
            id = id.trim();
            if (!mine.contains(id)) {
                continue;
            }
            JsonObject newest = null;
            for (JsonObject trk : data.tracks) {
                long t = trk.get("termTime").getAsLong();
                if (id.equals(str(trk, "targetId")) && t <= now
                        && (newest == null || t > newest.get("termTime").getAsLong())) {
                    newest = trk;
                }
            }
            if (newest != null) {
                list.add(newest.deepCopy());
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("serverTime", now);
        r.add("trkList", list);
        return ok(r);
    }

    /** That terminal's tracks between the two times, oldest first, page pageIndex (from 1) of pageSize. */
    private Reply qryTracks(User user, JsonObject p) {
        String termId = str(p, "termId");
        Long start = parseTime(str(p, "startTime"));
        Long end = parseTime(str(p, "endTime"));
        int pageSize = intParam(p, "pageSize", Integer.MAX_VALUE);
        int pageIndex = intParam(p, "pageIndex", 1);
        if (empty(termId) || start == null || end == null || pageSize < 1 || pageIndex < 1) {
            return error(-1, "参数错误");
        }
        if (terminalOf(user, termId) == null) {
            return noTerminal();
        }
        boolean filter = "true".equalsIgnoreCase(str(p, "filtrateSameLocation"));
        long now = System.currentTimeMillis();
        List<JsonObject> found = new ArrayList<>();
        JsonObject prev = null;
        for (JsonObject trk : data.tracks) {
            long t = trk.get("termTime").getAsLong();
            if (!termId.equals(str(trk, "termId")) || t < start || t > end || t > now) {
                continue;
            }
            if (filter && prev != null && prev.get("lat").getAsDouble() == trk.get("lat").getAsDouble()
                    && prev.get("lon").getAsDouble() == trk.get("lon").getAsDouble()) {
                continue;
            }
            prev = trk;
            found.add(trk);
        }
        JsonArray page = new JsonArray();
        long from = (long) (pageIndex - 1) * pageSize;
        for (long i = from; i < found.size() && i < from + pageSize; i++) {
            page.add(found.get((int) i).deepCopy());
        }
        JsonObject r = new JsonObject();
        r.addProperty("serverTime", now);
        r.addProperty("recordCount", found.size());
        r.add("trkList", page);
        return ok(r);
    }

    private Reply qryShareTrackUrl(User user, JsonObject p) {
        String targetId = str(p, "targetId");
        String termId = str(p, "termId");
        String trkId = str(p, "trkId");
        String trkDate = str(p, "trkDate");
        if (empty(targetId) || empty(termId) || empty(trkId) || empty(trkDate)) {
            return error(-1, "参数错误");
        }
        try {
            LocalDate.parse(trkDate);
        } catch (DateTimeParseException e) {
            return error(-1, "日期格式错误");
        }
        Target t = target(targetId);
        if (t == null || !userTargetIds(user).contains(targetId) || !termId.equals(t.termId)) {
            return noTerminal();
        }
        String url = server(user.serverId).urlPrefix + "shareTrack?targetId=" + encode(targetId)
                + "&termId=" + encode(termId) + "&trkId=" + encode(trkId) + "&trkDate=" + encode(trkDate);
        return ok(one("url", new JsonPrimitive(url)));
    }

    private Reply sendEmivCmd(User user, JsonObject p) {
        String cmdId = str(p, "cmdId");
        if (!"120400".equals(cmdId) && !"1204FF".equals(cmdId)) {
            return error(-1, "指令无效");
        }
        // Only the two command ids and the terminal's ownership are checked; success is answered
        // and nothing is sent to the terminal.
        return terminalOf(user, str(p, "terminalId")) == null ? noTerminal() : ok(null);
    }

    /** A fuel/power job: each command given needs its time, and one of them must be later than now. */
    private Reply oilCmdJob(User user, JsonObject p) {
        if (terminalOf(user, str(p, "terminalId")) == null) {
            return noTerminal();
        }
        String onCmd = str(p, "oilOnCmd");
        String offCmd = str(p, "oilOffCmd");
        if (empty(onCmd) && empty(offCmd)) {
            return error(-1, "缺少指令");
        }
        if ((!empty(onCmd) && !OIL_ON_CMD.equals(onCmd)) || (!empty(offCmd) && !OIL_OFF_CMD.equals(offCmd))) {
            return error(-1, "指令无效");
        }
        // Nothing is scheduled here: once the checks pass, success is answered at once, and no
        // command is sent at either given time.
        long now = System.currentTimeMillis();
        boolean future = false;
        for (String[] c : new String[][]{{onCmd, str(p, "oilOnTime")}, {offCmd, str(p, "oilOffTime")}}) {
            if (empty(c[0])) {
                continue;
            }
            Long t = parseTime(c[1]);
            if (t == null) {
                return error(-1, "时间格式错误");
            }
            future |= t > now;
        }
        return future ? ok(null) : error(-1, "指令下发时间应大于当前时间");
    }

    private Reply qryUserInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("appId", String.valueOf(server(user.serverId).appId));
        info.addProperty("corpCode", user.corpCode);
        info.addProperty("deptId", user.deptId);
        info.addProperty("email", user.email);
        info.addProperty("nickName", user.nickName);
        info.addProperty("orgId", user.orgId);
        info.addProperty("phoneNum", user.phoneNum);
        info.addProperty("serverId", user.serverId);
        info.addProperty("userId", user.id);
        info.addProperty("userName", user.id);
        return ok(one("userInfo", info));
    }

    private Reply qryRegisterTarget(User user, JsonObject p) {
        String id = str(p, "targetId");
        Target t = target(id);
        if (t == null || !userTargetIds(user).contains(id)) {
            return noTerminal();
        }
        JsonObject r = new JsonObject();
        r.addProperty("termId", t.termId);
        r.addProperty("sim", t.sim);
        r.addProperty("plate", t.plate);
        r.addProperty("plateColor", t.plateColor);
        r.add("driverModel", numberOrString(t.driverModel));
        r.addProperty("driverModelName", nameOf(data.driverModels, t.driverModel));
        r.addProperty("driverCode", t.driverCode);
        r.addProperty("driverCodeName", nameOf(data.driverCodes, t.driverCode));
        r.addProperty("orgId", t.orgId);
        Corp corp = corp(String.valueOf(t.orgId));
        r.addProperty("orgName", corp == null ? "" : corp.corpShortName);
        return ok(r);
    }

    /** Without targetId registers a new target of the user's (in the first group), with one updates it. */
    private Reply emivRegTerminal(User user, JsonObject p) {
        String termId = trim(str(p, "termId"));
        String sim = trim(str(p, "simCardNum"));
        String plate = trim(str(p, "cplt"));
        String model = str(p, "model");
        String driverCode = str(p, "driverCode");
        String color = str(p, "cpltColor");
        int orgId = p.has("orgId") ? p.get("orgId").getAsInt() : 0;
        String targetId = str(p, "targetId");
        if (empty(termId) || empty(sim) || empty(plate)) {
            return error(-1, "终端号码、SIM卡号、车牌号不能为空");
        }
        if (!Set.of("1", "2", "3", "4", "9").contains(color)) {
            return error(-1, "车牌颜色无效");
        }
        if (nameOf(data.driverModels, model) == null) {
            return error(-1, "终端类型无效");
        }
        if (nameOf(data.driverCodes, driverCode) == null) {
            return error(-1, "驱动类型无效");
        }
        if (corp(String.valueOf(orgId)) == null) {
            return error(-1, "所属单位无效");
        }
        Target t = null;
        if (!empty(targetId)) {
            t = target(targetId);
            if (t == null || !userTargetIds(user).contains(targetId)) {
                return noTerminal();
            }
        }
        for (Target other : data.targets) {
            if (other != t && (termId.equals(other.termId) || plate.equals(other.plate) || sim.equals(other.sim))) {
                return error(-30, "终端号码、车牌号或SIM卡号已被其他目标使用");
            }
        }
        if (t == null) {
            t = new Target();
            do {
                t.targetId = "T" + (9000 + nextTargetNo++);
            } while (target(t.targetId) != null);
            t.name = plate;
            t.icon = "icon_1";
            t.memo = "";
            data.targets.add(t);
            if (user.groups.isEmpty()) {
                Group g = new Group();
                g.id = "G" + (9000 + nextGroupNo++);
                g.name = "新注册终端";
                user.groups.add(g);
            }
            user.groups.get(0).targetIdList.add(t.targetId);
        }
        t.termId = termId;
        t.sim = sim;
        t.plate = plate;
        t.plateColor = Integer.parseInt(color);
        t.driverModel = model;
        t.driverCode = driverCode;
        t.orgId = orgId;
        return ok(one("targetId", new JsonPrimitive(t.targetId)));
    }

    // ---- helpers ----

    private Reply ok(JsonElement result) {
        return new Reply(0, "成功", result);
    }

    private Reply error(int code, String msg) {
        return new Reply(code, msg, null);
    }

    private Reply noTerminal() {
        return error(-27, "目标或终端不存在，或不属于当前用户");
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private Server server(String id) {
        for (Server s : data.servers) {
            if (s.id != null && s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    private Target target(String id) {
        for (Target t : data.targets) {
            if (t.targetId.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private Corp corp(String id) {
        for (Corp c : data.companies) {
            if (c.corpRID != null && c.corpRID.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Set<String> userTargetIds(User user) {
        Set<String> ids = new LinkedHashSet<>();
        for (Group g : user.groups) {
            if (g.targetIdList != null) {
                ids.addAll(g.targetIdList);
            }
        }
        return ids;
    }

    /** The user's target carrying this terminal, or null. */
    private Target terminalOf(User user, String termId) {
        if (empty(termId)) {
            return null;
        }
        for (String id : userTargetIds(user)) {
            Target t = target(id);
            if (t != null && termId.equals(t.termId)) {
                return t;
            }
        }
        return null;
    }

    private static String nameOf(List<NameValue> list, String value) {
        for (NameValue nv : list) {
            if (nv.value != null && nv.value.equals(value)) {
                return nv.name;
            }
        }
        return null;
    }

    private static JsonElement numberOrString(String s) {
        if (s != null && s.matches("-?\\d{1,9}")) {
            return new JsonPrimitive(Integer.parseInt(s));
        }
        return s == null ? JsonNull.INSTANCE : new JsonPrimitive(s);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int intParam(JsonObject p, String key, int def) {
        String s = str(p, key);
        if (empty(s)) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm" in this machine's zone to epoch ms, null if neither. */
    private static Long parseTime(String s) {
        if (s == null) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return LocalDateTime.parse(s.trim(), DateTimeFormatter.ofPattern(pattern))
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
