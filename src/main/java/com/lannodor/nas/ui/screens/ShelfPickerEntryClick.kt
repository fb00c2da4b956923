/*
 * Click handler for a picker row. A directory moves the picker into that path, and a file flips
 * its path in or out of the selection set.
 */
package com.lannodor.nas.ui.screens

import androidx.compose.runtime.MutableState
import com.lannodor.nas.data.FileEntry

// Opens a directory, or toggles a file in the selection.
internal class ShelfPickerEntryClick(
    private val entry: FileEntry,
    private val pathDelegate: MutableState<String>,
    private val selDelegate: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        if (entry.dir) {
            shelfPickerSetPath(pathDelegate, entry.path)
        } else {
            // Membership picks remove or add, so two clicks on the same file restore the earlier
            // selection.
            setShelfPickerSelected(selDelegate, if (shelfPickerSelected(selDelegate).contains(entry.path)) shelfPickerSelected(selDelegate) - entry.path else shelfPickerSelected(selDelegate) + entry.path)
        }
    }
}
