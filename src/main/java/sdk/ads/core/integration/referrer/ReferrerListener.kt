/*
 * Handles the install-referrer client's setup callback. On an OK response it stores the referrer
 * string and a sent flag in the optional store. Any other response code is only logged. In every
 * case the client's connection is ended afterwards.
 */
package sdk.ads.core.integration.referrer

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.greedygame.commons.utils.Logger
import lib.core.utils.storage.KeyValueStore

/**
 * Reads the install referrer once, keeps it in the SDK's store and marks it sent.
 */
class ReferrerListener(private val client: InstallReferrerClient, private val store: KeyValueStore?) :
    InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                // With a null store nothing is kept, yet the connection below is still ended.
                store?.putString("install_referrer", client.installReferrer.installReferrer)
                store?.putBoolean("install_referrer_already_sent", true)
            } catch (e: Exception) {
                Logger.debugException("InstallReferrerHlpr", "Could not read the referrer", e)
            }
        } else {
            Logger.debug("InstallReferrerHlpr", "Referrer not available: $responseCode")
        }
        // Reached after success, a read failure or a non-OK code alike, so the client is released
        // once setup has answered.
        client.endConnection()
    }

    /**
     * Only logged: nothing here reconnects or retries the read.
     */
    override fun onInstallReferrerServiceDisconnected() {
        Logger.debug("InstallReferrerHlpr", "Referrer service disconnected")
    }
}
