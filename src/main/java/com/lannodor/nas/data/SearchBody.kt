/*
 * Serializable body holding one list of FileEntry values under items.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class SearchBody(val items: List<FileEntry>)
