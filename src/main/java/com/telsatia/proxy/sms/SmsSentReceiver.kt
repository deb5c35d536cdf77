/*
 * Handles the sent broadcast for an SMS part. It maps the broadcast's result code to "sent" or
 * "error" and reports that status for the message id on an IO coroutine. goAsync keeps the
 * broadcast open until the report finishes.
 */
package com.telsatia.proxy.sms

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.bugfender.sdk.Bugfender
import com.telsatia.proxy.domain.StatusReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SmsSentReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getStringExtra("id") ?: run {
            Log.w("SMS", "DELIVERED without id extra")
            return
        }
        val rc = resultCode
        Log.d("SMS", "SENT rc=$rc id=$id")
        Bugfender.d("SMS", "SENT rc=$rc id=$id")
        // Any code other than RESULT_OK, including every SmsManager failure code, becomes "error".
        val status = if (rc == Activity.RESULT_OK) "sent" else "error"
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                StatusReporter(context).sendStatus(id, status)
            } finally {
                pending.finish()
            }
        }
    }
}
