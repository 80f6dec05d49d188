package lib.core.utils.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's stored values (advertising id, install-referrer flag ...), in its own preferences file.
 */
class KeyValueStore(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("greedygame", Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /** The store the SDK's static parts read; set when the SDK's AppConfig is built. */
    object Shared {
        lateinit var store: KeyValueStore
    }
}
