/*
 * Stand-in for the GreedyGame SDK's presenter of AdMob's interstitial; see NoAdPresenter.
 */
package app.mediation.admob

import sdk.ads.core.ui.BaseActivity
import sdk.ads.core.ui.NoAdPresenter

class AdmobInterstitialPresenter(activity: BaseActivity) : NoAdPresenter(activity)
