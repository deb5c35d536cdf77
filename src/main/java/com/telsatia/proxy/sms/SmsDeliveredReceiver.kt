/*
 * Handles the delivery-report broadcast for a sent SMS. It reads the message id from the intent
 * and reports the status "delivered" for that id on a background IO coroutine.
 */
package com.telsatia.proxy.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.bugfender.sdk.Bugfender
import com.telsatia.proxy.domain.StatusReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SmsDeliveredReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without an id is logged and dropped, because there is no message to report
        // on.
        val id = intent.getStringExtra("id") ?: run {
            Log.w("SMS", "DELIVERED without id extra")
            return
        }
        Log.d("SMS", "DELIVERED id=$id")
        Bugfender.d("SMS", "DELIVERED id=$id")
        // The report runs on an IO thread; goAsync keeps the broadcast open until it ends.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                StatusReporter(context).sendStatus(id, "delivered")
            } finally {
                // The finally block releases the broadcast even if sendStatus throws.
                pending.finish()
            }
        }
    }
}
