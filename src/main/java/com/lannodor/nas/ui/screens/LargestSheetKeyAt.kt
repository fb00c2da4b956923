/*
 * Adapts a per-entry key function into a lookup by index into a fixed list of entries.
 */
package com.lannodor.nas.ui.screens

import com.lannodor.nas.data.FileEntry

internal class LargestSheetKeyAt(
    private val key: (FileEntry) -> Any,
    private val items: List<FileEntry>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
