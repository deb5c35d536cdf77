package com.telsatia.proxy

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.telsatia.proxy.ui.UiState

/**
 * Stateless screen: it only renders UiState and reports input through the callbacks. The
 * registered flag picks which of the two layouts is shown.
 */
@Composable
fun Screen(
    state: UiState,
    onCodeChange: (String) -> Unit,
    onRegister: () -> Unit,
    onUnregister: () -> Unit,
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {

                if (state.registered) {
                    Text(stringResource(R.string.title_registered), fontWeight = FontWeight.Bold)

                    // A null, empty or whitespace-only additionalText hides both the text and its
                    // spacer.
                    if (state.additionalText?.isNotBlank() == true) {
                        Spacer(Modifier.height(8.dp))
                        Text(state.additionalText ?: "", fontWeight = FontWeight.Bold)
                    }

                    Spacer(Modifier.height(24.dp))

                    state.errorTextRes?.let {
                        Text(
                            text = stringResource(it, *state.errorArgs.toTypedArray()),
                            color = MaterialTheme.colorScheme.error
                        )
                    }

                    // The spinner replaces the unregister button while loading, so it cannot be
                    // pressed again until loading ends.
                    if (state.loading) {
                        CircularProgressIndicator()
                    } else {
                        TextButton(onUnregister) {
                            Text(stringResource(R.string.btn_unregister))
                        }
                    }

                } else {
                    Text(stringResource(R.string.subtitle_to_connect), fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.title_enter_code) + ":", fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    // The code field is read-only while loading, so the code cannot change during
                    // a pending request.
                    OutlinedTextField(value = state.code, onValueChange = onCodeChange, enabled = !state.loading)

                    Spacer(Modifier.height(8.dp))

                    state.errorTextRes?.let {
                        Text(
                            text = stringResource(it, *state.errorArgs.toTypedArray()),
                            color = MaterialTheme.colorScheme.error
                        )
                    }

                    if (state.loading) {
                        CircularProgressIndicator()
                    } else {
                        Button(onClick = onRegister, enabled = !state.loading) {
                            Text(stringResource(R.string.btn_register))
                        }
                    }
                }
            }
        }
    }
}
