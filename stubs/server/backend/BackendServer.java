/*
 * Stand-in for the app's backend (AppConfig "api_base_url"), for tests and the start command: a
 * small HTTP server on 127.0.0.1 (plain JDK com.sun.net.httpserver) serving a catalogue it makes
 * itself: store packs "Cat ..." and "Dog ...", with generated PNG images, WebP stickers and pack zips.
 *   GET /home/v3?q=              the home feed (carousel, category, pack and banner rows); the pack
 *                                whose identifier is q (a deep link's) comes first
 *   GET /search_suggestions/v2   the home category tabs {"tabs":[{title, search_keyword}]}
 *   GET /search_suggestions      the search suggestions {"search":[...]}
 *   GET /explore?q=              the packs whose name, publisher or keywords contain every word of q
 *   GET /trending_stickers       the trending categories with their stickers
 *   GET /images/<name>.png, /stickers/<id>.webp, /packs/<id>.zip   the files those link
 * Other areas add endpoints in their own file backend/<Area>Endpoints.java with a static
 * register(BackendServer) that calls handle(path, handler) once per endpoint; start() picks them up.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {
    private static final String[] AREAS = {"Packs", "Personal", "Premium", "Maker", "Editor", "Tenor", "Keyboard"};

    /** A store pack of the catalogue. */
    public static final class Pack {
        public final String identifier, name, publisher, keywords;
        public final boolean premium;
        public final int stickers;

        Pack(String identifier, String name, String keywords, boolean premium) {
            this.identifier = identifier;
            this.name = name;
            this.publisher = "Stickify Studio";
            this.keywords = keywords;
            this.premium = premium;
            this.stickers = 3;
        }
    }

    public static final List<Pack> PACKS = Collections.unmodifiableList(java.util.Arrays.asList(
            new Pack("cat_faces", "Cat Faces", "cat kitten cute", false),
            new Pack("cat_moods", "Cat Moods", "cat happy sad", false),
            new Pack("dog_days", "Dog Days", "dog puppy cute", false),
            new Pack("dog_party", "Dog Party", "dog happy party", true)));

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        handle("/home/v3", ex -> sendJson(ex, homeFeed(query(ex).get("q")).toString()));
        handle("/search_suggestions/v2", ex -> sendJson(ex, new JSONObject().put("tabs", new JSONArray()
                .put(new JSONObject().put("title", "Cats").put("search_keyword", "cat"))
                .put(new JSONObject().put("title", "Dogs").put("search_keyword", "dog"))).toString()));
        handle("/search_suggestions", ex -> sendJson(ex, new JSONObject().put("search",
                new JSONArray().put("cat").put("dog").put("happy")).toString()));
        handle("/explore", ex -> sendJson(ex, explore(query(ex).get("q")).toString()));
        handle("/trending_stickers", ex -> sendJson(ex, trending().toString()));
        handle("/images/", ex -> sendBytes(ex, "image/png", png(last(ex), 256)));
        handle("/stickers/", ex -> sendBytes(ex, "image/webp", webp(last(ex), 512)));
        handle("/packs/", ex -> {
            Pack pack = pack(last(ex).replace(".zip", ""));
            if (pack == null) send(ex, 404, "text/plain", "no such pack".getBytes(StandardCharsets.UTF_8));
            else sendBytes(ex, "application/zip", packZip(pack));
        });
    }

    /** Starts on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        for (String area : AREAS) {
            try {
                Class.forName("backend." + area + "Endpoints")
                        .getMethod("register", BackendServer.class).invoke(null, backend);
            } catch (ClassNotFoundException absent) {
                // that area has no endpoints of its own
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area + "Endpoints.register", e);
            }
        }
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** http://127.0.0.1:<port>, the value for AppConfig "api_base_url". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request served so far, as "METHOD /path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Adds an endpoint: path is matched as a prefix, the longest registered prefix wins. */
    public void handle(String path, Handler handler) {
        server.createContext(path, ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            try {
                handler.handle(ex);
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
    }

    /** An endpoint's work; it answers with one of the send methods. */
    public interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    public static Map<String, String> query(HttpExchange ex) {
        return form(ex.getRequestURI().getRawQuery());
    }

    /** The fields of a query string or a form body (application/x-www-form-urlencoded). */
    public static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void sendJson(HttpExchange ex, String json) throws IOException {
        sendBytes(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void sendBytes(HttpExchange ex, String contentType, byte[] body) throws IOException {
        send(ex, 200, contentType, body);
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static Pack pack(String identifier) {
        for (Pack p : PACKS) if (p.identifier.equals(identifier)) return p;
        return null;
    }

    private static String last(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // ---- the catalogue

    public JSONObject packJson(Pack p) throws JSONException {
        JSONArray previews = new JSONArray();
        for (int i = 1; i <= p.stickers; i++) previews.put(baseUrl() + "/images/" + p.identifier + "_" + i + ".png");
        return new JSONObject()
                .put("identifier", p.identifier)
                .put("name", p.name)
                .put("publisher", p.publisher)
                .put("stickers_count", p.stickers)
                .put("download_count", (p.identifier.length() * 137) + " downloads")
                .put("is_premium", p.premium)
                .put("share_url", baseUrl() + "/share/" + p.identifier)
                .put("download_url", baseUrl() + "/packs/" + p.identifier + ".zip")
                .put("preview_images", previews)
                .put("action", new JSONObject().put("type", "SEARCH").put("search_term", p.name));
    }

    private JSONArray explore(String q) throws JSONException {
        JSONArray out = new JSONArray();
        for (Pack p : PACKS) {
            String text = (p.name + " " + p.publisher + " " + p.keywords).toLowerCase(Locale.ROOT);
            boolean all = true;
            if (q != null) {
                for (String word : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                    if (!word.isEmpty() && !text.contains(word)) all = false;
                }
            }
            if (all) out.put(packJson(p));
        }
        return out;
    }

    private JSONArray homeFeed(String q) throws JSONException {
        JSONArray feed = new JSONArray();
        Pack linked = q == null ? null : pack(q);
        if (linked != null) feed.put(new JSONObject().put("sticker", packJson(linked)));
        JSONArray carousel = new JSONArray()
                .put(banner("carousel_cats", "#FFE0B2", new JSONObject().put("type", "SEARCH").put("search_term", "cat")))
                .put(banner("carousel_dogs", "#C8E6C9", new JSONObject().put("type", "GO_TRENDING")));
        feed.put(new JSONObject().put("carousel", carousel));
        JSONArray cats = new JSONArray();
        for (Pack p : PACKS) if (p.identifier.startsWith("cat")) cats.put(packJson(p));
        feed.put(new JSONObject().put("category", new JSONObject().put("title", "Cat stickers").put("items", cats)
                .put("action", new JSONObject().put("type", "SEARCH").put("search_term", "cat"))));
        for (Pack p : PACKS) if (p != linked) feed.put(new JSONObject().put("sticker", packJson(p)));
        feed.put(new JSONObject().put("banner", banner("premium_banner", "#FFF59D",
                new JSONObject().put("type", "GO_TO_PREMIUM"))));
        return feed;
    }

    private JSONObject banner(String image, String colour, JSONObject action) throws JSONException {
        return new JSONObject().put("image", baseUrl() + "/images/" + image + ".png").put("colour", colour)
                .put("action", action);
    }

    private JSONArray trending() throws JSONException {
        JSONArray categories = new JSONArray();
        String[][] groups = {{"Happy", "happy_cat", "happy_dog"}, {"Cats", "cat_wave", "cat_sleep", "cat_love"},
                {"Dogs", "dog_run", "dog_bark"}};
        for (String[] g : groups) {
            JSONArray stickers = new JSONArray();
            for (int i = 1; i < g.length; i++) {
                stickers.put(new JSONObject()
                        .put("identifier", g[i])
                        .put("publisher_name", "Stickify Studio")
                        .put("is_animated", false)
                        .put("sticker_url", baseUrl() + "/stickers/" + g[i] + ".webp")
                        .put("preview_url", baseUrl() + "/images/" + g[i] + ".png")
                        .put("web_url", baseUrl() + "/web/" + g[i])
                        .put("report_url", baseUrl() + "/report/" + g[i]));
            }
            categories.put(new JSONObject().put("title", g[0]).put("stickers", stickers));
        }
        return categories;
    }

    /** A square PNG of one colour derived from name, so different images look different. */
    public static byte[] png(String name, int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image(name, size), "png", out);
        return out.toByteArray();
    }

    /** The same image as a still WebP file (VP8L), as WhatsApp wants its stickers. */
    public static byte[] webp(String name, int size) {
        BufferedImage image = image(name, size);
        return com.google.webp.WebpContainer.encodeStill(image.getRGB(0, 0, size, size, null, 0, size), size, size);
    }

    private static BufferedImage image(String name, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.9f));
        g.fillOval(size / 8, size / 8, size * 3 / 4, size * 3 / 4);
        g.dispose();
        return image;
    }

    /** The pack's zip: contents.json (with the pack's share_url), tray.png and its sticker images, all at the top level. */
    public byte[] packZip(Pack p) throws IOException, JSONException {
        JSONArray stickers = new JSONArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 1; i <= p.stickers; i++) {
                String file = p.identifier + "_" + i + ".webp";
                stickers.put(new JSONObject().put("image_file", file).put("emojis", new JSONArray().put("\uD83D\uDE00")));
                zip.putNextEntry(new ZipEntry(file));
                zip.write(webp(file, 512));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("tray.png"));
            zip.write(png(p.identifier + "_tray", 96));
            zip.closeEntry();
            JSONObject contents = new JSONObject()
                    .put("android_play_store_link", "")
                    .put("ios_app_store_link", "")
                    .put("sticker_packs", new JSONArray().put(new JSONObject()
                            .put("identifier", p.identifier)
                            .put("name", p.name)
                            .put("publisher", p.publisher)
                            .put("share_url", baseUrl() + "/share/" + p.identifier)
                            .put("tray_image_file", "tray.png")
                            .put("image_data_version", "1")
                            .put("animated_sticker_pack", false)
                            .put("stickers", stickers)));
            zip.putNextEntry(new ZipEntry("contents.json"));
            zip.write(contents.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
