/*
 * Stand-in for the GreedyGame SDK's presenter of the ad server's own (s2s) native ad; see NoAdPresenter.
 */
package sdk.ads.core.ui.s2s

import sdk.ads.core.ui.BaseActivity
import sdk.ads.core.ui.NoAdPresenter

class S2SPresenter(activity: BaseActivity) : NoAdPresenter(activity)
