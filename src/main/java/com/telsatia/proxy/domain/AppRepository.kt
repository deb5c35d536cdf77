package com.telsatia.proxy.domain

import android.content.Context
import com.telsatia.proxy.R
import com.telsatia.proxy.data.AppState
import com.telsatia.proxy.data.Prefs
import com.telsatia.proxy.network.Service
import com.telsatia.proxy.network.TokenBody
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class AppRepository(private val context: Context) {

    private val prefs = Prefs(context)
    val appState: Flow<AppState> = prefs.stateFlow

    /**
     * Border case:
     * if simplePost fails after successful registration, the app still saves
     * the registration data locally and treats registration as completed.
     */
    suspend fun register(code: String, token: String) {
        try {
            val response = Service.api.registerDevice(code, TokenBody(token))
            // Any non-success HTTP status is reported as a wrong code.
            if (!response.isSuccessful) {
                throw RepoException(R.string.err_wrong_code)
            }

            val body = response.body() ?: throw RepoException(R.string.err_empty_response)

            // Only registerDevice decides success; this result is discarded.
            runCatching { Service.api.simplePost(body.registered) }

            prefs.saveRegistered(
                body.additionalText,
                body.status,
                body.replied,
                body.unregistered
            )
        } catch (e: IOException) {
            throw RepoException(R.string.err_network)
        } catch (e: RepoException) {
            // Must stay before the generic catch: RepoException is an Exception, so otherwise its
            // specific message would be replaced by err_general.
            throw e
        } catch (_: Exception) {
            throw RepoException(R.string.err_general)
        }
    }

    /**
     * Border case:
     * if simplePost fails, the app still clears its local state.
     */
    suspend fun unregister() {
        try {
            // Reads the stored URL once; it must be taken before clearAll wipes it.
            val unregisteredUrl = prefs.stateFlow.first().unregisterUrl
                ?: throw RepoException(R.string.err_missing_unreg_url)

            runCatching { Service.api.simplePost(unregisteredUrl) }

            prefs.clearAll()
        } catch (e: IOException) {
            throw RepoException(R.string.err_network)
        } catch (e: RepoException) {
            throw e
        } catch (_: Exception) {
            throw RepoException(R.string.err_general)
        }
    }
}
