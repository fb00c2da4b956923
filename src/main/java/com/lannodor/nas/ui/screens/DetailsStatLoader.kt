/*
 * Fetches one file's stat from the view model, passing true, and stores it in Compose state before
 * clearing the hashing flag.
 */
package com.lannodor.nas.ui.screens

import androidx.compose.runtime.MutableState
import com.lannodor.nas.data.FileStat
import com.lannodor.nas.vm.ShelfViewModel
import kotlinx.coroutines.CoroutineScope

class DetailsStatLoader(
  private val model: ShelfViewModel,
  private val path: String,
  private val statState: MutableState<FileStat?>,
  private val hashingState: MutableState<Boolean>,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    statState.value = model.stat(path, true)
    // This line runs only after the suspending stat call returns, so if that call throws, the flag
    // keeps its previous value.
    hashingState.value = false
  }
}
