package com.greedygame.commons.models

/** Horizontal gravity of a template layer. */
enum class HorizontalGravity { CENTER, LEFT, RIGHT }
