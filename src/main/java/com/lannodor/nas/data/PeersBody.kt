package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/** JSON body holding a list of peers. */
@Serializable
data class PeersBody(
    val peers: List<Peer>
)
