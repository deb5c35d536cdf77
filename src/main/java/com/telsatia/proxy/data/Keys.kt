/*
 * Typed DataStore preference keys shared by the reader and writers of app state; renaming a key
 * string orphans values already stored under the old name.
 */
package com.telsatia.proxy.data

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object Keys {
    val REGISTERED = booleanPreferencesKey("registered")
    val ADDITIONAL_TEXT = stringPreferencesKey("additionalText")
    val STATUS_URL = stringPreferencesKey("statusUrl")
    val REPLIED_URL = stringPreferencesKey("repliedUrl")
    val UNREGISTER_URL = stringPreferencesKey("unregisterUrl")
}
