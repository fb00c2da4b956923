/*
 * Serializable body carrying a list of paths, plus dest and name, which default to null when they
 * are left out.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class ArchiveBody(val paths: List<String>, val dest: String? = null, val name: String? = null)
