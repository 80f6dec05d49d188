/*
 * The keyboard's endpoints of the backend stand-in (BackendServer), which remote config's
 * "suggestion_api_url" and "revoke_consent_url" name:
 *   GET /keyboard/suggestions?q=<word>       up to 3 words of its vocabulary (the catalogue's words and
 *                                            common English ones) that start with the word, shortest
 *                                            first, capitalised as the word is: a JSON array of strings
 *   GET /keyboard/revoke_consent?app=<pkg>   answers the id of a new revoke page for the app, as
 *                                            plain text; 400 without app
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;

public final class KeyboardEndpoints {
    private static final List<String> COMMON = Arrays.asList("a", "about", "after", "all", "and", "are",
            "bad", "be", "because", "but", "by", "call", "can", "come", "day", "do", "for", "from", "funny",
            "get", "go", "good", "great", "have", "hello", "help", "here", "home", "how", "i", "in", "is", "it",
            "just", "know", "later", "like", "love", "me", "more", "morning", "my", "night", "no", "not", "now",
            "of", "ok", "on", "please", "see", "send", "so", "soon", "sorry", "sticker", "stickers", "thank",
            "thanks", "that", "the", "there", "this", "time", "to", "today", "tomorrow", "want", "we", "well",
            "what", "when", "where", "why", "will", "with", "yes", "you", "your");

    /** The catalogue's words and the common ones, built once (the catalogue is fixed). */
    private static final TreeSet<String> VOCABULARY = new TreeSet<>(COMMON);

    static {
        for (BackendServer.Pack p : BackendServer.PACKS) {
            VOCABULARY.addAll(Arrays.asList((p.name + " " + p.keywords).toLowerCase(Locale.ROOT).split(" ")));
        }
    }

    private KeyboardEndpoints() {
    }

    public static void register(BackendServer backend) {
        backend.handle("/keyboard/suggestions", ex -> BackendServer.sendJson(ex,
                new JSONArray(suggestions(BackendServer.query(ex).getOrDefault("q", ""))).toString()));
        backend.handle("/keyboard/revoke_consent", ex -> {
            String app = BackendServer.query(ex).get("app");
            if (app == null || app.isEmpty()) {
                BackendServer.send(ex, 400, "text/plain", "app missing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            BackendServer.sendBytes(ex, "text/plain", UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    static List<String> suggestions(String word) {
        String prefix = word.trim().toLowerCase(Locale.ROOT);
        List<String> found = new ArrayList<>();
        if (prefix.isEmpty()) return found;
        for (String w : VOCABULARY) if (w.startsWith(prefix)) found.add(w);
        found.sort(Comparator.comparingInt(String::length));
        List<String> answer = new ArrayList<>();
        for (String w : found.subList(0, Math.min(3, found.size()))) {
            answer.add(Character.isUpperCase(word.trim().charAt(0)) ? Character.toUpperCase(w.charAt(0)) + w.substring(1) : w);
        }
        return answer;
    }
}
