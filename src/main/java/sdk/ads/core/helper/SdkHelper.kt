package sdk.ads.core.helper

import android.content.Context
import com.greedygame.commons.DeviceHelper
import com.greedygame.core.AppConfig
import com.greedygame.core.PrivacyConfig
import lib.core.utils.storage.KeyValueStore
import sdk.ads.google.play.services.helper.PlayHelper
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The SDK's shared state while it prepares: the request parameters, and whether the advertising id
 * and the location have been settled. Once both are, the preparation listener is told it succeeded.
 */
class SdkHelper private constructor() {
    lateinit var appConfig: AppConfig
    lateinit var privacyConfig: PrivacyConfig
    lateinit var context: Context
    var sharedPrefHelper: KeyValueStore? = null
    var deviceHelper: DeviceHelper? = null
    lateinit var playHelper: PlayHelper
    var storageBasePath: File? = null
    var preparationListenerRef: WeakReference<PreparationListener>? = null
    val advIdFetched = AtomicBoolean(false)
    val locationFetched = AtomicBoolean(false)
    private val params = ConcurrentHashMap<String, String>()

    interface PreparationListener {
        fun failed(cause: com.greedygame.core.models.InitError)

        fun succeeded()
    }

    /** A null value removes the parameter. */
    fun addParam(key: String, value: String?) {
        if (value == null) params.remove(key) else params[key] = value
    }

    fun getParam(key: String): String = params[key] ?: ""

    /** Tells the listener once, when both the advertising id and the location are settled. */
    @Synchronized
    fun notifyIfPrepared() {
        if (advIdFetched.get() && locationFetched.get()) {
            val listener = preparationListenerRef?.get() ?: return
            preparationListenerRef = null
            listener.succeeded()
        }
    }

    fun onPlayVersionFetched(version: String) {
        addParam("play_version", version)
    }

    fun onAdvIdFetched(advId: String, limitAdTracking: Boolean) {
        addParam("advid", advId)
        addParam("dnt", if (limitAdTracking) "1" else "0")
        sharedPrefHelper?.putString("advid", advId)
        advIdFetched.set(true)
        notifyIfPrepared()
    }

    /** The advertising id is settled as unknown. */
    fun onAdvIdFailed(reason: String) {
        addParam("advid", null)
        advIdFetched.set(true)
        notifyIfPrepared()
    }

    fun onLocationFetched(latitude: Double?, longitude: Double?) {
        addParam("lat", latitude?.toString())
        addParam("lng", longitude?.toString())
        locationFetched.set(true)
        notifyIfPrepared()
    }

    object Holder {
        val instance = SdkHelper()
    }
}
