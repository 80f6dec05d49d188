/*
 * An IllegalArgumentException whose message defaults to a not-enough-information text.
 */
package com.greedygame.commons

class IllegalBuildingException(override val message: String = "Not enough information to build the object"):IllegalArgumentException(message)
