/*
 * Sends start and end events for a video-to-animated-WebP conversion as POST requests to one
 * backend path through a private Volley queue. Callers use getInstance, then call
 * logVideoConversionStart before a conversion and logVideoConversionEnd after it. Each call builds
 * a nested request that captures the arguments and turns them into string form fields, with
 * event_type set to start or end. Every request goes through enqueueIfEnabled, so nothing is sent
 * while the remote config flag is false. Replies and errors reach empty handlers.
 */
package com.example.samplestickerapp.helpers

import android.content.Context
import android.os.Build
import app.config.AppConfig
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.example.samplestickerapp.AppApiRequest
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.android.volley.toolbox.Volley

class VideoConversionLogger(context: Context) {

    /**
     * The application context, so the shared instance holds no Activity; it is only passed on to
     * each request.
     */
    private val context: Context = context.applicationContext
    private val endpoint = "/log_video_conversion"
    /**
     * One queue per instance; getInstance keeps a single instance and so a single queue.
     */
    private val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    // Requests are only sent when enabled in remote config
    private fun enqueueIfEnabled(request: Request<*>) {
        // The flag is read on every call, so a newly activated remote config value applies to the
        // next request. While the flag is false, the request is built but dropped and its
        // listeners never run.
        if (FirebaseRemoteConfig.getInstance().getBoolean("log_video_to_anim_webp_analytics")) {
            requestQueue.add(request)
        }
    }

    companion object {
        /**
         * Assigned once inside the lock; later calls return it without locking.
         */
        private var instance: VideoConversionLogger? = null

        /**
         * The first check skips the lock once an instance exists. The second check, inside the
         * lock, stops two threads from both constructing one. Only the first caller's application
         * context is kept; later arguments are ignored.
         */
        fun getInstance(context: Context): VideoConversionLogger {
            return instance ?: synchronized(this) {
                instance ?: VideoConversionLogger(context).also {
                    instance = it
                }
            }
        }
    }

    // Start request class
    class VideoConversionStartRequest(
        url: String,
        private val videoFileSize: Long,
        private val videoLength: Long,
        private val selectedLength: Long,
        private val selectedFrameCount: Int,
        private val isCropped : Boolean,
        private val selectedWidth: Int,
        private val selectedHeight: Int,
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
         * Each value is sent in its toString form, so isCropped becomes true or false and a file
         * of 5,000,000 bytes becomes 5000000.
         */
        override fun getParams(): Map<String, String> {

            val params = HashMap<String, String>()
            params["event_type"] = "start"
            params["video_file_size"] = videoFileSize.toString()
            params["video_length"] = videoLength.toString()
            params["selected_length"] = selectedLength.toString()
            params["selected_frame_count"] = selectedFrameCount.toString()
            params["is_cropped"] = isCropped.toString()
            params["selected_width"] = selectedWidth.toString()
            params["selected_height"] = selectedHeight.toString()
            // Maker and model joined by one space; the end request builds the same string with a
            // template.
            params["device_model"] = Build.MANUFACTURER + " " + Build.MODEL
            // The numeric API level, not the release name.
            params["os_version"] = Build.VERSION.SDK_INT.toString()
            return params
        }
    }

    // Start log function
    fun logVideoConversionStart(
        videoFileSize: Long,
        videoLength: Long,
        selectedLength: Long,
        selectedFrameCount: Int,
        isCropped: Boolean,
        selectedWidth: Int,
        selectedHeight: Int
    ) {
        val baseUrl = AppConfig.getString("api_base_url")
        // Base and path are joined with no separator added.
        val url = "$baseUrl$endpoint"

        val listener = Response.Listener<String> { response: String ->
            onStartLogResponse(response)
        }
        val errorListener = Response.ErrorListener { error: VolleyError ->
            onStartLogError(error)
        }

        // Nothing is sent while the flag is off, and neither listener is called.
        enqueueIfEnabled(
            VideoConversionStartRequest(
                url,
                videoFileSize,
                videoLength,
                selectedLength,
                selectedFrameCount,
                isCropped,
                selectedWidth,
                selectedHeight,
                context,
                listener,
                errorListener
            )
        )
    }

    // End request class
    class VideoConversionEndRequest(
        url: String,
        private val videoFileSize: Long,
        private val videoLength: Long,
        private val selectedLength: Long,
        private val selectedFrameCount: Int,
        private val isCropped: Boolean,
        private val selectedWidth: Int,
        private val selectedHeight: Int,
        private val resizeTargetSize: Float,
        private val isFailed: Boolean,
        private val stickerFileSize: Int,
        private val taskTimeMap: Map<String, Long>,
        private val numberOfTries: Int,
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
         * Carries every start field plus the outcome, the output size, the try count and three
         * timings read from taskTimeMap.
         */
        override fun getParams(): Map<String, String> {
            val params = HashMap<String, String>()
            params["event_type"] = "end"
            params["video_file_size"] = videoFileSize.toString()
            params["video_length"] = videoLength.toString()
            params["selected_length"] = selectedLength.toString()
            params["selected_frame_count"] = selectedFrameCount.toString()
            params["is_cropped"] = isCropped.toString()
            params["selected_width"] = selectedWidth.toString()
            params["selected_height"] = selectedHeight.toString()
            // Float formatting, so a target of 0.5f is sent as 0.5.
            params["resize_target_size"] = resizeTargetSize.toString()
            params["is_failed"] = isFailed.toString()
            params["sticker_file_size"] = stickerFileSize.toString()
            // The total time comes from the time_end key; a missing key makes the nullable lookup
            // produce the string null instead of a number, and the same holds for the two timing
            // keys below.
            params["total_time_taken"] = taskTimeMap["time_end"].toString()
            params["number_of_tries"] = numberOfTries.toString()
            params["device_model"] = "${Build.MANUFACTURER} ${Build.MODEL}"
            params["os_version"] = Build.VERSION.SDK_INT.toString()
            params["total_time_frame_compression"] =
                taskTimeMap["total_time_frame_compression"].toString()
            params["total_time_get_frame"] = taskTimeMap["total_time_get_frame"].toString()
            return params
        }
    }

    // End log function
    fun logVideoConversionEnd(
        videoFileSize: Long,
        videoLength: Long,
        selectedLength: Long,
        selectedFrameCount: Int,
        isCropped: Boolean,
        selectedWidth: Int,
        selectedHeight: Int,
        resizeTargetSize: Float,
        isFailed: Boolean,
        stickerFileSize: Int,
        taskTimeMap: Map<String, Long>,
        numberOfTries: Int
    ) {
        val baseUrl = AppConfig.getString("api_base_url")
        // Same joined URL as the start event, so both events go to one path.
        val url = "$baseUrl$endpoint"

        val listener = Response.Listener<String> { response: String ->
            onEndLogResponse(response)
        }
        val errorListener = Response.ErrorListener { error: VolleyError ->
            onEndLogError(error)
        }

        // Like the start event, this is dropped without any callback while the flag is off, so a
        // start may be sent with no matching end if the flag changes in between.
        enqueueIfEnabled(
            VideoConversionEndRequest(
                url,
                videoFileSize,
                videoLength,
                selectedLength,
                selectedFrameCount,
                isCropped,
                selectedWidth,
                selectedHeight,
                resizeTargetSize,
                isFailed,
                stickerFileSize,
                taskTimeMap,
                numberOfTries,
                context,
                listener,
                errorListener
            )
        )
    }

    // Callback functions
    private fun onStartLogResponse(response: String) {
        // Response is ignored
    }

    /**
     * Errors from start requests are discarded here, and those from end requests in onEndLogError.
     */
    private fun onStartLogError(error: VolleyError) {
        // Errors are ignored
    }

    private fun onEndLogResponse(response: String) {
        // Response is ignored
    }

    private fun onEndLogError(error: VolleyError) {
        // Errors are ignored
    }
}
