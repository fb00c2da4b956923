/*
 * Draws one row of the shelf picker's lazy list from the FileEntry at the given index. Tapping the
 * whole row goes through ShelfPickerEntryClick, which opens directories or toggles files. Files
 * also get a checkbox whose changes go through ShelfPickerEntryCheck. Both handlers write the same
 * selection state, so a row tap and a checkbox tap on a file stay in step.
 */
package com.lannodor.nas.ui.screens

import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.ui.components.fmtBytes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal class ShelfPickerItemsContent(
    private val items: List<FileEntry>,
    private val pathDelegate: MutableState<String>,
    private val selDelegate: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, itemIndex: Int) {
        val e = items[itemIndex]
        // Clickable comes before padding, so the tap area includes the 6dp vertical padding.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = ShelfPickerEntryClick(e, pathDelegate, selDelegate)).padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Directories get an icon with no content description instead of a checkbox, so they
            // cannot be selected from this row.
            if (e.dir) Icon(
                x5.d_2.y(),
                null,
                Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.primary
            ) else Checkbox(
                checked = e.path in shelfPickerSelected(selDelegate),
                onCheckedChange = ShelfPickerEntryCheck(e, selDelegate)
            )
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the column the width left after the icon or checkbox and spacer, so
            // long names ellipsize on one line.
            Column(Modifier.weight(1f)) {
                Text(e.name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
                // A size line appears only for files, formatted by fmtBytes.
                if (!e.dir) Text(fmtBytes(e.size), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
