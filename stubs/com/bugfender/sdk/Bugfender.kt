/*
 * Stand-in for the Bugfender remote logging SDK, whose served version lacks the members the app
 * calls. It sends nothing anywhere: lines go to the device log through android.util.Log.
 */
package com.bugfender.sdk

import android.content.Context
import android.util.Log

object Bugfender {
    private const val TAG = "Bugfender"

    @JvmStatic
    fun init(context: Context, appKey: String, printToLogcat: Boolean, enableUiEventLogging: Boolean) {
        Log.i(TAG, "init (stand-in, nothing is sent)")
    }

    @JvmStatic
    fun enableCrashReporting() {
        Log.i(TAG, "crash reporting (stand-in, nothing is sent)")
    }

    @JvmStatic
    fun d(tag: String, text: String) {
        Log.d(tag, text)
    }
}
