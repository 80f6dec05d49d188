package sdk.ads.core.ui

import android.content.res.Configuration
import android.os.Bundle

/**
 * Shows one kind of ad in a BaseActivity and follows the activity's lifecycle.
 */
abstract class AdPresenter(val activity: BaseActivity) {
    open fun create(savedInstanceState: Bundle?) {}

    open fun destroy() {}

    open fun pause() {}

    open fun resume() {}

    open fun saveState(outState: Bundle) {}

    open fun windowFocusChanged(hasFocus: Boolean) {}

    open fun configurationChanged(newConfig: Configuration) {}
}
