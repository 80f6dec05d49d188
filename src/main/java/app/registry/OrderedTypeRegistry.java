/*
 * Maps classes to ResourceEncoder values in a list searched front to back, and the first entry
 * whose type is the queried class or a supertype wins. prepend gives an entry priority over all
 * earlier ones, while append ranks it last. All methods synchronize on the registry.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

public class OrderedTypeRegistry {
    private final List<TypeEntry<?>> entries = new ArrayList();

    public OrderedTypeRegistry() {
    }

    public synchronized <T> void append(Class<T> type, ResourceEncoder value) {
        this.entries.add(new TypeEntry(type, value));
    }

    /**
     * Returns null when no entry matches. For example, after append(Object.class, e1) and then
     * prepend(Bitmap.class, e2), find(Bitmap.class) gives e2 and find(String.class) gives e1.
     */
    public synchronized <T> ResourceEncoder find(Class<T> type) {
        int size = this.entries.size();

        for(int i = 0; i < size; ++i) {
            TypeEntry<?> entry = (TypeEntry)this.entries.get(i);
            if (entry.matches(type)) {
                return entry.value;
            }
        }

        return null;
    }

    public synchronized <T> void prepend(Class<T> type, ResourceEncoder value) {
        this.entries.add(0, new TypeEntry(type, value));
    }

    private static final class TypeEntry<T> {
        private final Class<T> type;
        final ResourceEncoder value;

        TypeEntry(Class<T> type, ResourceEncoder value) {
            this.type = type;
            this.value = value;
        }

        boolean matches(Class<?> otherType) {
            return this.type.isAssignableFrom(otherType);
        }
    }
}
