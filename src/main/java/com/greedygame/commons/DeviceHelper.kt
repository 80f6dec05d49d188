package com.greedygame.commons

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import lib.core.utils.storage.KeyValueStore
import java.util.Locale
import java.util.UUID

/**
 * The device parameters sent with the SDK's requests.
 */
class DeviceHelper(private val context: Context, private val store: KeyValueStore?) {
    private val telephony: TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    fun getCarrier(): String = telephony?.networkOperatorName ?: ""

    /** Mobile country code: the first three digits of the network operator. */
    fun getMcc(): String = telephony?.networkOperator?.takeIf { it.length >= 3 }?.substring(0, 3) ?: ""

    /** Android id of this app on this device. */
    fun getAi5(): String =
        android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: ""

    /** A random id made once and kept in the SDK's store. */
    fun getUuid(): String {
        store?.getString("uuid")?.let { return it }
        val uuid = UUID.randomUUID().toString()
        store?.putString("uuid", uuid)
        return uuid
    }

    fun getModel(): String = Build.MODEL ?: ""

    /** Screen density in dots per inch. */
    fun getD(): String = context.resources.displayMetrics.densityDpi.toString()

    /** Connection type: "wifi", "mobile" or "none". */
    fun getCt(): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val caps = cm?.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            else -> "other"
        }
    }

    /** Country code of the SIM, else of the locale. */
    fun getCr(): String = telephony?.simCountryIso?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().country

    fun getScreen(): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }

    fun getAppName(): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    fun getLocale(): String = Locale.getDefault().toString()

    /** Device type: "tablet" for a smallest width of 600dp or more, else "phone". */
    fun getDi(): String = if (context.resources.configuration.smallestScreenWidthDp >= 600) "tablet" else "phone"

    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getApiLevel(): Int = Build.VERSION.SDK_INT

    fun getOsNum(): String = Build.VERSION.INCREMENTAL ?: ""
}
