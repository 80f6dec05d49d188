package com.greedygame.core.signals

/**
 * A signal the SDK reports (impression, ad unavailable ...), tied to its ad session.
 */
internal open class BaseSignal(@Transient val signalSessionId: String?)
