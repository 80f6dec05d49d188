package com.greedygame.mystique.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateModel(val layers: MutableList<Layer>? = null,
                    @Json(name = "fallback_layers") val fallbackLayers: MutableList<Layer>? = null) {

    fun getFallbackLayerList(): MutableList<Layer>? {
        return fallbackLayers
    }


    fun getLayerList(): MutableList<Layer>? {
        return layers;
    }

    /**
     * Check if all the layers are valid and can be inflated
     */
    fun isAllLayerMatch(): Boolean {

        // Starts false, so null or empty layers yield false rather than true.
        var result = false;

        layers?.let {
            for (layer in it) {

                // The first layer that is not renderable returns false at once.
                result = layer.isRenderable()

                if (!result) {
                    return false;
                }
            }
        }

        return result
    }


    /**
     * Returns the [Layer] from the [fallbackLayers] which is the fallback for the provided [layer]
     * If the fallback layer is not found, null will be returned
     */
    fun findFallbackFor(layer: Layer): Layer? {

        // Returns the first fallback whose fallback id equals the layer's id; a null fallback
        // id never matches.
        fallbackLayers?.let {

            for (fallbackLayer in fallbackLayers) {

                val fallbackId = fallbackLayer.fallbackId


                if( fallbackId != null &&  fallbackId == layer.id ){
                    return fallbackLayer;
                }
            }
        }

        return null
    }

}
