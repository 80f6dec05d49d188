package lib.core.base.common.tracking.model;

import java.util.ArrayList;
import java.util.List;

/** Stickers found for the word being typed: the word and the stickers' image addresses. */
public class StickerResult {

    private final String query;
    private final List<String> stickers;

    public StickerResult(String query, List<String> stickers) {
        this.query = query;
        this.stickers = new ArrayList<>(stickers);
    }

    public String getQuery() {
        return query;
    }

    public List<String> getStickers() {
        return stickers;
    }
}
