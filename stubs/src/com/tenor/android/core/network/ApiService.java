/*
 * Stand-in for the Tenor Android core SDK's ApiService (not served here): the builder that
 * carries the Tenor API key to ApiClient.init. Minimal version for the app's start; the tenor
 * area's stand-in replaces it.
 */
package com.tenor.android.core.network;

import android.content.Context;

public final class ApiService {
    private ApiService() {
    }

    public interface IBuilder<T> {
        IBuilder<T> apiKey(String apiKey);

        String getApiKey();
    }

    public static class Builder<T> implements IBuilder<T> {
        private String apiKey;

        public Builder(Context context, Class<T> serviceClass) {
        }

        @Override
        public IBuilder<T> apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        @Override
        public String getApiKey() {
            return apiKey;
        }
    }
}
