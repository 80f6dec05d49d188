package sdk.ads.google.play.services.helper

import android.location.Location
import sdk.ads.core.helper.SdkHelper

/**
 * Hands the fused provider's answer (a location, or none) to the SDK's preparation.
 */
class PlayLocationCallback(private val playHelper: PlayHelper, private val helper: SdkHelper) {
    fun onLocation(location: Location?) {
        playHelper.sendLocation(location, helper)
    }
}
