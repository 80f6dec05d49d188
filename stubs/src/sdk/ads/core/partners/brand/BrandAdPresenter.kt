/*
 * Stand-in for the GreedyGame SDK's presenter of a brand campaign's ad. The ad networks are services
 * that are not here and their ad server answers no fill, so there is never an ad to show: the
 * presenter closes the ad screen.
 */
package sdk.ads.core.partners.brand

import android.os.Bundle
import sdk.ads.core.ui.AdPresenter
import sdk.ads.core.ui.BaseActivity

class BrandAdPresenter(activity: BaseActivity) : AdPresenter(activity) {
    override fun create(savedInstanceState: Bundle?) {
        activity.finish()
    }
}
