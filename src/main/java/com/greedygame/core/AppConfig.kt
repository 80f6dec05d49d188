/*
 * Collects the SDK's settings through Builder.build. Building refuses a null context, stores the
 * application context, and creates the key-value store. markInitialized and recordInitTime are set
 * afterwards by the SDK's start-up.
 */
package com.greedygame.core

import android.content.Context
import com.greedygame.commons.IllegalBuildingException
import lib.core.utils.storage.KeyValueStore

/**
 * The SDK's configuration, made by [Builder]: the app id, which networks are on, and the privacy
 * settings. Building it opens the SDK's key-value store.
 */
class AppConfig private constructor(builder: Builder) {
    /**
     * The !! can't fail because build() rejects a null context first. Keeping the application
     * context stops the config from holding an activity.
     */
    val context: Context = builder.context!!.applicationContext
    val appId: String? = builder.appId
    val isGameHelperEnabled: Boolean = builder.gameHelperEnabled
    val isAdmobEnabled: Boolean = builder.admobEnabled
    val isFacebookEnabled: Boolean = builder.facebookEnabled
    val isMopubEnabled: Boolean = builder.mopubEnabled
    val isInstallTrackingEnabled: Boolean = builder.installTrackingEnabled
    val privacyConfig: PrivacyConfig = builder.privacyConfig
    /**
     * Each AppConfig built makes a new store and replaces KeyValueStore.Shared.store with it.
     */
    val sharedPrefHelper: KeyValueStore? = KeyValueStore(context).also { KeyValueStore.Shared.store = it }

    var isInitialized = false
        private set
    var initTime = 0L
        private set

    /**
     * A null or empty id both count as having none.
     */
    fun hasAppId() = !appId.isNullOrEmpty()

    fun markInitialized() {
        isInitialized = true
    }

    fun recordInitTime(millis: Long) {
        initTime = millis
    }

    class Builder(internal val context: Context?) {
        internal var appId: String? = null
        internal var gameHelperEnabled = false
        internal var admobEnabled = false
        internal var facebookEnabled = false
        internal var mopubEnabled = false
        /**
         * Install tracking is the only option on by default; the networks and the game helper
         * start off.
         */
        internal var installTrackingEnabled = true
        internal var privacyConfig = PrivacyConfig()

        fun withAppId(appId: String) = apply { this.appId = appId }

        fun build(): AppConfig {
            // A null context fails here with IllegalBuildingException instead of inside the
            // constructor.
            if (context == null) throw IllegalBuildingException()
            return AppConfig(this)
        }
    }
}
