/*
 * Stand-in for the GreedyGame SDK's presenter of AdMob's banner and native ad; see NoAdPresenter.
 */
package sdk.ads.core.partners.admob

import sdk.ads.core.ui.BaseActivity
import sdk.ads.core.ui.NoAdPresenter

class AdmobPresenter(activity: BaseActivity) : NoAdPresenter(activity)
