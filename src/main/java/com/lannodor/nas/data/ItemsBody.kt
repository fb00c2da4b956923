/*
 * Serializable body wrapping a FileEntry list in its single field, items.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class ItemsBody(val items: List<FileEntry>)
