/*
 * Renders one lazy-grid cell. It looks up the entry by index, resolves its path through the view
 * model, and checks the shared state's selected set. It then draws a Tile with remembered tap and
 * long-press callbacks.
 */
package com.lannodor.nas.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.vm.FilesState
import com.lannodor.nas.vm.ShelfViewModel

class ItemContent(
  private val items: List<FileEntry>,
  private val vm: ShelfViewModel,
  private val selecting: Boolean,
  private val previewPath: MutableState<String?>,
  private val st: State<FilesState>,
) {
  @Composable
  operator fun invoke(scope: LazyGridItemScope, i: Int) {
    val f = items[i]
    val file = vm.resolve(f.path)
    val selected = st.value.selected.contains(f.path)
    // The callback is keyed on every value it captures, so a new object is built only when the
    // selection mode, model, entry or preview state changes.
    val onClick = remember(selecting, vm, f, previewPath) { FileRowTapAction(selecting, vm, f, previewPath) }
    val onLongClick = remember(vm, f) { FileRowSelectAction(vm, f) }
    // animateItem is only available on the lazy item scope, hence with(scope).
    Tile(f, file, selected, onClick, onLongClick, with(scope) { Modifier.animateItem() })
  }
}
