/*
 * Renders the search-result FileEntry at an index as a row that is never marked selected, with a
 * subtitle built from a location name and the path. The click action depends on the entry,
 * searching, vm and previewPath, and is rebuilt when any of them compares as changed. The
 * long-click slot is filled once with FilesScreenItemNoopAction and kept. The location sent to
 * locationName is the value from p_2.d1, or an empty string when the w_2.f0 check with "@" fails.
 */
package com.lannodor.nas.ui.screens

import A.a0_2
import M.e0_2
import M.l_2
import M.m_2
import M.q_2
import W4.p_2
import W4.w_2
import androidx.compose.ui.Modifier
import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.ui.screens.FilesScreenRowItem.RowItem
import com.lannodor.nas.vm.ShelfViewModel
import kotlin.jvm.internal.Lambda
import u.c_2

@Suppress("UNCHECKED_CAST", "NOTHING_TO_INLINE")
class FilesScreenItems8ItemContent(
    private val items: List<*>,
    private val searching: e0_2<Boolean>,
    private val vm: ShelfViewModel,
    private val previewPath: e0_2<String?>,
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
    if ((dirty and 0x93) == 146) {
        val skipping = composer as q_2
        if (skipping.B()) {
            skipping.P()
            return
        }
    }
    val f = items[idx] as FileEntry
    val composerImpl = composer as q_2
    composerImpl.U(147384817)
    
    val clickChanged = composerImpl.f(f) or composerImpl.f(searching) or composerImpl.h(vm) or
        composerImpl.f(previewPath)
    var cachedClick = composerImpl.K()
    val empty = l_2.a
    if (clickChanged || cachedClick === empty) {
        cachedClick = FilesScreenItemSearchAction(
    f, vm, searching, previewPath)
        composerImpl.e0(cachedClick)
    }
    val onClick = cachedClick as () -> Unit
    
    var cachedLongClick = composerImpl.K()
    // No inputs are checked here, so the stored no-op stays for as long as the slot lives.
    if (cachedLongClick === empty) {
        cachedLongClick = FilesScreenItemNoopAction
        composerImpl.e0(cachedLongClick)
    }
    val onLongClick = cachedLongClick as () -> Unit
    
    val modifier = with(scope) { Modifier.animateItem() }
    val path = f.path
    var location: String? = p_2.d1(path, '/', path)
    // When the check fails, location becomes null, and the Elvis operator at the RowItem call
    // passes "" to locationName instead.
    if (!w_2.f0(location, "@", false)) {
        location = null
    }
    RowItem(
        f,
        false,
        onClick,
        onLongClick,
        modifier,
        a0_2.k(vm.locationName(location ?: ""), " / ", p_2.Y0(p_2.g1(f.path, '/', ""), '/', "")),
        composerImpl,
        3120,
        0,
    )
    composerImpl.p(false)
    }
}
