package sdk.ads.core.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.greedygame.core.network.model.responses.Partner

/**
 * A full-screen ad: the ad to show (its partner comes in the "partner" extra), the presenter that
 * shows it, and the session of this showing.
 */
abstract class BaseActivity : AppCompatActivity() {
    var ad: Ad? = null
        private set
    var presenter: AdPresenter? = null
    var adSession: AdSession? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ad = Ad(intent?.getParcelableExtra<Partner>("partner"))
        adSession = AdSession()
    }
}
