/*
 * Stand-in for the GreedyGame SDK's presenter of a brand campaign's ad; see NoAdPresenter.
 */
package sdk.ads.core.partners.brand

import sdk.ads.core.ui.BaseActivity
import sdk.ads.core.ui.NoAdPresenter

class BrandAdPresenter(activity: BaseActivity) : NoAdPresenter(activity)
