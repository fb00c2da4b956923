/*
 * Renders one chip per string item, selected when the item equals the current FilesState path. Its
 * click action is cached in the composer and built from vm and the path. The label comes from
 * FilesScreenPathLabel and the trailing icon from pathChipPinIcon(). The remaining optional chip
 * arguments are passed as null or false.
 */
package com.lannodor.nas.ui.screens

import J.X_2
import M.a1_2
import M.l_2
import M.m_2
import M.q_2
import U.g_2
import com.lannodor.nas.vm.FilesState
import com.lannodor.nas.vm.ShelfViewModel
import kotlin.jvm.internal.Lambda
import u.c_2

@Suppress("UNCHECKED_CAST", "NOTHING_TO_INLINE")
class FilesScreenItems6ItemContent(
    private val items: List<*>,
    private val vm: ShelfViewModel,
    private val st: a1_2<FilesState>,
) : Lambda<Unit>(4), (c_2, Int, m_2, Int) -> Unit {
    override fun invoke(scope: c_2, idx: Int, composer: m_2, changed: Int) {
    // Skip the item when neither scope nor index changed and the composer allows skipping
    var dirty = if ((changed and 6) == 0) {
        changed or (if ((composer as q_2).f(scope)) 4 else 2)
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
    val p = items[idx] as String
    val composerImpl = composer as q_2
    composerImpl.U(227718784)
    val selected = filesScreenValue(st).path == p
    // Only vm and the path feed the click, so a change in selection alone reuses the cached
    // action.
    val clickChanged = composerImpl.h(vm) or composerImpl.f(p)
    var cachedClick = composerImpl.K()
    if (clickChanged || cachedClick === l_2.a) {
        cachedClick = FilesScreenPathClickAction(vm, p)
        composerImpl.e0(cachedClick)
    }
    X_2.a(
        selected,
        cachedClick as () -> Unit,
        g_2.b(298831005, FilesScreenPathLabel(p), composerImpl),
        null,
        false,
        pathChipPinIcon(),
        null,
        null,
        null,
        null,
        null,
        null,
        composerImpl,
        196992,
        0,
        4056,
    )
    // Reached on every path that went through U above; the early skip return bypasses both calls.
    composerImpl.p(false)
    }
}
