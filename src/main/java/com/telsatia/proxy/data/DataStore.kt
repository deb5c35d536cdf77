package com.telsatia.proxy.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The app's one preferences store; Prefs reads and writes it.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "app_prefs")
