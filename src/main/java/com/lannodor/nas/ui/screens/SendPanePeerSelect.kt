package com.lannodor.nas.ui.screens

import androidx.compose.runtime.MutableState
import com.lannodor.nas.data.Peer

// Toggles the peer in or out of the current send selection.
internal class SendPanePeerSelect(
    private val peer: Peer,
    private val selectedDelegate: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        // Each click flips peer.id's membership; plus and minus build a new set, leaving the old
        // one untouched.
        setSendPaneSelected(selectedDelegate, if (sendPaneSelected(selectedDelegate).contains(peer.id)) sendPaneSelected(selectedDelegate) - peer.id else sendPaneSelected(selectedDelegate) + peer.id)
    }
}
