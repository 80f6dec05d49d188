/*
 * The GIF search's endpoint of the backend stand-in (BackendServer): POST /log_gif_search, the
 * form GifSearchLogger sends (query, country, event_type, keyword_type, app_version_code). It keeps
 * each logged form, newest last, and answers {"status":"ok"}.
 */
package backend;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TenorEndpoints {
    private static final List<Map<String, String>> logged = Collections.synchronizedList(new ArrayList<>());

    private TenorEndpoints() {
    }

    public static void register(BackendServer backend) {
        logged.clear();
        backend.handle("/log_gif_search", ex -> {
            if (!"POST".equals(ex.getRequestMethod())) {
                BackendServer.send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            logged.add(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            BackendServer.sendJson(ex, "{\"status\":\"ok\"}");
        });
    }

    /** The forms logged since the backend started. */
    public static List<Map<String, String>> loggedSearches() {
        synchronized (logged) {
            return new ArrayList<>(logged);
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
