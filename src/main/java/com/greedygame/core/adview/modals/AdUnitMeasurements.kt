package com.greedygame.core.adview.modals

/** How an ad unit was shown, reported with its impression. */
class AdUnitMeasurements
