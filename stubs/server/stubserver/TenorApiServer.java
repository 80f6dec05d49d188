/*
 * Stand-in for the Tenor API v1 (api.tenor.com, not reachable here), for tests and runs on this
 * machine: a JDK HTTP server on 127.0.0.1 (port 0 = any free port) that answers /v1/search,
 * /v1/search_suggestions, /v1/tags and /v1/registershare from a small catalogue of animated GIFs
 * it draws at start, and serves those GIFs under /media/<id>.gif. Search filters by the query's
 * words and pages by pos. Every /v1 call needs a key.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import backend.BackendServer;

public class TenorApiServer {
    /**
     * Every catalogue GIF is drawn at this one size with two frames, and search reports these dims
     * for all of them, while Tenor's results come in many sizes.
     */
    static final int WIDTH = 40, HEIGHT = 30;

    /** One GIF of the catalogue: its id, the words it is found by, and its bytes. */
    static final class Gif {
        final String id;
        final List<String> words;
        final byte[] bytes;

        Gif(String id, List<String> words, byte[] bytes) {
            this.id = id;
            this.words = words;
            this.bytes = bytes;
        }
    }

    private final List<Gif> catalogue = new ArrayList<>();
    private final Map<String, Gif> byId = new HashMap<>();
    private final Map<String, Integer> shares = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TenorApiServer(int port) throws IOException {
        // 24 cats (more than one page of 18), some dancing or happy; a few of every other tag.
        for (int i = 0; i < 24; i++) {
            add("cat", i % 3 == 0 ? "dance" : null, i % 4 == 0 ? "happy" : null);
        }
        for (int i = 0; i < 6; i++) {
            add("dog", i % 2 == 0 ? "dance" : null, null);
        }
        for (String tag : new String[] {"hello", "love", "party", "thanks"}) {
            for (int i = 0; i < 3; i++) {
                add(tag, i == 0 ? "happy" : null, null);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/", this::api);
        server.createContext("/media/", this::media);
    }

    public TenorApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to give the app's "tenor_api_endpoint" setting. */
    public String endpoint() {
        // The address is plain http on the loopback interface, while Tenor's API is reached over
        // https.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    /** How often /registershare was told about a GIF. */
    public int shareCount(String id) {
        return shares.getOrDefault(id, 0);
    }

    private void add(String... words) {
        List<String> list = new ArrayList<>();
        for (String word : words) {
            if (word != null) list.add(word);
        }
        int index = catalogue.size();
        Gif gif = new Gif(list.get(0) + "-" + index, list, draw(index));
        catalogue.add(gif);
        byId.put(gif.id, gif);
    }

    /** Two frames: a coloured square moving across a background of the GIF's own colour. */
    private static byte[] draw(int index) {
        try {
            ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
                writer.setOutput(stream);
                writer.prepareWriteSequence(null);
                Color background = Color.getHSBColor((index * 0.13f) % 1f, 0.6f, 0.9f);
                for (int frame = 0; frame < 2; frame++) {
                    BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    g.setColor(background);
                    g.fillRect(0, 0, WIDTH, HEIGHT);
                    g.setColor(Color.BLACK);
                    g.fillRect(5 + frame * 20, 10, 10, 10);
                    g.dispose();
                    ImageWriteParam param = writer.getDefaultWriteParam();
                    IIOMetadata metadata = writer.getDefaultImageMetadata(
                            ImageTypeSpecifier.createFromRenderedImage(image), param);
                    String format = metadata.getNativeMetadataFormatName();
                    IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                    IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                    control.setAttribute("delayTime", "20");
                    metadata.setFromTree(format, root);
                    writer.writeToSequence(new IIOImage(image, null, metadata), param);
                }
                writer.endWriteSequence();
            }
            writer.dispose();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void api(HttpExchange exchange) throws IOException {
        try {
            answer(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> params = BackendServer.form(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath().substring("/v1/".length());
        // Any non-empty key is accepted here, while Tenor turns away keys it did not issue.
        if (params.getOrDefault("key", "").isEmpty()) {
            send(exchange, 401, "application/json", new JSONObject().put("error", "Please use a valid API key").toString());
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        switch (path) {
            case "search":
                send(exchange, 200, "application/json", search(base, params).toString());
                return;
            case "search_suggestions":
                send(exchange, 200, "application/json", suggestions(params).toString());
                return;
            case "tags":
                send(exchange, 200, "application/json", tags(base).toString());
                return;
            case "registershare":
                if (!byId.containsKey(params.get("id"))) {
                    send(exchange, 404, "application/json", new JSONObject().put("error", "Unknown id").toString());
                    return;
                }
                shares.merge(params.get("id"), 1, Integer::sum);
                send(exchange, 200, "application/json", new JSONObject().put("status", "ok").toString());
                return;
            default:
                send(exchange, 404, "application/json", new JSONObject().put("error", "Not found").toString());
        }
    }

    private List<Gif> matching(String q) {
        List<String> words = Arrays.asList(q.toLowerCase().trim().split("\\s+"));
        List<Gif> found = new ArrayList<>();
        for (Gif gif : catalogue) {
            if (!q.trim().isEmpty() && gif.words.containsAll(words)) found.add(gif);
        }
        return found;
    }

    private JSONObject search(String base, Map<String, String> params) throws JSONException {
        List<Gif> found = matching(params.getOrDefault("q", ""));
        int limit = Math.max(1, Math.min(50, intParam(params, "limit", 20)));
        int pos = Math.max(0, intParam(params, "pos", 0));
        JSONArray results = new JSONArray();
        int end = Math.min(found.size(), pos + limit);
        for (int i = pos; i < end; i++) {
            Gif gif = found.get(i);
            // Media URLs point back at this server's /media/ path under the request's Host header,
            // while Tenor serves media from its own media host.
            JSONObject tiny = new JSONObject().put("url", base + "/media/" + gif.id + ".gif")
                    .put("dims", new JSONArray().put(WIDTH).put(HEIGHT)).put("size", gif.bytes.length);
            // Each result's media holds only a tinygif entry, while Tenor's also lists gif, mp4
            // and other formats, so code that reads another format finds nothing here.
            results.put(new JSONObject().put("id", gif.id).put("title", String.join(" ", gif.words))
                    .put("hasaudio", false).put("media", new JSONArray().put(new JSONObject().put("tinygif", tiny))));
        }
        return new JSONObject().put("results", results).put("next", String.valueOf(Math.max(end, pos)));
    }

    /** Longer searches that hold the query: its words plus one more word its GIFs carry. */
    private JSONObject suggestions(Map<String, String> params) throws JSONException {
        String q = params.getOrDefault("q", "").toLowerCase().trim();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Gif gif : matching(q)) {
            for (String word : gif.words) {
                if (!Arrays.asList(q.split("\\s+")).contains(word)) counts.merge(q + " " + word, 1, Integer::sum);
            }
        }
        List<String> terms = new ArrayList<>(counts.keySet());
        terms.sort((a, b) -> counts.get(b) - counts.get(a));
        JSONArray results = new JSONArray();
        for (String term : terms.subList(0, Math.min(terms.size(), intParam(params, "limit", 8)))) {
            results.put(term);
        }
        return new JSONObject().put("results", results);
    }

    /** One category per first word, shown with its first GIF. */
    private JSONObject tags(String base) throws JSONException {
        Map<String, Gif> first = new LinkedHashMap<>();
        for (Gif gif : catalogue) first.putIfAbsent(gif.words.get(0), gif);
        JSONArray tags = new JSONArray();
        for (Map.Entry<String, Gif> entry : first.entrySet()) {
            tags.put(new JSONObject().put("searchterm", entry.getKey()).put("name", "#" + entry.getKey())
                    .put("path", "/v1/search?tag=" + entry.getKey())
                    .put("image", base + "/media/" + entry.getValue().id + ".gif"));
        }
        return new JSONObject().put("tags", tags);
    }

    private void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        Gif gif = name.endsWith(".gif") ? byId.get(name.substring(0, name.length() - 4)) : null;
        if (gif == null) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        BackendServer.send(exchange, 200, "image/gif", gif.bytes);
    }

    private static int intParam(Map<String, String> params, String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        BackendServer.send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
