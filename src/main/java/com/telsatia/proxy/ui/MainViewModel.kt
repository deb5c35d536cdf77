/*
 * Exposes one screen state flow that merges repository state with user input and the progress and
 * outcome of device registration. On creation it subscribes to the repository's app state and
 * copies in the registered flag and additional text. The register and unregister actions each set
 * loading, call the repository, turn any failure into a string resource id and then clear loading.
 * Every change goes through update on the same flow, so fields the action does not touch keep
 * their values.
 */
package com.telsatia.proxy.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.telsatia.proxy.R
import com.telsatia.proxy.domain.AppRepository
import com.telsatia.proxy.domain.RepoException
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MainViewModel(app: Application) : AndroidViewModel(app)
{
    private val repo = AppRepository(app)
    private val _ui = MutableStateFlow(UiState())
    val ui: StateFlow<UiState> = _ui.asStateFlow()

    init
    {
        viewModelScope.launch {
            // Runs for the ViewModel's lifetime. A blank additional text such as "  " becomes
            // null.
            repo.appState.collect { state ->
                _ui.update {
                    it.copy(
                        registered = state.registered,
                        additionalText = state.additionalText?.takeIf(String::isNotBlank)
                    )
                }
            }
        }
    }

    fun onCodeChange(v: String) { _ui.update { it.copy(code = v) } }

    fun clearError() {
        // Resets both id and args. The actions below clear only the id, so any earlier args stay.
        _ui.update { it.copy(errorTextRes = null, errorArgs = emptyList()) }
    }

    fun registerDevice() {
        viewModelScope.launch {
            // Loading is set before the first suspension, and any earlier error is removed.
            _ui.update { it.copy(loading = true, errorTextRes = null) }
            try {
                // FCM token
                val token = FirebaseMessaging.getInstance().token.await()
                if (token.isNullOrBlank()) {
                    // The message is the key the generic catch maps to a resource.
                    throw IllegalStateException("NOTIFICATIONS") // map to message below
                }

                // Read after awaiting the token, so text typed meanwhile is used.
                val code = _ui.value.code
                if (code.isBlank()) throw IllegalStateException("CODE_MISSING")

                repo.register(code, token)
            } catch (re: RepoException) {
                // Caught before Exception, so the repository's own resource id is used unchanged.
                _ui.update { it.copy(errorTextRes = re.messageResId) }
            } catch (e: Exception) {
                // Matches the exact message. For example, CODE_MISSING maps to err_code_missing,
                // and any other or null message maps to err_general.
                val res = when (e.message) {
                    "WRONG_CODE" -> R.string.err_wrong_code
                    "NOTIFICATIONS" -> R.string.err_notifications
                    "CODE_MISSING" -> R.string.err_code_missing
                    else -> R.string.err_general
                }
                _ui.update { it.copy(errorTextRes = res) }
            } finally {
                // Runs on success, failure and cancellation alike.
                _ui.update { it.copy(loading = false) }
            }
        }
    }

    fun unregisterDevice() {
        viewModelScope.launch {
            _ui.update { it.copy(loading = true, errorTextRes = null) }
            try {
                repo.unregister()
            } catch (re: RepoException) {
                _ui.update { it.copy(errorTextRes = re.messageResId) }
            } catch (e: Exception) {
                val res = when (e.message) {
                    "WRONG_CODE" -> R.string.err_wrong_code
                    "NOTIFICATIONS" -> R.string.err_notifications
                    "CODE_MISSING" -> R.string.err_code_missing
                    else -> R.string.err_general
                }
                _ui.update { it.copy(errorTextRes = res) }
            } finally {
                _ui.update { it.copy(loading = false) }
            }
        }
    }
}
