/*
 * Caches LoadPath results by data, resource and transcode class, and records misses as well as
 * hits. put stores EMPTY_PATH in place of null, so get returns null only for a triple that was
 * never put, and returns EMPTY_PATH for one known to have no path; callers tell these apart with
 * isEmptyPath.
 */
package app.registry;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;


public class LoadPathCache {

    /**
     * Shared sentinel stored for a null result, built once with Object classes and a single decode
     * path that has no decoders.
     */
    private static final LoadPath EMPTY_PATH =
            new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.EMPTY_LIST, UnitTranscoder.get(), null)), null);
    private final ArrayMap cache = new ArrayMap();
    private final AtomicReference<MultiClassKey> keyHolder = new AtomicReference();


    private MultiClassKey getKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        // Borrows the spare key, or makes a new one while another thread holds it, then fills in
        // the three classes; get returns it to keyHolder after the lookup.
        MultiClassKey key = (MultiClassKey)keyHolder.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }

        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    public LoadPath get(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass){
        MultiClassKey key = this.getKey(dataClass, resourceClass, transcodeClass);
        LoadPath result;
        synchronized(this.cache){
            result = (LoadPath)this.cache.get(key);
        }

        this.keyHolder.set(key);
        return result;
    }

    public boolean isEmptyPath(LoadPath result) {
        return EMPTY_PATH.equals(result);
    }
    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, LoadPath result) {
        synchronized(this.cache) {
            // A fresh key is stored because the borrowed key is rewritten on each get.
            this.cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), result == null ? EMPTY_PATH : result);
        }
    }

}
