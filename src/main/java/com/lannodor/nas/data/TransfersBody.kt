/*
 * Wraps the transfer list in one object, serialized under the key transfers.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class TransfersBody(val transfers: List<Transfer>)
