/*
 * The backend stand-in's endpoint for the store's event log (StickerPackDownloadManager,
 * helpers/StickerPackActions, TrendingPagerAdapter), one log a server:
 *   GET /log?pack=<id>&event_name=<pack_download|pack_add>
 *   GET /log?sticker_identifier=<id>&event_name=<trending_add_to_pack|trending_add_to_favorite>
 * kept (events(server)); answers {"result":"success"}
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public final class PacksEndpoints {
    private static final Map<BackendServer, List<String>> EVENTS = Collections.synchronizedMap(new WeakHashMap<>());

    private PacksEndpoints() {
    }

    public static void register(BackendServer backend) {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        EVENTS.put(backend, events);
        backend.handle("/log", ex -> {
            Map<String, String> query = BackendServer.query(ex);
            String subject = query.containsKey("pack") ? query.get("pack") : query.get("sticker_identifier");
            if (!ex.getRequestURI().getPath().equals("/log") || subject == null || query.get("event_name") == null) {
                BackendServer.send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            events.add(query.get("event_name") + " " + subject);
            BackendServer.sendJson(ex, new JSONObject().put("result", "success").toString());
        });
    }

    /** The events that server has logged so far, as "<event_name> <pack or sticker identifier>". */
    public static List<String> events(BackendServer backend) {
        List<String> events = EVENTS.get(backend);
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
