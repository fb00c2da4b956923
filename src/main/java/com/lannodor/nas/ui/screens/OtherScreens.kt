package com.lannodor.nas.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Pause
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lannodor.nas.ui.components.EmptyState

@Composable
internal fun settingsIcon(): Unit = Icon(Icons.Outlined.Settings, "Settings")

@Composable
internal fun backIcon(): Unit = Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Back")

@Composable
internal fun resumeIcon(): Unit = Icon(Icons.Outlined.PlayArrow, "Resume")

@Composable
internal fun pauseIcon(): Unit = Icon(Icons.Outlined.Pause, "Pause")

@Composable
internal fun removeIcon(): Unit = Icon(Icons.Outlined.Close, "Remove")

/**
 * This uses the same "Remove" description as removeIcon, but with a delete glyph in the error
 * colour for destructive removal.
 */
@Composable
internal fun removeErrorIcon(): Unit =
    Icon(Icons.Outlined.Delete, "Remove", tint = MaterialTheme.colorScheme.error)

/**
 * These labels take a RowScope receiver, so they can only be called inside Row-bodied content,
 * such as a button's content lambda.
 */
@Composable
internal fun RowScope.removeLabel(): Unit = Text("Remove")

@Composable
internal fun RowScope.addLabel(): Unit = Text("Add")

@Composable
internal fun RowScope.addUserLabel() {
    // The content description is null because the "Add user" text beside the icon already names
    // the action, so screen readers would otherwise announce it twice.
    Icon(Icons.Outlined.PersonAdd, null, Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text("Add user")
}

@Composable
internal fun RowScope.shareLabel(): Unit = Text("Share")

@Composable
internal fun RowScope.clearLabel(): Unit = Text("Clear", color = MaterialTheme.colorScheme.error)

@Composable
internal fun RowScope.revokeLabel(): Unit = Text("Revoke", color = MaterialTheme.colorScheme.error)

@Composable
internal fun RowScope.copyLabel(): Unit = Text("Copy")

@Composable
internal fun RowScope.saveLabel(): Unit = Text("Save", fontWeight = FontWeight.SemiBold)

@Composable
internal fun RowScope.cancelLabel(): Unit = Text("Cancel")

@Composable
internal fun RowScope.shareLogLabel(): Unit = Text("Share log")

@Composable
internal fun RowScope.viewLogLabel(): Unit = Text("View log")

@Composable
internal fun RowScope.exportLabel(): Unit = Text("Export")

@Composable
internal fun RowScope.importLabel(): Unit = Text("Import")

@Composable
internal fun RowScope.signOutLabel(): Unit = Text("Sign out")

@Composable
internal fun RowScope.shareTextLabel(): Unit = Text("Share")

@Composable
internal fun RowScope.refreshLabel(): Unit = Text("Refresh")

/**
 * This renders the same text as refreshLabel. Editing one does not change the other.
 */
@Composable
internal fun RowScope.refreshLabelTwo(): Unit = Text("Refresh")

/**
 * This is an extension on a grid item scope, so it is meant for use inside a lazy grid's item
 * block.
 */
@Composable
internal fun LazyGridItemScope.emptyDownloadsItem() = EmptyState(
    "No downloads yet",
    "Links you add show up here with live progress, and you can pause and resume them.",
    Icons.Outlined.Download,
)

/**
 * This placeholder takes a list item scope, unlike the grid-scoped downloads placeholder.
 */
@Composable
internal fun LazyItemScope.emptyLogItem(): Unit =
    Text(
        "Nothing logged yet.",
        Modifier.padding(8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )

@Composable
internal fun RowScope.privacyLabel(): Unit = Text("Privacy, terms, licences, erase data")

// Numbered quick-start steps: a circled step number beside a title and description.
@Composable
internal fun ColumnScope.helpSectionContent() {
    // The list order is the display order of the quick-start steps. Each pair is a title and its
    // description.
    listOf(
        "Share" to "Network → Start sharing. Shelf serves your folder at the address shown; the QR opens it on any phone or laptop.",
        "Browse" to "Open the link in a browser: browse, preview, upload, download, chat. Install the Shelf Connect Chrome extension for one-click sends.",
        "Nearby" to "Phone-to-phone: both open the Nearby tab (or LocalSend), pick the device, send. Star a device to skip the accept prompt.",
        "Receive" to "Files others send land in Inbox/. Select files here and tap To browsers to push them to every connected browser.",
        "No router?" to "Network → Create private network. Others join that WiFi (scan the join QR) and open Shelf at the address shown.",
        "Lock it" to "Settings → Access: PIN, or accounts with roles. The QR can sign guests in for 10 minutes.",
    ).forEachIndexed { index, (title, body) ->
        Row(Modifier.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            // clip comes before background so the fill is painted inside the circle. Swapped, the
            // square behind it would show.
            Box(
                Modifier.size(24.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "${index + 1}",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            Spacer(Modifier.width(10.dp))
            Column {
                Text(title, style = MaterialTheme.typography.labelLarge)
                Text(
                    body,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
