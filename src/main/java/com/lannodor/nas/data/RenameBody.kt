/*
 * Serializable payload pairing a path string with a name string; both fields are required.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable data class RenameBody(val path: String, val name: String)
