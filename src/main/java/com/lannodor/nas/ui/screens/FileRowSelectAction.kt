/*
 * Click callback that toggles one file row's path in the view model's selection.
 */
package com.lannodor.nas.ui.screens

import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.vm.ShelfViewModel

class FileRowSelectAction(
  private val vm: ShelfViewModel,
  private val f: FileEntry,
) : () -> Unit {
  override operator fun invoke() = vm.toggleSelect(f.path)
}
