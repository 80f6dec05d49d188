/*
 * Turns JSON text into a list of configs, each holding a package name, an optional hint, an
 * optional list of input types and its links as AffiliateLinkItem objects. parse is the only way
 * to build one, because the constructor is private. The getters return the stored lists
 * themselves, not copies. Any JSONException clears the whole result, so one bad entry also drops
 * the entries parsed before it.
 */
package com.example.android.softkeyboard.affiliate.suggestions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Where affiliate links are offered (Remote Config "affiliate_suggestion_config"): a JSON array of
 * {"package", "hint"?, "input_types"?, "links": [{"title", "url", "keywords"?}]}. A missing hint or
 * input type list matches any field. Text that is no such array gives no entries.
 */
public class AffiliateSuggestionConfig {

    private final String packageName;
    private final String hintText;
    /**
     * Null when the entry had no "input_types" array; an empty array gives an empty list instead,
     * so the two cases stay distinct.
     */
    private final List<Integer> inputTypes;
    private final ArrayList<AffiliateLinkItem> links;

    private AffiliateSuggestionConfig(String packageName, String hintText, List<Integer> inputTypes,
                                      ArrayList<AffiliateLinkItem> links) {
        this.packageName = packageName;
        this.hintText = hintText;
        this.inputTypes = inputTypes;
        this.links = links;
    }

    public String packageName() {
        return packageName;
    }

    public String hintText() {
        return hintText;
    }

    public List<Integer> inputTypes() {
        return inputTypes;
    }

    public List<AffiliateLinkItem> links() {
        return links;
    }

    public static List<AffiliateSuggestionConfig> parse(String json) {
        List<AffiliateSuggestionConfig> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                List<Integer> types = null;
                JSONArray t = o.optJSONArray("input_types");
                if (t != null) {
                    types = new ArrayList<>();
                    for (int j = 0; j < t.length(); j++) types.add(t.getInt(j));
                }
                ArrayList<AffiliateLinkItem> links = new ArrayList<>();
                JSONArray l = o.optJSONArray("links");
                // Testing l != null in the loop condition lets an entry without "links" get an
                // empty link list rather than fail.
                for (int j = 0; l != null && j < l.length(); j++) {
                    JSONObject link = l.getJSONObject(j);
                    List<String> keywords = new ArrayList<>();
                    JSONArray k = link.optJSONArray("keywords");
                    for (int m = 0; k != null && m < k.length(); m++) keywords.add(k.getString(m));
                    // getString throws when "title" or "url" is missing, which fails the whole
                    // parse; "keywords" is optional and defaults to an empty list.
                    links.add(new AffiliateLinkItem(link.getString("title"), link.getString("url"), keywords));
                }
                // "package" is required, and a missing one throws. has() turns an absent "hint"
                // into null.
                list.add(new AffiliateSuggestionConfig(o.getString("package"),
                        o.has("hint") ? o.getString("hint") : null, types, links));
            }
        } catch (JSONException e) {
            // Clearing discards any partial result. For example, if the first entry is valid and
            // the second lacks "package", the method returns an empty list, not just the first
            // entry.
            list.clear();
        }
        return list;
    }
}
