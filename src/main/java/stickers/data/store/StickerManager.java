/*
 * Reads stickers.json from assets through Utilities and parses it with Gson into a list of
 * StickerCategory for the keyboard.
 */
package stickers.data.store;

import android.content.Context;

import com.example.android.softkeyboard.Helpers.Utilities;
import com.example.android.softkeyboard.stickers.StickerCategory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The keyboard's sticker categories, from the asset stickers.json (none when it is absent). */
public class StickerManager {

    public static List<StickerCategory> getStickerCategories(Context context) {
        String json = Utilities.readFileFromAssets(context, "stickers.json");
        // An empty read returns a fresh empty list, so callers get a list rather than whatever
        // Gson makes of no text.
        if (json.isEmpty()) return new ArrayList<>();
        return new Gson().fromJson(json, new TypeToken<ArrayList<StickerCategory>>() {}.getType());
    }
}
