package com.lannodor.nas.ui.screens

import M.e0_2

import com.lannodor.nas.vm.ShelfViewModel

import kotlinx.coroutines.CoroutineScope

// Reloads the crash reports and diagnostics into the settings screen state.
class SettingsLoad(
    private val vm: ShelfViewModel,
    private val crashesState: e0_2<List<java.io.File>>,
    private val diagState: e0_2<ShelfViewModel.Diag?>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs in sequence, so diagnostics are fetched only after crash reports are stored.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        setCrashes(crashesState, vm.crashReports())
        setDiag(diagState, vm.diag())
    }
}
