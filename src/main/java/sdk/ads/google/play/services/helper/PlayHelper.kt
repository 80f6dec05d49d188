package sdk.ads.google.play.services.helper

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import sdk.ads.core.helper.SdkHelper

/**
 * Google Play services' part of the SDK's preparation: the advertising id's fallback and the
 * device's last known location.
 */
class PlayHelper(val context: Context) {

    /**
     * Without Play services' advertising id, the device's Android id stands in for it, with ad
     * tracking limited; null when there is none.
     */
    fun getFallbackAdvertisingInfo(context: Context): Pair<String, Boolean>? {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return if (id.isNullOrEmpty()) null else Pair(id, true)
    }

    /** The freshest last known location of the device's providers; the caller holds the permission. */
    @SuppressLint("MissingPermission")
    fun getDeviceLocation(context: Context): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        return manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }

    fun sendLocation(location: Location?, helper: SdkHelper) {
        helper.onLocationFetched(location?.latitude, location?.longitude)
    }

    companion object {
        @JvmStatic
        var playServicesVersion: Int = 0
    }
}
