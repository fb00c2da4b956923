/*
 * Toggles one file's path in a set-valued Compose state, with two helpers that read the set and
 * replace it.
 */
package com.lannodor.nas.ui.screens

import M.e0_2
import androidx.compose.runtime.MutableState
import com.lannodor.nas.data.FileEntry

@Suppress("UNCHECKED_CAST", "NOTHING_TO_INLINE")
internal class LargestSheetSelectAction(
    private val f: FileEntry,
    private val selDelegate: e0_2<Set<String>>,
) : () -> Unit {
    override fun invoke() {
    // Example: with {"/a"}, path "/a" yields {} and path "/b" yields {"/a", "/b"}; a new set is
    // assigned each time.
    setLargestSheetSelected(selDelegate, 
        if (largestSheetSelected(selDelegate).contains(f.path)) {
            largestSheetSelected(selDelegate) - f.path
        } else {
            largestSheetSelected(selDelegate) + f.path
        })
    }
}

internal fun largestSheetSelected(selection: MutableState<Set<String>>) = selection.value

internal fun setLargestSheetSelected(selection: MutableState<Set<String>>, paths: Set<String>) {
    selection.value = paths
}
