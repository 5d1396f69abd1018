// Part of the stand-in for the cups' backend, which is not reachable here (see StubServer for what it does).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the smart cups' backend (the app's BaseUrl.BASE_URL, ".../smartCup/app/"), which is not reachable
 * here. A small working server on the JDK HttpServer, bound to 127.0.0.1, holding everything in memory (Store),
 * seeded from a data file (stubs/server/data.json: the cups that exist with their default settings, reported drink
 * records, temperature and position; the FAQs; the current APK version). Every answer is computed from what it holds.
 *
 * Rules it applies:
 * - Serves POST /smartCup/app/<controller>/<name>.do as RetrofitInter names them; params come from the query string
 *   and from a form-urlencoded or multipart body (the multipart file part, usageImageFile, is kept as a photo).
 * - Every request but the account ones (appUserController) is signed: the server recomputes
 *   MD5SecretUtil.encodeing over the params it received less sig and app_type; a mismatch answers
 *   {"judgeMD5":"签名校验失败"}.
 * - Kept photos are served at GET /smartCup/app/upload/<name>; a cup's usageImage holds <name>.
 * - SMS cannot be sent: each code (6 digits, one per phone, valid 5 minutes, used once) is printed to the console.
 * - Unknown users, cups and groups, and non-admins where only the admin may act, get flag "false" and a message.
 * - Drinking rule (DrinkRoutes), from the child's details (weight, birthday, sex) and the cup's reported records:
 *   daily need = 40 ml per kg of weight (20 kg / 6 years when not known), bounded by age: 800..1200 ml under 4 years,
 *   1000..1600 ml from 4 to 8, 1200..2000 ml from 9 to 13, from 14 1700..2500 ml for a boy, 1500..2100 ml for a girl.
 *   Advised: low = 0.8 x need, level1 = 0.9 x need, level2 = 1.1 x need, high = 1.2 x need (the usageAdvise*
 *   amounts, lowDrink/highDrink, and the plan's lowDrinkNum/level1Num/level2Num/highDrinkNum, in whole ml).
 *   A day's level from its sum / need: 1 (< 40%), 2 (< 80%), 3 (80%..120%, the standard), 4 (< 150%), 5 (>= 150%).
 *   The nine slots of timeAdviseDrink and warnTimeList (the screens' 06-08, 08-10, 10-12, 12-14, 14-15, 15-17,
 *   17-19, 19-21, 21-23) are cumulative: slot k (1..9) is [low x k/9, high x k/9], what should have been drunk by
 *   its end. Week = the days with records among the last 7 (today included), month = among the last 31.
 * - Cup settings are reset to the data file's defaultSettings; bind requests are answered by the cup's admin only.
 */
public class StubServer {

    public static final String PREFIX = "/smartCup/app/";

    /** a route: all the request's params (sig and app_type included) and the uploaded file or null → the reply */
    public interface Route {
        Object handle(Map<String, String> params, Upload file) throws Exception;
    }

    /** a multipart file part */
    public static class Upload {
        public String field;
        public String filename;
        public byte[] bytes;
    }

    private static class Entry {
        final Route route;
        final boolean signed;

        Entry(Route route, boolean signed) {
            this.route = route;
            this.signed = signed;
        }
    }

    public final Store store;
    private final Map<String, Entry> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    private StubServer(Store store) {
        this.store = store;
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        StubServer server = new StubServer(Store.load(dataFile));
        AccountRoutes.register(server);
        CupRoutes.register(server);
        DrinkRoutes.register(server);
        GroupMemberRoutes.register(server);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext(PREFIX, server::serve);
        server.executor = Executors.newFixedThreadPool(4);
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Registers a route at its RetrofitInter path without ".do", e.g. "appUserController/loginByPhone".
     * signed: whether its sig is checked (all but the account routes).
     */
    public void route(String path, boolean signed, Route route) {
        routes.put(path, new Entry(route, signed));
    }

    /** keeps an uploaded photo under a fresh name and gives the name back */
    public String keepPhoto(Upload file) {
        String ext = "";
        if (file.filename != null && file.filename.lastIndexOf('.') >= 0) {
            ext = file.filename.substring(file.filename.lastIndexOf('.'));
        }
        Store.Photo photo = new Store.Photo();
        photo.name = store.next("photo") + ext;
        photo.bytes = file.bytes;
        store.photos.put(photo.name, photo);
        return photo.name;
    }

    /** {"flag":"true"|"false","msg":msg,"check":"false"} as CommonBean reads it (some callers read check too) */
    public static Map<String, Object> reply(boolean flag, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", String.valueOf(flag));
        m.put("msg", msg);
        m.put("check", "false");
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("upload/")) {
                Store.Photo photo;
                synchronized (store) {
                    photo = store.photos.get(path.substring("upload/".length()));
                }
                if (photo == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, photo.name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", photo.bytes);
                }
                return;
            }
            Entry entry = path.endsWith(".do") ? routes.get(path.substring(0, path.length() - 3)) : null;
            if (entry == null) {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Upload file = null;
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                file = parseMultipart(body, boundary(type), params);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            }
            Object reply;
            if (entry.signed && !signatureOk(params)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("judgeMD5", "签名校验失败");
                reply = m;
            } else {
                synchronized (store) {
                    reply = entry.route.handle(params, file);
                }
            }
            send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean signatureOk(Map<String, String> params) {
        Map<String, String> signed = new HashMap<>(params);
        String sig = signed.remove("sig");
        signed.remove("app_type");
        return sig != null && sig.equals(MD5SecretUtil.encodeing(signed));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, String> params) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                String b = part.substring("boundary=".length());
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    /** text parts go into params; the (last) file part is returned */
    private static Upload parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Upload file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int h = indexOf(body, headEnd, start);
            String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
            int contentStart = h + headEnd.length;
            int contentEnd = next - 2; // CRLF before the next delimiter
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            if (filename != null) {
                file = new Upload();
                file.field = name;
                file.filename = filename;
                file.bytes = content;
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return file;
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1);
                    return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.getInteger("stubserver.port", 9547),
                System.getProperty("stubserver.data", "stubs/server/data.json"));
        System.out.println(server.baseUrl());
    }
}
