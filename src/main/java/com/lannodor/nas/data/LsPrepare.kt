/*
 * Serializable payload pairing one LsInfo with LsFile entries keyed by string.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class LsPrepare(
    val info: LsInfo,
    val files: Map<String, LsFile>,
)
