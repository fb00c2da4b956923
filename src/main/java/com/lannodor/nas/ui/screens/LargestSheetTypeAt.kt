/*
 * Adapts a per-entry content-type function into an index lookup that reads items[i] and applies
 * contentType to it.
 */
package com.lannodor.nas.ui.screens

import com.lannodor.nas.data.FileEntry

internal class LargestSheetTypeAt(
    private val contentType: (FileEntry) -> Any?,
    private val items: List<FileEntry>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
