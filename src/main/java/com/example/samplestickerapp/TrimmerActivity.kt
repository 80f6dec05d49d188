/*
 * Lets the user trim and crop a video picked on an earlier screen, then turns the chosen range
 * into an animated WebP and passes it to the sticker editor. onCreate reads the sticker request
 * and video path, checks the file, puts its first frame in the crop view and sets up the range
 * trimmer. Each finished range drag stores the start and end times and rebuilds a muted, looping
 * clip in the player. The "next" menu item starts a background conversion with the current crop.
 * The task reports progress, success or failure back through the listener methods, and success
 * opens the editor, whose result comes back to onActivityResult.
 */
package com.example.samplestickerapp

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.example.samplestickerapp.convert.UriHelper
import com.example.samplestickerapp.stickermaker.GifCropActivity
import com.example.samplestickerapp.webp.WebpConversionTask
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.stickify.stickermaker.R
import com.theartofdev.edmodo.cropper.CropImageView
import com.theartofdev.edmodo.cropper.CustomCropVideoView

import idv.luchafang.videotrimmer.VideoTrimmerView

import java.io.File
import java.lang.ref.WeakReference

class TrimmerActivity : AppCompatActivity(), VideoTrimmerView.OnSelectedRangeChangedListener,
    WebpConversionTask.ConversionListener {

    /**
     * These views are found lazily on first use, so nothing may read them before setContentView
     * runs in onCreate.
     */
    private val playerView by lazy { findViewById<PlayerView>(R.id.playerView) }
    private val cropVideoView by lazy { findViewById<CustomCropVideoView>(R.id.cropVideoView) }
    private val videoTrimmerView by lazy { findViewById<VideoTrimmerView>(R.id.videoTrimmerView) }
    private val loadingAnimation by lazy { findViewById<View>(R.id.loadingAnimation) }
    private val stickerProgressBar by lazy { findViewById<ProgressBar>(R.id.stickerProgressBar) }

    /**
     * This is handed to the conversion task. Only the circle crop sets it to true; the square and
     * rectangle crops both leave it false.
     */
    private var fixedAspectRatio = false

    /**
     * This stays empty until the intent supplies a path. playClip returns early on a blank path,
     * so range events before a video loads build no media source.
     */
    private var videoPath: String = ""
    /**
     * This is the full video length from metadata, in ms. It goes to the conversion task
     * unchanged, even though the trimmer's range is capped at 4000 ms.
     */
    private var durationMs = 0L
    /**
     * This is the start of the selected range in ms. onSelectRangeEnd clamps it to zero or more.
     */
    private var trimStartMs = 0L
    /**
     * Despite its name, this holds the end of the selected range in ms, as reported to onSelectRangeEnd. It is
     * used as 1000 until the first range arrives.
     */
    private var frameIntervalMs = 1000L
    /**
     * The skip button sets this to true and every crop shape clears it. While it is true,
     * startSaveFrames sends the task a null crop rect.
     */
    private var cropSkipped = false

    private val REQUEST_STORAGE_PERMISSION = 210

    /**
     * Keeping the current task lets startSaveFrames ignore a second tap while a run is in
     * progress, and lets onDestroy and onBackPressed cancel it.
     */
    private var saveTask: WebpConversionTask? = null

    /**
     * onCreate assigns this from saved state or the intent. If neither holds it, reading it in
     * onSaveInstanceState or onConverted throws UninitializedPropertyAccessException.
     */
    private lateinit var stickerRequest: StickerRequest

    /**
     * The player is built on first access and attached to playerView at that moment. Repeat-all
     * mode makes the clipped range loop endlessly.
     */
    private val player: SimpleExoPlayer by lazy {
        SimpleExoPlayer.Builder(this).build().apply {
            repeatMode = Player.REPEAT_MODE_ALL
        }.also {
            playerView.player = it
        }
    }

    private val dataSourceFactory: DataSource.Factory by lazy {
        DefaultDataSourceFactory(this, "VideoTrimmer")
    }

    /**
     * The storage permission is requested every time the activity becomes visible, and the answer
     * arrives in onRequestPermissionsResult.
     */
    override fun onStart() {
        super.onStart()
        // List of requested permissions
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        ActivityCompat.requestPermissions(this, permissions, REQUEST_STORAGE_PERMISSION)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_STORAGE_PERMISSION -> {
                // Only the first result is checked, since one permission is asked for. An empty
                // result array gives null from firstOrNull, which is not GRANTED, so the activity
                // finishes just as it does on denial.
                if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Returning true makes the inflated menu, including the "next" item, visible.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.custom_crop_menu, menu)
        val item: MenuItem? = menu?.getItem(0)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            // This passes the current skip flag along. The method then returns whatever the
            // superclass returns for this item.
            R.id.crop_image_menu_next -> {
                startSaveFrames(cropSkipped)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * A running conversion is cancelled with interruption allowed, and the player is released when
     * the activity goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        saveTask?.cancel(true)
        releasePlayer()
    }

    /**
     * The request is saved under the same key onCreate reads, so it survives recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("sticker_request_options", stickerRequest)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trimmer)

        supportActionBar?.setTitle(R.string.edit_video)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Making the shutter transparent means nothing opaque is drawn in the player area before
        // the first video frame renders.
        findViewById<PlayerView>(R.id.playerView).apply {
            this.setShutterBackgroundColor(Color.TRANSPARENT)
        }

        // Saved state is read first and the intent extra second, so when both are present the
        // intent's request is kept.
        savedInstanceState?.getSerializable("sticker_request_options")?.let {
            stickerRequest = it as StickerRequest
        }

        intent.getSerializableExtra("sticker_request_options")?.let {
            stickerRequest = it as StickerRequest
        }

        // Without a path extra nothing loads: videoPath stays empty, durationMs stays 0 and the
        // trimmer is never shown.
        intent.getStringExtra(GifCropActivity.videoPathExtra)?.let {
            videoPath = it
            AnalyticsLogger.logEvent(this, "video_load_success")
            val retriever = MediaMetadataRetriever()
            // The file is checked before setDataSource. On failure the retriever is released, a
            // cancelled result is set and the return leaves onCreate, so the crop buttons never
            // get listeners.
            if (!UriHelper.canOpenFile(videoPath)) {
                Toast.makeText(
                    this,
                    "Please select a valid video file",
                    Toast.LENGTH_LONG
                ).show()
                retriever.release()
                setResult(RESULT_CANCELED)
                finish()
                return
            }

            retriever.setDataSource(videoPath)

            // frameAtTime with no argument supplies the image for the crop view, and square crop
            // is then the starting shape.
            cropVideoView.setCropView(retriever.frameAtTime)
            applySquareCrop()

            // The duration metadata is a string in ms. The !! throws if it is missing, and toLong
            // throws if it is not numeric.
            durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
            retriever.release()
            loadVideo(videoPath, durationMs)

        }

        findViewById<LinearLayout>(R.id.circleCrop).setOnClickListener {
            applyCircleCrop()
        }
        findViewById<LinearLayout>(R.id.rectangleCrop).setOnClickListener {
            applyRectangleCrop()
        }
        findViewById<LinearLayout>(R.id.squareCrop).setOnClickListener {
            applySquareCrop()
        }
        // Skipping hides the overlay and turns all three crop icons and labels black. Choosing any
        // shape afterwards shows the overlay again and clears cropSkipped.
        findViewById<LinearLayout>(R.id.skipCrop).setOnClickListener {
            cropVideoView.apply {
                setShowCropOverlay(false)
                cropSkipped = true
                resetCropIcons()
            }
        }

    }

    /**
     * For example, 10 dp at density 2.75 gives 27.5 px.
     */
    private fun dpToPx(dp: Float): Float {
        val density = resources.displayMetrics.density
        val px = dp * density
        return px
    }

    /**
     * The task reports failure here: a toast is shown and the trimmer finishes with a cancelled
     * result.
     */
    override fun onConversionFailed() {
        Toast.makeText(this, "This video not support now", Toast.LENGTH_LONG).show()
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * The longest selectable range is the video length capped at 4000 ms. A 9500 ms video allows
     * 4000 ms, and a 2500 ms video allows 2500 ms. The shortest range is always 100 ms.
     */
    private fun loadVideo(path: String, durationMs: Long) {

        val maxTrim = 4000L

        var durationForTrim = durationMs
        if (durationMs > maxTrim) {
            durationForTrim = maxTrim
        }

        videoTrimmerView.run {
            setVideo(File(path))
            setMaxDuration(durationForTrim)
            setMinDuration(100L)

            // Set frame-related properties.
            setFrameCountInWindow(8)
            setExtraDragSpace(dpToPx(10f))

            // Add callback to get the seek event.
            setOnSelectedRangeChangedListener(this@TrimmerActivity)

            // Load the video and then the frame views can be visible.
            show()
        }
    }

    /**
     * super runs first and may finish the activity. After it, any conversion is cancelled and the
     * player is released. This can happen before onDestroy does the same again.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        saveTask?.cancel(true)
        releasePlayer()
    }

    /**
     * This runs when the user lets go of a handle. For example, start -30 and end 2400 become
     * trimStartMs 0 and an end of 2400. The end value is stored without clamping, and the clip is
     * then rebuilt.
     */
    override fun onSelectRangeEnd(startTimeMs: Long, endTimeMs: Long) {
        trimStartMs = startTimeMs
        frameIntervalMs = endTimeMs

        if (startTimeMs < 0) trimStartMs = 0

        playClip(videoPath, trimStartMs, frameIntervalMs)
    }

    /**
     * Updates sent during a drag are ignored, so the preview is rebuilt only when the drag ends.
     */
    override fun onSelectRange(startTimeMs: Long, endTimeMs: Long) {}

    /**
     * Playback pauses while a handle is dragged and resumes once playClip prepares the new range.
     */
    override fun onSelectRangeStart() {
        player.playWhenReady = false
    }

    /**
     * ClippingMediaSource takes microseconds, so a range of 1500–3500 ms becomes
     * 1,500,000–3,500,000 µs. Preparing with the new source replaces the old clip, and with repeat
     * mode only that range loops, muted.
     */
    private fun playClip(path: String, startTimeMs: Long, endTimeMs: Long) {
        if (path.isBlank()) {
            return
        }

        val mediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(path))

        val clippingSource = ClippingMediaSource(
            mediaSource, startTimeMs * 1000, endTimeMs * 1000
        )
        player.volume = 0f
        player.playWhenReady = true

        player.prepare(clippingSource)

    }

    private fun startSaveFrames(
        cropSkipped: Boolean
    ) {
        // Only a task whose status is RUNNING blocks a new one. A finished or cancelled task is
        // simply replaced.
        if (saveTask?.status == AsyncTask.Status.RUNNING) {
            return
        }
        // The preview is stopped before conversion so it is not decoding alongside the task.
        player.stop()

        loadingAnimation.visibility = View.VISIBLE
        // Null here means the task gets no crop area, which is the case when cropping was skipped.
        var cropRect: Rect? = null

        if (!cropSkipped) {
            cropRect = cropVideoView.getCropRectArea()
        }

        // The bar starts from zero for each run, and onProgress then moves it as the task reports.
        stickerProgressBar.progress = 0

        // Each run writes to the same cache file name.
        val tempWebpFile = File(this.cacheDir, "temp.webp")

        // The activity is held through a WeakReference. The arguments are the full duration, the
        // range start, the range end, the crop area, the aspect flag and the output file.
        saveTask = WebpConversionTask(
            WeakReference(this),
            durationMs,
            trimStartMs,
            frameIntervalMs,
            cropRect,
            fixedAspectRatio,
            tempWebpFile
        )

        // The task runs on the shared thread pool rather than the serial default executor, with
        // the source video as its input.
        saveTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, File(videoPath))
    }

    /**
     * The circle crop uses an oval shape with a fixed aspect in the view, resets the crop rect and
     * is the only shape that sends true to the task.
     */
    private fun applyCircleCrop() {
        cropVideoView.apply {
            cropShape = CropImageView.CropShape.OVAL
            resetCropRect()
            setFixedAspectRatio(true)
            setShowCropOverlay(true)
            fixedAspectRatio = true
            cropSkipped = false
        }
        highlightCircleCrop()
    }

    /**
     * Unlike the other shapes, this one does not reset the crop rect, so the current area is kept
     * and can then be resized freely.
     */
    private fun applyRectangleCrop() {
        cropVideoView.apply {
            cropShape = CropImageView.CropShape.RECTANGLE
            setFixedAspectRatio(false)
            setShowCropOverlay(true)
            fixedAspectRatio = false
            cropSkipped = false
        }
        highlightRectangleCrop()
    }

    /**
     * The view locks the aspect ratio for a square, but the value handed to the conversion task
     * stays false, the same as for the rectangle.
     */
    private fun applySquareCrop() {
        cropVideoView.apply {
            cropShape = CropImageView.CropShape.RECTANGLE
            resetCropRect()
            setFixedAspectRatio(true)
            setShowCropOverlay(true)
            fixedAspectRatio = false
            cropSkipped = false
        }
        highlightSquareCrop()
    }

    /**
     * All three icons and labels are turned black, with none highlighted. Only the skip button
     * uses this.
     */
    private fun resetCropIcons() {
        val rectangleCropIcon = findViewById<ImageView>(R.id.rectangleCropIcon)
        DrawableTinter.tintDrawable(
            rectangleCropIcon.drawable,
            ContextCompat.getColor(this, R.color.black)
        )
        val squareCropIcon = findViewById<ImageView>(R.id.squareCropIcon)
        DrawableTinter.tintDrawable(
            squareCropIcon.drawable,
            ContextCompat.getColor(this, R.color.black)
        )
        val circleCropIcon = findViewById<ImageView>(R.id.circleCropIcon)
        DrawableTinter.tintDrawable(
            circleCropIcon.drawable,
            ContextCompat.getColor(this, R.color.black)
        )

        val rectangleCropText = findViewById<TextView>(R.id.rectangleCropText)
        rectangleCropText.setTextColor(ContextCompat.getColor(this, R.color.black))
        val squareCropText = findViewById<TextView>(R.id.squareCropText)
        squareCropText.setTextColor(ContextCompat.getColor(this, R.color.black))
        val circleCropText = findViewById<TextView>(R.id.circleCropText)
        circleCropText.setTextColor(ContextCompat.getColor(this, R.color.black))
    }

    /**
     * The circle's icon and label turn red, and the rectangle's and square's turn black.
     */
    private fun highlightCircleCrop() {
        val rectangleCropIcon = findViewById<ImageView>(R.id.rectangleCropIcon)
        DrawableTinter.tintDrawable(
            rectangleCropIcon.drawable,
            ContextCompat.getColor(this, R.color.black)
        )
        val squareCropIcon = findViewById<ImageView>(R.id.squareCropIcon)
        DrawableTinter.tintDrawable(
            squareCropIcon.drawable,
            ContextCompat.getColor(this, R.color.black)
        )
        val circleCropIcon = findViewById<ImageView>(R.id.circleCropIcon)
        DrawableTinter.tintDrawable(
            circleCropIcon.drawable,
            ContextCompat.getColor(this, R.color.red_color_picker)
        )

        val rectangleCropText = findViewById<TextView>(R.id.rectangleCropText)
        rectangleCropText.setTextColor(ContextCompat.getColor(this, R.color.black))
        val squareCropText = findViewById<TextView>(R.id.squareCropText)
        squareCropText.setTextColor(ContextCompat.getColor(this, R.color.black))
        val circleCropText = findViewById<TextView>(R.id.circleCropText)
        circleCropText.setTextColor(ContextCompat.getColor(this, R.color.red_color_picker))
    }

    /**
     * The rectangle's icon and label turn red, and the others turn black.
     */
    private fun highlightRectangleCrop() {
        val rectangleCropIcon = findViewById<ImageView>(R.id.rectangleCropIcon)
        DrawableTinter.tintDrawable(
            rectangleCropIcon.drawable,
            ContextCompat.getColor(this, R.color.red_color_picker)
        )
        val squareCropIcon = findViewById<ImageView>(R.id.squareCropIcon)
        DrawableTinter.tintDrawable(
            squareCropIcon.drawable,
            ContextCompat.getColor(this, R.color.black)
        )
        val circleCropIcon = findViewById<ImageView>(R.id.circleCropIcon)
        DrawableTinter.tintDrawable(
            circleCropIcon.drawable,
            ContextCompat.getColor(this, R.color.black)
        )

        val rectangleCropText = findViewById<TextView>(R.id.rectangleCropText)
        rectangleCropText.setTextColor(ContextCompat.getColor(this, R.color.red_color_picker))
        val squareCropText = findViewById<TextView>(R.id.squareCropText)
        squareCropText.setTextColor(ContextCompat.getColor(this, R.color.black))
        val circleCropText = findViewById<TextView>(R.id.circleCropText)
        circleCropText.setTextColor(ContextCompat.getColor(this, R.color.black))
    }

    /**
     * The square's icon and label turn red, and the others turn black.
     */
    private fun highlightSquareCrop() {
        val rectangleCropIcon = findViewById<ImageView>(R.id.rectangleCropIcon)
        DrawableTinter.tintDrawable(
            rectangleCropIcon.drawable,
            ContextCompat.getColor(this, R.color.black)
        )
        val squareCropIcon = findViewById<ImageView>(R.id.squareCropIcon)
        DrawableTinter.tintDrawable(
            squareCropIcon.drawable,
            ContextCompat.getColor(this, R.color.red_color_picker)
        )
        val circleCropIcon = findViewById<ImageView>(R.id.circleCropIcon)
        DrawableTinter.tintDrawable(
            circleCropIcon.drawable,
            ContextCompat.getColor(this, R.color.black)
        )

        val rectangleCropText = findViewById<TextView>(R.id.rectangleCropText)
        rectangleCropText.setTextColor(ContextCompat.getColor(this, R.color.black))
        val squareCropText = findViewById<TextView>(R.id.squareCropText)
        squareCropText.setTextColor(ContextCompat.getColor(this, R.color.red_color_picker))
        val circleCropText = findViewById<TextView>(R.id.circleCropText)
        circleCropText.setTextColor(ContextCompat.getColor(this, R.color.black))
    }

    /**
     * Reading player here builds it first if it was never used. Any player still attached to
     * playerView is released as well. onBackPressed and onDestroy can both call this.
     */
    private fun releasePlayer() {
        player.apply {
            release()
            this.stop()
            val otherPlayer = findViewById<PlayerView>(R.id.playerView).player
            otherPlayer?.release()
        }
    }

    /**
     * SRC_IN keeps the drawable's alpha shape and replaces its colours with the given colour. API
     * 29 and above use BlendModeColorFilter, and older versions use the PorterDuff setter.
     */
    object DrawableTinter {

        fun tintDrawable(drawable: Drawable, color: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.colorFilter =
                    BlendModeColorFilter(color, BlendMode.SRC_IN)
            } else {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * A null uri, or an activity that is finishing or destroyed, makes this do nothing. Otherwise
     * the personal packs are reloaded before the editor opens.
     */
    override fun onConverted(uri: Uri?) {
        if (uri != null && !isDestroyed && !isFinishing) {
            AnalyticsLogger.logEvent(this, "video_trim_success")
            StickerPackLoader.loadPacks(this, StickerPackLoader.PackFilter.PERSONAL)
            // The animated WebP goes to the editor as the request's cropped file, as a GIF's does;
            // the editor's result (2112) comes back to onActivityResult.
            GifCropActivity.openEditImage(this, uri, stickerRequest)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A sticker saved by the editor (1221) ends the trimmer with the same result.
        NavigationUtils.handleCropResult(this, requestCode, resultCode)
    }

    /**
     * The bar is found by id here rather than through the lazy field, but it is the same view, and
     * it takes the value exactly as the task reports it.
     */
    override fun onProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.stickerProgressBar).progress = progress
    }
}
