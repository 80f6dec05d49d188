package com.greedygame.core.models

/** The SDK part of a bid request. */
class Sdk
