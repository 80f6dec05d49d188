package sdk.ads.core.integration.game

import android.content.Context

/**
 * Game-engine integration; on only when the app's AppConfig turns it on (this app is no game).
 */
class GameHelper(val context: Context, val appId: String?)
