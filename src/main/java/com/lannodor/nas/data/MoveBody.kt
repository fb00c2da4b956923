/*
 * Bundles a list of path strings with one dest string for serialization.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable data class MoveBody(val paths: List<String>, val dest: String)
