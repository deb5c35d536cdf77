package com.telsatia.proxy

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.bugfender.sdk.Bugfender
import com.telsatia.proxy.ui.MainViewModel
import com.telsatia.proxy.ui.theme.AppTheme

class MainActivity : ComponentActivity() {
    private val vm: MainViewModel by viewModels()

    /**
     * Connecting needs SEND_SMS first: registration runs only after it is granted, and a denial
     * clears any shown error instead.
     */
    private val smsPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) vm.registerDevice() else vm.clearError()
        }

    /**
     * The result is ignored, so the app carries on whether notifications are granted or not.
     */
    private val notifPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Bugfender.init(this, "YOUR_BUGFENDER_APP_KEY", false, true)
        Bugfender.enableCrashReporting()
        enableEdgeToEdge()
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); older
        // versions grant it without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notifPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        setContent {
            AppTheme {
                val state by vm.ui.collectAsState()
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
