/*
 * Action strings that tag the sent and delivered SMS broadcast intents.
 */
package com.telsatia.proxy.sms

object SmsConstants {
    const val ACTION_SENT = "com.telsatia.proxy.SMS_SENT"
    const val ACTION_DELIVERED = "com.telsatia.proxy.SMS_DELIVERED"
}
