package com.telsatia.proxy

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import com.telsatia.proxy.data.Keys
import com.telsatia.proxy.data.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnlinkTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val backend = Host.backend("246810")
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun start() = Host.startApp()

    @After
    fun stop() = backend.stop()

    private fun linkThenUnlink(backendUp: Boolean = true) {
        scenario = Host.launch()
        Host.connect(rule, scenario, "246810", answer = true)
        Host.shows(rule, R.string.title_registered)
        if (!backendUp) backend.stop()
        rule.onNodeWithText(Host.app.getString(R.string.btn_unlink)).performClick()
        Host.shows(rule, R.string.title_enter_code)
        scenario.close()
        scenario = Host.launch()
        Host.shows(rule, R.string.title_enter_code)
    }

    @Test
    fun unlinkTellsTheBackendAndClearsTheStoredState() {
        linkThenUnlink()
        val device = backend.devices.getValue("246810")
        assertTrue(device.unlinked)
        assertFalse(device.linked)
    }

    @Test
    fun anUnreachableBackendStillClearsTheStoredState() = linkThenUnlink(backendUp = false)

    @Test
    fun noStoredUnlinkUrlShowsAnError() {
        runBlocking { Host.app.dataStore.edit { it[Keys.REGISTERED] = true } }
        scenario = Host.launch()
        Host.shows(rule, R.string.title_registered)
        rule.onNodeWithText(Host.app.getString(R.string.btn_unlink)).performClick()
        Host.shows(rule, R.string.err_missing_unreg_url)
        Host.shows(rule, R.string.btn_unlink)
    }
}
