@file:JvmName("ChatScreenKt")

package com.lannodor.nas.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lannodor.nas.data.ChatMessage
import com.lannodor.nas.ui.components.ConfirmDialog
import com.lannodor.nas.ui.components.EmptyState
import com.lannodor.nas.ui.components.PageHeader
import com.lannodor.nas.ui.components.ShelfTextField
import com.lannodor.nas.ui.components.fmtClock
import com.lannodor.nas.vm.ShelfViewModel

@Composable
private fun Bubble(m: ChatMessage, mine: Boolean, onCopy: () -> Unit) {
    val c = MaterialTheme.colorScheme
    // The corner order is topStart, topEnd, bottomEnd, bottomStart. Own messages get a sharp
    // bottom-right corner and others a sharp bottom-left, so the bubble points toward its sender's
    // side.
    val shape = RoundedCornerShape(16.dp,16.dp,if (mine) 4.dp else 16.dp,if (mine) 16.dp else 4.dp)
    Column(Modifier.fillMaxWidth(), horizontalAlignment = if (mine) Alignment.End else Alignment.Start) {
        // Sender line appears only on other people's messages. Devices whose id starts with
        // "nearby:" get a " · nearby" suffix.
        if (!mine) Text("${m.from}${if (m.device.startsWith("nearby:")) " · nearby" else ""}", style = MaterialTheme.typography.labelMedium, color = c.onSurfaceVariant, modifier = Modifier.padding(start = 6.dp, bottom = 2.dp))
        Column(Modifier.widthIn(max = 320.dp).clip(shape).background(if (mine) c.primaryContainer else c.surface).border(1.dp, if (mine) c.primaryContainer else c.outline, shape).padding(horizontal = 14.dp, vertical = 9.dp)) {
            Text(m.text, color = if (mine) c.onPrimaryContainer else c.onSurface, style = MaterialTheme.typography.bodyMedium)
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 2.dp)) {
                Text(fmtClock(m.ts), style = MaterialTheme.typography.bodySmall, color = if (mine) c.primary else c.onSurfaceVariant)
                Spacer(Modifier.width(6.dp))
                Icon(Icons.Default.ContentCopy, "Copy", tint = (if (mine) c.primary else c.onSurfaceVariant).copy(alpha = 0.7f), modifier = Modifier.size(13.dp).clickable { onCopy() })
            }
        }
    }
}

@Composable
fun ChatScreen(vm: ShelfViewModel, onSettings: () -> Unit) {
    val messages by vm.chat.collectAsState()
    val clip by vm.clip.collectAsState()
    val ctx = LocalContext.current
    var draft by remember { mutableStateOf("") }
    var confirmClear by remember { mutableStateOf(false) }
    var showClip by remember { mutableStateOf(false) }
    val list = rememberLazyListState()

    // Keyed on the count, not the list, so this runs again only when a message is added or
    // removed. Each run marks the chat read and scrolls to the newest item. After a clear the
    // count is zero, so it only marks read.
    LaunchedEffect(messages.size) {
        vm.markChatRead()
        if (messages.isNotEmpty()) list.animateScrollToItem(messages.size - 1)
    }

    // imePadding lifts the whole column so the input row stays above the on-screen keyboard.
    Column(Modifier.fillMaxSize().imePadding()) {
        PageHeader(
            title = "Chat",
            subtitle = "Everyone on your network can read and write here",
            right = {
                IconButton(onClick = { showClip = !showClip }) {
                    Icon(Icons.Default.ContentPaste, null)
                }
                IconButton(onClick = { confirmClear = true }) {
                    Icon(Icons.Default.Delete, null)
                }
                IconButton(onClick = onSettings) {
                    Icon(Icons.Default.Settings, null)
                }
            },
        )

        // Shared clipboard, toggled from the header
        if (showClip) {
            ClipCard(
                value = clip,
                onSave = { vm.setClip(it) },
                onCopy = { copyText(ctx, it); vm.toast("Copied") },
            )
        }

        if (messages.isEmpty()) {
            // Weight 1 makes the empty state and the list take the leftover height, which keeps
            // the input row at the bottom.
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                EmptyState("No messages yet", "Open the Shelf link on another device and write something, or message a nearby phone from the Nearby tab.")
            }
        } else {
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth().widthIn(max = 840.dp).align(Alignment.CenterHorizontally),
                state = list,
                contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp, 8.dp, 16.dp, 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Keying by id keeps each bubble's state tied to its message when new ones arrive.
                // Compose rejects two items with the same key, so ids must be unique.
                items(messages, key = { it.id }) { m ->
                    Bubble(m, mine = m.device == "host", onCopy = { copyText(ctx, m.text); vm.toast("Copied") })
                }
            }
        }

        Row(Modifier.fillMaxWidth().widthIn(max = 840.dp).align(Alignment.CenterHorizontally).padding(horizontal = 16.dp, vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Bottom) {
            ShelfTextField(value = draft, onValueChange = { draft = it }, placeholder = "Message everyone…", modifier = Modifier.weight(1f), singleLine = false)
            FilledIconButton(
                onClick = {
                    if (draft.isNotBlank()) { vm.sendChat(draft); draft = "" }
                },
                colors = IconButtonDefaults.filledIconButtonColors(containerColor = MaterialTheme.colorScheme.primary, contentColor = MaterialTheme.colorScheme.onPrimary),
            ) {
                Icon(Icons.Default.Send, null)
            }
        }
    }

    // The dialog exists only while confirmClear is true. Its dismiss callback resets the flag, and
    // the trailing lambda performs the clear.
    if (confirmClear) ConfirmDialog("Clear the chat?", "Removes every message for everyone.", "Clear", true, { confirmClear = false }) { vm.clearChat() }
}

@Composable
private fun ClipCard(value: String, onSave: (String) -> Unit, onCopy: (String) -> Unit) {
    // Keyed on value, so when the shared clipboard changes from another device, the box resets to
    // the new text and any unsaved local edits are dropped.
    var local by remember(value) { mutableStateOf(value) }
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).clip(MaterialTheme.shapes.medium).background(MaterialTheme.colorScheme.surface).border(1.dp, MaterialTheme.colorScheme.outline, MaterialTheme.shapes.medium).padding(14.dp)) {
        Text("Shared clipboard", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        Text("One text box every device can read and overwrite.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(8.dp))
        ShelfTextField(
            value = local,
            onValueChange = { local = it },
            placeholder = "Paste a link, a code, anything…",
            modifier = Modifier.fillMaxWidth(),
            singleLine = false,
            minLines = 2,
        )
        Row {
            TextButton(onClick = { onSave(local) }) { Text("Save") }
            // Copies what is in the box now, even if it has not been saved, so it can differ from
            // what other devices see.
            TextButton(onClick = { onCopy(local) }) { Text("Copy") }
        }
    }
}

/**
 * Replaces the system clipboard's primary clip with plain text labelled "Shelf".
 */
fun copyText(ctx: Context, s: String) {
    val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText("Shelf", s))
}
