package item;

/**
 * A list row: an item with the view type it is shown with.
 */
public class ItemWrapper<T> {
    private final int type;
    private final T item;

    public ItemWrapper(int type, T item) {
        this.type = type;
        this.item = item;
    }

    public int getType() {
        return type;
    }

    public T getItem() {
        return item;
    }
}
