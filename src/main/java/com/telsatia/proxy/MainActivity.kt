/*
 * Shows a Compose screen with either a code-entry form or a linked-device view, depending on the
 * state published by MainViewModel. State flows one way: the activity collects vm.ui and passes
 * each UiState to Screen, which recomposes on every new value. User actions return as callbacks:
 * code edits and unlinking go straight to the view model, while connecting first requests the
 * SEND_SMS permission and the permission result decides whether registration starts. Both
 * permission launchers are fields so they are registered before the activity is started.
 */
package com.telsatia.proxy

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.bugfender.sdk.Bugfender
import com.telsatia.proxy.ui.MainViewModel
import com.telsatia.proxy.ui.UiState
import com.telsatia.proxy.ui.theme.AppTheme

class MainActivity : ComponentActivity() {
    private val vm: MainViewModel by viewModels()

    /**
     * The connect button only launches this request, so registration starts here once SEND_SMS is
     * granted; a denial clears any shown error instead.
     */
    private val smsPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) vm.registerDevice() else vm.clearError()
        }

    /**
     * The result is ignored; the app keeps working whether or not notifications are allowed.
     */
    private val notifPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Bugfender.init(this, "YOUR_BUGFENDER_APP_KEY", false, true)
        Bugfender.enableCrashReporting()
        enableEdgeToEdge()
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so the request is skipped
        // on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notifPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        setContent {
            AppTheme {
                val state by vm.ui.collectAsState()
                // onConnect does not call the view model directly; it goes through the SEND_SMS
                // request so registration never starts without that permission.
                Screen(
                    state = state,
                    onCodeChange = vm::onCodeChange,
                    onConnect = { smsPermission.launch(Manifest.permission.SEND_SMS) },
                    onUnlink = vm::unregisterDevice,
                )
            }
        }
    }
}

/**
 * Stateless: it renders the given UiState and reports input only through the callbacks, choosing
 * the linked view or the code form from state.registered.
 */
@Composable
fun Screen(
    state: UiState,
    onCodeChange: (String) -> Unit,
    onConnect: () -> Unit,
    onUnlink: () -> Unit,
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {

                if (state.registered) {
                    Text(stringResource(R.string.title_registered), fontWeight = FontWeight.Bold)

                    // additionalText is nullable, and comparing with true makes both null and
                    // blank skip the extra line and its spacer.
                    if (state.additionalText?.isNotBlank() == true) {
                        Spacer(Modifier.height(8.dp))
                        Text(state.additionalText ?: "", fontWeight = FontWeight.Bold)
                    }

                    Spacer(Modifier.height(24.dp))

                    // errorArgs are spread as format arguments, so their count and order must
                    // match the placeholders in the errorTextRes string.
                    state.errorTextRes?.let {
                        Text(
                            text = stringResource(it, *state.errorArgs.toTypedArray()),
                            color = MaterialTheme.colorScheme.error
                        )
                    }

                    // While a request is running, the spinner replaces the unlink button, so it
                    // cannot be pressed again until loading ends.
                    if (state.loading) {
                        CircularProgressIndicator()
                    } else {
                        TextButton(onUnlink, content = ButtonLabels.unlink)
                    }

                } else {
                    Text(stringResource(R.string.subtitle_to_connect), fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.title_enter_code) + ":", fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    // Editing is disabled while loading, so the code cannot change while a
                    // registration is in progress.
                    OutlinedTextField(value = state.code, onValueChange = onCodeChange, enabled = !state.loading)

                    Spacer(Modifier.height(8.dp))

                    state.errorTextRes?.let {
                        Text(
                            text = stringResource(it, *state.errorArgs.toTypedArray()),
                            color = MaterialTheme.colorScheme.error
                        )
                    }

                    // Same pattern as the linked view: the spinner replaces the connect button
                    // during loading.
                    if (state.loading) {
                        CircularProgressIndicator()
                    } else {
                        Button(
                            onClick = onConnect,
                            enabled = !state.loading,
                            content = ButtonLabels.connect
                        )
                    }
                }
            }
        }
    }
}
