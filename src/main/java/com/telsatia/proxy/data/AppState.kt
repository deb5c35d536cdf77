/*
 * Immutable snapshot of the stored registration flag, optional text and three URLs.
 */
package com.telsatia.proxy.data

data class AppState(
    val registered: Boolean,
    val additionalText: String?,
    val statusUrl: String?,
    val repliedUrl: String?,
    val unregisterUrl: String?
)
