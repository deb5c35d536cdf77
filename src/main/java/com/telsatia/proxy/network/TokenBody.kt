package com.telsatia.proxy.network

import com.squareup.moshi.JsonClass

/**
 * Sent as JSON with one field: the device's push token.
 */
@JsonClass(generateAdapter = true)
data class TokenBody(
    val token: String
)
