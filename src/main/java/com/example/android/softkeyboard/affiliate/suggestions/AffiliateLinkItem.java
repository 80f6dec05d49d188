package com.example.android.softkeyboard.affiliate.suggestions;

import java.util.ArrayList;
import java.util.List;

/** An affiliate link offered while typing: its title, its address and the words it matches. */
public class AffiliateLinkItem {

    private final String title;
    private final String url;
    private final List<String> keywords;

    public AffiliateLinkItem(String title, String url, List<String> keywords) {
        this.title = title;
        this.url = url;
        this.keywords = new ArrayList<>(keywords);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /** True for text containing the title or one of the keywords, in any case. */
    public boolean matches(String text) {
        String lower = text.toLowerCase();
        if (lower.contains(title.toLowerCase())) return true;
        for (String keyword : keywords) {
            if (lower.contains(keyword.toLowerCase())) return true;
        }
        return false;
    }
}
