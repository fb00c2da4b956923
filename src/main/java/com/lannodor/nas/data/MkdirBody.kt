/*
 * Pairs a path and a name string into one kotlinx.serialization object.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable data class MkdirBody(val path: String, val name: String)
