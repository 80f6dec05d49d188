package app.registry;

import collection.LookupMap;
import keys.ClassTripleKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ListCache {
    private final AtomicReference<ClassTripleKey> keyHolder = new AtomicReference();
    private final LookupMap cache = new LookupMap();

    public ListCache() {
    }

    public List<Class<?>> get(Class<?> resourceClass, Class<?> transcodeClass, Class<?> dataClass) {
        // Takes the pooled key if free, otherwise allocates one, so concurrent lookups never share
        // a key.
        ClassTripleKey key = (ClassTripleKey)this.keyHolder.getAndSet(null);
        if (key == null) {
            key = new ClassTripleKey(resourceClass, transcodeClass, dataClass);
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
            // A fresh key, not the pooled one, because the map keeps it and the pooled key is
            // mutated later.
            this.cache.put(new ClassTripleKey(resourceClass, transcodeClass, dataClass), result);
        }
    }
}
