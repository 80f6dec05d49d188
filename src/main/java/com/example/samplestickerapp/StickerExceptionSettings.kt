/*
 * Records which sticker checks flagged a problem, as boolean flags set when the object is built,
 * and is Serializable so it can be passed along as plain data. A Builder starts with every flag
 * false. Each setter takes no argument and only turns one flag on, so a chain of setter calls
 * lists the failures found, and build copies the flags across.
 */
package com.example.samplestickerapp

import java.io.Serializable

class StickerExceptionSettings private constructor(
    private val isAnimatedSticker: Boolean,
    private val canvasSizeException: Boolean,
    private val animStickerDurationException: Boolean,
    private var animStickerSizeException: Boolean,
    private val animFrameDurationException: Boolean,
    private val staticStickerSizeException: Boolean,
) : Serializable {
    /**
     * Because this is a data class, two Builders with the same flags compare equal; once a flag is
     * set, nothing switches it back off.
     */
    data class Builder(
        private var isAnimatedSticker: Boolean = false,
        private var canvasSizeException: Boolean = false,
        private var animStickerDurationException: Boolean = false,
        private var animStickerSizeException: Boolean = false,
        private var animFrameDurationException: Boolean = false,
        private var staticStickerSizeException: Boolean = false,
    ) {
        fun build() = StickerExceptionSettings(
            isAnimatedSticker,
            canvasSizeException,
            animStickerDurationException,
            animStickerSizeException,
            animFrameDurationException,
            staticStickerSizeException
        )

        fun setAnimatedSticker(): Builder {
            isAnimatedSticker = true
            return this
        }

        fun setCanvasSizeException(): Builder {
            canvasSizeException = true
            return this
        }

        fun setAnimStickerDurationException(): Builder {
            animStickerDurationException = true
            return this
        }

        fun setAnimStickerSizeException(): Builder {
            animStickerSizeException = true
            return this
        }

        fun setAnimFrameDurationException(): Builder {
            animFrameDurationException = true
            return this
        }

        fun setStaticStickerSizeException(): Builder {
            staticStickerSizeException = true
            return this
        }
    }

    fun isCanvasSizeException(): Boolean = canvasSizeException

    fun isAnimStickerDurationException(): Boolean = animStickerDurationException

    fun isAnimStickerSizeException(): Boolean = animStickerSizeException

    /**
     * isAnimatedSticker is not counted: a Builder with only setAnimatedSticker called yields
     * false, while any one of the other five flags yields true.
     */
    fun hasAnyException(): Boolean {
        return canvasSizeException || animStickerDurationException ||
                animStickerSizeException || animFrameDurationException || staticStickerSizeException
    }
}
