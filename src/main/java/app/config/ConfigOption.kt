/*
 * Describes one config key: its default, whether remote config applies, a summary and labelled
 * choices. The factories register each option in AppConfig.cache.
 */
package app.config

import kotlin.reflect.KClass

class ConfigOption private constructor(val value: Any, val isEnabled: Boolean, val summary: String) {
	val options = HashMap<String, Any?>()

	/**
	 * The runtime class of the default, for example Boolean for createBoolean.
	 */
	val type: KClass<*>
		get() = value::class

	fun addOption(name: String, obj: Any?): ConfigOption {
		options[name] = obj
		return this
	}

	companion object {
		fun createBoolean(key: String, summary: String): ConfigOption {
			val configOption = ConfigOption(false, true, summary)
			AppConfig.cache[key] = configOption
			return configOption
		}

		fun createString(key: String, summary: String): ConfigOption {
			val configOption = ConfigOption("", true, summary)
			AppConfig.cache[key] = configOption
			return configOption
		}
	}
}
