/*
 * Serializable wrapper that carries a list of drops as one object.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class DropsBody(val drops: List<Drop>)
