package com.telsatia.proxy.ui

import androidx.compose.runtime.Stable

/**
 * Each key's value equals its own name, so keys compare as plain strings.
 */
private object ErrorMarkers {
    @Stable
    const val NOTIFICATIONS = "NOTIFICATIONS"

    @Stable
    const val WRONG_CODE = "WRONG_CODE"

    @Stable
    const val CODE_MISSING = "CODE_MISSING"
}
