/*
 * Keeps encoders in named buckets and answers which encoders, or which resource classes, fit a
 * pair of data and resource classes. Each bucket is a list of entries: append adds to its end and
 * prepend to its front. A bucket name joins bucketOrder the first time it is used. Lookups walk
 * buckets in bucketOrder and entries in list order, so these orders decide the order of the
 * results, and setBucketOrder can move named buckets to the front. Every public method is
 * synchronized on the registry, which guards both collections.
 */
package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.Encoder;

public class EncoderRegistry {
    /**
     * Bucket names in lookup order. After setBucketOrder it may name buckets that hold no entries,
     * and lookups skip those.
     */
    private final List<String> bucketOrder = new ArrayList();
    private final Map<String, List<EncoderRegistry.Entry<?>>> entriesByBucket = new HashMap();


    /**
     * Adds a new name to the end of bucketOrder and creates its entry list on first use, so the
     * caller always gets a list it can add to.
     */
    private synchronized List<EncoderRegistry.Entry<?>> getBucket(String bucketName) {
        if (!this.bucketOrder.contains(bucketName)) {
            this.bucketOrder.add(bucketName);
        }

        List bucket = (List)this.entriesByBucket.get(bucketName);
        if (bucket == null) {
            bucket = new ArrayList();
            this.entriesByBucket.put(bucketName, bucket);
        }

        return (List)bucket;
    }

    public synchronized void append(String bucket, Encoder encoder, Class<?> dataClass, Class<?> resourceClass) {
        this.getBucket(bucket).add(new EncoderRegistry.Entry(dataClass, resourceClass, encoder));
    }

    /**
     * Returns a new list, which is empty for a fresh registry or when nothing matches. The inner
     * do-while skips names in bucketOrder that have no entry list.
     */
    public synchronized <Z> List<Encoder> getEncoders(Class<Z> dataClass, Class<?> resourceClass) {
        ArrayList encoders = new ArrayList();
        Iterator bucketIterator = this.bucketOrder.iterator();

        while(true) {
            List entries;
            do {
                if (!bucketIterator.hasNext()) {
                    return encoders;
                }

                String bucket = (String)bucketIterator.next();
                entries = (List)this.entriesByBucket.get(bucket);
            } while(entries == null);

            Iterator entryIterator = entries.iterator();

            while(entryIterator.hasNext()) {
                EncoderRegistry.Entry<?> entry = (EncoderRegistry.Entry)entryIterator.next();
                if (entry.matches(dataClass, resourceClass)) {
                    encoders.add(entry.encoder);
                }
            }
        }
    }

    /**
     * Does the same walk as getEncoders, but collects each matching entry's resourceClass once, in
     * order of first appearance.
     */
    public synchronized <Z> List<Class<?>> getResourceClasses(Class<Z> dataClass, Class<?> resourceClass) {
        ArrayList result = new ArrayList();
        Iterator bucketIterator = this.bucketOrder.iterator();

        while(true) {
            List entries;
            do {
                if (!bucketIterator.hasNext()) {
                    return result;
                }

                String bucket = (String)bucketIterator.next();
                entries = (List)this.entriesByBucket.get(bucket);
            } while(entries == null);

            Iterator entryIterator = entries.iterator();

            while(entryIterator.hasNext()) {
                EncoderRegistry.Entry<?> entry = (EncoderRegistry.Entry)entryIterator.next();
                if (entry.matches(dataClass, resourceClass) && !result.contains(entry.resourceClass)) {
                    result.add(entry.resourceClass);
                }
            }
        }
    }

    public synchronized void prepend(String bucket, Encoder encoder, Class<?> dataClass, Class<?> resourceClass) {
        this.getBucket(bucket).add(0, new EncoderRegistry.Entry(dataClass, resourceClass, encoder));
    }

    /**
     * Puts the given names first, in the given order, then the previously known names that the
     * argument leaves out, in their old order. For example, old order [a, b, c] and argument [c,
     * x] give [c, x, a, b]. The old list is copied because it is cleared before being rebuilt.
     */
    public synchronized void setBucketOrder(List<String> bucketOrder) {
        List copy = new ArrayList(this.bucketOrder);
        this.bucketOrder.clear();
        Iterator bucketIterator = bucketOrder.iterator();

        while(bucketIterator.hasNext()) {
            String bucket = (String)bucketIterator.next();
            this.bucketOrder.add(bucket);
        }

        bucketIterator = copy.iterator();

        while(bucketIterator.hasNext()) {
            String bucket = (String)bucketIterator.next();
            if (!bucketOrder.contains(bucket)) {
                this.bucketOrder.add(bucket);
            }
        }

    }

    private static class Entry<T> {
        private final Class<?> dataClass;
        final Class<T> resourceClass;
        final Encoder encoder;

        public Entry(Class<?> dataClass, Class<T> resourceClass, Encoder encoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }

        /**
         * An entry matches when the queried data class is its dataClass or a subtype, and its
         * resourceClass is the queried resource class or a subtype. For example, an entry for
         * InputStream and Bitmap matches a query for FileInputStream and Object.
         */
        public boolean matches(Class<?> dataClass, Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
