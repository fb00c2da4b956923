/*
 * Presents a Preferences flow as a Flow of AppSettings, collecting upstream through a
 * SettingsFlowMapCollector bound to the given Settings.
 */
package com.lannodor.nas.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingsFlowMap(private val upstream: Flow<Preferences>,
        private val settings: Settings) : Flow<AppSettings> {
    override suspend fun collect(collector: FlowCollector<AppSettings>) {
        upstream.collect(SettingsFlowMapCollector(collector, settings))
    }
}
