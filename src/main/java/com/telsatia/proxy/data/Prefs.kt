/*
 * Persists registration state in a Preferences DataStore and exposes it as a Flow of AppState.
 * Each write runs inside an atomic edit block, and every committed write re-emits through
 * stateFlow.
 */
package com.telsatia.proxy.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class Prefs(private val context: Context) {
    /**
     * Missing keys map to false or null, so an empty or cleared store yields an unregistered
     * state.
     */
    val stateFlow: Flow<AppState> = context.dataStore.data.map { p ->
        AppState(
            registered = p[Keys.REGISTERED] ?: false,
            additionalText = p[Keys.ADDITIONAL_TEXT],
            statusUrl = p[Keys.STATUS_URL],
            repliedUrl = p[Keys.REPLIED_URL],
            unregisterUrl = p[Keys.UNREGISTER_URL]
        )
    }

    suspend fun saveRegistered(additionalText: String?, statusUrl: String, repliedUrl: String, unregisterUrl: String) {
        context.dataStore.edit { p ->
            p[Keys.REGISTERED] = true
            // Null is stored as an empty string, so stateFlow later reports "" rather than null.
            p[Keys.ADDITIONAL_TEXT] = additionalText ?: ""
            p[Keys.STATUS_URL] = statusUrl
            p[Keys.REPLIED_URL] = repliedUrl
            p[Keys.UNREGISTER_URL] = unregisterUrl
        }
    }

    suspend fun saveAdditionalText(txt: String?) {
        context.dataStore.edit { p -> p[Keys.ADDITIONAL_TEXT] = txt ?: "" }
    }

    suspend fun clearAll() {
        context.dataStore.edit { it.clear() }
    }
}
