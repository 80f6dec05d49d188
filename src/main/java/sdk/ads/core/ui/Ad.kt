package sdk.ads.core.ui

import com.greedygame.core.network.model.responses.Partner

/** The ad a full-screen ad activity shows: who fills it. */
class Ad(val partner: Partner?)
