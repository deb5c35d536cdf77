/*
 * Sends a text SMS through the SmsManager of the default SIM and splits long text into parts. Each
 * part carries PendingIntents that fire SmsSentReceiver and SmsDeliveredReceiver with the message
 * id, so those receivers can report status for that id.
 */
package com.telsatia.proxy.sms

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.telephony.SmsManager

class SmsSender(private val context: Context) {

    // Uses the SmsManager of the system default SIM.
    private fun smsManagerForDefaultSub(): SmsManager {
        return context.getSystemService(SmsManager::class.java)!!
            .createForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())
    }

    fun send(id: String, phone: String, text: String) {
        // The request codes come from the id, which keeps the intents of different messages apart.
        // reqCode + 1 keeps the delivered intent apart from the sent one for the same message.
        val reqCode = id.hashCode()

        val sentPI = PendingIntent.getBroadcast(
            context,
            reqCode,
            Intent(context, SmsSentReceiver::class.java)
                .setAction(SmsConstants.ACTION_SENT)
                .putExtra("id", id),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val deliveredPI = PendingIntent.getBroadcast(
            context,
            reqCode + 1,
            Intent(context, SmsDeliveredReceiver::class.java)
                .setAction(SmsConstants.ACTION_DELIVERED)
                .putExtra("id", id),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val smsManager = smsManagerForDefaultSub()
        val parts = smsManager.divideMessage(text)
        val sentIntents = ArrayList<PendingIntent>()
        val deliveredIntents = ArrayList<PendingIntent>()
        // Every part gets the same sent and delivered intent. A three-part message therefore fires
        // each receiver up to three times with the same id.
        repeat(parts.size) {
            sentIntents.add(sentPI)
            deliveredIntents.add(deliveredPI)
        }
        smsManager.sendMultipartTextMessage(phone, null, parts, sentIntents, deliveredIntents)
    }
}
