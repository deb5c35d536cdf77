package com.telsatia.proxy.network

import com.squareup.moshi.JsonClass

/**
 * Sent as JSON with two fields: the push id and a status such as "scheduled".
 */
@JsonClass(generateAdapter = true)
data class StatusBody(
    val id: String,
    val status: String
)
