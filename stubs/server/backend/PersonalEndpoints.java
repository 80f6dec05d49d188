/*
 * The backend stand-in's endpoints for the pack upload sync (helpers/StickerPackUploader):
 *   POST /maker/sync, /maker/sync_invalid   form fields pack_name, pack_id, ...; answers
 *                                           {"result":"success","url":<upload url>} when pack_id is given
 *   POST /maker/upload/<pack_id>            the pack archive; kept in memory (uploads())
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class PersonalEndpoints {
    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> SYNCS = new ConcurrentHashMap<>();

    private PersonalEndpoints() {
    }

    public static void register(BackendServer backend) {
        backend.handle("/maker/sync", PersonalEndpoints::sync);
        backend.handle("/maker/sync_invalid", PersonalEndpoints::sync);
        backend.handle("/maker/upload/", ex -> {
            String id = ex.getRequestURI().getPath().substring("/maker/upload/".length());
            UPLOADS.put(id, body(ex));
            BackendServer.sendJson(ex, new JSONObject().put("result", "success").toString());
        });
    }

    private static void sync(HttpExchange ex) throws Exception {
        Map<String, String> form = BackendServer.form(new String(body(ex), StandardCharsets.UTF_8));
        String id = form.get("pack_id");
        if (!"POST".equals(ex.getRequestMethod()) || id == null || id.isEmpty()) {
            BackendServer.sendJson(ex, new JSONObject().put("result", "error").toString());
            return;
        }
        SYNCS.put(id, form);
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/maker/upload/" + id;
        BackendServer.sendJson(ex, new JSONObject().put("result", "success").put("url", url).toString());
    }

    /** The archives uploaded so far, by pack id. */
    public static Map<String, byte[]> uploads() {
        return UPLOADS;
    }

    /** The form fields of the last sync of each pack id. */
    public static Map<String, Map<String, String>> syncs() {
        return SYNCS;
    }

    private static byte[] body(HttpExchange ex) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }
}
