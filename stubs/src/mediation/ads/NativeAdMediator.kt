/*
 * Stand-in for the GreedyGame SDK's presenter of AdMob's native ad through the mediation adapter; see NoAdPresenter.
 */
package mediation.ads

import sdk.ads.core.ui.BaseActivity
import sdk.ads.core.ui.NoAdPresenter

class NativeAdMediator(activity: BaseActivity) : NoAdPresenter(activity)
