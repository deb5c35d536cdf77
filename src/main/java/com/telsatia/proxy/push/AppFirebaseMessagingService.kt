package com.telsatia.proxy.push

import android.util.Log
import com.bugfender.sdk.Bugfender
import com.telsatia.proxy.data.Prefs
import com.telsatia.proxy.domain.StatusReporter
import com.telsatia.proxy.sms.SmsSender
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

private const val TAG = "FCM"

class AppFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        // Only the first 12 characters of the token are logged.
        Log.d(TAG, "new token (first 12): ${token.take(12)}…")
        Bugfender.d(TAG, "new token (first 12): ${token.take(12)}…")
        // здесь ничего не шлём на сервер, только логируем
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val ctx = applicationContext

        Log.d(TAG, "data push received")
        Log.d(TAG, "from=${message.from}, id=${message.messageId}, sentTime=${message.sentTime}")
        Log.d(TAG, "data=${message.data}")
        Bugfender.d(TAG, "data push received")
        Bugfender.d(TAG, "from=${message.from}, id=${message.messageId}, sentTime=${message.sentTime}")

        val id = message.data["id"]
        val phone = message.data["phone"]
        val text = message.data["text"]

        // A blank id, phone or text counts as missing and the push is dropped.
        if (id.isNullOrBlank() || phone.isNullOrBlank() || text.isNullOrBlank()) {
            Log.d(TAG, "missing fields → id=$id phone=$phone textLen=${text?.length ?: 0}")
            Bugfender.d(TAG, "missing fields → id=$id phone=$phone textLen=${text?.length ?: 0}")
            return
        }

        // Only the last four digits are logged, e.g. 12345678 → ***5678; four or fewer show as
        // ***.
        val maskedPhone = if (phone.length > 4) "***" + phone.takeLast(4) else "***"
        Log.d(TAG, "schedule SMS id=$id phone=$maskedPhone textLen=${text.length}")
        Bugfender.d(TAG, "schedule SMS id=$id phone=$maskedPhone textLen=${text.length}")
        // The registration check reads stored state, so the work runs on IO after this method
        // returns.
        CoroutineScope(Dispatchers.IO).launch {
            val isAuthed = Prefs(ctx).stateFlow.first().registered
            // Nothing is reported or sent unless the device is registered.
            if (!isAuthed) return@launch

            // The "scheduled" status is reported before the SMS is sent.
            StatusReporter(ctx).sendStatus(id, "scheduled")
            SmsSender(ctx).send(id, phone, text)
        }
    }
}
