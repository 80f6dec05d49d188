package com.greedygame.commons

import android.net.Uri

/** The SDK's asset cache: the local copy of a downloaded ad asset. */
interface AssetInterface {
    /** The cached file of url, or null when it isn't cached. */
    fun getCachedUri(url: String): Uri?
}
