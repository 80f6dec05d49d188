/*
 * Editing tools a row can stand for; rows are matched and removed by these values.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.tools;

public enum ToolType {
    BRUSH,
    TEXT,
    ERASER,
    FILTER,
    EMOJI,
    STICKER,
    MOVE,
    BORDER

}
