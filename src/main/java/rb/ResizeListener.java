package rb;

/**
 * Hears the size a GIF cell takes from its aspect ratio; mode 1 fits the height to the width, 0
 * the width to the height.
 */
public interface ResizeListener {
    void onItemSizeResolved(String id, int width, int height, int mode);
}
