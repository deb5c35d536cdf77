package com.telsatia.proxy.network

import com.squareup.moshi.JsonClass

/**
 * Only additionalText may be absent; a missing non-null field fails parsing.
 */
@JsonClass(generateAdapter = true)
data class RegistrationResponse(
    val additionalText: String?,
    val status: String,
    val replied: String,
    val unregistered: String,
    val registered: String
)
