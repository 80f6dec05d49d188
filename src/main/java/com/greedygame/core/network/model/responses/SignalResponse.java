/*
 * Empty Moshi model with a generated adapter; it carries no fields.
 */
package com.greedygame.core.network.model.responses;

import com.squareup.moshi.JsonClass;

@JsonClass(
        generateAdapter = true
)
public final class SignalResponse {
}
