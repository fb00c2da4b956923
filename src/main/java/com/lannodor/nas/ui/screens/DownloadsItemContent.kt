package com.lannodor.nas.ui.screens

import M.m_2
import M.q_2

import com.lannodor.nas.data.DownloadJob
import com.lannodor.nas.vm.ShelfViewModel

import v.k_2

class DownloadsItemContent(private val items: List<com.lannodor.nas.data.DownloadJob>, private val vm: ShelfViewModel) :
    Function4<k_2, Int, m_2, Int, Unit> {
    override fun invoke(
        scope: k_2,
        index: Int,
        composer: m_2,
        changed: Int,
    ) {
        // Skip the row when neither the scope nor the index changed
        var dirty = changed
        // When these two bits are clear, the scope is checked here and records 4 or 2.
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
        // Throws IndexOutOfBoundsException when index is outside items.
        val job: DownloadJob = items[index]
        val impl = composer as q_2
        impl.U(118392058)
        JobRow(job, vm, impl, 0)
        impl.p(false)
    }
}
