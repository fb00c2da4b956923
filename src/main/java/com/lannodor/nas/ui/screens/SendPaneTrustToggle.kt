/*
 * Click handler that asks the view model to flip a peer's trusted flag.
 */
package com.lannodor.nas.ui.screens

import com.lannodor.nas.data.Peer
import com.lannodor.nas.vm.ShelfViewModel

internal class SendPaneTrustToggle(
    private val vm: ShelfViewModel,
    private val peer: Peer,
) : () -> Unit {
    override fun invoke() {
        // The new value negates the trusted flag of the Peer captured when this handler was built.
        vm.setTrusted(peer.id, !peer.trusted)
    }
}
