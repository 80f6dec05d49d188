/*
 * Holds the app's configuration options in a registry that keeps their order, and finds each key's
 * value from a local override, then Firebase Remote Config, then the registered default. The
 * object's init block registers each option through ConfigOption's factories, which write into
 * cache. init(context) must run before any lookup, setValue, reset or hasStoredValue, because each
 * of them reads mSharedPrefs. The typed getters go through readValue, while setValue and reset
 * write or remove the override.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlin.reflect.KClass

object AppConfig {
	/**
	 * Registered options by key, kept in registration order. It must be declared above the init
	 * block, because the factories called there write into it.
	 */
	val cache = LinkedHashMap<String, ConfigOption>()
	private lateinit var mSharedPrefs: SharedPreferences

	// A locally stored override wins; otherwise remote config is used for enabled options, else the default value.
	private fun readValue(key: String, type: KClass<*>): Any {
		if (!cache.containsKey(key)) {
			throw Exception("Key not present in AppConfig")
		}
		val configOption = cache[key]!!
		// The requested class must match the class of the registered default. For example,
		// getBoolean("api_base_url") throws here, because that option's default is a String.
		if (configOption.value::class != type)
			throw Exception("Type mismatch")
		return if (mSharedPrefs.contains(key)) {
			when (type) {
				Boolean::class -> mSharedPrefs.getBoolean(key, false)
				String::class -> mSharedPrefs.getString(key, "") ?: ""
				Long::class -> mSharedPrefs.getLong(key, 0)
				Double::class -> mSharedPrefs.getFloat(key, 0f)
				else -> throw Exception("Invalid type")
			}
		} else {
			// Every option registered below is created enabled, so any of them with no stored
			// override is read from remote config.
			if (configOption.isEnabled) {
				when (type) {
					Boolean::class -> FirebaseRemoteConfig.getInstance().getBoolean(key)
					String::class -> FirebaseRemoteConfig.getInstance().getString(key)
					Long::class -> FirebaseRemoteConfig.getInstance().getLong(key)
					Double::class -> FirebaseRemoteConfig.getInstance().getDouble(key)
					else -> throw Exception("Invalid type")
				}
			} else {
				configOption.value
			}
		}
	}

	@JvmStatic
	fun init(context: Context) {
		// Repeat calls keep the first preferences. Using the application context keeps the
		// singleton from holding an Activity.
		if (!this::mSharedPrefs.isInitialized) {
			mSharedPrefs = context.applicationContext.getSharedPreferences("app_config", Context.MODE_PRIVATE)
		}
	}

	/**
	 * The type comes from the option passed in, not from the cached one, so passing an option of
	 * another type makes readValue throw.
	 */
	fun getValue(key: String, constant: ConfigOption): Any = readValue(key, constant.type)

	@JvmStatic
	fun getBoolean(key: String): Boolean = readValue(key, Boolean::class) as Boolean

	@JvmStatic
	fun getString(key: String): String = readValue(key, String::class) as String

	fun hasStoredValue(key: String, constant: ConfigOption): Boolean {
		// A disabled option reports no override even if one is stored.
		if (!constant.isEnabled) return false
		return mSharedPrefs.contains(key)
	}

	/**
	 * kClass picks the preference type the raw text is parsed into. toBoolean gives true only for
	 * "true" in any case, and toLong or toFloat throw NumberFormatException when the text does not
	 * parse.
	 */
	fun setValue(key: String, kClass: KClass<*>, newValue: String) {
		if (!cache.containsKey(key)) throw Exception("Key not present in AppConfig")
		when (kClass) {
			Boolean::class -> mSharedPrefs.edit().putBoolean(key, newValue.toBoolean()).apply()
			String::class -> mSharedPrefs.edit().putString(key, newValue).apply()
			Long::class -> mSharedPrefs.edit().putLong(key, newValue.toLong()).apply()
			Double::class -> mSharedPrefs.edit().putFloat(key, newValue.toFloat()).apply()
			else -> throw Exception("Invalid type")
		}
	}

	fun reset(key: String) {
		if (!cache.containsKey(key)) {
			throw Exception("Key not present in AppConfig")
		}
		// Once the override is removed, readValue falls back to remote config or to the default.
		mSharedPrefs.edit().remove(key).apply()
	}

	/**
	 * Runs on first access of AppConfig. Each chain registers one key, and each addOption adds a
	 * label together with the value that label selects.
	 */
	init {
		ConfigOption
			.createBoolean("quick_sticker_flow", "Enable Quick Sticker Flow")
			.addOption("On", true)
			.addOption("Off", false)

		ConfigOption
			.createBoolean("ask_notification_permission", "Ask for notification permission")
			.addOption("On", true)
			.addOption("Off", false)

		ConfigOption
			.createBoolean("quick_sticker_new_flow", "Enable Quick Sticker New Flow")
			.addOption("Enable", true)
			.addOption("Disable", false)

		ConfigOption
			.createString("new_home_page_default_tab", "Default home tab")
			.addOption("HOME", "HOME")
			.addOption("PERSONAL", "PERSONAL")
			.addOption("TRENDING", "TRENDING")
			.addOption("SEARCH", "SEARCH")

		ConfigOption
			.createString("tab_title_to_open", "Default category to select")
			.addOption("Mohanlal - Home", "Mohanlal")
			.addOption("Happy - Trending", "Happy")
			.addOption("Cricket - Trending", "Cricket")
			.addOption("GIF - Search", "GIF")
			.addOption("From WhatsApp Chats - Personal", "From WhatsApp Chats")

		ConfigOption
			.createBoolean("show_in_app_review_dialog", "Show In App Review Diloag")
			.addOption("Show In App Review Dialog", true)
			.addOption("Show Custom Review Dialog", false)

		ConfigOption
			.createString("api_base_url", "API base url")
			.addOption("Production - India", "https://data.backend-host.example/india")
			.addOption("Production - Maker", "https://data.backend-host.example/sticker-maker")
			.addOption("Production - Maker India", "https://data.backend-host.example/sticker-maker/india")
			.addOption("Staging - India", "https://staging.backend-host.example/india")
			.addOption("Staging - Maker", "https://staging.backend-host.example/sticker-maker")
			.addOption("Staging - Maker India", "https://staging.backend-host.example/sticker-maker/india")
			.addOption("Production - Default", "https://data.backend-host.example")
			.addOption("Intercept - Default", "https://debug.intercept-host.example")
	}
}
