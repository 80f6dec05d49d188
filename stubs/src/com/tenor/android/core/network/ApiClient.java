/*
 * Stand-in for the Tenor Android core library's ApiClient (the .aar is not served). It calls the
 * Tenor API v1 (search, search_suggestions, tags, registershare) for real over HTTP at the endpoint
 * that remote config's "tenor_api_endpoint" names (stubs/resources/remote_config_tenor.json; the
 * Tenor API stand-in in stubs/server answers there), and hands the parsed answer to the callback
 * on the main thread.
 */
package com.tenor.android.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.response.impl.GifsResponse;
import com.tenor.android.core.response.impl.SearchSuggestionResponse;
import com.tenor.android.core.response.impl.TagsResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Unlike the library's Retrofit service, each call here builds its URL from the remote-config
 * endpoint, read at call time, plus the stored key. It sends the request with OkHttp and posts the
 * Gson-parsed body or a BaseError to the main thread; the Context arguments go unused.
 */
public class ApiClient {

    public interface Callback<T> {
        void onSuccess(T response);

        void onFailure(BaseError error);
    }

    private static String apiKey = "";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context, ApiService.IBuilder<?> builder) {
        apiKey = builder.getApiKey();
    }

    public static void search(Context context, String query, int limit, String pos,
                              Callback<GifsResponse> callback) {
        HttpUrl.Builder url = url("search").addQueryParameter("q", query)
                .addQueryParameter("limit", String.valueOf(limit));
        if (!TextUtils.isEmpty(pos)) {
            url.addQueryParameter("pos", pos);
        }
        get(url.build(), GifsResponse.class, callback);
    }

    public static void getSearchSuggestions(Context context, String query, int limit,
                                            Callback<SearchSuggestionResponse> callback) {
        get(url("search_suggestions").addQueryParameter("q", query)
                .addQueryParameter("limit", String.valueOf(limit)).build(), SearchSuggestionResponse.class, callback);
    }

    public static void getTags(Context context, String type, Callback<TagsResponse> callback) {
        HttpUrl.Builder url = url("tags");
        if (!TextUtils.isEmpty(type)) {
            url.addQueryParameter("type", type);
        }
        get(url.build(), TagsResponse.class, callback);
    }

    /** Tells Tenor that a GIF was shared; the answer is not needed. */
    public static void registerShare(Context context, String id) {
        get(url("registershare").addQueryParameter("id", id).build(), Object.class, null);
    }

    private static HttpUrl.Builder url(String path) {
        String endpoint = FirebaseRemoteConfig.getInstance().getString("tenor_api_endpoint");
        return HttpUrl.get(endpoint).newBuilder().addPathSegment(path).addQueryParameter("key", apiKey);
    }

    private static <T> void get(HttpUrl url, final Class<T> type, final Callback<T> callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, new BaseError(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    // A non-2xx answer reaches the callback as a failure carrying the status code
                    // and the raw body, not as a parsed response.
                    if (!response.isSuccessful()) {
                        deliver(callback, null, new BaseError("HTTP " + response.code() + ": " + body));
                        return;
                    }
                    deliver(callback, gson.fromJson(body, type), null);
                } catch (Exception e) {
                    deliver(callback, null, new BaseError(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final Callback<T> callback, final T response, final BaseError error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (error != null) {
                callback.onFailure(error);
            } else {
                callback.onSuccess(response);
            }
        });
    }
}
