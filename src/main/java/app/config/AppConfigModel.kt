/*
 * One config row as shown on screen: its values as strings, its choices and the option's class.
 */
package app.config

import kotlin.reflect.KClass

data class AppConfigModel (
	val key: String,
	val description: String,
	val currentValue: String,
	val defaultValue: String,
	val options: HashMap<String, Any>,
	val isChanged: Boolean,
	val type: KClass<*>,
)
