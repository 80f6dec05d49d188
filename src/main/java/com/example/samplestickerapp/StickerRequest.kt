/*
 * Carries one sticker-creation request from screen to screen. A Builder gathers the pack, source,
 * cropping and editing choices, build packs them into a Serializable object, and
 * startPickerActivity sends that object to the picker as an Intent extra. Uris are held as strings
 * inside the request and turned back into Uri objects on each get. After launch the request stays
 * mutable: later stages overwrite the source, cropped and final sticker uris, the source type, the
 * pack identifier and the new-pack flag through its setters.
 */
package com.example.samplestickerapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import app.config.AppConfig
import com.example.samplestickerapp.stickermaker.picker.CustomGligarPicker
import ja.burhanrashid52.photoeditor.SaveSettings
import java.io.Serializable
import source.StickerSourceType

/**
 * Only isSelected, stickerPackIdentifier, sourceFileUri, croppedFileUri, sourceType,
 * templateModel, newPack and finalStickerUris are var; the other fields are fixed at build time.
 */
class StickerRequest private constructor(
    private var isSelected: Boolean,
    private var stickerPackIdentifier: String?,
    private val isWhatsAppStickerOnly: Boolean,
    private val isShowRewardAd: Boolean,
    private val stickerCountInPack: Int,
    private val editingStickerPositionInPack: Int,
    private var sourceFileUri: String?,
    private var croppedFileUri: String?,
    private val destinationFileUri: String?,
    private val isSkipCropping: Boolean,
    private var sourceType: StickerSourceType,
    private val isFromNewSearchPage: Boolean,
    private var templateModel: SaveSettings,
    private var newPack: Boolean,
    private var finalStickerUris: ArrayList<String>,
) : Serializable {
    /**
     * Every field has a default, so a bare Builder() describes an INVALID-source request with no
     * pack identifier, no uris, a fresh SaveSettings and an editing position of -1; setters return
     * this for chaining.
     */
    data class Builder(
        private var isAnimatedStickersOnly: Boolean = false,
        private var stickerPackIdentifier: String = "",
        private var isWhatsAppStickerOnly: Boolean = false,
        private var showRewardAd: Boolean = false,
        private var stickerCountInPack: Int = 0,
        private var editingStickerPositionInPack: Int = -1,
        private var sourceFileUri: Uri? = null,
        private var croppedFileUri: Uri? = null,
        private var destinationFileUri: Uri? = null,
        private var isSkipCropping: Boolean = false,
        private var sourceType: StickerSourceType = StickerSourceType.INVALID,
        private var templateModel: SaveSettings = SaveSettings(),
        private var isFromNewSearchPage: Boolean = false,
        private var isNewPack: Boolean = false,
        private var finalStickerUris: ArrayList<String> = arrayListOf(),
    ) {
        /**
         * Arguments are positional, so the animated-only flag lands in the request's selected
         * slot, and each nullable Uri becomes its string form or stays null.
         */
        fun build() = StickerRequest(
            isAnimatedStickersOnly,
            stickerPackIdentifier,
            isWhatsAppStickerOnly,
            showRewardAd,
            stickerCountInPack,
            editingStickerPositionInPack,
            sourceFileUri?.toString(),
            croppedFileUri?.toString(),
            destinationFileUri?.toString(),
            isSkipCropping,
            sourceType,
            isFromNewSearchPage,
            templateModel,
            isNewPack,
            finalStickerUris
        )

        fun setStickerPackIdentifier(packIdentifier: String): Builder {
            this.stickerPackIdentifier = packIdentifier
            return this
        }

        fun setAnimatedStickersOnly(animatedStickersOnly: Boolean): Builder {
            this.isAnimatedStickersOnly = animatedStickersOnly
            return this
        }

        fun setNewPack(): Builder {
            this.isNewPack = true
            return this
        }

        fun setStickerCountInPack(stickerCountInPack: Int): Builder {
            this.stickerCountInPack = stickerCountInPack
            return this
        }

        fun setSourceFileUri(uri: Uri): Builder {
            this.sourceFileUri = uri
            return this
        }

        fun setCroppedFileUri(uri: Uri): Builder {
            this.croppedFileUri = uri
            return this
        }

        fun setDestinationFileUri(uri: Uri): Builder {
            this.destinationFileUri = uri
            return this
        }

        fun setSourceType(sourceType: StickerSourceType): Builder {
            this.sourceType = sourceType
            return this
        }

        fun setTemplateModel(templateModel: SaveSettings): Builder {
            this.templateModel = templateModel
            return this
        }

        fun setSkipCropping(): Builder {
            this.isSkipCropping = true
            return this
        }

        fun setFromNewSearchPage(isFromNewSearchPage: Boolean): Builder {
            this.isFromNewSearchPage = isFromNewSearchPage
            return this
        }

        fun setEditingStickerPositionInPack(editingStickerPositionInPack: Int): Builder {
            this.editingStickerPositionInPack = editingStickerPositionInPack
            return this
        }

        /**
         * The short names from here down to markEditing only forward to the longer setters, so
         * both spellings write the same fields.
         */
        fun setAnimated(animated: Boolean) = setAnimatedStickersOnly(animated)

        fun setStickerCount(count: Int) = setStickerCountInPack(count)

        fun setSourceUri(uri: Uri) = setSourceFileUri(uri)

        // The untouched picture goes in as the cropped one; markEditing lets the editor take it as is.
        fun setOriginalUri(uri: Uri) = setCroppedFileUri(uri)

        fun setDestinationUri(uri: Uri) = setDestinationFileUri(uri)

        fun setEditingPosition(position: Int) = setEditingStickerPositionInPack(position)

        fun markEditing() = setSkipCropping()

        /**
         * Sets two fields at once: the WhatsApp-only flag and the STICKER_FROM_WHATSAPP source
         * type, which isStickerFromWhatsApp then reports.
         */
        fun fromWhatsAppChats(): Builder {
            this.isWhatsAppStickerOnly = true
            this.sourceType = StickerSourceType.STICKER_FROM_WHATSAPP
            return this
        }

        fun start(activity: Activity) = startPickerActivity(activity)

        /**
         * The request is built at launch time, so setters called afterwards on this Builder do not
         * reach the started picker; the picker's result returns to the activity under request code
         * 2112.
         */
        fun startPickerActivity(activity: Activity) {
            val intent = Intent(activity, CustomGligarPicker::class.java).apply {
                putExtra("sticker_request_options", build())
            }
            activity.startActivityForResult(intent, 2112)
        }
    }

    fun setSelected(selected: Boolean) {
        isSelected = selected
    }

    fun setCroppedFileUri(croppedFileUri: Uri?) {
        this.croppedFileUri = croppedFileUri?.toString()
    }

    /**
     * Replaces the whole list with this one uri, whereas addSourceFileUri appends to the same
     * list, so calling it after this leaves two entries.
     */
    fun setFinalStickerUri(uri: Uri) {
        finalStickerUris.clear()
        finalStickerUris.add(uri.toString())
    }

    /**
     * Returns a new list of parsed Uri objects, so adding to or clearing the result leaves the
     * stored strings unchanged.
     */
    fun getFinalStickerUris(): ArrayList<Uri> {
        val uri_list = arrayListOf<Uri>()
        finalStickerUris.forEach {
            uri_list.add(it.toUri())
        }
        return uri_list
    }

    /**
     * Stores string copies in a new list, so later changes to the passed list do not reach the
     * request.
     */
    fun setFinalStickerUris(value: ArrayList<Uri>) {
        val s_list = arrayListOf<String>()
        value.forEach {
            s_list.add(it.toString())
        }
        this.finalStickerUris = s_list
    }

    fun isShowRewardAd(): Boolean = isShowRewardAd

    // The builder's animated flag travels as the selected flag.
    fun isAnimatedStickersOnly(): Boolean = isSelected

    fun setUri(uri: Uri) = setFinalStickerUri(uri)

    /**
     * Reads the final sticker list, the same list that setUri, setFinalStickerUri and
     * addSourceFileUri write; the single sourceFileUri field is kept separately.
     */
    fun getSourceFileUris(): ArrayList<Uri> = getFinalStickerUris()

    fun addSourceFileUri(uri: Uri) {
        finalStickerUris.add(uri.toString())
    }

    fun getCroppedFileUri(): Uri? = croppedFileUri?.toUri()

    fun getSourceFileUri(): Uri? = sourceFileUri?.toUri()

    fun setSourceFileUri(sourceFileUri: Uri?) {
        this.sourceFileUri = sourceFileUri?.toString()
    }

    fun getSourceType(): StickerSourceType = sourceType

    fun setSourceType(sourceType: StickerSourceType) {
        this.sourceType = sourceType
    }

    fun getStickerCountInPack(): Int {
        return stickerCountInPack
    }

    fun getStickerPackIdentifier(): String? {
        return stickerPackIdentifier
    }

    fun setStickerPackIdentifier(stickerPackIdentifier: String?) {
        this.stickerPackIdentifier = stickerPackIdentifier
    }

    fun getEditingStickerPositionInPack(): Int {
        return editingStickerPositionInPack
    }

    fun getTemplateModel(): SaveSettings {
        return templateModel
    }

    fun isSelected(): Boolean {
        return isSelected
    }

    /**
     * -1 is the Builder default, so this is false until setEditingPosition or
     * setEditingStickerPositionInPack stores another value, including any other negative number.
     */
    fun hasEditingStickerPosition(): Boolean {
        return editingStickerPositionInPack != -1
    }

    fun isFromNewSearchPage(): Boolean {
        return isFromNewSearchPage
    }

    /**
     * Reads the flag set by the Builder's setNewPack or later by the instance setter; the Builder
     * can only turn it on.
     */
    fun isNewPack(): Boolean {
        return newPack
    }

    fun setNewPack(newPack: Boolean) {
        this.newPack = newPack
    }

    /**
     * True only when the AppConfig boolean for quick_sticker_flow is true and the source is one of
     * the image, video or GIF types listed; with that flag off it is false for every type, and
     * TEXT, STICKER_FROM_WHATSAPP and INVALID never count.
     */
    fun isImageSource(): Boolean {
        return AppConfig.getBoolean("quick_sticker_flow") && (
                sourceType == StickerSourceType.IMAGE ||
                    sourceType == StickerSourceType.WEB_IMAGE ||
                    sourceType == StickerSourceType.CAMERA_IMAGE ||
                    sourceType == StickerSourceType.SHARED_IMAGE ||
                    sourceType == StickerSourceType.VIDEO ||
                    sourceType == StickerSourceType.SHARED_VIDEO ||
                    sourceType == StickerSourceType.CAMERA_VIDEO ||
                    sourceType == StickerSourceType.GIF ||
                    sourceType == StickerSourceType.SHARED_GIF ||
                    sourceType == StickerSourceType.TENOR_GIF
                )
    }

    fun isSkipCropping(): Boolean {
        return isSkipCropping
    }

    /**
     * Compares against the Builder's empty default, so a request built without
     * setStickerPackIdentifier reports false.
     */
    fun hasStickerPackIdentifier(): Boolean {
        return stickerPackIdentifier != ""
    }

    fun isTextSource() = sourceType == StickerSourceType.TEXT

    fun isStickerFromWhatsApp() = sourceType == StickerSourceType.STICKER_FROM_WHATSAPP

    fun isWhatsAppStickerOnly(): Boolean {
        return isWhatsAppStickerOnly
    }

    /**
     * Covers only the video and GIF types; each of them also appears in isImageSource, but this
     * check does not depend on quick_sticker_flow.
     */
    fun isVideoSource(): Boolean {
        return (
            sourceType == StickerSourceType.VIDEO ||
                sourceType == StickerSourceType.SHARED_VIDEO ||
                sourceType == StickerSourceType.CAMERA_VIDEO ||
                sourceType == StickerSourceType.GIF ||
                sourceType == StickerSourceType.SHARED_GIF ||
                sourceType == StickerSourceType.TENOR_GIF
            )
    }
}
