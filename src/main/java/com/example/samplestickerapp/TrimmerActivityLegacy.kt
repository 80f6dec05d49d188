/*
 * Lets the user choose a time window of a video and a crop shape over a still frame, then exports
 * the trimmed, cropped result on a background task and hands it to the image editor. onCreate
 * reads the StickerRequest from the intent and validates the source file. It then takes one frame
 * and the duration from MediaMetadataRetriever and sets up the trimmer view. Final range changes
 * from the trimmer update trimStart and trimEnd and replay that window. The crop buttons keep
 * ovalCrop and cropOverlayHidden in step with the crop view, and the toolbar's primary button
 * passes both, with the range, into SaveFramesAsyncTask, whose callbacks either open
 * EditImageActivity or show an error dialog.
 */
package com.example.samplestickerapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat

import com.example.samplestickerapp.helpers.InsetsUtils
import com.example.samplestickerapp.helpers.SaveFramesAsyncTask
import com.example.samplestickerapp.stickermaker.photoeditor.EditImageActivity
import com.example.samplestickerapp.stickermaker.widgets.EditorToolBar
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.b2_2
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.r_2
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.stickify.stickermaker.R
import com.theartofdev.edmodo.cropper.CropImageView

import idv.luchafang.videotrimmer.VideoTrimmerView

import java.io.File
import java.lang.ref.WeakReference

import databinding.TrimmerBinding
import media.VideoFileUtils

import kotlin.math.min

class TrimmerActivity : AppCompatActivity(), VideoTrimmerView.OnSelectedRangeChangedListener, SaveFramesAsyncTask.ConversionListener {
    private lateinit var binding: TrimmerBinding
    private lateinit var toolBar: EditorToolBar
    /**
     * Trim window in milliseconds, written by onSelectRangeEnd and read by both playClipped and
     * the save task.
     */
    private var trimStart: Long = 0L
    private var trimEnd: Long = 1000L
    /**
     * True only after setOvalCrop; every other shape choice and the no-crop button clear it, and
     * the save task receives its value.
     */
    private var ovalCrop: Boolean = false
    /**
     * Built on first access, and building it attaches it to the crop view's player view, so
     * binding must already be inflated when anything reads this.
     */
    private val player: b2_2 by lazy { createPlayer(this) }
    private val dataSourceFactory: DataSource.Factory by lazy { createDataSourceFactory(this) }
    /**
     * Matched in onRequestPermissionsResult, where any outcome other than a granted first entry
     * closes the screen.
     */
    private val permissionRequestCode = 210
    /**
     * Full source length in milliseconds from the retriever metadata; loadVideo caps the trimmer
     * window from it, while the save task gets the uncapped value.
     */
    private var duration: Long = 0L
    /**
     * Kept so onResume can tell whether an export is still running and so back or destroy can
     * cancel it.
     */
    private var saveTask: SaveFramesAsyncTask? = null
    private lateinit var stickerRequest: StickerRequest
    /**
     * Set only by the no-crop button; when true, saveFrames passes a null crop rectangle to the
     * task.
     */
    private var cropOverlayHidden = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TrimmerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        toolBar = findViewById(R.id.toolbar)
        setSupportActionBar(toolBar)
        supportActionBar?.w(true)
        supportActionBar?.s(true)
        InsetsUtils.applyInsetsToViews(this, R.id.videoTrimmerParent, R.id.toolbar, R.id.crop_tools_parent)
        binding.videoCropView.playerView.setShutterBackgroundColor(Color.TRANSPARENT)

        // The request travels under the same key that onSaveInstanceState and openEditor write it
        // to.
        if (intent.getSerializableExtra("sticker_request_options") != null) {
            stickerRequest = intent.getSerializableExtra("sticker_request_options") as StickerRequest
        }

        if (stickerRequest.sourceFileUri != null) {
            AnalyticsLogger.logEvent(this, "video_load_success")

            val metadataRetriever = MediaMetadataRetriever()


            // The check runs before setDataSource, so an invalid pick shows a toast and closes the
            // screen after releasing the retriever.
            if(!VideoFileUtils.isValidVideoFile(stickerRequest.sourceFileUri.toString())){
                Toast.makeText(this,"Please select a valid video file",Toast.LENGTH_LONG).show()
                metadataRetriever.release()
                finish()
                return
            }
            metadataRetriever.setDataSource(stickerRequest.sourceFileUri.toString())

            // The frame from getFrameAtTime with no timestamp becomes the still image the crop
            // overlay sits on, and square crop is the starting shape.
            binding.videoCropView.setCropView(metadataRetriever.getFrameAtTime())
            setSquareCrop()

            // The duration metadata is a string of milliseconds; the retriever is released once
            // both the frame and the duration have been read.
            val durationString = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            metadataRetriever.release()
            duration = java.lang.Long.parseLong(durationString)

            loadVideo(stickerRequest.sourceFileUri.toString(), duration)
        }

        binding.ovalButton.setOnClickListener { setOvalCrop() }
        binding.rectangleButton.setOnClickListener { setRectangleCrop() }
        binding.squareButton.setOnClickListener { setSquareCrop() }
        // Hides the overlay and clears every highlight; cropOverlayHidden then makes the save step
        // skip the crop rectangle.
        binding.noCropButton.setOnClickListener {
            binding.videoCropView.setShowCropOverlay(false)
            cropOverlayHidden = true
            ovalCrop = false
            resetIconTint()
        }
        // Image sources save directly, so the button reads Save; otherwise it reads Next.
        toolBar.setButtonLabel(
            if (stickerRequest.isImageSource) resources.getString(R.string.save)
            else resources.getString(R.string.crop_image_menu_next)
        )
        toolBar.setPrimaryButtonClickListener {
            saveFrames(cropOverlayHidden)
        }
    }

    /**
     * Unlike the square and oval modes, this does not reset the crop rectangle, so the current
     * selection is kept and only the aspect lock is released.
     */
    private fun setRectangleCrop() {
        binding.videoCropView.setCropShape(CropImageView.CropShape.RECTANGLE)
        binding.videoCropView.setFixedAspectRatio(false)
        binding.videoCropView.setShowCropOverlay(true)
        ovalCrop = false
        cropOverlayHidden = false
        tintForRectangle()
    }

    override fun onResume() {
        super.onResume()

        // While an export is still running, the progress overlay and hidden toolbar button stay as
        // saveFrames left them; once it has finished, or none exists, they are restored.
        if (saveTask != null && saveTask!!.status != AsyncTask.Status.FINISHED) {
            return
        }
        binding.progressLayout.progressOverlay.visibility = View.GONE
        toolBar.setButtonVisibility(true)
        supportActionBar?.u(true)
    }

    /**
     * Cancels any export and releases playback, as onDestroy also does on the way out.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        saveTask?.cancel(true)
        releasePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()

        saveTask?.cancel(true)
        releasePlayer()
    }

    /**
     * Acts both on this activity's player and on whatever player the crop view's player view
     * currently holds.
     */
    private fun releasePlayer() {
        if (player != null) {
            player.b()
            player.m0()
            val videoPlayer = binding.videoCropView.playerView.getPlayer()
            videoPlayer?.b()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array counts as denied and also closes the screen.
        if (requestCode == permissionRequestCode) {
            val result = grantResults.firstOrNull()
            if (result == null || result != PackageManager.PERMISSION_GRANTED) {
                finish()
            }
        }
    }

    /**
     * Resets the rectangle and locks the aspect ratio like square mode, but is the only mode that
     * sets ovalCrop.
     */
    private fun setOvalCrop() {
        binding.videoCropView.setCropShape(CropImageView.CropShape.OVAL)
        binding.videoCropView.resetCropRect()
        binding.videoCropView.setFixedAspectRatio(true)
        binding.videoCropView.setShowCropOverlay(true)
        ovalCrop = true
        cropOverlayHidden = false
        tintForOval()
    }

    /**
     * Same rectangle shape as setRectangleCrop but with a reset rectangle and a fixed aspect
     * ratio.
     */
    private fun setSquareCrop() {
        binding.videoCropView.setCropShape(CropImageView.CropShape.RECTANGLE)
        binding.videoCropView.resetCropRect()
        binding.videoCropView.setFixedAspectRatio(true)
        binding.videoCropView.setShowCropOverlay(true)
        ovalCrop = false
        cropOverlayHidden = false
        tintForSquare()
    }

    /**
     * Each tint method colours one icon and label pair in the picker red and the other two black;
     * resetIconTint turns all three black for the no-crop state.
     */
    private fun tintForRectangle() {
        DrawableTinter.tintDrawable(binding.rectangleIcon.getDrawable(), ContextCompat.getColor(this, R.color.red_color_picker))
        DrawableTinter.tintDrawable(binding.squareIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        DrawableTinter.tintDrawable(binding.ovalIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        binding.rectangleLabel.setTextColor(ContextCompat.getColor(this, R.color.red_color_picker))
        binding.squareLabel.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        binding.ovalLabel.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
    }

    private fun tintForOval() {
        DrawableTinter.tintDrawable(binding.rectangleIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        DrawableTinter.tintDrawable(binding.squareIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        DrawableTinter.tintDrawable(binding.ovalIcon.getDrawable(), ContextCompat.getColor(this, R.color.red_color_picker))
        binding.rectangleLabel.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        binding.squareLabel.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        binding.ovalLabel.setTextColor(ContextCompat.getColor(this, R.color.red_color_picker))
    }

    private fun tintForSquare() {
        DrawableTinter.tintDrawable(binding.rectangleIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        DrawableTinter.tintDrawable(binding.squareIcon.getDrawable(), ContextCompat.getColor(this, R.color.red_color_picker))
        DrawableTinter.tintDrawable(binding.ovalIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        binding.rectangleLabel.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        binding.squareLabel.setTextColor(ContextCompat.getColor(this, R.color.red_color_picker))
        binding.ovalLabel.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
    }

    private fun resetIconTint() {
        DrawableTinter.tintDrawable(binding.rectangleIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        DrawableTinter.tintDrawable(binding.squareIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        DrawableTinter.tintDrawable(binding.ovalIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        binding.rectangleLabel.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        binding.squareLabel.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
        binding.ovalLabel.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black))
    }

    /**
     * Updates during a drag are ignored; only the final range in onSelectRangeEnd is acted on.
     */
    override fun onSelectRange(start: Long, end: Long) {
    }

    override fun onSelectRangeEnd(start: Long, end: Long) {
        trimStart = start
        trimEnd = end

        // Only the start is clamped at zero; the end is used as the trimmer reports it.
        if (trimStart < 0) trimStart = 0

        // For example, releasing the handles at 1200 and 3400 ms replays just that 2.2-second
        // window.
        playClipped(
            stickerRequest.sourceFileUri.toString(),
            trimStart,
            trimEnd
        )
    }

    override fun onSelectRangeStart() {
        player.x(false)
    }

    /**
     * The selectable window is the shorter of the video and 4000 ms, so a 10 s video allows at
     * most 4 s and a 2.5 s video at most 2.5 s. The minimum is 100 ms, eight thumbnails fill the
     * visible window, and the URI string is opened as a plain file path.
     */
    private fun loadVideo(
        sourceUri: String,
        duration: Long,
    ) {
        val capDuration = min(duration, 4000L)
        binding.videoTrimmerView
            .setVideo(File(sourceUri))
            .setMaxDuration(capDuration)
            .setMinDuration(100)
            .setFrameCountInWindow(8)
            .setExtraDragSpace(dpToPx(10f))
            .setOnSelectedRangeChangedListener(this)
            .show()
    }

    /**
     * ClippingMediaSource takes microseconds, so the millisecond bounds are multiplied by 1000:
     * 1200–3400 ms becomes 1,200,000–3,400,000 µs. A blank URL returns before any source is built.
     */
    private fun playClipped(
        url: String,
        startMs: Long,
        endMs: Long,
    ) {
        if (url.isBlank()) return
        val mediaSource = r_2.b_2(dataSourceFactory).b(MediaItem.fromUri(Uri.parse(url)))
        val clippedSource = ClippingMediaSource(mediaSource, startMs * 1000, endMs * 1000)
        player.p0(0f)
        player.x(true)
        player.o0(clippedSource)
    }

    /**
     * Hides the toolbar button and shows the progress overlay. The error dialog's dismiss, or an
     * onResume after the task has finished, brings them back.
     */
    private fun saveFrames(cropDisabled: Boolean) {
        supportActionBar?.u(false)
        toolBar.setButtonVisibility(false)
        binding.progressLayout.progressOverlay.visibility = View.VISIBLE

        // The crop rectangle is read here on the main thread and captured by the task, so the
        // export uses the selection as it was at tap time.
        var cropRect: RectF? = null
        if (!cropDisabled) {
            cropRect = binding.videoCropView.getCropRectArea()
        }

        // Every export writes the same cache file, so each run overwrites the previous output.
        val saveFile = File(cacheDir, "temp.webp")

        // The activity goes in twice through WeakReference so the running task does not keep a
        // closed activity reachable.
        saveTask = object : SaveFramesAsyncTask(
            saveFile,
            WeakReference(this@TrimmerActivity),
            WeakReference(this@TrimmerActivity),
            duration,
            trimStart,
            trimEnd,
            ovalCrop
        ) {
            override fun getCropRect(): RectF? = cropRect
        }

        // THREAD_POOL_EXECUTOR runs the task off the serial default executor; the input is the
        // source URI string wrapped as a File.
        saveTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, File(stickerRequest.sourceFileUri.toString()))
    }

    override fun onWebpReady(uri: Uri?) {
        // A null result, or one arriving while the activity is finishing or destroyed, is dropped
        // so the editor never opens from a closing screen.
        if (uri != null && !(isDestroyed || isFinishing)) {
            AnalyticsLogger.logEvent(this, "video_trim_success")
            openEditor(this, uri)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, including the one for the editor's 2112 request, is passed to
        // ActivityResultHandler with this activity.
        ActivityResultHandler.handleResult(this, requestCode, resultCode)
    }



    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the intent's key, so the request carries any changes openEditor made to it.
        outState.putSerializable("sticker_request_options", stickerRequest)
        super.onSaveInstanceState(outState)
    }

    /**
     * Attaching the player to the view here is why the lazy player must not be read before
     * onCreate inflates binding.
     */
    private fun createPlayer(context: Context): b2_2 {
        val player = b2_2.a_2(context).a()
        player.K(2)
        binding.videoCropView.playerView.setPlayer(player)
        return player
    }

    /**
     * The second argument is the user-agent string DefaultDataSourceFactory sends with network
     * requests.
     */
    private fun createDataSourceFactory(context: Context): DataSource.Factory = DefaultDataSourceFactory(context, "VideoTrimmer")

    /**
     * Writes the cropped URI and the selected flag into the shared stickerRequest before sending
     * it, so later saves of instance state include them.
     */
    private fun openEditor(
        activity: Activity,
        fileUri: Uri,
    ) {
        val editorIntent = Intent(activity, EditImageActivity::class.java)
        stickerRequest.croppedFileUri = fileUri
        stickerRequest.selected = true
        editorIntent.putExtra("sticker_request_options", stickerRequest)
        activity.startActivityForResult(editorIntent, 2112)
    }

    /**
     * Fires when the task reports failure; shows the dialog and logs the failure event.
     */
    override fun onConversionFailed() {
        showConversionError()
        AnalyticsLogger.logEvent(this, "video_trim_failed")
    }

    /**
     * Dismissing the dialog, by its button or otherwise, hides the progress overlay and shows the
     * toolbar button again so the user can retry.
     */
    private fun showConversionError() {
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                this,
                R.style.VideoTrimFailedAlertDialogTheme
            )
        )
        builder.l(R.string.video_conversion_failed)
        builder.e(R.string.video_conversion_failed_desc)
            .setPositiveButton(R.string.video_conversion_failed_button_text) { di, _ -> di.dismiss() }
            .setOnDismissListener { di ->
                binding.progressLayout.progressOverlay.visibility = View.GONE
                toolBar.setButtonVisibility(true)

            }
        builder.m()
    }

    /**
     * Scales by display density; for example, 10 dp at density 2.75 gives 27.5 px.
     */
    private fun dpToPx(dps: Float): Float {
        return dps * this.resources.displayMetrics.density
    }

    /**
     * From Android Q it uses BlendModeColorFilter, and before that the deprecated PorterDuff
     * overload. Both use SRC_IN, which keeps the drawable's shape and alpha but replaces its
     * colour.
     */
    object DrawableTinter {
        fun tintDrawable(drawable: Drawable, color: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
            } else {
                @Suppress("DEPRECATION")
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }
}
