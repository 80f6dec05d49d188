/*
 * Stand-in for the GreedyGame SDK's presenter of the ad server's interstitial (s2s); see NoAdPresenter.
 */
package sdk.ads.core.partners.generic

import sdk.ads.core.ui.BaseActivity
import sdk.ads.core.ui.NoAdPresenter

class GenericAdPresenter(activity: BaseActivity) : NoAdPresenter(activity)
