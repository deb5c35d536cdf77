package com.telsatia.proxy

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.telephony.SmsManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.telsatia.proxy.push.AppFirebaseMessagingService
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as a phone does, under Robolectric, and prints what the screen shows after each
 * step. Not part of the default test run: mvn -q test -Dtest=Launch [-Dbackend.url=…] [-Dsteps=…]
 * Steps, comma-separated: code=C is the code; connect types it, taps Connect and grants SEND_SMS
 * (connect=deny refuses it); unlink taps Unlink; push=id|phone|text hands the app a push;
 * sent (sent=error) and delivered are the radio's reports on the last SMS; token=T is a new push
 * token; relaunch starts the activity again.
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
                "push" -> arg.split('|').let { Host.push("id" to it[0], "phone" to it[1], "text" to it[2]) }
                "sent" -> Host.report(false, if (arg == "error") SmsManager.RESULT_ERROR_GENERIC_FAILURE else RESULT_OK)
                "delivered" -> Host.report(true)
                "token" -> Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get().onNewToken(arg)
                "relaunch" -> {
                    scenario.close()
                    scenario = Host.launch()
                }
                else -> error("unknown step $step")
            }
            repeat(50) { rule.waitForIdle(); Thread.sleep(20) } // the app's background work
            Host.waitFor(rule) { "(waiting…)" !in Host.screen(rule) }
            show(step)
        }
    }

    private fun show(step: String) {
        println("== $step")
        Host.screen(rule).forEach { println("  $it") }
        Host.lastSms()?.let { println("  radio: last SMS to ${it.destinationAddress}: ${it.parts}") }
    }
}
