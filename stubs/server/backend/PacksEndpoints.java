/*
 * The backend stand-in's endpoint for the store packs' event log (StickerPackDownloadManager,
 * helpers/StickerPackActions):
 *   GET /log?pack=<id>&event_name=<pack_download|pack_add>   kept (events()); answers {"result":"success"}
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class PacksEndpoints {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private PacksEndpoints() {
    }

    public static void register(BackendServer backend) {
        backend.handle("/log", ex -> {
            Map<String, String> query = BackendServer.query(ex);
            if (!ex.getRequestURI().getPath().equals("/log") || query.get("pack") == null || query.get("event_name") == null) {
                BackendServer.send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            EVENTS.add(query.get("event_name") + " " + query.get("pack"));
            BackendServer.sendJson(ex, new JSONObject().put("result", "success").toString());
        });
    }

    /** The events logged so far, as "<event_name> <pack>". */
    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
