/*
 * Renders the FileEntry at a given list index as a row, marked selected when its path is in the
 * FilesState selected set. The click and long-click lambdas are stored in the composer's slots.
 * They are rebuilt only when one of their inputs compares as changed, or when the slot holds
 * l_2.a, so other recompositions reuse the same objects. The click action is built from selecting,
 * vm, the entry and previewPath. The long-click action is built only from vm and the entry.
 */
package com.lannodor.nas.ui.screens

import M.a1_2
import M.e0_2
import M.l_2
import M.m_2
import M.q_2
import androidx.compose.ui.Modifier
import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.ui.screens.FilesScreenRowItem.RowItem
import com.lannodor.nas.vm.FilesState
import com.lannodor.nas.vm.ShelfViewModel
import kotlin.jvm.internal.Lambda
import u.c_2

@Suppress("UNCHECKED_CAST", "NOTHING_TO_INLINE")
class FilesScreenItems11ItemContent(
    private val items: List<*>,
    private val selecting: Boolean,
    private val vm: ShelfViewModel,
    private val previewPath: e0_2<String?>,
    private val st: a1_2<FilesState>,
) : Lambda<Unit>(4), (c_2, Int, m_2, Int) -> Unit {
    override fun invoke(scope: c_2, idx: Int, composer: m_2, changed: Int) {
    // Skip the item when neither scope nor index changed and the composer allows skipping
    var dirty = if ((changed and 6) == 0) {
        (if ((composer as q_2).f(scope)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if ((composer as q_2).d(idx)) 32 else 16)
    }
    // 146 is 0x92, so the test holds when bits 0x02, 0x10 and 0x80 are set and 0x01 is clear; for
    // example, dirty 0x92 passes while 0x94, carrying scope bit 4, does not.
    if ((dirty and 0x93) == 146) {
        val skipping = composer as q_2
        if (skipping.B()) {
            skipping.P()
            return
        }
    }
    val entry = items[idx] as FileEntry
    val composerImpl = composer as q_2
    composerImpl.U(1001231616)
    val selected = filesScreenValue(st).selected.contains(entry.path)
    
    val clickChanged = composerImpl.g(selecting) or composerImpl.h(vm) or composerImpl.f(entry) or
        composerImpl.f(previewPath)
    var cachedClick = composerImpl.K()
    val empty = l_2.a
    if (clickChanged || cachedClick === empty) {
        cachedClick = FilesScreenItemSelectAction(
    selecting, vm, entry, previewPath)
        composerImpl.e0(cachedClick)
    }
    val onClick = cachedClick as () -> Unit
    
    // Only vm and the entry feed the long click, so a change to selecting or previewPath leaves it
    // cached.
    val longClickChanged = composerImpl.h(vm) or composerImpl.f(entry)
    var cachedLongClick = composerImpl.K()
    if (longClickChanged || cachedLongClick === empty) {
        cachedLongClick = FilesScreenItemOpenAction(
    vm, entry)
        composerImpl.e0(cachedLongClick)
    }
    
    RowItem(
        entry,
        selected,
        onClick,
        cachedLongClick as () -> Unit,
        with(scope) { Modifier.animateItem() },
        null,
        composerImpl,
        0,
        32,
    )
    composerImpl.p(false)
    }
}
