/*
 * Handles a tap on a search result. A directory ends search mode, clears the query and opens the
 * directory; a file is sent to preview instead.
 */
package com.lannodor.nas.ui.screens

import androidx.compose.runtime.MutableState
import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.vm.ShelfViewModel

class SearchResultAction(
  private val f: FileEntry,
  private val vm: ShelfViewModel,
  private val searching: MutableState<Boolean>,
  private val previewPath: MutableState<String?>,
) : () -> Unit {
  override operator fun invoke() {
    if (f.dir) {
      searching.value = false
      vm.setQuery("")
      vm.open(f.path)
    } else previewPath.value = f.path
  }
}
