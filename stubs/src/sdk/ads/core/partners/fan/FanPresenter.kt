/*
 * Stand-in for the GreedyGame SDK's presenter of Facebook Audience Network's ad; see NoAdPresenter.
 */
package sdk.ads.core.partners.fan

import sdk.ads.core.ui.BaseActivity
import sdk.ads.core.ui.NoAdPresenter

class FanPresenter(activity: BaseActivity) : NoAdPresenter(activity)
