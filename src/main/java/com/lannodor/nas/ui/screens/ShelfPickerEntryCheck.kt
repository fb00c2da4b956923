/*
 * Checkbox change handler that adds the entry's path to the picker selection when checked and
 * removes it when unchecked.
 */
package com.lannodor.nas.ui.screens

import androidx.compose.runtime.MutableState
import com.lannodor.nas.data.FileEntry

internal class ShelfPickerEntryCheck(
    private val entry: FileEntry,
    private val selDelegate: MutableState<Set<String>>,
) : (Any?) -> Unit {
    /**
     * The untyped overload casts to Boolean, so any other argument throws.
     */
    override fun invoke(p1: Any?): Unit = invoke(p1 as Boolean)

    fun invoke(p1: Boolean) {
        setShelfPickerSelected(selDelegate, if (p1) shelfPickerSelected(selDelegate) + entry.path else shelfPickerSelected(selDelegate) - entry.path)
    }
}
