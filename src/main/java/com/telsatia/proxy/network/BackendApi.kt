package com.telsatia.proxy.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

interface BackendApi {
    /**
     * Returns the raw Response, so HTTP error codes reach the caller instead of throwing.
     */
    @PUT("app/device/{code}")
    suspend fun registerDevice(
        @Path("code") code: String,
        @Body body: TokenBody
    ): Response<RegistrationResponse>

    @POST
    suspend fun simplePost(@Url fullUrl: String): Response<Unit>

    @POST
    suspend fun postStatus(
        @Url fullUrl: String,
        @Body body: StatusBody
    ): Response<Unit>
}
