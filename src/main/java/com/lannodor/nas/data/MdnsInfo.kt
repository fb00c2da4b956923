/*
 * Serializable value holding an on/off flag together with a name string.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable data class MdnsInfo(val on: Boolean, val name: String)
