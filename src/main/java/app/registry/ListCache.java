/*
 * Caches lists of classes under a key made of three classes, reusing one spare key object so that
 * get need not allocate on every lookup; get and put take the classes in the same order.
 */
package app.registry;

import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ListCache {
    private final AtomicReference<MultiClassKey> keyHolder = new AtomicReference();
    private final ArrayMap cache = new ArrayMap();

    public ListCache() {
    }

    public List<Class<?>> get(Class<?> resourceClass, Class<?> transcodeClass, Class<?> dataClass) {
        // getAndSet(null) takes the spare key, so two threads never rewrite the same key; a thread
        // that finds none builds its own. The key is handed back after the lookup, and the result
        // is null when nothing was put for this triple.
        MultiClassKey key = (MultiClassKey)this.keyHolder.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(resourceClass, transcodeClass, dataClass);
        } else {
            key.set(resourceClass, transcodeClass, dataClass);
        }

        List result;
        synchronized(this.cache) {
            result = (List)this.cache.get(key);
        }

        this.keyHolder.set(key);
        return result;
    }

    public  void put(Class<?> resourceClass, Class<?> transcodeClass, Class<?> dataClass, List<Class<?>> result){
        synchronized(this.cache) {
            // Stores a new key rather than the spare one, because get later rewrites the spare and
            // would change a key already in the map.
            this.cache.put(new MultiClassKey(resourceClass, transcodeClass, dataClass), result);
        }
    }
}
