/*
 * Stand-in base of the GreedyGame SDK's ad presenters. The ad networks are services that are not
 * here and the ad server answers no fill, so there is never an ad to show: the presenter closes the
 * ad screen.
 */
package sdk.ads.core.ui

import android.os.Bundle

open class NoAdPresenter(activity: BaseActivity) : AdPresenter(activity) {
    override fun create(savedInstanceState: Bundle?) {
        activity.finish()
    }
}
