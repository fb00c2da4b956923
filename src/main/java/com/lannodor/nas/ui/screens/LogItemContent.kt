package com.lannodor.nas.ui.screens

import F0.J_2

import J.I3_2
import J.N3_2
import J.O3_2
import J.Y_2
import J.a0_2

import K0.r

import M.m_2
import M.q_2

import W4.p_2

import Y.n_2

import u.c_2

import x5.l_2

class LogItemContent(private val items: List<String>) : Function4<c_2, Int, m_2, Int, Unit> {
    override fun invoke(
        scope: c_2,
        index: Int,
        composer: m_2,
        changed: Int,
    ) {
        // Skip the line when neither the scope nor the index changed
        var dirty = changed
        // With both bits clear, the scope is checked here and records 4 (changed) or 2 (same).
        if ((changed and 6) == 0) {
            dirty = dirty or (if ((composer as q_2).f(scope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if ((composer as q_2).d(index)) 32 else 16)
        }
        // Holds only with bit 1 clear and bits 2, 16 and 128 set, e.g. 2|16|128 = 146.
        if ((dirty and 0x93) == 146) {
            val skipping = composer as q_2
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        val line = items[index]
        val impl = composer as q_2
        impl.U(965196570)
        // The check is case-sensitive because of the false argument.
        val isError = p_2.k0(line, " E/", false)
        val isWarning = p_2.k0(line, " W/", false)
        // Monospace text at 11sp with a 15sp line height
        val baseStyle = (impl.k(O3_2.a) as N3_2).l
        val style = J_2.a(baseStyle, 0L, l_2.E(11), null, r.c, 0L, l_2.E(15), null, null, 16646109)
        // Colour depends on the log level marker in the line
        val color: Long
        // Error is tested first, so a line carrying both markers takes the error colour.
        if (isError) {
            impl.U(-107404727)
            color = (impl.k(a0_2.a) as Y_2).w
        } else if (isWarning) {
            impl.U(-107403411)
            color = (impl.k(a0_2.a) as Y_2).q
        } else {
            impl.U(-107401964)
            color = (impl.k(a0_2.a) as Y_2).s
        }
        // Exactly one of the three branch calls above runs, and this single call follows it.
        impl.p(false)
        I3_2.b(
            line, androidx.compose.foundation.layout.a_2.l(n_2.a, 0.0f, 1, 1), color, 0L, null, null, null, 0L, null, null,
            0L, 0, false, 0, 0, null, style, impl, 48, 0, 65528,
        )
        impl.p(false)
    }
}
