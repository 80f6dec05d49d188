package com.greedygame.core.models

/** The user part of a bid request. */
class User
