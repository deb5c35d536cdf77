package com.telsatia.proxy.domain

import android.content.Context
import com.telsatia.proxy.data.Prefs
import com.telsatia.proxy.network.Service
import com.telsatia.proxy.network.StatusBody
import kotlinx.coroutines.flow.first

class StatusReporter(private val context: Context) {

    private val prefs = Prefs(context)

    /**
     * Border case:
     * without a stored status URL nothing is sent; failures of the status
     * request are ignored.
     */
    suspend fun sendStatus(id: String, status: String) {
        // Takes one snapshot of stored state; a missing URL returns silently, so callers cannot
        // tell that nothing was sent.
        val statusUrl = prefs.stateFlow.first().statusUrl ?: return
        runCatching {
            Service.api.postStatus(
                statusUrl,
                StatusBody(id, status)
            )
        }
    }
}
