/*
 * Draws the peer at the given index as a PeerRow. The row is checked when the peer's id is in the
 * shared selection set, and it gets handlers that toggle selection and trust.
 */
package com.lannodor.nas.ui.screens

import com.lannodor.nas.data.Peer
import com.lannodor.nas.vm.ShelfViewModel
import v.k_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SendPaneItemsContent(
    private val items: List<Peer>,
    private val vm: ShelfViewModel,
    private val selectedDelegate: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(scope: k_2, itemIndex: Int) {
        // An index outside items throws here.
        val p = items[itemIndex]
        PeerRow(
            p,
            p.id in sendPaneSelected(selectedDelegate),
            SendPanePeerSelect(p, selectedDelegate),
            SendPaneTrustToggle(vm, p),
        )
    }
}
