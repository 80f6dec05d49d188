package ja.burhanrashid52.photoeditor;

/**
 * The two colours of a text: the fill and the stroke drawn around it.
 */
public class ColorPair {
    private final int textColor;
    private final int backgroundColor;

    public ColorPair(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
