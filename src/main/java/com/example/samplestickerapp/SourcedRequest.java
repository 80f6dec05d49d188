package com.example.samplestickerapp;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;

import java.io.Serializable;

/**
 * Request whose url carries the source of the call as a query parameter
 */
public class SourcedRequest extends AppApiRequest {

    /**
     * Where the api call was made from
     */
    public enum Source implements Serializable {
        SEARCH,
        HOME
    }

    /**
     * Full url including the source, computed once in the constructor and returned by getUrl().
     */
    private final String sourceUrl;

    public SourcedRequest(Context context, int method, String url, Response.Listener<String> listener,
                          Response.ErrorListener errorListener, Source source) {
        super(context, method, url, listener, errorListener);

        sourceUrl = buildUrl(url, source);
    }

    private String buildUrl(String url, Source source) {
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("source", sourceName(source)).build();
        return uri + "";
    }

    /**
     * A null source makes the switch throw NullPointerException. A constant with no case yields an
     * empty parameter value.
     */
    private String sourceName(Source source) {
        switch (source) {
            case HOME:
                return "home";
            case SEARCH:
                return "search";
        }
        return "";
    }

    @Override
    public String getUrl() {
        return sourceUrl;
    }
}
