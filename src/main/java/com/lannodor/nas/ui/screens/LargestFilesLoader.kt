/*
 * Suspending loader that asks the view model for the largest files and stores the returned list in
 * the given Compose state.
 */
package com.lannodor.nas.ui.screens

import androidx.compose.runtime.MutableState
import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.vm.ShelfViewModel
import kotlinx.coroutines.CoroutineScope

class LargestFilesLoader(
  private val model: ShelfViewModel,
  private val largestState: MutableState<List<FileEntry>>,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    largestState.value = model.largest()
  }
}
