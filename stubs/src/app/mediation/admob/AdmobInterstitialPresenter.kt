/*
 * Stand-in for the GreedyGame SDK's presenter of AdMob's interstitial. The ad networks are services
 * that are not here and their ad server answers no fill, so there is never an ad to show: the
 * presenter closes the ad screen.
 */
package app.mediation.admob

import android.os.Bundle
import sdk.ads.core.ui.AdPresenter
import sdk.ads.core.ui.BaseActivity

class AdmobInterstitialPresenter(activity: BaseActivity) : AdPresenter(activity) {
    override fun create(savedInstanceState: Bundle?) {
        activity.finish()
    }
}
