package com.greedygame.mystique.models

/** Names of the operations a template layer can carry. */
enum class OperationType(val value: String) {
    MARKER("marker")
}
