package com.telsatia.proxy

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.telephony.SmsManager
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.StubBackend
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.provider.FirebaseInitProvider
import com.telsatia.proxy.data.Prefs
import com.telsatia.proxy.push.AppFirebaseMessagingService
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The host's part of a run: what the phone and its user do around the app. */
object Host {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** One port a JVM for the stand-in backend: the app's backend.url setting points at it. */
    private val port by lazy {
        ServerSocket(0).use { it.localPort }.also { System.setProperty("backend.url", "http://127.0.0.1:$it/") }
    }

    fun backend(vararg codes: String) = StubBackend(port, *codes)

    /**
     * A new start of the app's process: the stored state and the push library's statics of an earlier
     * run are dropped, then the library starts as the manifest's provider does on a phone, holding
     * a fixed token as the device's stored push token (the push servers cannot be reached here).
     */
    fun startApp() {
        runBlocking { Prefs(app).clearAll() }
        FirebaseApp.clearInstancesForTest()
        FirebaseMessaging::class.java.getDeclaredMethod("clearStoreForTest").apply { isAccessible = true }.invoke(null)
        File(app.noBackupFilesDir, "com.google.android.gms.appid-no-backup").createNewFile()
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString(
            "|T|${app.getString(R.string.gcm_defaultSenderId)}|*",
            """{"token":"device-push-token-0123456789","appVersion":"1","timestamp":${System.currentTimeMillis()}}"""
        ).commit()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${app.packageName}.firebaseinitprovider")
    }

    /** Idles the main looper (and Compose, given its rule) until [done] holds, for 10 s at most. */
    fun waitFor(rule: ComposeTestRule? = null, done: () -> Boolean) {
        repeat(500) {
            rule?.waitForIdle() ?: shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("not reached within 10 s")
    }

    /** The user's answer to the last permission dialog of [activity]. */
    fun answerPermission(activity: Activity, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val answer = Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 })
        shadowOf(activity).internalCallDispatchActivityResult(
            "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer
        )
    }

    /** Launches the app as its icon does; the user refuses notifications, which the app ignores. */
    fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).onActivity { answerPermission(it, false) }

    /** The push library hands the app's messaging service a data push, as on a phone. */
    fun push(vararg data: Pair<String, String>) = Robolectric.buildService(AppFirebaseMessagingService::class.java)
        .create().get().onMessageReceived(RemoteMessage.Builder("gateway").setData(mapOf(*data)).build())

    /** The last SMS the app handed the radio (Robolectric's SmsManager), or null. */
    fun lastSms() = shadowOf(app.getSystemService(SmsManager::class.java)!!.createForSubscriptionId(
        SmsManager.getDefaultSmsSubscriptionId())).lastSentMultipartTextMessageParams

    /** The radio's report on the last SMS: its sent ([delivered] false) or delivered intent, with [code]. */
    fun report(delivered: Boolean, code: Int = Activity.RESULT_OK) =
        lastSms().let { if (delivered) it.deliveryIntents else it.sentIntents }[0].send(app, code, null)

    /** Types [code], taps Connect and answers the SEND_SMS dialog with [answer] when it shows. */
    fun connect(rule: ComposeTestRule, scenario: ActivityScenario<MainActivity>, code: String, answer: Boolean? = null) {
        rule.onNode(hasSetTextAction()).performTextReplacement(code)
        rule.onNodeWithText(app.getString(R.string.btn_connect)).performClick()
        if (answer != null) scenario.onActivity { answerPermission(it, answer) }
        waitFor(rule) { "(waiting…)" !in screen(rule) }
    }

    fun shows(rule: ComposeTestRule, id: Int) = waitFor(rule) { screen(rule).any { app.getString(id) in it } }

    /** What the screen shows, top to bottom: texts, [field: its text] and [button label]. */
    fun screen(rule: ComposeTestRule): List<String> {
        val lines = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            val c = node.config
            val text = c.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
            when {
                c.contains(SemanticsProperties.EditableText) ->
                    lines += "[field: ${c[SemanticsProperties.EditableText]}]"
                c.contains(SemanticsProperties.ProgressBarRangeInfo) -> lines += "(waiting…)"
                c.contains(SemanticsProperties.Role) && text != null -> lines += "[$text]"
                text != null -> lines += text
            }
            node.children.forEach(::walk)
        }
        walk(rule.onRoot().fetchSemanticsNode())
        return lines
    }
}
