package com.telsatia.proxy

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf

/** The host's part of a run: what the phone and its user do around the app. */
object Host {
    val app: Application get() = ApplicationProvider.getApplicationContext()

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
        activity.onRequestPermissionsResult(
            request.requestCode,
            request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 }
        )
    }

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
