package ja.burhanrashid52.photoeditor;

/**
 * Drawing styles of StickerEditText. The value is the style's place in AddTextDialog's style cycle.
 */
public enum TextStyle {
    DEFAULT(0),
    DOUBLE_STROKE(1),
    SHADOW(2),
    STROKE(3),
    INVERTED_STROKE(4);

    private final int value;

    TextStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
