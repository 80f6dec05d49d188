/*
 * The GIF search's endpoint of the backend stand-in (BackendServer): POST /log_gif_search, the
 * form GifSearchLogger sends (query, country, event_type, keyword_type, app_version_code). It keeps
 * each logged form, newest last, and answers {"status":"ok"}.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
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
            logged.add(BackendServer.form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            BackendServer.sendJson(ex, "{\"status\":\"ok\"}");
        });
    }

    /** The forms logged since the backend started. */
    public static List<Map<String, String>> loggedSearches() {
        synchronized (logged) {
            return new ArrayList<>(logged);
        }
    }
}
