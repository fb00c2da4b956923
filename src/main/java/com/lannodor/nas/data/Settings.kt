package com.lannodor.nas.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

private val Context.store: DataStore<Preferences> by preferencesDataStore(name = "shelf", scope = scope)
