package com.telsatia.proxy

import android.telephony.SmsManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val backend = Host.backend("246810")
    private val statuses get() = backend.devices.getValue("246810").statuses

    @Before
    fun start() = Host.startApp()

    @After
    fun stop() = backend.stop()

    private fun link() {
        val scenario = Host.launch()
        Host.connect(rule, scenario, "246810", answer = true)
        Host.shows(rule, R.string.title_registered)
    }

    private fun awaitStatuses(vararg expected: Pair<String, String>) =
        Host.waitFor { statuses.toList() == expected.toList() }

    @Test
    fun pushGoesOutAsSmsAndEachReportReachesTheBackend() {
        link()
        val text = "The gateway splits a long text into parts. ".repeat(5)
        Host.push("id" to "m1", "phone" to "+15550100", "text" to text)
        Host.waitFor { Host.lastSms() != null }
        val sms = Host.lastSms()
        assertEquals("+15550100", sms.destinationAddress)
        assertTrue(sms.parts.size > 1)
        assertEquals(text, sms.parts.joinToString(""))
        assertEquals(listOf("m1" to "scheduled"), statuses.toList())

        Host.report(delivered = false)
        awaitStatuses("m1" to "scheduled", "m1" to "sent")
        Host.report(delivered = true)
        awaitStatuses("m1" to "scheduled", "m1" to "sent", "m1" to "delivered")
    }

    @Test
    fun onlyACompletePushToALinkedPhoneIsSentAndAFailedSendReportsError() {
        Host.push("id" to "m1", "phone" to "+15550100", "text" to "not linked yet")
        link()
        assertNull(Host.lastSms())
        Host.push("id" to "m2", "phone" to " ", "text" to "no phone")
        Host.push("id" to "m3", "phone" to "+15550103", "text" to "hello")
        Host.waitFor { Host.lastSms() != null }
        assertEquals(listOf("hello"), Host.lastSms().parts)
        assertEquals(listOf("m3" to "scheduled"), statuses.toList())

        Host.report(delivered = false, code = SmsManager.RESULT_ERROR_GENERIC_FAILURE)
        awaitStatuses("m3" to "scheduled", "m3" to "error")
    }
}
