package com.telsatia.proxy

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as a phone does, under Robolectric, and prints what the screen shows after each
 * step. Not part of the default test run: mvn -q test -Dtest=Launch [-Dsteps=…]
 * Steps, comma-separated: code=C types the code; connect taps Connect and grants SEND_SMS
 * (connect=deny refuses it); unlink taps Unlink; relaunch starts the activity again.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun launch() {
        var scenario = ActivityScenario.launch(MainActivity::class.java)
        show("start")
        for (step in System.getProperty("steps", "").split(',').filter(String::isNotBlank)) {
            val arg = step.substringAfter('=', "")
            when (step.substringBefore('=')) {
                "code" -> rule.onNode(hasSetTextAction()).performTextInput(arg)
                "connect" -> {
                    rule.onNodeWithText(Host.app.getString(R.string.btn_connect)).performClick()
                    scenario.onActivity { Host.answerPermission(it, arg != "deny") }
                }
                "unlink" -> rule.onNodeWithText(Host.app.getString(R.string.btn_unlink)).performClick()
                "relaunch" -> {
                    scenario.close()
                    scenario = ActivityScenario.launch(MainActivity::class.java)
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
