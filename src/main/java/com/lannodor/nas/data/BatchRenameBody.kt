/*
 * Serializable payload listing paths to rename, a naming pattern, and a start number that defaults
 * to 1.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable data class BatchRenameBody(val paths: List<String>, val pattern: String, val start: Int = 1)
