/*
 * Caches an advertising id read from the shared key-value store once, when the class loads.
 */
package com.greedygame.core.signals;

import lib.core.utils.storage.KeyValueStore;

public final class AdvertisingId {
    public static final String advertisingId;

    public static final String getAdvertisingId() {
        return advertisingId;
    }

    static {
        KeyValueStore.Shared shared = KeyValueStore.Shared.INSTANCE;
        String value = KeyValueStore.Shared.store.getString("advid");
        String result = value;
        // A missing value becomes "unknown", so the getter never returns null.
        if (value == null) {
            result = "unknown";
        }

        advertisingId = result;
    }
}
