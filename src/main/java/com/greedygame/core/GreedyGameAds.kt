/*
 * Initializes an ad SDK once per process and reports the outcome to listeners. A static entry
 * point checks the app id and current state under a lock. It then binds the config to the one
 * shared instance on a background executor and runs a preparation pass. That pass fills the shared
 * SdkHelper with request parameters, picks a storage folder, checks required classes, and starts
 * the advertising-id and location lookups. SdkHelper reports back through a PreparationCallback,
 * which sets the state, may start install-referrer tracking on success, and calls listeners on the
 * main thread. Destroy listeners registered before initialization wait in the companion and move
 * to the instance on success.
 */
package com.greedygame.core

import android.content.pm.PackageManager
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import com.android.installreferrer.api.InstallReferrerClient
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.greedygame.commons.ContextProvider
import com.greedygame.commons.DeviceHelper
import com.greedygame.commons.PermissionChecker
import com.greedygame.commons.TaskExecutor
import com.greedygame.commons.utils.Logger
import com.greedygame.core.adview.modals.AdError
import com.greedygame.core.listeners.AdRequestListener
import com.greedygame.core.listeners.DestroyListener
import com.greedygame.core.listeners.SdkInitListener
import com.greedygame.core.models.InitError
import com.greedygame.core.models.InitState
import sdk.ads.core.helper.SdkHelper
import sdk.ads.core.helper.location.FusedLocationFetcher
import sdk.ads.core.integration.game.GameHelper
import sdk.ads.core.integration.referrer.ReferrerListener
import sdk.ads.core.prefetch.AdUnitHelper
import sdk.ads.core.prefetch.PrefetchTask
import sdk.ads.google.play.services.helper.PlayHelper
import sdk.ads.google.play.services.helper.PlayLocationCallback
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The helper class for creating the necessary objects needed for SdkHelper.
 *
 * @see [SdkHelper]
 */
class GreedyGameAds private constructor() {
    /**
     * Moves from UNINITIALIZED to INITIALIZING in initWith, then to INITIALIZED on success or back
     * to UNINITIALIZED on failure or reset. Only initWith reads and writes it under the companion
     * lock; other readers see it without synchronization.
     */
    var state: InitState = InitState.UNINITIALIZED

    /**
     * Holds listeners that joined an initialization already in progress; all of them receive the
     * outcome from PreparationCallback. Copy-on-write lets callbacks iterate while other threads
     * add or remove entries.
     */
    private var initListeners: CopyOnWriteArraySet<SdkInitListener> = CopyOnWriteArraySet()

    /**
     * Holds listeners weakly so registering does not keep them alive; entries whose referent was
     * collected are skipped in reset but never removed.
     */
    private var destroyListeners: CopyOnWriteArraySet<WeakReference<DestroyListener>> = CopyOnWriteArraySet()

    /**
     * Assigned in performInit only after the storage folder is ready; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mSDKHelper: SdkHelper
    private set

    /**
     * Contains all the sdk level configuration for the sdk to function
     */
    lateinit var appConfig: AppConfig
    private set

    /**
     * Created in performInit only when the config enables it; reset sets it back to null.
     */
    var gameHelper: GameHelper? = null
        private set

    // weak reference of the init listener at sdk level
    private var listenerRef: WeakReference<SdkInitListener?>? = null

    // Keeps the current preparation callback alive while the helper holds it weakly
    private var preparationCallback: PreparationCallback? = null

    init {
        // Runs once, when Holder first constructs the shared instance.
        Logger.version = "0.0.80"
    }

    /**
     * Adds the destroy listeners that were registered before the sdk finished initializing.
     * @param listeners Listeners to be notified when the sdk is destroyed.
     */
    private fun addAllDestroyListeners(listeners: CopyOnWriteArraySet<WeakReference<DestroyListener>>) {
        // Called from the success action in initWith with the companion's pending set, so
        // listeners registered before initialization join the live set.
        destroyListeners.addAll(listeners)
    }

    fun addDestroyListener(listener: DestroyListener) {
        // Each call wraps the listener in a new WeakReference, and WeakReference compares by
        // identity, so registering the same listener twice creates two entries and two onDestroy
        // calls.
        destroyListeners.add(WeakReference(listener))
    }

    fun addInitListener(listener: SdkInitListener) {
        // The set keeps one entry per listener by equality, so adding the same listener again has
        // no effect.
        initListeners.add(listener)
    }

    /**
     * Enum constants are singletons, so identity comparison matches equality here.
     */
    fun isInitialized() = state === InitState.INITIALIZED

    fun isInitializing() = state === InitState.INITIALIZING

    fun isUninitialized() = state === InitState.UNINITIALIZED

    fun removeInitListener(listener: SdkInitListener) {
        initListeners.remove(listener)
    }

    /**
     * Sets or resets all the internal pointers to their default values
     */
    private fun reset() {
        // The state is reset before destroy listeners run, so those listeners already see
        // UNINITIALIZED. The listener sets and mSDKHelper are left as they are.
        state = InitState.UNINITIALIZED
        gameHelper = null

        destroyListeners.forEach { listenerRef ->
            listenerRef.get()?.onDestroy()
        }
        listenerRef = null
    }

    /**
     * Perform the init with the success and failure callback
     * @param onSuccess callback to be called upon successful initialization of the sdk
     * @param onFailure callback to be called upon failure to initialize the sdk
     */
    private fun performInit(onSuccess: () -> Unit,
                            onFailure: (InitError) -> Unit) {

        // Marks this run as in progress; PreparationCallback later moves it to INITIALIZED or
        // UNINITIALIZED.
        state = InitState.INITIALIZING

        if (appConfig.isGameHelperEnabled) {
            // Created before SdkHelper setup and independently of its outcome.
            gameHelper = GameHelper(appConfig.context, appConfig.appId)
        }

        val sp = appConfig.sharedPrefHelper
        if (sp == null) {
            Logger.debug("SDKHlpr",
                    "[ERROR] Need all the objects to create the SDKHelper")
        }

        // Set up the shared SdkHelper with the current configuration
        val helper = SdkHelper.Holder.instance
        // On the initWith path, INSTANCE is set to this object just before performInit, so the
        // non-null assertion holds and the config is the one passed to initWith.
        helper.appConfig = INSTANCE!!.appConfig
        helper.privacyConfig = helper.appConfig.privacyConfig
        helper.context = helper.appConfig.context
        helper.sharedPrefHelper = helper.appConfig.sharedPrefHelper
        // Depends on the context and shared preferences assigned just above, so these assignments
        // must stay in this order.
        helper.deviceHelper = DeviceHelper(helper.context, helper.sharedPrefHelper)
        helper.addParam("game-eng", "android_native")
        helper.addParam("enginev", "0")
        // Consent is sent as "1" or "0" from the privacy config.
        helper.addParam("consent", if (helper.privacyConfig.hasConsent) "1" else "0")
        Handler(Looper.getMainLooper())
        helper.playHelper = PlayHelper(helper.context)
        // Throws a NullPointerException if no checker is returned for the context.
        val permissionChecker = PermissionChecker.getInstance(helper.context)!!
        // External storage is used only when write permission is granted and the storage state is
        // "mounted". For example, with permission denied, the folder becomes filesDir/greedygame.
        if (permissionChecker.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                && "mounted" == Environment.getExternalStorageState()) {
            helper.storageBasePath = File(helper.context.getExternalFilesDir(null), "greedygame")
        }
        // Fall back to internal storage when no base path is set yet
        if (helper.storageBasePath == null) {
            helper.storageBasePath = File(helper.context.filesDir, "greedygame")
        }
        // Never null here, because the fallback above always assigns a path.
        val storageBasePath = helper.storageBasePath!!
        if (!storageBasePath.exists()) {
            // Creates the folder together with any missing parent folders.
            storageBasePath.mkdirs()
        }
        Logger.debug("SDKHlpr", "Campaign storage path: " + storageBasePath.absolutePath)
        mSDKHelper = helper

        val preparationListener = PreparationCallback(onSuccess, onFailure)
        preparationCallback = preparationListener

        Logger.debug("SDKHlpr", "Preparing SDKHelper")
        // The helper keeps only a weak reference; each run replaces it, so a callback from an
        // earlier run is no longer reachable through the helper.
        helper.preparationListenerRef = WeakReference<SdkHelper.PreparationListener>(preparationListener)
        // Resets both completion flags for this run. In the location opt-out branch below,
        // locationFetched is set to true and notifyIfPrepared is called right after, which ties
        // these flags to the preparation outcome.
        helper.advIdFetched.set(false)
        helper.locationFetched.set(false)

        // Each pair names the class to look up and the name to log when it is missing; here both
        // are the same string.
        val isCheckDependenciesOk = checkDependencies(
                arrayOf(
                        "androidx.constraintlayout.widget.ConstraintLayout" to "androidx.constraintlayout.widget.ConstraintLayout"
                        , "androidx.palette.graphics.Palette" to "androidx.palette.graphics.Palette"
                        , "com.squareup.moshi.Moshi" to "com.squareup.moshi.Moshi"
                )
        )

        if (isCheckDependenciesOk.not()) {
            // A missing class ends preparation. No further parameters are added, no lookups start,
            // and the callback resets the state and notifies listeners on the main thread.
            preparationListener.failed(InitError.MISSING_EXTERNAL_DEPENDENCY)
        } else {
            helper.addParam("sdkv", "0.0.80")
            helper.addParam("imgv2", "0.0.80")
            helper.addParam("imgv", "0.0.80")
            helper.addParam("sdkn", "3013")
            helper.addParam("bundle", helper.context.packageName)
            val packageContext = helper.context
            try {
                // Looks up the app's own package through the bundle parameter set just above. If
                // the name is not found, the error is only logged and appv and appn are not added.
                val packageInfo = packageContext.packageManager.getPackageInfo(helper.getParam("bundle"), 0)
                helper.addParam("appv", packageInfo.versionCode.toString())
                helper.addParam("appn", packageInfo.versionName)
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.debug("SDKHlpr", "[ERROR] Exception while retrieving versioncode " + e.message)
            }
            // Called before the advertising-id and location lookups start, while both flags
            // cleared above are still false.
            helper.notifyIfPrepared()
            val deviceHelper = helper.deviceHelper!!
            // Publishes the configured context before the device getters below run; INSTANCE is
            // set on this path, so the null-checking chain returns that context.
            ContextProvider.setContext(INSTANCE?.appConfig?.context)
            helper.addParam("carrier", deviceHelper.getCarrier())
            helper.addParam("mcc", deviceHelper.getMcc())
            helper.addParam("ai5", deviceHelper.getAi5())
            helper.addParam("uuid", deviceHelper.getUuid())
            helper.addParam("model", deviceHelper.getModel())
            helper.addParam("d", deviceHelper.getD())
            helper.addParam("ct", deviceHelper.getCt())
            helper.addParam("cr", deviceHelper.getCr())
            helper.addParam("screen", deviceHelper.getScreen())
            helper.addParam("app_name", deviceHelper.getAppName())
            helper.addParam("isrc", "1")
            helper.addParam("manufacturer", deviceHelper.getManufacturer())
            helper.addParam("locale", deviceHelper.getLocale())
            helper.addParam("di", deviceHelper.getDi())
            helper.addParam("os_ver", deviceHelper.getOsVersion())
            helper.addParam("api_level", deviceHelper.getApiLevel().toString())
            helper.addParam("os_num", deviceHelper.getOsNum())
            // Ad-network flags are sent as "true" or "false" strings, while coppa, like consent,
            // uses "1" or "0".
            helper.addParam("admob_enabled", helper.appConfig.isAdmobEnabled.toString())
            helper.addParam("facebook_enabled", helper.appConfig.isFacebookEnabled.toString())
            helper.addParam("mopub_enabled", helper.appConfig.isMopubEnabled.toString())
            helper.addParam("coppa", if (helper.privacyConfig.isCoppaEnabled) "1" else "0")
            try {
                helper.addParam("mopub_version", "5.10.0")
            } catch (e: Exception) {
                Logger.error("SDKHlpr", "Mopub SDK Not found")
            }
            try {
                helper.addParam("facebook_version", "unknown")
            } catch (e: Exception) {
                Logger.error("SDKHlpr", "Facebook SDK Not found")
            }

            // Play services version and advertising id
            val playHelper = helper.playHelper
            val playContext = playHelper.context
            var playVersion: Int
            try {
                // Reads the Play services version from the app's manifest meta-data. A missing
                // meta-data bundle raises the caught NullPointerException, and a missing key makes
                // getInt return 0, so in both cases the version becomes 0.
                playVersion = playContext.packageManager.getApplicationInfo(playContext.packageName, 128).metaData
                        .getInt("com.google.android.gms.version")
                Logger.debug("PlyHlpr", "Play version from manifest: $playVersion")
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.debug("PlyHlpr",
                        "[ERROR] Play services declaration not found in manifest hence pausing. GreedyGame doesn't run without play services library. "
                                + e.message)
                playVersion = 0
            } catch (e: NullPointerException) {
                Logger.debug("PlyHlpr",
                        "[ERROR] Play services declaration not found in manifest hence pausing. GreedyGame doesn't run without play services library. "
                                + e.message)
                playVersion = 0
            }
            // Kept in a static field so the advertising-id and location checks below read the same
            // value.
            PlayHelper.playServicesVersion = playVersion
            helper.onPlayVersionFetched(playVersion.toString())
            // The advertising id is requested only at or above this fixed version threshold; below
            // it, the helper is told the lookup failed.
            if (PlayHelper.playServicesVersion >= 6587000) {
                val advContext = playHelper.context
                var advInfo: Pair<String, Boolean>?
                try {
                    // A blocking call that must not run on the main thread; here it runs on the
                    // executor thread started by initWith.
                    val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(advContext)
                    if (advertisingIdInfo != null) {
                        // A null id makes this assertion throw, and the Exception handler below
                        // turns that into the fallback lookup.
                        val id: String = advertisingIdInfo.id!!
                        val limitAdTrackingEnabled = advertisingIdInfo.isLimitAdTrackingEnabled
                        Logger.debug("PlyHlpr",
                                "Advertiser ID: $id and limitedTracking: $limitAdTrackingEnabled")
                        advInfo = Pair(id, limitAdTrackingEnabled)
                    } else {
                        Logger.debug("PlyHlpr", "[ERROR] Advertising info null")
                        advInfo = playHelper.getFallbackAdvertisingInfo(advContext)
                    }
                } catch (e: Exception) {
                    Logger.debug("PlyHlpr",
                            "[ERROR] Exception when trying to get the advertiser id falling back. " + e.message)
                    advInfo = playHelper.getFallbackAdvertisingInfo(advContext)
                } catch (e: NoClassDefFoundError) {
                    Logger.debug("PlyHlpr",
                            "[ERROR] Class Definition not found when trying to get the advertiser id falling back. "
                                    + e.message)
                    advInfo = playHelper.getFallbackAdvertisingInfo(advContext)
                }
                // The helper is told the result either way: the id and tracking flag on success, a
                // failure message otherwise.
                if (advInfo != null) {
                    helper.onAdvIdFetched(advInfo.first, advInfo.second)
                } else {
                    helper.onAdvIdFailed("Not able to fetch AdvId")
                }
            } else {
                Logger.error("PlyHlpr", "Play services version smaller than the minimum supported version")
                helper.onAdvIdFailed("Play services version smaller than the minimum supported version")
            }

            // Location, only when neither coppa nor DNT location is enabled
            val privacyConfig = helper.privacyConfig
            // Location is looked up only when both coppa and DNT location are off. For example,
            // with coppa on, the else branch marks location as done without a lookup.
            if (!privacyConfig.isCoppaEnabled && !privacyConfig.isDntLocationEnabled) {
                val locationHelper = helper.playHelper
                if (PlayHelper.playServicesVersion >= 6587000) {
                    val locationPermissionChecker = PermissionChecker.getInstance(locationHelper.context)!!
                    if (locationPermissionChecker.hasLocationPermission()) {
                        var hasLocationServices = false
                        try {
                            // Probes for the location library at runtime; only its presence is
                            // recorded.
                            Class.forName("com.google.android.gms.location.LocationServices")
                            hasLocationServices = true
                        } catch (e: ClassNotFoundException) {
                            Logger.debug("PlyHlpr",
                                    "[ERROR] ClassNotFoundException com.google.android.gms.location.LocationServices")
                        }
                        // The fused provider needs a higher version threshold and the probed
                        // class. Otherwise the device location APIs are tried directly.
                        if (PlayHelper.playServicesVersion >= 8115000 && hasLocationServices) {
                            // The fetcher is not stored; its result arrives through the
                            // PlayLocationCallback given to it.
                            FusedLocationFetcher(locationHelper.context, PlayLocationCallback(locationHelper, helper))
                        } else {
                            Logger.debug("PlyHlpr",
                                    "[ERROR] Play version less than required, can't acquire location using play services. Trying using device apis.")
                            try {
                                locationHelper.sendLocation(locationHelper.getDeviceLocation(locationHelper.context), helper)
                            } catch (e: Exception) {
                                // The exception's cause may be null, so a placeholder Throwable is
                                // logged in its place.
                                Logger.debugException("PlyHlpr", "Fetching location crashed",
                                        e.cause ?: Throwable("Unknown error"))
                                // Sends a null location so the helper still receives a location
                                // result after a crash.
                                locationHelper.sendLocation(null, helper)
                            }
                        }
                    } else {
                        Logger.debug("PlyHlpr", "[ERROR] Location permission not available")
                        // Without location permission, a null location is sent instead of a
                        // lookup.
                        locationHelper.sendLocation(null, helper)
                    }
                } else {
                    Logger.error("PlyHlpr", "Play services version smaller than the minimum supported version")
                    locationHelper.sendLocation(null, helper)
                }
            } else {
                Logger.debug("SDKHlpr", "Coppa or DNT Location Enabled so not taking the location")
                // Marks location as done with no lookup, then gives the helper a chance to report
                // completion.
                helper.locationFetched.set(true)
                helper.notifyIfPrepared()
            }
        }
    }

    /**
     * An inner class, so it can update the outer state and reach initListeners. Its start time is
     * taken at construction in performInit and used to measure how long initialization took on
     * success.
     */
    private inner class PreparationCallback(
            private val onSuccess: () -> Unit
            , private val onFailure: (InitError) -> Unit) : SdkHelper.PreparationListener {
        private val startTime: Long = System.currentTimeMillis()

        override fun failed(cause: InitError) {

            // Returning to UNINITIALIZED lets a later initWith call take the start branch again.
            state = InitState.UNINITIALIZED

            // Runs directly when already on the main thread and posts otherwise. On failure, the
            // joined listeners are called before the initWith listener's action.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                initListeners.forEach {
                    it.onInitFailed(cause)
                }
                onFailure(cause)
            } else {
                Handler(Looper.getMainLooper()).post {
                    initListeners.forEach {
                        it.onInitFailed(cause)
                    }
                    onFailure(cause)
                }
            }
        }

        override fun succeeded() {
            // Set before any listener is called, so callbacks and isSdkInitialized already see
            // INITIALIZED.
            state = InitState.INITIALIZED

            val config = appConfig
            config.markInitialized()
            // Records the milliseconds from callback creation to success.
            config.recordInitTime(System.currentTimeMillis() - startTime)

            //handling install tracking only in this case
            val sharedPreferenceHelper = INSTANCE?.appConfig?.sharedPrefHelper
            // Once this preference is true, the referrer is never requested again. It is set to
            // true here when startConnection throws; otherwise ReferrerListener receives the
            // preferences helper.
            if (sharedPreferenceHelper?.getBoolean("install_referrer_already_sent", false) == true) {
                Logger.debug("InstallReferrerHlpr", "Install tracker signal already fired")
            } else {
                // Only an explicit false skips tracking. A null result continues, and then the
                // null context check below does nothing.
                if (INSTANCE?.appConfig?.isInstallTrackingEnabled == false) {
                    Logger.debug("InstallReferrerHlpr", "Install tracking disabled.")
                } else {
                    Logger.debug("InstallReferrerHlpr", " Getting referral info")
                    val context = INSTANCE?.appConfig?.context
                    if (context != null) {
                        val client = InstallReferrerClient.newBuilder(context).build()
                        try {
                            // The connection result is delivered to ReferrerListener; a
                            // RuntimeException thrown while starting is caught below.
                            client.startConnection(ReferrerListener(client, sharedPreferenceHelper))
                        } catch (referrerException: RuntimeException) {
                            Logger.debugException("InstallReferrerHlpr", "Could not get referrer details due to exception ", referrerException)
                            sharedPreferenceHelper?.putBoolean("install_referrer_already_sent", true)
                        }
                    }
                }
            }

            if (Looper.myLooper() == Looper.getMainLooper()) {
                // On success, the order is the reverse of failure. The success action runs first,
                // which moves pending destroy listeners and calls the initWith listener, and the
                // joined listeners run after it.
                onSuccess()
                initListeners.forEach {
                    it.onInitStarted()
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    onSuccess()

                    initListeners.forEach {
                        it.onInitStarted()
                    }
                }
            }
        }
    }

    /**
     * Checks, in order, whether the classes the SDK depends on are present and stops at the first missing one
     * @param dependencies pairs of the class name to look up and the name to report when it is missing
     *
     * @return Returns whether the dependencies are present or not
     */
    private fun checkDependencies(dependencies: Array<Pair<String, String>>): Boolean {

        // all stops at the first missing class. For example, if Palette is missing, Moshi is never
        // checked and only one error is logged.
        return dependencies.all { (className, displayName) ->
            try {
                Class.forName(className)
                true
            } catch (e: ClassNotFoundException) {
                Logger.error("GreedyGameAds", "[ERROR] $displayName not found. Please check documentation and include the dependency")
                false
            }
        }
    }

    // Companion object hold the instance of class
    @Keep
    companion object {
        /**
         * Serializes initWith's state check with the move to INITIALIZING, so two concurrent calls
         * cannot both start initialization.
         */
        private val lock = Any()
        /**
         * Stays null until the background task assigns the shared instance, and destroy sets it
         * back to null. Holder keeps the same object, so a later initWith reuses it with its
         * listener sets intact.
         */
        internal var INSTANCE: GreedyGameAds? = null
            private set
        /**
         * Set to null after the first successful init. After that, the null-checking add in
         * addDestroyListener does nothing, so listeners registered while not initialized are not
         * kept.
         */
        private var pendingDestroyListeners: CopyOnWriteArraySet<WeakReference<DestroyListener>>? = CopyOnWriteArraySet()

        /**
         * A very basic static initializer to initialize the Ads Engine and prepare the base of the sdk
         *
         * init function will return immediately and the sdk will be initialized in the background.
         *
         * @param appConfig - Object of AppConfig holding the SDK initialization related properties
         *
         * @param listener - The listener to notify when the SDK initialization succeeded or failed.
         *
         */
        fun initWith(appConfig: AppConfig, listener: SdkInitListener? = null) {
            // Runs on the main thread through PreparationCallback. It hands pending destroy
            // listeners to the instance before telling the caller that initialization started.
            val successAction: () -> Unit = {
                INSTANCE?.addAllDestroyListeners(pendingDestroyListeners ?: CopyOnWriteArraySet())
                pendingDestroyListeners = null

                listener?.onInitStarted()
            }

            val failureAction: (InitError) -> Unit = {
                listener?.onInitFailed(it)
            }

            synchronized(lock) {
                if (appConfig.hasAppId()) {
                    // isSdkInitialized reads INSTANCE, which is still null during a run. The
                    // in-progress check therefore reads Holder's instance directly.
                    if (isSdkInitialized()) {
                        Logger.debug("GreedyGameAds", "SDK Already initialized")
                        // Called immediately on the caller's thread, with no re-initialization.
                        listener?.onInitStarted()
                    } else if (Holder.sharedAds.isInitializing()) {
                        Logger.debug("GreedyGameAds", "SDK initialization already in progress")
                        // Joins the running initialization; the listener then receives
                        // onInitStarted or onInitFailed from PreparationCallback.
                        listener?.let { Holder.sharedAds.addInitListener(it) }
                    } else {
                        Logger.debug("GreedyGameAds", "Initializing SDK")
                        // Set inside the lock before the task is queued, so a second call made
                        // before the task runs sees INITIALIZING.
                        Holder.sharedAds.state = InitState.INITIALIZING
                        // performInit runs on the executor thread; listenerRef is assigned only
                        // after performInit returns.
                        TaskExecutor.getInstance().execute {
                            val ads = Holder.sharedAds
                            ads.appConfig = appConfig
                            INSTANCE = ads
                            INSTANCE?.performInit(successAction, failureAction)
                            INSTANCE?.listenerRef = WeakReference(listener)
                        }
                    }
                } else {
                    // Fails immediately on the caller's thread, leaving the state unchanged.
                    listener?.onInitFailed(InitError.EMPTY_APP_ID)
                }
            }
        }

        internal fun addDestroyListener(listener: DestroyListener) {
            // Before initialization, the listener waits in the pending set until the success
            // action moves it to the instance.
            if (isSdkInitialized()) {
                INSTANCE?.addDestroyListener(listener)
            } else {
                pendingDestroyListeners?.add(WeakReference(listener))
            }
        }

        /**
         * Dispose and reset the ad engine.
         */
        fun destroy() {
            // Does nothing unless initialization has finished; a call made during an
            // initialization run has no effect.
            if (isSdkInitialized()) {
                INSTANCE?.reset()
                INSTANCE = null
            }
        }

        /**
         * The function that helps in fetching the ads and store them in internal cache.
         *
         * @param prefetchAdsListener  Listener to be notified if the prefetch could not be started.
         * @param unitIds Ad unit ids to prefetch
         *
         */
        fun prefetchAds(prefetchAdsListener: AdRequestListener, vararg unitIds: String) {
            // Locking on AdUnitHelper processes concurrent prefetch calls one at a time.
            synchronized(AdUnitHelper) {
                try {
                    // An empty call ends up in the handler below with an empty id string. all() on
                    // an empty array is true, so the reported error is EMPTY_UNIT_ID.
                    if (unitIds.isEmpty()) {
                        throw Exception("Empty adunit list")
                    }
                    // An empty result from processAdUnits is reported the same way as an empty
                    // input.
                    val uniqueAdUnits = AdUnitHelper.processAdUnits(*unitIds)
                    if (uniqueAdUnits.isEmpty()) {
                        throw Exception("Empty unique list")
                    }
                    // Only failures that occur before the task is queued reach the handler below;
                    // errors inside PrefetchTask are not caught here.
                    TaskExecutor.getInstance()
                            .execute(
                                    PrefetchTask(prefetchAdsListener, uniqueAdUnits)
                            )
                } catch (e: Exception) {
                    Logger.errorException("PrefetchHelper", "Failed to prefetch ads", e)
                    // Reports all requested ids joined by commas. For example, ("", " ") gives
                    // EMPTY_UNIT_ID because every id is blank, while ("a", "") gives
                    // REQUEST_ERROR.
                    prefetchAdsListener.onRequestFailed(unitIds.joinToString(","), if (unitIds.all { it.isBlank() }) AdError.EMPTY_UNIT_ID else AdError.REQUEST_ERROR)
                }
            }
        }

        /**
         * Returns false while INSTANCE is null, which covers the time before the background task
         * assigns it and after destroy.
         */
        fun isSdkInitialized() = INSTANCE?.isInitialized() ?: false

        //region Nested class

        // Holds the shared instance, created when the holder is first accessed.
        private object Holder {
            /**
             * Created on first access to Holder; JVM class initialization guarantees a single
             * instance.
             */
            val sharedAds = GreedyGameAds()
        }

        //endregion
    }
}
