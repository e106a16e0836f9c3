/*
 * Stand-in server for the app's content, story, sign-in and pay servers, which cannot be reached
 * from here. It serves every call in com.peldevo.library.api.music.api.Api on 127.0.0.1 from the
 * data file beside it (data.json) and its own in-memory state: channels and programs, books, home
 * rows, categories, search, listening history, SMS sign-in, VIP, redeem codes, orders, playlists,
 * covers, play addresses, generated images and silent audio, and a book web page.
 *
 * Nothing here pays or grants VIP by itself: redeem codes, paid orders and VIP start empty and
 * only the test-only methods (registerRedeemCode, markOrderPaid, grantVip) add them.
 *
 * Start: java -cp target/test-classes:<test class path> stubs.server.StandInServer [port] [data.json]
 * then point the app at it with -Dfly.server=http://127.0.0.1:<port>/
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    /** errcode for a message the app shows as is (handleRequest2). */
    private static final int ERR_MESSAGE = 1000008;
    private static final int ERR_NOT_SIGNED_IN = 401;
    private static final int ERR_VIP_ONLY = 403;
    private static final int ERR_NOT_FOUND = 404;
    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final Pattern CHANNEL = Pattern.compile("/media/v7/channelondemands/(\\d+)");
    private static final Pattern PROGRAMS = Pattern.compile("/media/v7/channelondemands/(\\d+)/programs");
    private static final Pattern PLAY_URL =
            Pattern.compile("/audiostream/v7/channelondemands/(\\d+)/programs/(\\d+)");
    private static final Pattern CATEGORY = Pattern.compile("/media/v7/categories/([^/]*)/channelondemands");
    private static final Pattern BOOK = Pattern.compile("/api/books/([^/]+)");
    private static final Pattern BOOK_PROGRAMS = Pattern.compile("/api/books/([^/]+)/programs");
    private static final Pattern CHANNEL_HISTORY = Pattern.compile("/api/history/channel/([^/]+)");
    private static final Pattern MEDIA = Pattern.compile("/media/([A-Za-z0-9_-]+)\\.wav");
    private static final Pattern IMAGE = Pattern.compile("/img/([A-Za-z0-9_-]+)\\.png");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor;
    private final String base;

    // data
    private final JsonObject data;
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, JsonObject> items = new LinkedHashMap<>();

    // state
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> redeemCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final String signSecret;
    private long nextUserId = 10001;
    private long nextPaidSeq = 1;

    private static final class Account {
        long id;
        String phone;
        long vipUntil;
        /** newest first */
        final LinkedList<History> history = new LinkedList<>();
    }

    private static final class History {
        int type;
        String channelCode;
        String programCode;
        int position;
    }

    private static final class Order {
        String orderId;
        String phone;
        String itemId;
        String itemName;
        int amount;
        long createTime;
        long paidTime;
        /** order of payment, for the list */
        long paidSeq;
    }

    private StandInServer(int port, Path dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace("{base}", base);
        data = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("channels")) {
            channels.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("books")) {
            books.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("items")) {
            items.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        signSecret = randomHex(16);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Uses stubs/server/data.json. */
    public static StandInServer start(int port) throws IOException {
        return start(port, defaultDataFile());
    }

    public static StandInServer start(int port, Path dataFile) throws IOException {
        return new StandInServer(port, dataFile);
    }

    /** e.g. http://127.0.0.1:8686/ — the value for -Dfly.server */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        Path dataFile = args.length > 1 ? Paths.get(args[1]) : defaultDataFile();
        StandInServer server = start(port, dataFile);
        System.out.println("Stand-in server running at " + server.url());
        System.out.println("Point the app at it with -Dfly.server=" + server.url());
    }

    private static Path defaultDataFile() {
        Path here = Paths.get("stubs", "server", "data.json");
        if (Files.exists(here)) {
            return here;
        }
        // started from elsewhere: look beside the project that holds target/test-classes
        try {
            File dir = new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (File d = dir; d != null; d = d.getParentFile()) {
                Path p = d.toPath().resolve("stubs").resolve("server").resolve("data.json");
                if (Files.exists(p)) {
                    return p;
                }
            }
        } catch (Exception ignored) {
            // fall through to the relative path
        }
        return here;
    }

    /* ---------------- test-only calls ---------------- */

    /** Adds a one-time redeem code worth the given VIP days. */
    public synchronized void registerRedeemCode(String code, int days) {
        redeemCodes.put(code, days);
    }

    /** Marks an unpaid order paid and gives its buyer the item's VIP days. */
    public synchronized boolean markOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paidTime != 0) {
            return false;
        }
        order.paidTime = System.currentTimeMillis();
        order.paidSeq = nextPaidSeq++;
        extendVip(account(order.phone), items.get(order.itemId).get("days").getAsInt());
        return true;
    }

    /** Gives a phone's account VIP days (creates the account if needed). */
    public synchronized void grantVip(String phone, int days) {
        extendVip(account(phone), days);
    }

    /** The SMS code last sent to a phone and not used yet (also printed to the log), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Ids of a phone's orders, oldest first. */
    public synchronized List<String> orderIds(String phone) {
        List<String> ids = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.phone.equals(phone)) {
                ids.add(o.orderId);
            }
        }
        return ids;
    }

    public synchronized boolean isOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        return order != null && order.paidTime != 0;
    }

    public synchronized boolean isVip(String phone) {
        Account a = accounts.get(phone);
        return a != null && a.vipUntil > System.currentTimeMillis();
    }

    /** Forgets accounts, sign-ins, codes, orders and history. */
    public synchronized void reset() {
        accounts.clear();
        tokens.clear();
        smsCodes.clear();
        redeemCodes.clear();
        orders.clear();
    }

    /* ---------------- HTTP ---------------- */

    private static final class Request {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        Account account;
        String token;
    }

    private static final class Reply {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] bytes;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request req = read(exchange);
            synchronized (this) {
                req.account = accountFor(req.token);
                reply = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(error(500, "server error: " + e));
            reply.status = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        if (reply.bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.bytes);
            }
        }
        exchange.close();
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request req = new Request();
        req.method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        req.path = uri.getPath();
        parseForm(uri.getRawQuery(), req.query);
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("application/x-www-form-urlencoded")) {
            Map<String, String> form = new HashMap<>();
            parseForm(text, form);
            form.forEach(req.body::addProperty);
        } else if (text.startsWith("{")) {
            req.body = JsonParser.parseString(text).getAsJsonObject();
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            req.token = auth.substring("Bearer ".length()).trim();
        }
        return req;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private Reply route(Request req) {
        String p = req.path;
        Matcher m;
        boolean get = req.method.equals("GET");
        boolean post = req.method.equals("POST");

        // story API
        if (post && p.equals("/auth/v1/access")) return json(access());
        if (get && p.equals("/media/v7/channelondemands")) return json(channelsByCodes(req.query.getOrDefault("codes", "")));
        if (get && (m = PROGRAMS.matcher(p)).matches()) return json(programs(m.group(1), req));
        if (get && (m = CHANNEL.matcher(p)).matches()) return json(channel(m.group(1)));
        if (get && (m = PLAY_URL.matcher(p)).matches()) return json(playUrl(m.group(1), m.group(2), req.account));
        if (get && (m = CATEGORY.matcher(p)).matches()) return json(category(m.group(1), req));

        // content
        if (post && p.equals("/api/home")) return json(home(str(req.body, "categoryCode")));
        if (get && (m = BOOK_PROGRAMS.matcher(p)).matches()) return json(bookPrograms(m.group(1), req.account));
        if (get && (m = BOOK.matcher(p)).matches()) return json(book(m.group(1), req.account));
        if (post && p.equals("/api/search")) return json(search(req.body));
        if (get && p.equals("/api/playlists")) return json(playlists(req, false));
        if (get && p.equals("/api/playlists/highquality")) return json(playlists(req, true));
        if (get && p.equals("/api/cover")) return json(cover(req.query.getOrDefault("title", "")));

        // history
        if (post && p.equals("/api/history")) return json(addHistory(req));
        if (post && p.equals("/api/history/list")) return json(historyList(req));
        if (get && p.equals("/api/history/default")) return json(defaultPlay(req.account));
        if (get && (m = CHANNEL_HISTORY.matcher(p)).matches()) return json(channelHistory(m.group(1), req.account));

        // sign-in
        if (post && p.equals("/api/sms")) return json(sms(str(req.body, "phone")));
        if (post && p.equals("/api/login")) return json(login(str(req.body, "phone"), str(req.body, "authCode")));
        if (get && p.equals("/api/user")) return json(req.account == null ? notSignedIn() : ok(userInfo(req.account)));
        if (get && p.equals("/api/vip")) return json(req.account == null ? notSignedIn() : ok(vipList(req.account)));
        if (post && p.equals("/api/logout")) return json(logout(req.token));

        // VIP and orders
        if (post && p.equals("/api/redeem")) return json(redeem(req));
        if (post && p.equals("/api/pay")) return json(pay(req));
        if (get && p.equals("/api/orders")) return json(orderList(req));

        // files
        if (get && p.equals("/h5/book")) return html(bookHtml());
        if (get && (m = MEDIA.matcher(p)).matches()) return wav(m.group(1));
        if (get && (m = IMAGE.matcher(p)).matches()) return png(m.group(1));
        if (get && p.equals("/")) return html("<html><body>stand-in server</body></html>");

        Reply r = json(error(ERR_NOT_FOUND, "no such call: " + req.method + " " + p));
        r.status = 404;
        return r;
    }

    /* ---------------- envelope ---------------- */

    private JsonObject ok(JsonElement data) {
        return envelope(data, 0, "");
    }

    private JsonObject page(JsonArray all, int page, int pageSize) {
        JsonArray slice = new JsonArray();
        int from = (page - 1) * pageSize;
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
            slice.add(all.get(i));
        }
        JsonObject o = ok(slice);
        o.addProperty("page", page);
        o.addProperty("pagesize", pageSize);
        o.addProperty("total", all.size());
        return o;
    }

    private JsonObject error(int code, String msg) {
        return envelope(JsonNull.INSTANCE, code, msg);
    }

    private JsonObject notSignedIn() {
        return error(ERR_NOT_SIGNED_IN, "请先登录");
    }

    private JsonObject envelope(JsonElement data, int code, String msg) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("errcode", code);
        o.addProperty("errCode", String.valueOf(code));
        o.addProperty("errMsg", msg);
        o.addProperty("page", 1);
        o.addProperty("pagesize", 0);
        o.addProperty("total", 0);
        return o;
    }

    private Reply json(JsonObject o) {
        Reply r = new Reply();
        r.bytes = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private Reply html(String text) {
        Reply r = new Reply();
        r.contentType = "text/html; charset=utf-8";
        r.bytes = text.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static int intParam(Map<String, String> query, String key, int def) {
        try {
            return Integer.parseInt(query.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? def : e.getAsInt();
        } catch (Exception ex) {
            return def;
        }
    }

    /* ---------------- story API ---------------- */

    private JsonObject access() {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", randomHex(16));
        o.addProperty("refresh_token", randomHex(16));
        o.addProperty("expires_in", 7200);
        o.addProperty("token_type", "bearer");
        o.addProperty("user_id", "");
        o.addProperty("scope", "public");
        return ok(o);
    }

    /** A channel as the app's ChannelInfo reads it (programs left out). */
    private JsonObject channelView(JsonObject c) {
        JsonObject v = c.deepCopy();
        v.remove("programs");
        JsonArray programs = c.getAsJsonArray("programs");
        String thumb = str(c, "thumb");
        JsonObject thumbs = new JsonObject();
        thumbs.addProperty("small_thumb", thumb);
        thumbs.addProperty("medium_thumb", thumb);
        thumbs.addProperty("large_thumb", thumb);
        v.add("thumbs", thumbs);
        v.addProperty("programCount", programs.size());
        v.addProperty("isFinished", 1);
        if (programs.size() > 0) {
            JsonObject last = programs.get(programs.size() - 1).getAsJsonObject();
            JsonObject latest = new JsonObject();
            latest.add("id", last.get("id"));
            latest.add("title", last.get("title"));
            v.add("latestProgram", latest);
        }
        return v;
    }

    private JsonObject channel(String id) {
        JsonObject c = channels.get(id);
        return c == null ? error(ERR_NOT_FOUND, "专辑不存在") : ok(channelView(c));
    }

    private JsonObject channelsByCodes(String codes) {
        JsonObject map = new JsonObject();
        for (String code : codes.split(",")) {
            code = code.trim();
            if (code.isEmpty()) continue;
            JsonObject c = channels.get(code);
            map.add(code, c == null ? JsonNull.INSTANCE : channelView(c));
        }
        return ok(map);
    }

    private JsonObject programs(String id, Request req) {
        JsonObject c = channels.get(id);
        if (c == null) return error(ERR_NOT_FOUND, "专辑不存在");
        JsonArray all = c.getAsJsonArray("programs").deepCopy();
        if ("desc".equalsIgnoreCase(req.query.get("order"))) {
            JsonArray reversed = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) reversed.add(all.get(i));
            all = reversed;
        }
        return page(all, Math.max(1, intParam(req.query, "page", 1)),
                Math.max(1, intParam(req.query, "pagesize", DEFAULT_PAGE_SIZE)));
    }

    private JsonObject findProgram(JsonObject channel, String programId) {
        for (JsonElement e : channel.getAsJsonArray("programs")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(programId)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject playUrl(String channelId, String programId, Account account) {
        JsonObject c = channels.get(channelId);
        JsonObject program = c == null ? null : findProgram(c, programId);
        if (program == null) return error(ERR_NOT_FOUND, "节目不存在");
        if (!program.get("is_free").getAsBoolean() && !isVip(account)) {
            return error(ERR_VIP_ONLY, "该节目需要开通会员");
        }
        JsonArray urls = new JsonArray();
        urls.add(base + "media/" + programId + ".wav");
        JsonObject edition = new JsonObject();
        edition.add("urls", urls);
        JsonArray editions = new JsonArray();
        editions.add(edition);
        JsonObject o = new JsonObject();
        o.add("editions", editions);
        return ok(o);
    }

    private JsonObject category(String categoryId, Request req) {
        Set<String> attrs = new HashSet<>();
        for (String a : req.query.getOrDefault("attrs", "").split(",")) {
            if (!a.trim().isEmpty()) attrs.add(a.trim());
        }
        JsonArray found = new JsonArray();
        for (JsonObject c : channels.values()) {
            if (!categoryId.isEmpty() && !hasId(c.getAsJsonArray("categories"), Set.of(categoryId))) continue;
            if (!attrs.isEmpty() && !hasId(c.getAsJsonArray("attributes"), attrs)) continue;
            found.add(channelView(c));
        }
        return page(found, Math.max(1, intParam(req.query, "page", 1)),
                Math.max(1, intParam(req.query, "pagesize", DEFAULT_PAGE_SIZE)));
    }

    private static boolean hasId(JsonArray list, Set<String> ids) {
        if (list == null) return false;
        for (JsonElement e : list) {
            if (ids.contains(e.getAsJsonObject().get("id").getAsString())) return true;
        }
        return false;
    }

    /* ---------------- content ---------------- */

    /** A channel as a home/history entry (the app's BookDetailInfo; code = channel id). */
    private JsonObject channelEntry(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("code", c.get("id").getAsString());
        o.add("name", c.get("title"));
        o.add("coverUrl", c.get("thumb"));
        o.add("introduction", c.get("description"));
        o.add("playCount", c.get("playcount"));
        o.addProperty("number", c.getAsJsonArray("programs").size());
        o.addProperty("payType", c.get("is_free").getAsBoolean() ? 1 : 2);
        o.addProperty("type", 1);
        return o;
    }

    /** A book without its programs. */
    private JsonObject bookEntry(JsonObject b) {
        JsonObject o = b.deepCopy();
        o.remove("programs");
        o.addProperty("number", b.getAsJsonArray("programs").size());
        o.addProperty("type", 2);
        return o;
    }

    private JsonObject home(String categoryCode) {
        JsonArray rows = data.getAsJsonObject("home").getAsJsonArray(categoryCode);
        if (rows == null) return error(ERR_NOT_FOUND, "没有这个栏目");
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            JsonArray entries = new JsonArray();
            JsonArray channelCodes = (JsonArray) row.remove("channelCodes");
            if (channelCodes != null) {
                for (JsonElement code : channelCodes) {
                    JsonObject c = channels.get(code.getAsString());
                    if (c != null) entries.add(channelEntry(c));
                }
            }
            JsonArray bookCodes = (JsonArray) row.remove("bookCodes");
            if (bookCodes != null) {
                for (JsonElement code : bookCodes) {
                    JsonObject b = books.get(code.getAsString());
                    if (b != null) entries.add(bookEntry(b));
                }
            }
            row.add("channels", entries);
            if (!row.has("banners")) row.add("banners", new JsonArray());
            out.add(row);
        }
        return ok(out);
    }

    private JsonObject book(String code, Account account) {
        JsonObject b = books.get(code);
        if (b == null) return error(ERR_NOT_FOUND, "绘本不存在");
        JsonObject o = b.deepCopy();
        o.add("programs", programsFor(b, account));
        o.addProperty("number", b.getAsJsonArray("programs").size());
        o.addProperty("type", 2);
        return ok(o);
    }

    private JsonObject bookPrograms(String code, Account account) {
        JsonObject b = books.get(code);
        return b == null ? error(ERR_NOT_FOUND, "绘本不存在") : ok(programsFor(b, account));
    }

    /** A book's programs; the address of a VIP program (payType 2) only for a VIP caller. */
    private JsonArray programsFor(JsonObject book, Account account) {
        JsonArray programs = book.getAsJsonArray("programs").deepCopy();
        if (!isVip(account)) {
            for (JsonElement p : programs) {
                if (num(p.getAsJsonObject(), "payType", 1) == 2) p.getAsJsonObject().remove("url");
            }
        }
        return programs;
    }

    /** type 1 stories (channel titles), type 2 books (book names); 10 a page. */
    private JsonObject search(JsonObject body) {
        String keyword = str(body, "keyword").toLowerCase(Locale.ROOT);
        int type = num(body, "type", 2);
        int pageIndex = Math.max(1, num(body, "pageIndex", 1));
        JsonArray found = new JsonArray();
        if (!keyword.isEmpty()) {
            if (type == 1) {
                for (JsonObject c : channels.values()) {
                    if (str(c, "title").toLowerCase(Locale.ROOT).contains(keyword)) found.add(channelView(c));
                }
            } else {
                for (JsonObject b : books.values()) {
                    if (str(b, "name").toLowerCase(Locale.ROOT).contains(keyword)) found.add(bookEntry(b));
                }
            }
        }
        return page(found, pageIndex, DEFAULT_PAGE_SIZE);
    }

    private JsonObject playlists(Request req, boolean highQuality) {
        String tag = req.query.getOrDefault("tag", "");
        int limit = Math.max(1, intParam(req.query, "limit", 20));
        long before = req.query.containsKey("before") ? Long.parseLong(req.query.get("before")) : Long.MAX_VALUE;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("playlists")) {
            JsonObject pl = e.getAsJsonObject();
            boolean tagged = tag.isEmpty();
            for (JsonElement t : pl.getAsJsonArray("tags")) tagged |= t.getAsString().equals(tag);
            if (!tagged) continue;
            if (highQuality && (!pl.get("highQuality").getAsBoolean() || pl.get("updateTime").getAsLong() >= before)) {
                continue;
            }
            list.add(pl);
        }
        // hot: most played first; high quality: newest first
        list.sort(highQuality
                ? Comparator.comparingLong((JsonObject o) -> o.get("updateTime").getAsLong()).reversed()
                : Comparator.comparingLong((JsonObject o) -> o.get("playCount").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject pl : list.subList(0, Math.min(limit, list.size()))) out.add(pl.deepCopy());
        JsonObject o = ok(out);
        o.addProperty("total", list.size());
        return o;
    }

    /** Cover by title: the covers list, then a program's channel, then a channel or book. */
    private JsonObject cover(String title) {
        for (JsonElement e : data.getAsJsonArray("covers")) {
            if (str(e.getAsJsonObject(), "title").equalsIgnoreCase(title)) return ok(e.getAsJsonObject().get("url"));
        }
        for (JsonObject c : channels.values()) {
            for (JsonElement p : c.getAsJsonArray("programs")) {
                if (str(p.getAsJsonObject(), "title").equalsIgnoreCase(title)) return ok(c.get("thumb"));
            }
        }
        for (JsonObject c : channels.values()) {
            if (str(c, "title").equalsIgnoreCase(title)) return ok(c.get("thumb"));
        }
        for (JsonObject b : books.values()) {
            if (str(b, "name").equalsIgnoreCase(title)) return ok(b.get("coverUrl"));
        }
        return ok(JsonNull.INSTANCE);
    }

    /* ---------------- history ---------------- */

    private JsonObject addHistory(Request req) {
        if (req.account == null) return notSignedIn();
        int type = num(req.body, "type", 1);
        String channelCode = str(req.body, "channelCode");
        if (type == 1 ? !channels.containsKey(channelCode) : !books.containsKey(channelCode)) {
            return error(ERR_NOT_FOUND, "内容不存在");
        }
        req.account.history.removeIf(h -> h.type == type && h.channelCode.equals(channelCode));
        History h = new History();
        h.type = type;
        h.channelCode = channelCode;
        h.programCode = str(req.body, "programCode");
        h.position = num(req.body, "position", 0);
        req.account.history.addFirst(h);
        return ok(gson.toJsonTree("ok"));
    }

    /** History of one type, newest first, as BookDetailInfo entries with the last program. */
    private JsonObject historyList(Request req) {
        if (req.account == null) return notSignedIn();
        int type = num(req.body, "type", 1);
        JsonArray all = new JsonArray();
        for (History h : req.account.history) {
            if (h.type != type) continue;
            JsonObject entry;
            String programName;
            if (type == 1) {
                JsonObject c = channels.get(h.channelCode);
                entry = channelEntry(c);
                JsonObject program = findProgram(c, h.programCode);
                programName = program == null ? "" : str(program, "title");
            } else {
                JsonObject b = books.get(h.channelCode);
                entry = bookEntry(b);
                programName = "";
                for (JsonElement p : b.getAsJsonArray("programs")) {
                    if (str(p.getAsJsonObject(), "code").equals(h.programCode)) programName = str(p.getAsJsonObject(), "name");
                }
            }
            JsonObject last = new JsonObject();
            last.addProperty("code", h.programCode);
            last.addProperty("name", programName);
            JsonArray programs = new JsonArray();
            programs.add(last);
            entry.add("programs", programs);
            all.add(entry);
        }
        return page(all, Math.max(1, num(req.body, "pageIndex", 1)), DEFAULT_PAGE_SIZE);
    }

    private JsonObject historyJson(Account account, int type, String channelCode, String programCode, int position) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", account == null ? "" : String.valueOf(account.id));
        o.addProperty("type", type);
        o.addProperty("position", position);
        o.addProperty("channelCode", channelCode);
        o.addProperty("programCode", programCode);
        return o;
    }

    /** The user's last program in a channel; empty programCode when none (or not signed in). */
    private JsonObject channelHistory(String code, Account account) {
        if (account != null) {
            for (History h : account.history) {
                if (h.type == 1 && h.channelCode.equals(code)) {
                    return ok(historyJson(account, 1, code, h.programCode, h.position));
                }
            }
        }
        return ok(historyJson(account, 1, code, "", 0));
    }

    /** The user's latest story, else the first free program of the first channel. */
    private JsonObject defaultPlay(Account account) {
        if (account != null) {
            for (History h : account.history) {
                if (h.type == 1) return ok(historyJson(account, 1, h.channelCode, h.programCode, h.position));
            }
        }
        for (JsonObject c : channels.values()) {
            for (JsonElement p : c.getAsJsonArray("programs")) {
                if (p.getAsJsonObject().get("is_free").getAsBoolean()) {
                    return ok(historyJson(account, 1, c.get("id").getAsString(), p.getAsJsonObject().get("id").getAsString(), 0));
                }
            }
        }
        return error(ERR_NOT_FOUND, "没有可播放的节目");
    }

    /* ---------------- sign-in ---------------- */

    private JsonObject sms(String phone) {
        if (!phone.matches("\\d{11}")) return error(ERR_MESSAGE, "请输入正确的手机号");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject login(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || code.isEmpty() || !sent.equals(code)) return error(ERR_MESSAGE, "验证码错误");
        smsCodes.remove(phone);
        account(phone);
        String token = randomHex(24);
        tokens.put(token, phone);
        JsonObject o = new JsonObject();
        o.addProperty("tokenName", "Bearer");
        o.addProperty("tokenValue", token);
        return ok(o);
    }

    private JsonObject logout(String token) {
        if (token != null) tokens.remove(token);
        return ok(JsonNull.INSTANCE);
    }

    private Account accountFor(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null ? null : accounts.get(phone);
    }

    private Account account(String phone) {
        return accounts.computeIfAbsent(phone, p -> {
            Account a = new Account();
            a.id = nextUserId++;
            a.phone = p;
            return a;
        });
    }

    private boolean isVip(Account account) {
        return account != null && account.vipUntil > System.currentTimeMillis();
    }

    private void extendVip(Account account, int days) {
        account.vipUntil = Math.max(account.vipUntil, System.currentTimeMillis()) + days * DAY_MS;
    }

    private JsonArray vipList(Account account) {
        JsonArray list = new JsonArray();
        if (isVip(account)) {
            JsonObject v = new JsonObject();
            v.addProperty("user_id", String.valueOf(account.id));
            v.addProperty("vip_type", "1");
            v.addProperty("expire_time", time(account.vipUntil));
            v.addProperty("discount", "");
            v.addProperty("autorenew", "0");
            list.add(v);
        }
        return list;
    }

    /** The app's LoginInfo; vipInfo only while VIP (the app treats any vipInfo as VIP). */
    private JsonObject userInfo(Account account) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", account.id);
        o.addProperty("nickName", "用户" + account.phone.substring(account.phone.length() - 4));
        o.addProperty("avatar", base + "img/avatar" + account.id + ".png");
        o.addProperty("qtUserId", "u" + account.id);
        o.addProperty("phone", account.phone.substring(0, 3) + "****" + account.phone.substring(7));
        if (isVip(account)) o.add("vipInfo", vipList(account));
        return o;
    }

    /* ---------------- VIP and orders ---------------- */

    private JsonObject redeem(Request req) {
        if (req.account == null) return notSignedIn();
        String code = str(req.body, "code");
        if (code.isEmpty()) return error(ERR_MESSAGE, "请输入兑换码");
        Integer days = redeemCodes.remove(code);
        if (days == null) return error(ERR_MESSAGE, "兑换码无效或已使用");
        extendVip(req.account, days);
        return ok(gson.toJsonTree(time(req.account.vipUntil)));
    }

    /** Creates an unpaid order and answers with WeChat pay parameters for it. */
    private JsonObject pay(Request req) {
        if (req.account == null) return notSignedIn();
        JsonObject item = items.get(str(req.body, "itemId"));
        if (item == null) return error(ERR_MESSAGE, "商品不存在");
        if (num(req.body, "amount", -1) != item.get("amount").getAsInt()) return error(ERR_MESSAGE, "金额不符");
        Order order = new Order();
        order.createTime = System.currentTimeMillis();
        order.orderId = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(order.createTime))
                + String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        order.phone = req.account.phone;
        order.itemId = str(item, "id");
        order.itemName = str(item, "name");
        order.amount = item.get("amount").getAsInt();
        orders.put(order.orderId, order);

        JsonObject wx = data.getAsJsonObject("wx");
        JsonObject params = new JsonObject();
        params.addProperty("appid", str(wx, "appid"));
        params.addProperty("partnerid", str(wx, "partnerid"));
        params.addProperty("prepayid", "wx" + randomHex(14));
        params.addProperty("package", "Sign=WXPay");
        params.addProperty("timestamp", String.valueOf(order.createTime / 1000));
        params.addProperty("noncestr", randomHex(16));
        // WeChat Pay signs these fields by sorting them by name, joining them as k=v& with key=
        // and the merchant key appended, and taking MD5 or HMAC-SHA256 in capitals. sign here uses
        // plain SHA-256 with a key drawn anew at each start, and the prepayid is random, so WeChat
        // itself would not accept these parameters.
        params.addProperty("sign", sign(params));
        JsonObject o = new JsonObject();
        o.add("app_params", params);
        o.addProperty("trade_type", "APP");
        return ok(o);
    }

    /** Paid orders of the user, last paid first. */
    private JsonObject orderList(Request req) {
        if (req.account == null) return notSignedIn();
        List<Order> paid = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.phone.equals(req.account.phone) && o.paidTime != 0) paid.add(o);
        }
        paid.sort(Comparator.comparingLong((Order o) -> o.paidSeq).reversed());
        JsonArray all = new JsonArray();
        for (Order o : paid) {
            JsonObject j = new JsonObject();
            j.addProperty("orderId", o.orderId);
            j.addProperty("itemName", o.itemName);
            j.addProperty("price", String.format(Locale.ROOT, "%.2f", o.amount / 100.0));
            j.addProperty("paidTime", time(o.paidTime));
            all.add(j);
        }
        return page(all, Math.max(1, intParam(req.query, "page", 1)),
                Math.max(1, intParam(req.query, "pagesize", DEFAULT_PAGE_SIZE)));
    }

    private String sign(JsonObject params) {
        StringBuilder sb = new StringBuilder();
        params.keySet().stream().sorted().forEach(k -> sb.append(k).append('=').append(str(params, k)).append('&'));
        sb.append("key=").append(signSecret);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /* ---------------- files ---------------- */

    private String bookHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<title>领童书</title></head><body><h2>领童书</h2><ul>");
        for (JsonObject b : books.values()) {
            sb.append("<li><img src=\"").append(escape(str(b, "coverUrl"))).append("\" width=\"60\" height=\"60\"> ")
                    .append(escape(str(b, "name"))).append(" — ").append(escape(str(b, "introduction")))
                    .append("</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Silence as 8 kHz 8-bit mono WAV, as long as the program (10 s when unknown, at most 10 min). */
    private Reply wav(String name) {
        int seconds = 10;
        for (JsonObject c : channels.values()) {
            JsonObject program = findProgram(c, name);
            if (program != null) seconds = program.get("duration").getAsInt();
        }
        seconds = Math.min(seconds, 600);
        int rate = 8000;
        int samples = rate * seconds;
        byte[] out = new byte[44 + samples];
        writeAscii(out, 0, "RIFF");
        writeInt(out, 4, 36 + samples);
        writeAscii(out, 8, "WAVE");
        writeAscii(out, 12, "fmt ");
        writeInt(out, 16, 16);
        out[20] = 1; // PCM
        out[22] = 1; // mono
        writeInt(out, 24, rate);
        writeInt(out, 28, rate); // byte rate
        out[32] = 1; // block align
        out[34] = 8; // bits per sample
        writeAscii(out, 36, "data");
        writeInt(out, 40, samples);
        Arrays.fill(out, 44, out.length, (byte) 128);
        Reply r = new Reply();
        r.contentType = "audio/wav";
        r.bytes = out;
        return r;
    }

    private static void writeAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void writeInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    /** A plain picture whose colour follows its name. */
    private Reply png(String name) {
        byte[] bytes = images.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            float hue = (n.hashCode() & 0xffff) / 65536f;
            g.setColor(Color.getHSBColor(hue, 0.45f, 0.95f));
            g.fillRect(0, 0, 160, 160);
            g.setColor(Color.getHSBColor(hue, 0.6f, 0.75f));
            g.fillOval(40, 40, 80, 80);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        Reply r = new Reply();
        r.contentType = "image/png";
        r.bytes = bytes;
        return r;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }
}
