/*
 * Stand-in for the GreedyGame SDK's presenter of AdMob's unified native ad shown full screen; see NoAdPresenter.
 */
package app.mediation.admob

import sdk.ads.core.ui.BaseActivity
import sdk.ads.core.ui.NoAdPresenter

class AdmobUnifiedNativePresenter(activity: BaseActivity) : NoAdPresenter(activity)
