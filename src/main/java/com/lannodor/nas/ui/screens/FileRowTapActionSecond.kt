/*
 * Tap callback for a file row. In selection mode it toggles the row's selection; otherwise it
 * opens a directory or puts a file's path into the preview state.
 */
package com.lannodor.nas.ui.screens

import androidx.compose.runtime.MutableState
import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.vm.ShelfViewModel

class FileRowTapActionSecond(
  private val selecting: Boolean,
  private val vm: ShelfViewModel,
  private val f: FileEntry,
  private val previewPath: MutableState<String?>,
) : () -> Unit {
  override operator fun invoke() {
    if (selecting) vm.toggleSelect(f.path)
    else if (f.dir) vm.open(f.path) else previewPath.value = f.path
  }
}
