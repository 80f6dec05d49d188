/*
 * Writes the SDK's debug and error lines to Android's log, with the shared version in brackets
 * before each message.
 */
package com.greedygame.commons.utils

import android.util.Log

/**
 * The SDK's log: every line is tagged with the SDK version.
 */
object Logger {
    @JvmStatic
    var version: String = ""

    @JvmStatic
    fun debug(tag: String, message: String) {
        // Until version is set, the prefix is "[] ".
        Log.d(tag, "[$version] $message")
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, "[$version] $message")
    }

    @JvmStatic
    fun debugException(tag: String, message: String, throwable: Throwable) {
        Log.d(tag, "[$version] $message", throwable)
    }

    @JvmStatic
    fun errorException(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, "[$version] $message", throwable)
    }
}
