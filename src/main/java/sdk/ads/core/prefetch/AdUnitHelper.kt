package sdk.ads.core.prefetch

/**
 * Ad unit ids as the SDK requests them: trimmed, without empty ones and without repeats.
 */
object AdUnitHelper {
    fun processAdUnits(vararg unitIds: String): List<String> =
        unitIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
}
