/*
 * Renders one selectable entry row with a checkbox, the name, the parent folder and a formatted
 * size. Selection lives in a caller-owned MutableState holding a set of paths. Checked state is
 * whether entry.path is in that set, and each change writes a new set back to the state. Both row
 * taps and the checkbox write to it.
 */
package com.lannodor.nas.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.ui.components.fmtBytes

@Composable
internal fun LargestSheetItem(entry: FileEntry, selection: MutableState<Set<String>>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { selection.value = selection.value + entry.path }
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(
            checked = selection.value.contains(entry.path),
            onCheckedChange = { on ->
                selection.value = if (on) {
                    selection.value + entry.path
                } else {
                    selection.value - entry.path
                }
            },
        )
        // The weight gives this column the width left after the checkbox and size, which keeps the
        // size at the trailing edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                entry.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge,
            )
            // Parent folder of the entry; root-level entries show the app's root label
            Text(
                entry.path.substringBeforeLast('/', "Shelf"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Text(fmtBytes(entry.size), style = MaterialTheme.typography.labelMedium)
    }
}
