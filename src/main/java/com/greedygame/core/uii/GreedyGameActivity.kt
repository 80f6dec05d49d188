/*
 * Resolves the current ad's partner type and name into an AdNetworkType, combines it with an
 * optional interstitial flag from the launch intent, and builds one presenter from it. The
 * lifecycle callbacks then forward to that presenter, and each call is null-safe. The ad session
 * is marked active and its timer started only after the presenter is created. onDestroy reverses
 * both and broadcasts "uii-close" to local listeners through LocalBroadcastManager.
 */
package com.greedygame.core.uii

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.greedygame.core.mediation.FillType
import sdk.ads.core.mediation.types.AdNetworkType
import sdk.ads.core.partners.AdFormat
import app.mediation.admob.AdmobInterstitialPresenter
import sdk.ads.core.partners.admob.AdmobPresenter
import app.mediation.admob.AdmobUnifiedNativePresenter
import sdk.ads.core.partners.brand.BrandAdPresenter
import sdk.ads.core.partners.fan.FanPresenter
import sdk.ads.core.partners.generic.GenericAdPresenter
import mediation.ads.NativeAdMediator
import sdk.ads.core.ui.BaseActivity
import sdk.ads.core.ui.s2s.S2SPresenter

/**
 * Activity that shows the current ad through the presenter matching its [AdNetworkType].
 * It finishes right away when no presenter fits the ad.
 */
internal class GreedyGameActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val partnerType = ad?.partner?.type
        val adName = ad?.partner?.name

        // A missing partner type or name gives ERROR, which later ends the activity. The inner
        // when is used as a value with no else, so every FillType value needs a branch here.
        val mAdNetworkType: AdNetworkType = if (partnerType != null && adName != null) {
            when (partnerType) {
                FillType.S2S -> {
                    // Only a name equal to the S2S interstitial format key selects the
                    // interstitial type; any other name falls back to plain S2S.
                    if (adName == AdFormat.S2S_INTERSTITIAL.key) {
                        AdNetworkType.S2S_INTERSTITIAL
                    } else {
                        AdNetworkType.S2S
                    }
                }

                FillType.THIRD_PARTY -> {
                    when {
                        // Names are matched exactly and case-sensitively, so "AdMob" or any
                        // unlisted name yields ERROR.
                        adName == "admob" -> AdNetworkType.ADMOB
                        adName == "fan" -> AdNetworkType.FACEBOOK
                        adName == "mopub" -> AdNetworkType.MOPUB
                        adName == "admob_banner" -> AdNetworkType.ADMOB_BANNER
                        adName == AdFormat.ADMOB_INTERSTITIAL.key -> AdNetworkType.ADMOB_INTERSTITIAL
                        else -> AdNetworkType.ERROR
                    }
                }

                FillType.BRAND -> AdNetworkType.BRAND

                FillType.EMPTY -> AdNetworkType.ERROR
            }
        } else AdNetworkType.ERROR

        // Stays false when the intent has no "bundle" extra, or when the bundle lacks the key,
        // because getBoolean returns false for an absent key.
        var interstitialMode = false

        intent?.apply {
            getBundleExtra("bundle")?.apply {
                interstitialMode = getBoolean("mode_interstitial")
            }
        }

        // The interstitial flag changes the chosen presenter only for ADMOB and FACEBOOK; the
        // other types ignore it.
        presenter = when (mAdNetworkType) {

            AdNetworkType.S2S -> S2SPresenter(this)

            AdNetworkType.ADMOB -> {
                if (interstitialMode) AdmobUnifiedNativePresenter(this)

                else NativeAdMediator(this)
            }

            AdNetworkType.FACEBOOK -> {
                if (interstitialMode) AdmobPresenter(this)
                else FanPresenter(this)
            }

            AdNetworkType.ADMOB_INTERSTITIAL -> AdmobInterstitialPresenter(this)

            AdNetworkType.BRAND -> BrandAdPresenter(this)

            AdNetworkType.S2S_INTERSTITIAL -> GenericAdPresenter(this)

            AdNetworkType.ADMOB_BANNER -> AdmobPresenter(this)

            else -> {
                // The return skips presenter creation and session activation. onDestroy still runs
                // afterwards with a null presenter, clears the session flag, stops the timer and
                // sends the close broadcast.
                finish()
                return
            }
        }

        // The presenter is created before the session goes active, so the timer starts only once
        // the presenter is set up.
        presenter?.create(savedInstanceState)
        adSession?.apply {
            active.set(true)
            timer?.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.destroy()
        // Sent on every destroy, including the early-finish path, so listeners learn the UI closed
        // whichever presenter ran.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("uii-close"))
        adSession?.apply {
            active.set(false)
            timer?.stop()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter?.pause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The presenter writes its state after the base class has saved its own state into the
        // same bundle.
        presenter?.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        presenter?.windowFocusChanged(hasFocus)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        presenter?.configurationChanged(newConfig)
    }
}
