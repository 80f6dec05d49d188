package ja.burhanrashid52.photoeditor;

/**
 * Kinds of views the editor adds over the source image.
 */
public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI
}
