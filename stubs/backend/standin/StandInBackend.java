/*
 * Stand-in for the app's backend, which can't be had here.
 *
 * A plain HTTP server (com.sun.net.httpserver, bound to 127.0.0.1 on a free port) that answers the
 * app's Retrofit endpoints (api/*.kt) in the envelope the app parses: {"code":"0","message":...,"data":...},
 * code "0" for success, any other code for an error the app shows; 50001 when a request needs a login
 * and its X-Auth-Token is missing or unknown. The app sends both of its hosts' requests here, so one
 * server answers both hosts' paths.
 *
 * Catalogue data (areas, categories, goods, SKUs, prices, brands, banners, news, config, coupons...)
 * comes from stubs/backend/data.json. What the app sends is kept in memory per instance (State):
 * users and their login tokens, SMS codes (written to System.out instead of being sent), addresses,
 * the brand cart, purchase requests and their orders, brand orders, comments, messages; bills are read
 * from the orders paid and refunded there.
 * The supplier side the app waits on is simulated: a new purchase request bidding at least the goods'
 * price tip gets offers from the shops in the data file (a lower bid gets none), a paid order ships
 * when the buyer reminds the seller. Nothing is paid here: a payment request answers the WeChat prepay
 * parameters and the order or VIP plan stays unpaid (no payment callback reaches the stand-in). No
 * user is a member, so the members-only price charts answer code "100" (the app's "not a member").
 * Images are tiny solid PNGs generated here (/img/<name>.png); web pages are tiny HTML (/h5/...); an
 * article page links to /h5/news/<id>/collect, which collects it for the user of the "token" cookie.
 * The map service's reverse geocoding (/reverse_geocoding/v3/?location=lat,lng, sent here by the same
 * setting) answers the nearest place of the map stand-in's place list (stubs/baidu, StandInPlaces).
 * A path it does not answer gets {"code":"404","message":"not in the stand-in: <path>"} and is logged.
 */
package standin;

import com.baidu.mapapi.search.core.StandInPlaces;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StandInBackend {

    /** The data file, relative to the project root (the working directory of Maven's tests). */
    public static final String DATA_FILE = "stubs/backend/data.json";

    interface Handler {
        Object handle(Req r);
    }

    /** An answer with a code other than "0"; data is optional. */
    static final class ApiError extends RuntimeException {
        final String code;
        final Object data;

        ApiError(String code, String message) {
            this(code, message, null);
        }

        ApiError(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsLogin = new HashMap<>();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Data data;
    final State state = new State();

    private StandInBackend(Path dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        data = new Data(dataFile, "http://127.0.0.1:" + server.getAddress().getPort());
        new AccountApi(this).register();
        new CatalogApi(this).register();
        new OrderApi(this).register();
        new BrandApi(this).register();
        server.createContext("/", this::serve);
        // One worker: requests are handled one at a time, so the kept state needs no locks.
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stand-in-backend");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on 127.0.0.1 and a free port, with the data file under the working directory. */
    public static StandInBackend start() {
        return start(Paths.get(DATA_FILE));
    }

    public static StandInBackend start(Path dataFile) {
        try {
            StandInBackend b = new StandInBackend(dataFile);
            b.server.start();
            log("listening on " + b.url() + " (" + b.routes.size() + " endpoints)");
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend failed to start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The login code last sent to the phone and not used yet (the SMS a user would read), or null. */
    public String sentCode(String mobile) {
        return state.codes.get("login:" + mobile);
    }

    /** The code last sent to the phone for "register", "reset" (forgotten password) or "bind" (WeChat), or null. */
    public String sentCode(String purpose, String mobile) {
        return state.codes.get(purpose + ":" + mobile);
    }

    public void stop() {
        server.stop(0);
        log("stopped");
    }

    static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    // ---- routes ----

    /** A public endpoint. A path ending in "/*" takes its last segment as an id (Req.id). */
    void on(String path, Handler h) {
        routes.put(normalize(path), h);
    }

    /** An endpoint that needs a logged-in user (Req.user). */
    void auth(String path, Handler h) {
        on(path, h);
        needsLogin.put(normalize(path), true);
    }

    /**
     * An endpoint whose data is for members only: anyone else gets code "100", the app's "not a member",
     * with the user's invite link (a user who invites friends earns access).
     */
    void member(String path, Handler h) {
        on(path, r -> {
            if (r.user == null || !AccountApi.isVip(r.user)) {
                throw new ApiError("100", "非会员用户无法查看，请开通会员",
                        r.user == null ? null : obj("leftDays", 0, "shareLink", data.url("/h5/page/invite/" + r.user.id)));
            }
            return h.handle(r);
        });
    }

    private static String normalize(String path) {
        String p = ("/" + path).replaceAll("/+", "/");
        return p.endsWith("/") && p.length() > 1 ? p.substring(0, p.length() - 1) : p;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = normalize(ex.getRequestURI().getRawPath());
        try {
            if (path.startsWith("/img/")) {
                byte[] upload = state.uploads.get(path);
                send(ex, 200, "image/png", upload != null ? upload : Png.solid(path));
                return;
            }
            if (path.startsWith("/h5/news/") && path.endsWith("/collect")) {
                send(ex, 200, "text/html; charset=utf-8", collectNews(ex, path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/h5/")) {
                send(ex, 200, "text/html; charset=utf-8", webPage(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/reverse_geocoding/v3")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reverseGeocode(ex, path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String key = path;
            String id = null;
            Handler h = routes.get(key);
            if (h == null && path.lastIndexOf('/') > 0) {
                key = path.substring(0, path.lastIndexOf('/')) + "/*";
                id = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
                h = routes.get(key);
            }
            Map<String, Object> env = new LinkedHashMap<>();
            if (h == null) {
                env.put("code", "404");
                env.put("message", "not in the stand-in: " + path);
                log("NOT ANSWERED " + ex.getRequestMethod() + " " + path);
            } else {
                Req r = new Req(ex, path, id, readAll(ex.getRequestBody()));
                r.user = state.userByToken(ex.getRequestHeaders().getFirst("X-Auth-Token"));
                try {
                    if (needsLogin.containsKey(key) && r.user == null) {
                        throw new ApiError("50001", "请先登录");
                    }
                    Object out = h.handle(r);
                    env.put("code", "0");
                    env.put("message", "success");
                    if (out != null) {
                        env.put("data", out);
                    }
                } catch (ApiError e) {
                    env.put("code", e.code);
                    env.put("message", e.getMessage());
                    if (e.data != null) {
                        env.put("data", e.data);
                    }
                }
                log(ex.getRequestMethod() + " " + path + " -> " + env.get("code"));
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("ERROR " + path + ": " + e);
            e.printStackTrace(System.out);
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", "500");
            env.put("message", "stand-in error: " + e);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String webPage(String path) {
        String title = "页面";
        if (path.startsWith("/h5/news/")) {
            JsonObject n = data.news(path.substring("/h5/news/".length()));
            if (n != null) {
                title = Data.s(n, "title");
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + path + "</p>"
                + (path.startsWith("/h5/news/") ? "<p><a href=\"" + path + "/collect\">收藏</a></p>" : "") + "</body></html>";
    }

    /**
     * The article page's collect button: toggles the article in the collection of the user whose
     * "token" cookie (set by the app's web screen) came with the request, then tells the app.
     */
    private String collectNews(HttpExchange ex, String path) {
        String id = path.substring("/h5/news/".length(), path.length() - "/collect".length());
        String token = null;
        for (String c : String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).split(";")) {
            if (c.trim().startsWith("token=")) {
                token = c.trim().substring("token=".length());
            }
        }
        State.User user = state.userByToken(token);
        if (user == null || data.news(id) == null) {
            log("GET " + path + " -> 50001");
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>请先登录</p></body></html>";
        }
        CatalogApi.toggle(user.collectedNews, id);
        boolean collected = user.collectedNews.contains(id);
        log("GET " + path + " -> 0");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + (collected ? "已收藏" : "已取消收藏")
                + "</p><script>androidProxy.collectionChange();</script></body></html>";
    }

    /** The address of the listed place nearest to "location" (lat,lng), in the shape the app reads. */
    private Map<String, Object> reverseGeocode(HttpExchange ex, String path) {
        String[] at = new Req(ex, path, null, new byte[0]).s("location", "").split(",");
        StandInPlaces.Place p = StandInPlaces.nearest(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
        String address = p.province + p.city + p.district + p.street;
        log("GET " + path + " " + at[0] + "," + at[1] + " -> " + address);
        return obj("status", 0, "result", obj("location", obj("lat", Double.parseDouble(at[0]), "lng", Double.parseDouble(at[1])),
                "formatted_address", address, "addressComponent",
                obj("province", p.province, "city", p.city, "district", p.district, "street", p.street)));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    // ---- a request ----

    /** One request: query, JSON or form body, multipart files, the path id and the logged-in user. */
    static final class Req {
        final String path;
        final String id;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final JsonObject body;
        final List<byte[]> files = new ArrayList<>();
        State.User user;

        Req(HttpExchange ex, String path, String id, byte[] raw) {
            this.path = path;
            this.id = id;
            parseForm(ex.getRequestURI().getRawQuery(), query);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject b = new JsonObject();
            if (type.startsWith("multipart/")) {
                parseMultipart(raw, type, files, b);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                Map<String, List<String>> form = new LinkedHashMap<>();
                parseForm(new String(raw, StandardCharsets.UTF_8), form);
                for (Map.Entry<String, List<String>> f : form.entrySet()) {
                    b.addProperty(f.getKey(), f.getValue().get(0));
                }
            } else if (raw.length > 0) {
                try {
                    JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) {
                        b = e.getAsJsonObject();
                    }
                } catch (RuntimeException ignored) {
                    // not JSON: treated as an empty body
                }
            }
            this.body = b;
        }

        /** A query parameter, else a body field, as text ("" and absent give null). */
        String s(String key) {
            List<String> q = query.get(key);
            String v = q != null && !q.isEmpty() ? q.get(0) : Data.s(body, key);
            return v == null || v.isEmpty() ? null : v;
        }

        String s(String key, String def) {
            String v = s(key);
            return v == null ? def : v;
        }

        int i(String key, int def) {
            String v = s(key);
            try {
                return v == null ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /**
         * A list from repeated query keys or a body array. The app's org.json also sends some lists as
         * the text "[a, b]", which is split here.
         */
        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            if (query.containsKey(key)) {
                out.addAll(query.get(key));
            } else if (body.has(key) && body.get(key).isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray(key)) {
                    out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                }
            } else {
                String v = Data.s(body, key);
                if (v != null) {
                    for (String part : v.replace("[", "").replace("]", "").split(",")) {
                        if (!part.trim().isEmpty()) {
                            out.add(part.trim().replace("\"", ""));
                        }
                    }
                }
            }
            out.removeIf(String::isEmpty);
            return out;
        }

        JsonArray array(String key) {
            return body.has(key) && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : new JsonArray();
        }

        State.User user() {
            if (user == null) {
                throw new ApiError("50001", "请先登录");
            }
            return user;
        }

        private static void parseForm(String raw, Map<String, List<String>> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        /** Splits a multipart body on its boundary: parts with a filename are files, others fields. */
        private static void parseMultipart(byte[] raw, String type, List<byte[]> files, JsonObject fields) {
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return;
            }
            byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(raw, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length + 2;
                int next = indexOf(raw, boundary, start);
                if (next < 0 || start >= raw.length) {
                    break;
                }
                int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd > 0 && headEnd < next) {
                    String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
                    byte[] content = java.util.Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
                    if (head.contains("filename=")) {
                        files.add(content);
                    } else {
                        int n = head.indexOf("name=\"");
                        if (n >= 0) {
                            String name = head.substring(n + 6, head.indexOf('"', n + 6));
                            fields.addProperty(name, new String(content, StandardCharsets.UTF_8));
                        }
                    }
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    // ---- helpers shared by the handlers ----

    /** A JSON object built from key, value pairs (null values are left out). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    /** The ListData shape: one page of a list. */
    static Map<String, Object> page(List<?> all, int pageNo, int pageSize) {
        int size = pageSize <= 0 ? 20 : pageSize;
        int from = Math.min(Math.max(pageNo - 1, 0) * size, all.size());
        int to = Math.min(from + size, all.size());
        return obj("total", all.size(), "hasNextPage", to < all.size(), "list", new ArrayList<>(all.subList(from, to)),
                "lastHour", State.now().substring(0, 13) + ":00");
    }

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** Tiny solid-colour PNGs, one colour per name. */
    static final class Png {
        static byte[] solid(String name) {
            int w = 32, h = 32;
            int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
            byte[] rows = new byte[h * (1 + w * 3)];
            for (int y = 0; y < h; y++) {
                int o = y * (1 + w * 3);
                for (int x = 0; x < w; x++) {
                    rows[o + 1 + x * 3] = (byte) (rgb >> 16);
                    rows[o + 2 + x * 3] = (byte) (rgb >> 8);
                    rows[o + 3 + x * 3] = (byte) rgb;
                }
            }
            Deflater d = new Deflater();
            d.setInput(rows);
            d.finish();
            byte[] buf = new byte[rows.length + 64];
            int n = d.deflate(buf);
            d.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
            byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
            int len = body.length;
            out.writeBytes(new byte[]{(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len});
            out.writeBytes(t);
            out.writeBytes(body);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(body);
            long c = crc.getValue();
            out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
        }
    }
}
