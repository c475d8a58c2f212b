// Stand-in for the app's backend (config, audio listings, video search, streams, country lookup, rules, media files),
// computed from stubs/catalogue; for the start command and the tests only.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {
    private static Backend running;

    private final File dir;
    private final JSONObject cat;
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    private Backend(File dir) throws IOException {
        this.dir = dir;
        try {
            cat = new JSONObject(read(new File(dir, "catalogue.json")));
        } catch (JSONException e) {
            throw new IOException("bad catalogue: " + e.getMessage(), e);
        }
    }

    public static synchronized Backend start(File catalogueDir) throws IOException {
        if (running != null) return running;
        Backend b = new Backend(catalogueDir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        server.createContext("/", b::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        running = b;
        return b;
    }

    public String base() {
        return "http://localhost/";
    }

    public String configUrl() {
        return base() + "config.php";
    }

    public List<String> mediaUrls() {
        Set<String> urls = new LinkedHashSet<>();
        try {
            for (JSONObject a : list(cat.getJSONArray("audios"))) urls.add(media(a.getString("file")));
            for (JSONObject v : list(cat.getJSONArray("videos")))
                for (JSONObject s : list(v.getJSONArray("streams"))) urls.add(media(s.getString("file")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new ArrayList<>(urls);
    }

    public int requests(String path) {
        AtomicInteger n = counts.get(path);
        return n == null ? 0 : n.get();
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            counts.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/config.php")) json(ex, 200, config());
            else if (path.equals("/tariq_jameel_audio_v2.php")) json(ex, 200, listing(q.get("keyword"), Math.max(1, num(q.get("page"), 1))));
            else if (path.equals("/naat2/tariq_jameel_audio.php")) json(ex, 200, listing(null, 0));
            else if (path.equals("/search")) search(ex, q);
            else if (path.equals("/streams")) streams(ex, q.get("id"));
            else if (path.equals("/json")) json(ex, 200, new JSONObject().put("status", "success").put("countryCode", cat.getString("country")));
            else if (path.equals("/news_alert/rules.php")) json(ex, 200, rules(q.get("id")));
            else if (path.startsWith("/media/")) file(ex, "media", path.substring(7));
            else if (path.startsWith("/pages/")) file(ex, "pages", path.substring(7));
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // the answer had already begun
            }
        } finally {
            ex.close();
        }
    }

    private JSONObject config() throws JSONException {
        JSONObject src = cat.getJSONObject("config"), result = new JSONObject();
        for (Iterator<String> it = src.keys(); it.hasNext(); ) {
            String k = it.next();
            result.put(k, src.get(k));
        }
        String key = cat.getString("config_key");
        result.put("domain", convert(base(), key));
        result.put("agent", convert(cat.getString("agent"), key));
        result.put("utube_url", base() + "search?type=video");
        return new JSONObject().put("result", result);
    }

    /** page 0 means all of them on one page. */
    private JSONObject listing(String keyword, int page) throws JSONException {
        List<JSONObject> audios = list(cat.getJSONArray("audios"));
        audios.sort(Comparator.comparingInt((JSONObject a) -> a.optInt("id")).reversed());
        String kw = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject a : audios)
            if (a.getString("name").toLowerCase(Locale.ROOT).contains(kw)) hits.add(a);
        int from = page <= 0 ? 0 : (page - 1) * 10, to = page <= 0 ? hits.size() : Math.min(hits.size(), from + 10);
        JSONArray data = new JSONArray();
        String key = cat.getString("listing_key");
        for (int i = from; i < to; i++) {
            JSONObject a = hits.get(i);
            String enc = convert(media(a.getString("file")), key);
            data.put(new JSONObject().put("id", String.valueOf(a.get("id"))).put("name", a.getString("name"))
                    .put("bayan_url", enc).put("bayan_url2", enc));
        }
        String status = data.length() > 0 ? "true" : "false";
        return new JSONObject().put("result", new JSONObject().put("status", status).put("data", data));
    }

    private void search(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        String key = q.get("key");
        if (key == null || key.isEmpty()) {
            json(ex, 403, new JSONObject().put("error", "key"));
            return;
        }
        String[] words = q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject v : list(cat.getJSONArray("videos"))) {
            String title = v.getString("title").toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= title.contains(w);
            if (all) hits.add(v);
        }
        hits.sort(Comparator.comparing((JSONObject v) -> v.optString("date")).reversed());
        // The page token here is a plain item offset: with maxResults 10 and 25 hits, the first
        // page carries nextPageToken "10", the second "20", and the third (items 20 to 24) none.
        // The YouTube Data API gives opaque tokens instead, and its search snippets hold more than
        // the title, date and single high thumbnail built below.
        int per = Math.max(1, num(q.get("maxResults"), 10)), from = Math.max(0, num(q.get("pageToken"), 0));
        int to = Math.min(hits.size(), from + per);
        JSONArray items = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject v = hits.get(i);
            JSONObject thumbs = new JSONObject().put("high", new JSONObject().put("url", media(v.getString("thumb"))));
            items.put(new JSONObject()
                    .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", v.getString("id")))
                    .put("snippet", new JSONObject().put("title", v.getString("title"))
                            .put("publishedAt", v.getString("date")).put("thumbnails", thumbs)));
        }
        JSONObject out = new JSONObject().put("items", items);
        if (to < hits.size()) out.put("nextPageToken", String.valueOf(to));
        json(ex, 200, out);
    }

    private void streams(HttpExchange ex, String id) throws IOException, JSONException {
        for (JSONObject v : list(cat.getJSONArray("videos"))) {
            if (!v.getString("id").equals(id)) continue;
            JSONArray out = new JSONArray();
            for (JSONObject s : list(v.getJSONArray("streams")))
                out.put(new JSONObject().put("itag", s.getInt("itag")).put("ext", s.getString("ext"))
                        .put("height", s.getInt("height")).put("audioBitrate", s.getInt("audioBitrate"))
                        .put("url", media(s.getString("file"))));
            json(ex, 200, new JSONObject().put("streams", out));
            return;
        }
        json(ex, 404, new JSONObject().put("error", "no such video"));
    }

    private JSONObject rules(String id) throws JSONException {
        JSONArray out = new JSONArray();
        String page = null;
        if (id != null) {
            String url = id.replace("u00253A", ":").replace("u00252F", "/").replace("u00253F", "?")
                    .replace("u00253D", "=").replace("u002526", "&").replace("u002525", "%");
            try {
                page = new URI(url).getPath();
            } catch (Exception e) {
                page = null;
            }
        }
        JSONObject all = cat.getJSONObject("rules");
        if (page != null && all.has(page)) {
            for (JSONObject r : list(all.getJSONArray(page))) {
                JSONObject copy = new JSONObject();
                for (Iterator<String> it = r.keys(); it.hasNext(); ) {
                    String k = it.next();
                    Object val = r.get(k);
                    copy.put(k, val instanceof String ? ((String) val).replace("{base}", base()) : val);
                }
                out.put(copy);
            }
        }
        return new JSONObject().put("rule", out);
    }

    private void file(HttpExchange ex, String folder, String name) throws IOException {
        File f = new File(new File(dir, folder), name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".3gp") ? "video/3gpp" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    // ---- helpers ----

    /** The protocol's XOR coding; it is its own inverse. */
    static String convert(String s, String key) {
        key = key.replace(" ", "");
        if (key.length() < 8) return s;
        int y = Math.min(key.length(), 32);
        int[] k = new int[y];
        for (int i = 0; i < y; i++) k[i] = key.charAt(i) & 31;
        StringBuilder out = new StringBuilder(s.length());
        int b = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c & 0xE0) != 0) c ^= k[b];
            out.append(c);
            if (++b == y) b = 0;
        }
        return out.toString();
    }

    private String media(String file) {
        return base() + "media/" + file;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    private static int num(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
