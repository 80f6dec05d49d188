/*
 * Shows one animated sticker suggestion above the keyboard when a typed word matches a sticker's
 * emojis, and only while the focused editor's package starts with a fixed prefix. The catalog is
 * parsed once at construction, from remote config JSON or a bundled asset, and only the "animated"
 * category is kept. suggest sorts the matches and starts a StickerLoadTask for the first one. The
 * task shows a Lottie loading animation while the file is missing and downloads it into
 * filesDir/AnimatedEmoji on a worker thread. It then shows the file through Fresco with a send
 * button that commits it via SoftKeyboard. showAnimationEmoji is shared state: dismiss clears it,
 * so a task that finishes later fades the view out instead of showing its sticker.
 */
package com.example.android.softkeyboard.stickers.suggestions

import android.animation.Animator
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.example.android.softkeyboard.Helpers.Analytics
import com.example.android.softkeyboard.Helpers.SettingsValues
import com.example.android.softkeyboard.Helpers.Utilities
import com.example.android.softkeyboard.SoftKeyboard
import com.example.android.softkeyboard.ViewIds
import com.example.android.softkeyboard.stickers.Sticker
import com.example.android.softkeyboard.stickers.StickerCategory
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.stickify.stickermaker.R
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Type
import java.net.URL
import java.util.ArrayList

class AnimatedStickerSuggestionsView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    /**
     * Must be assigned by the owner; while it is null isWhatsAppActive returns false so nothing is
     * suggested, and commitSticker would throw on the !! access.
     */
    var softKeyboard: SoftKeyboard? = null
    /**
     * Bound to the looper of the constructing thread; it only carries the delayed send-button
     * hide, and dismiss removes everything pending on it.
     */
    private val handler: Handler = Handler()
    private var category: StickerCategory
    /**
     * Set true by suggest and false by dismiss; onResult shows a finished sticker only while this
     * is still true, so dismissing during a download suppresses the result.
     */
    var showAnimationEmoji = false

    /**
     * A non-empty remote config value takes priority over the bundled asset; a null parse result
     * is handled by the caller in init.
     */
    private fun loadStickers(context: Context): ArrayList<StickerCategory>? {
        val stickerData: String
        val firebaseStickers: String =
            FirebaseRemoteConfig.getInstance().getString("animated_stickers")
        stickerData = if (firebaseStickers == "") {
            Utilities.readFileFromAssets(context, "animated_stickers" + ".json")
        } else {
            firebaseStickers
        }
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // StickerCategory objects rather than raw maps.
        val listType: Type = object : TypeToken<ArrayList<StickerCategory?>?>() {}.type
        return gson.fromJson<ArrayList<StickerCategory>>(stickerData, listType)
    }

    /**
     * Fades alpha to 0 over 200 ms and only then sets GONE; it does nothing when already GONE.
     * Alpha is left at 0, which is why every show path resets alpha before fading in.
     */
    fun fadeOut() {
        if (visibility != View.GONE)
            animate()
                .alpha(0f)
                .setDuration(200)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {}
                    override fun onAnimationEnd(animation: Animator?) {
                        visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}
                    override fun onAnimationRepeat(animation: Animator?) {}
                })

    }

    /**
     * Hides at once without animation, stops the Lottie view, drops the pending send-button hide
     * and clears showAnimationEmoji; a running StickerLoadTask is not cancelled, it just fades out
     * when it finishes.
     */
    fun dismiss() {
        showAnimationEmoji = false
        findViewById<LottieAnimationView>(ViewIds.lottieAnimatedEmoji).cancelAnimation()
        handler.removeCallbacksAndMessages(null)
        visibility = View.GONE
    }

    init {
        // The layout must be inflated before fadeOut and before any findViewById on ViewIds.
        inflate(context, R.layout.animated_emoji_view, this)
        val stickers: ArrayList<StickerCategory>? = loadStickers(context)
        // Falls back to an empty category when parsing yields null or no category has id
        // "animated", so suggest and canSuggest then find no matches.
        category = stickers?.firstOrNull { it.id.equals("animated") } ?: StickerCategory(
            "suggestions", "Suggestions", ArrayList()
        )
        fadeOut()
    }

    /**
     * Unlike canSuggest, this does not check the user setting or the remote flag. A sticker
     * matches when its emojis contains word; after sorting by StickerOrderComparator the first
     * match is loaded, and a sticker with null emojis makes the !! throw.
     */
    fun suggest(word: String) {
        if (!isWhatsAppActive()) return

        val stickers = category.stickers.sortedWith(StickerOrderComparator()).filter {
            it.emojis!!.contains(word)
        }

        if (stickers.isNotEmpty()) {
            showAnimationEmoji = true
            val sticker = stickers[0]
            // Each call starts a new task and replaces the reference without cancelling the
            // earlier task, which can still finish and update the shared views.
            animAsyncTask = StickerLoadTask(this, sticker)
            animAsyncTask!!.execute()
        } else {
            Analytics.logEvent(context, "sticker_suggestion_empty")
            dismiss()
        }
    }

    /**
     * True only when the package prefix, the user setting and the remote flag all pass and at
     * least one sticker matches, using the same matching as suggest.
     */
    fun canSuggest(word: String): Boolean {
        if (!isWhatsAppActive()) return false
        if (!SettingsValues.getInstance(context).isAnimatedEmojiEnabled() ||
            !FirebaseRemoteConfig.getInstance().getBoolean("enable_animated_emoji_sticker_suggestion")
        ) {
            return false
        }
        var stickers: List<Sticker>? = category.stickers.sortedWith(StickerOrderComparator())
        stickers = stickers!!.filter { it.emojis!!.contains(word) }

        return !stickers.isEmpty()
    }

    /**
     * Reads the package of the editor currently bound to the keyboard service; a missing keyboard,
     * editor info or package name yields false.
     */
    private fun isWhatsAppActive(): Boolean {
        val editorInfo: EditorInfo? = softKeyboard?.currentInputEditorInfo
        val packageName: String? = editorInfo?.packageName
        return packageName != null && packageName.startsWith("com.whatsapp")
    }

    /**
     * Called from doInBackground on a worker thread. It reads Content-Length on one connection,
     * opens a second stream, and reads exactly that many bytes into memory before writing the
     * file. For example, a length of 48213 gives a 48213-byte buffer that readFully must fill, or
     * EOFException is thrown. A length of -1 returns false before any file is created. Any
     * IOException deletes the partial file and returns false.
     */
    private fun downloadAnimation(name: String): Boolean {
        val context: Context = context
        val path = File(context.filesDir, "AnimatedEmoji")
        val file = File(path, name)
        val url = "https://cdn.keyboard-assets.example/animated_stickers/" + name
        try {
            val u = URL(url)
            val conn = u.openConnection()
            val contentLength = conn.contentLength
            if (contentLength == -1) {
                return false
            }
            val buffer = ByteArray(contentLength)
            val stream = u.openStream()
            DataInputStream(stream).use { dis ->
                dis.readFully(buffer)
            }
            val fos = FileOutputStream(file)
            DataOutputStream(fos).use { outStream ->
                outStream.write(buffer)
                outStream.flush()
            }
        } catch (ioe: IOException) {
            file.delete()
            return false
        }
        return true
    }

    /**
     * The toast shows until the flag is recorded after the commit, so only the first send normally
     * shows it; the view then fades out.
     */
    private fun commitSticker(file: File, sticker: Sticker) {
        val settingsValues: SettingsValues =
            SettingsValues.getInstance(context)
        if (!settingsValues.isAnimatedEmojiToastShown()) {
            Toast.makeText(
                context,
                "Animated emojis can be turned off from settings",
                Toast.LENGTH_LONG
            ).show()
        }
        softKeyboard!!.commitImage(
            file,
            sticker.emojis,
            "animated-emojis",
            true,
            true,
            false
        )
        fadeOut()
        SettingsValues.getInstance(context).setAnimatedEmojiToastShown()
    }

    /**
     * Holds the most recently started task, replaced on each successful suggest.
     */
    var animAsyncTask: StickerLoadTask? = null

    companion object {
        /**
         * Holds a strong reference to the view. onPreExecute and onPostExecute run on the main
         * thread and doInBackground on a worker. destination is the same filesDir/AnimatedEmoji
         * path that downloadAnimation writes to.
         */
        class StickerLoadTask(
            private var suggestionsView: AnimatedStickerSuggestionsView,
            val sticker: Sticker
        ) :
            AsyncTask<Int?, Void?, Boolean?>() {
            private val fileName: String = sticker.file
            private val directory: File = File(suggestionsView.context.filesDir, "AnimatedEmoji")
            private val destination: File = File(directory, fileName)

            /**
             * The loading UI appears only when the file is not cached yet; cached stickers go
             * straight to onResult.
             */
            override fun onPreExecute() {
                if (!directory.exists()) {
                    directory.mkdir()
                }

                if (!destination.exists()) {
                    // loading
                    suggestionsView.findViewById<LottieAnimationView>(ViewIds.lottieAnimatedEmoji).visibility =
                        View.VISIBLE
                    suggestionsView.findViewById<Button>(ViewIds.stickerPromptSend).visibility =
                        View.GONE
                    suggestionsView.findViewById<SimpleDraweeView>(ViewIds.emojiStickerView).visibility =
                        View.GONE
                    suggestionsView.alpha = 0f
                    suggestionsView.visibility = View.VISIBLE

                    // Passing a null listener drops the GONE-setting listener that fadeOut
                    // installs, so this fade-in does not end by hiding the view.
                    suggestionsView.animate()
                        .alpha(1f)
                        .setDuration(200)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .setListener(null)
                    suggestionsView.findViewById<LottieAnimationView>(ViewIds.lottieAnimatedEmoji)
                        .setAnimation("emoji_loading.json")
                    suggestionsView.findViewById<LottieAnimationView>(ViewIds.lottieAnimatedEmoji)
                        .playAnimation()
                    suggestionsView.findViewById<LottieAnimationView>(ViewIds.lottieAnimatedEmoji)
                        .loop(true)
                }
            }

            /**
             * An existing file counts as success without downloading again.
             */
            override fun doInBackground(vararg integers: Int?): Boolean {
                return if (!destination.exists()) {
                    suggestionsView.downloadAnimation(fileName)
                } else true
            }

            /**
             * A null result is treated the same as a failed download.
             */
            override fun onPostExecute(contains: Boolean?) {
                onResult(contains == true)
            }

            private fun onResult(contains: Boolean) {
                if (contains && suggestionsView.showAnimationEmoji) {

                    suggestionsView.findViewById<SimpleDraweeView>(ViewIds.emojiStickerView).visibility =
                        View.VISIBLE
                    // Fresco plays the local animated file automatically once the controller is
                    // attached.
                    suggestionsView.findViewById<SimpleDraweeView>(ViewIds.emojiStickerView)
                        .controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.fromFile(destination))
                        .setAutoPlayAnimations(true)
                        .build()

                    // The progress is reset before switching from the looping loading animation to
                    // the one-shot animation.
                    suggestionsView.findViewById<LottieAnimationView>(ViewIds.lottieAnimatedEmoji)
                        .progress = 0f
                    suggestionsView.findViewById<LottieAnimationView>(ViewIds.lottieAnimatedEmoji)
                        .setAnimation("emoji_animation_lotti.json")
                    suggestionsView.findViewById<LottieAnimationView>(ViewIds.lottieAnimatedEmoji)
                        .playAnimation()
                    suggestionsView.findViewById<LottieAnimationView>(ViewIds.lottieAnimatedEmoji)
                        .loop(false)

                    suggestionsView.findViewById<Button>(ViewIds.stickerPromptSend)
                        .setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View) {
                                suggestionsView.commitSticker(destination, sticker)
                                Analytics.logEvent(
                                    suggestionsView.context,
                                    "animated_emoji_sticker_slected"
                                )
                            }
                        })

                    // Tapping the sticker toggles the send button between shown and hidden.
                    suggestionsView.findViewById<SimpleDraweeView>(ViewIds.emojiStickerView)
                        .setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View) {
                                suggestionsView.findViewById<Button>(ViewIds.stickerPromptSend)
                                    .visibility =
                                    if (suggestionsView.findViewById<Button>(ViewIds.stickerPromptSend).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                            }
                        })

                    // The button starts hidden, and the posted runnable hides it again 2000 ms
                    // later. If the user taps to show it 500 ms after the result, it still
                    // disappears at the 2000 ms mark unless dismiss removed the callback first.
                    suggestionsView.findViewById<Button>(ViewIds.stickerPromptSend).visibility =
                        View.GONE
                    suggestionsView.handler.postDelayed(object : Runnable {
                        override fun run() {
                            suggestionsView.findViewById<Button>(ViewIds.stickerPromptSend).visibility =
                                View.GONE
                        }
                    }, 2000)

                    // For a sticker that had to be downloaded, onPreExecute already made the view
                    // visible. This branch therefore runs, and logs the event, only for cached
                    // stickers or when the view was hidden in between.
                    if (suggestionsView.visibility != View.VISIBLE) {
                        suggestionsView.alpha = 0f
                        suggestionsView.visibility = View.VISIBLE
                        suggestionsView.animate()
                            .alpha(1f)
                            .setDuration(200)
                            .setInterpolator(AccelerateDecelerateInterpolator())
                            .setListener(null)
                        Analytics.logEvent(suggestionsView.context, "sticker_suggestion_shown")
                    }
                } else {
                    suggestionsView.fadeOut()
                }
            }
        }
    }
}
