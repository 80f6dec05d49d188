/*
 * Stand-in for the GreedyGame SDK's presenter of the ad server's own (s2s) native ad. The ad networks are services
 * that are not here and their ad server answers no fill, so there is never an ad to show: the
 * presenter closes the ad screen.
 */
package sdk.ads.core.ui.s2s

import android.os.Bundle
import sdk.ads.core.ui.AdPresenter
import sdk.ads.core.ui.BaseActivity

class S2SPresenter(activity: BaseActivity) : AdPresenter(activity) {
    override fun create(savedInstanceState: Bundle?) {
        activity.finish()
    }
}
