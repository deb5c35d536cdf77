package com.telsatia.proxy

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Button label content for unlinking and connecting, each held once so every use shares the same
 * lambda.
 */
internal object ButtonLabels {
    val unlink: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.btn_unlink))
    }

    val connect: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.btn_connect))
    }
}
