/*
 * Stand-in for the Tenor Android core library's ApiService (the .aar is not served): the builder
 * that carries the API key into ApiClient.init.
 */
package com.tenor.android.core.network;

import android.content.Context;
import android.text.TextUtils;

public class ApiService<T> {

    public interface IBuilder<T> {
        IBuilder<T> apiKey(String apiKey);

        String getApiKey();
    }

    public static class Builder<T> implements IBuilder<T> {
        private final Context context;
        private final Class<T> cls;
        private String apiKey = "";

        public Builder(Context context, Class<T> cls) {
            this.context = context;
            this.cls = cls;
        }

        @Override
        public IBuilder<T> apiKey(String apiKey) {
            if (TextUtils.isEmpty(apiKey)) {
                throw new IllegalStateException("API key cannot be null or empty.");
            }
            this.apiKey = apiKey;
            return this;
        }

        @Override
        public String getApiKey() {
            return apiKey;
        }
    }
}
