package com.telsatia.proxy

import android.Manifest
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as a phone does, under Robolectric, and prints what the screen shows after each
 * step. Not part of the default test run: mvn -q test -Dtest=Launch [-Dbackend.url=…] [-Dsteps=…]
 * Steps, comma-separated: code=C is the code; connect types it, taps Connect and grants SEND_SMS
 * (connect=deny refuses it); unlink taps Unlink; relaunch starts the activity again.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun launch() {
        Host.startApp()
        var scenario = Host.launch()
        var code = ""
        show("start")
        for (step in System.getProperty("steps", "").split(',').filter(String::isNotBlank)) {
            val arg = step.substringAfter('=', "")
            when (step.substringBefore('=')) {
                "code" -> code = arg
                // The dialog shows only while SEND_SMS is not granted.
                "connect" -> Host.connect(rule, scenario, code, (arg != "deny").takeIf {
                    Host.app.checkSelfPermission(Manifest.permission.SEND_SMS) != PERMISSION_GRANTED
                })
                "unlink" -> rule.onNodeWithText(Host.app.getString(R.string.btn_unlink)).performClick()
                "relaunch" -> {
                    scenario.close()
                    scenario = Host.launch()
                }
                else -> error("unknown step $step")
            }
            Host.waitFor(rule) { "(waiting…)" !in Host.screen(rule) }
            show(step)
        }
    }

    private fun show(step: String) {
        println("== $step")
        Host.screen(rule).forEach { println("  $it") }
    }
}
