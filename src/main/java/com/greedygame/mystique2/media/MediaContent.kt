/*
 * Wraps a media URL as typed content whose uri is resolved through the asset interface's cache
 * when it is built. The factory picks GIF or IMAGE from the URL suffix, and create never produces
 * INVALID.
 */
package com.greedygame.mystique2.media

import android.net.Uri
import com.greedygame.commons.AssetInterface

class MediaContent private constructor(val type: ContentType, url: String?, assetInterface: AssetInterface?) {
    var uri: Uri? = null
        private set

    init {
        uri = url?.let { assetInterface?.getCachedUri(it) }
    }

    enum class ContentType {
        IMAGE,
        GIF,
        INVALID
    }

    companion object {
        /**
         * The suffix check is case-sensitive, so a URL ending in ".GIF" is treated as IMAGE.
         */
        private fun isGifUrl(url: String): Boolean = url.endsWith(".gif")

        fun create(url: String, assetInterface: AssetInterface): MediaContent {
            return when {
                isGifUrl(url) -> MediaContent(
                    ContentType.GIF,
                    url,
                    assetInterface
                )
                else -> MediaContent(ContentType.IMAGE, url, assetInterface)
            }
        }
    }
}
