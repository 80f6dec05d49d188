/*
 * Callback for a chosen sticker with its category and a file. StickerSuggestionAdapter calls it
 * with a null file.
 */
package com.example.android.softkeyboard.stickers.suggestions;

import com.example.android.softkeyboard.stickers.Sticker;
import com.example.android.softkeyboard.stickers.StickerCategory;

import java.io.File;

public interface StickerSelectListener {
    void onSelect(Sticker sticker, StickerCategory pack, File file);
}
