package com.greedygame.core.models

/** The device screen of a bid request. */
class Screen
