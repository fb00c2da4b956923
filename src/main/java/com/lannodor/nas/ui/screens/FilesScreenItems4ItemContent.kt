package com.lannodor.nas.ui.screens

import J.X_2
import J.Y_2
import J.a
import J.a0_2
import J.c
import J.s0_2
import M.l_2
import M.m_2
import M.q_2
import U.g_2
import com.lannodor.nas.data.LocationInfo
import com.lannodor.nas.vm.ShelfViewModel
import f0.u_2
import kotlin.jvm.internal.Lambda
import u.c_2

@Suppress("UNCHECKED_CAST", "NOTHING_TO_INLINE")
class FilesScreenItems4ItemContent(
    private val items: List<*>,
    private val currentLoc: String,
    private val vm: ShelfViewModel,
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
    // Every item must be a LocationInfo, else ClassCastException.
    val l = items[idx] as LocationInfo
    val composerImpl = composer as q_2
    composerImpl.U(-1757372207)
    // A chip is selected when its id equals currentLoc.
    val selected = currentLoc == l.id
    val clickChanged = composerImpl.h(vm) or composerImpl.f(l)
    var cachedClick = composerImpl.K()
    // Rebuilt only when vm or l is flagged, or the slot holds l_2.a.
    if (clickChanged || cachedClick === l_2.a) {
        cachedClick = FilesScreenLocationClickAction(vm, l)
        composerImpl.e0(cachedClick)
    }
    val onClick = cachedClick as () -> Unit
    // Label and trailing icon are built per location from l.
    val label = g_2.b(1167419230, FilesScreenLocationLabel(l), composerImpl)
    val trailingIcon = g_2.b(-333485317, FilesScreenLocationTrailing(l), composerImpl)
    val chipDimension = s0_2.a
    val localScheme = a0_2.a
    // Only the 9th, 11th and 12th Q2 slots read the local scheme; every other slot uses
    // sharedColor when it is set.
    val customContainer = (composerImpl.k(localScheme) as Y_2).c
    val customLabel = (composerImpl.k(localScheme) as Y_2).a
    val customIcon = (composerImpl.k(localScheme) as Y_2).a
    // With sharedColor at 16L, ten of the thirteen slots come straight from chipDefaults.
    val sharedColor = u_2.g
    val chipDefaults = s0_2.a(composerImpl.k(localScheme) as Y_2)
    // 16L marks an unset color; unset slots fall back to the chip defaults
    X_2.a(
        selected,
        onClick,
        label,
        null,
        false,
        trailingIcon,
        null,
        null,
        // copy() keeps chipDefaults' own color in each slot given Color.Unspecified (16L): those
        // thirteen colors are private, so the slots cannot be read one by one.
        chipDefaults.copy(
            sharedColor, sharedColor, sharedColor, sharedColor, sharedColor, sharedColor, sharedColor, sharedColor,
            customContainer, sharedColor, customLabel, customIcon, sharedColor,
        ),
        null,
        null,
        null,
        composerImpl,
        196992,
        0,
        3800,
    )
    // The early return above leaves out both U and this call, so they run as a pair.
    composerImpl.p(false)
    }
}
