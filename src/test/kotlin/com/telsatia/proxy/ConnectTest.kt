package com.telsatia.proxy

import android.Manifest
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val backend = Host.backend("246810")
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun start() {
        Host.startApp()
        scenario = Host.launch()
    }

    @After
    fun stop() = backend.stop()

    private fun text(id: Int) = Host.app.getString(id)

    private fun connect(code: String, answer: Boolean? = null) = Host.connect(rule, scenario, code, answer)

    private fun shows(id: Int) = Host.shows(rule, id)

    @Test
    fun linksWithAnIssuedCodeAndStaysLinked() {
        connect("246810", answer = true)
        shows(R.string.title_registered)
        rule.onNodeWithText("Linked to the gateway as device 246810").assertExists()
        rule.onNodeWithText(text(R.string.btn_unlink)).assertExists()
        val device = backend.devices.getValue("246810")
        assertEquals("device-push-token-0123456789", device.token)
        assertTrue(device.linked)

        scenario.close()
        scenario = Host.launch()
        shows(R.string.title_registered)
        rule.onNodeWithText("Linked to the gateway as device 246810").assertExists()
    }

    @Test
    fun errorsShowOnTheConnectScreen() {
        connect("", answer = true)
        shows(R.string.err_code_missing)
        connect("135790")
        shows(R.string.err_wrong_code)
        backend.stop()
        connect("246810")
        shows(R.string.err_network)
        assertTrue(backend.devices.isEmpty())
    }

    @Test
    fun refusedPermissionSendsNothingAndClearsTheError() {
        connect("", answer = true)
        shows(R.string.err_code_missing)
        shadowOf(Host.app).denyPermissions(Manifest.permission.SEND_SMS)
        connect("246810", answer = false)
        Host.waitFor(rule) { text(R.string.err_code_missing) !in Host.screen(rule) }
        assertTrue(text(R.string.title_enter_code) + ":" in Host.screen(rule))
        assertTrue(backend.devices.isEmpty())
    }
}
