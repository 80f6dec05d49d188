/*
 * Sends analytics events for GIF and sticker searches as POST requests to one backend path through
 * a private Volley queue. Callers get the shared instance from getInstance and then call
 * logGifSearch or logStickerSearch. Each of these builds a nested request that holds the query and
 * keyword type and calls back into buildRequestParams for its form fields. The two request types
 * differ only in their event_type value. Replies and failures reach empty handlers, so callers
 * never learn the outcome.
 */
package com.example.samplestickerapp.helpers

import android.content.Context
import android.telephony.TelephonyManager
import app.config.AppConfig
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.example.samplestickerapp.AppApiRequest
import com.android.volley.toolbox.Volley
import java.util.Locale

/**
 * Service for logging GIF search events to the backend API.
 */
class GifSearchLogger(context: Context) {

    companion object {
        private var instance: GifSearchLogger? = null

        /**
         * This uses the same double-checked creation as the other logger. Only the application
         * context from the first call is kept.
         */
        fun getInstance(context: Context): GifSearchLogger {
            return instance ?: synchronized(this) {
                instance ?: GifSearchLogger(context).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Holds the application context, so the shared instance never keeps an Activity alive; it is
     * used for the telephony lookup and passed to every request.
     */
    private val context: Context = context.applicationContext
    private val endpoint = "/log_gif_search"
    /**
     * Each construction starts its own Volley queue; going through getInstance keeps one queue for
     * the process.
     */
    private val requestQueue: RequestQueue =
        Volley.newRequestQueue(context.applicationContext)


    /**
     * Volley runs the request on its own threads, so this returns at once, and the listeners fire
     * later on the main thread.
     */
    fun enqueue(request: Request<*>) {
        requestQueue.add(request)
    }

    /**
     * Nested rather than inner, so it takes the logger explicitly to reach the private
     * buildRequestParams.
     */
    class GifSearchRequest(
        url: String,
        private val logger: GifSearchLogger,
        private val query: String,
        private val keywordType: String,
        context: Context,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) : AppApiRequest(
        context,
        Request.Method.POST,
        url,
        listener,
        errorListener
    ) {
        /**
         * Built each time getParams is called, not at construction, so the country reflects the
         * device state at that moment.
         */
        override fun getParams(): Map<String, String> {
            return logger.buildRequestParams(query, "search", keywordType)
        }
    }

    class StickerSearchRequest(
        url: String,
        private val logger: GifSearchLogger,
        private val query: String,
        private val keywordType: String,
        context: Context,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) : AppApiRequest(
        context,
        Request.Method.POST,
        url,
        listener,
        errorListener
    ) {
        override fun getParams(): Map<String, String> {
            return logger.buildRequestParams(query, "sticker", keywordType)
        }
    }

    /**
     * Log a GIF search query
     *
     * @param query The search keywords used for GIF search
     * @param keywordType The type of the keyword
     */
    fun logGifSearch(query: String, keywordType: String) {
        val baseUrl = AppConfig.getString("api_base_url")
        // The base value and the path are joined with nothing in between, so no separator is added
        // here.
        val url = "$baseUrl$endpoint"

        // Both callbacks lead to empty handlers, so a failed log is dropped silently and the
        // caller is never told.
        val listener = Response.Listener<String> { response ->
            onSearchLogResponse(response)
        }
        val errorListener = Response.ErrorListener { error ->
            onSearchLogError(error)
        }

        enqueue(
            GifSearchRequest(
                url,
                this,
                query,
                keywordType,
                context,
                listener,
                errorListener
            )
        )
    }

    /**
     * Posts to the same endpoint as logGifSearch; the two are told apart only by event_type, which
     * StickerSearchRequest sets to sticker.
     */
    fun logStickerSearch(query: String, keywordType: String) {
        val baseUrl = AppConfig.getString("api_base_url")
        val url = "$baseUrl$endpoint"

        val listener = Response.Listener<String> { response ->
            onStickerLogResponse(response)
        }
        val errorListener = Response.ErrorListener { error ->
            onStickerLogError(error)
        }

        enqueue(
            StickerSearchRequest(
                url,
                this,
                query,
                keywordType,
                context,
                listener,
                errorListener
            )
        )
    }

    // Callback implementations
    private fun onSearchLogResponse(response: String) {
        // Response is ignored
    }

    private fun onSearchLogError(error: VolleyError) {
        // Errors are ignored
    }

    private fun onStickerLogResponse(response: String) {
        // Response is ignored
    }

    private fun onStickerLogError(error: VolleyError) {
        // Errors are ignored
    }

    /**
     * For example, query cat, eventType search, keywordType t and a SIM country of us give
     * query=cat, country=US, event_type=search, keyword_type=t and app_version_code=267.
     */
    private fun buildRequestParams(query: String, eventType: String, keywordType: String): Map<String, String> {
        val params = HashMap<String, String>()
        params["query"] = query
        // Country detection using SIM/network info
        val country = getCountryCode()
        // When no country is found, the key is left out rather than sent empty.
        if (country != null) {
            params["country"] = country
        }
        // Event type: "search" for GIF search, "sticker" for sticker search
        params["event_type"] = eventType
        params["keyword_type"] = keywordType
        // App version code
        params["app_version_code"] = "267"

        return params
    }

    /**
     * The SIM country wins and the network country is the fallback; anything other than a
     * two-letter code from either source counts as missing.
     */
    private fun getCountryCode(): String? {
        // Any exception thrown inside, such as a SecurityException, is caught and turned into
        // null, so building the parameters never fails on this lookup.
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            //   SIM card country ISO (preferred for cellular)
            val simCountryIso = telephonyManager.simCountryIso
            // A null or empty value fails this check and falls through; a value such as us is
            // returned as US.
            if (simCountryIso?.length == 2) {
                return simCountryIso.uppercase(Locale.getDefault())
            }

            // Try network country ISO (for cellular networks)
            if (telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                // Only reached on phones whose type is not CDMA; on a CDMA phone, a missing SIM
                // code ends the lookup with null.
                val networkCountryIso = telephonyManager.networkCountryIso
                if (networkCountryIso?.length == 2) {
                    return networkCountryIso.uppercase(Locale.getDefault())
                }
            }
            null
        } catch (e: Exception) {
            // Handle permission denied or other exceptions
            null
        }
   }
}
