/*
 * Holds a category's id, its display name and the sticker list passed to the constructor.
 * getStickers returns that same list, which StickerSuggestionAdapter reads for its count and for
 * each bound position.
 */
package com.example.android.softkeyboard.stickers;

import java.util.ArrayList;
import java.util.List;

/** A named group of keyboard stickers ("all", "animated", ...). */
public class StickerCategory {

    private String id;
    private String name;
    private List<Sticker> stickers = new ArrayList<>();

    public StickerCategory(String id, String name, List<Sticker> stickers) {
        this.id = id;
        this.name = name;
        this.stickers = stickers;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }
}
