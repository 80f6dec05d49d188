package com.example.samplestickerapp.stickermaker.photoeditor.models;

import java.util.ArrayList;

/**
 * A titled group of decorations, as the remote-config list "decorations_with_premium" holds them.
 */
public class DecorationsCategory {
    public String title;
    public ArrayList<DecorationSticker> decorationStickers = new ArrayList<>();
}
