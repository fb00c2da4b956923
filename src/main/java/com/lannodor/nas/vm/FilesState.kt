/*
 * Immutable snapshot of a file listing view: its entries, selected paths, display and sort
 * options, loading flag, and an optional Clip.
 */
package com.lannodor.nas.vm

import com.lannodor.nas.data.FileEntry

data class FilesState(
    val path: String = "",
    val items: List<FileEntry> = emptyList(),
    val selected: Set<String> = emptySet(),
    val grid: Boolean = true,
    val query: String = "",
    val loading: Boolean = false,
    val sort: String = "name",
    val desc: Boolean = false,
    val clip: Clip? = null
)
