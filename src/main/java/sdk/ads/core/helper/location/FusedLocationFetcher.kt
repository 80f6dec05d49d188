package sdk.ads.core.helper.location

import android.content.Context
import sdk.ads.google.play.services.helper.PlayLocationCallback

/**
 * Location through Play services' fused provider. The fused provider's library
 * (play-services-location) is not part of this build, so GreedyGameAds never reaches this (it
 * checks for LocationServices first); it answers with the device's own last location.
 */
class FusedLocationFetcher(context: Context, callback: PlayLocationCallback) {
    init {
        callback.onLocation(sdk.ads.google.play.services.helper.PlayHelper(context).getDeviceLocation(context))
    }
}
