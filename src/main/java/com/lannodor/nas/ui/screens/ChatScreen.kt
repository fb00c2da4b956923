/*
 * Renders the chat screen: a header with clipboard, clear and settings actions, an optional
 * shared-clipboard card, the scrolling message list and a draft row with a send button. Messages
 * and the clipboard text come from ShelfViewModel flows collected as state. The draft, the card
 * toggle and the clear-confirmation flag live in remembered MutableState objects that ChatScreen
 * creates and passes to small top-level helpers. Those helpers mutate the state or call the view
 * model, and return Unit typed as Any. Copy actions go through copyText to the system clipboard,
 * followed by a toast from the view model.
 */
@file:JvmName("ChatScreenKt")

package com.lannodor.nas.ui.screens

import A3.a_2
import T4.f_2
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
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.foundation.lazy.LazyListScope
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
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
import x5.d_2

/**
 * Draws one message. mine picks the side, the colors and which bottom corner is squared, and
 * onCopy runs when the small copy icon is tapped.
 */
@Composable
private fun Bubble(m: ChatMessage, mine: Boolean, onCopy: () -> Unit) {
    val c = MaterialTheme.colorScheme
    // Corner order is top-start, top-end, bottom-end, bottom-start. Own messages get a 4 dp
    // bottom-end corner and others a 4 dp bottom-start corner, so the sharp corner sits on the
    // sender's side.
    val shape = RoundedCornerShape(16.dp,16.dp,if (mine) 4.dp else 16.dp,if (mine) 16.dp else 4.dp)
    Column(Modifier.fillMaxWidth(), horizontalAlignment = if (mine) Alignment.End else Alignment.Start) {
        // The sender line appears only for others. A device id starting with nearby: appends a
        // marker, so a message from guest with device nearby:x shows as guest · nearby.
        if (!mine) Text("${m.from}${if (m.device.startsWith("nearby:")) " · nearby" else ""}", style = MaterialTheme.typography.labelMedium, color = c.onSurfaceVariant, modifier = Modifier.padding(start = 6.dp, bottom = 2.dp))
        // Bubbles are capped at 320 dp wide. Own bubbles use their fill color as the border color,
        // so only other people's bubbles show a visible outline.
        Column(Modifier.widthIn(max = 320.dp).clip(shape).background(if (mine) c.primaryContainer else c.surface).border(1.dp, if (mine) c.primaryContainer else c.outline, shape).padding(horizontal = 14.dp, vertical = 9.dp)) {
            Text(m.text, color = if (mine) c.onPrimaryContainer else c.onSurface, style = MaterialTheme.typography.bodyMedium)
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 2.dp)) {
                Text(fmtClock(m.ts), style = MaterialTheme.typography.bodySmall, color = if (mine) c.primary else c.onSurfaceVariant)
                Spacer(Modifier.width(6.dp))
                // The clickable sits on the 13 dp icon itself, so only that icon copies the text,
                // not the whole bubble. Its tint is the timestamp color at 70% alpha.
                Icon(Icons.Default.ContentCopy, "Copy", tint = (if (mine) c.primary else c.onSurfaceVariant).copy(alpha = 0.7f), modifier = Modifier.size(13.dp).clickable { onCopy() })
            }
        }
    }
}

@Composable
fun ChatScreen(vm: ShelfViewModel, onSettings: () -> Unit) {
    // The State object is kept alongside the delegated value so that buildMessageList can read it
    // inside the lazy list builder.
    val messagesState = vm.chat.collectAsState()
    val messages by messagesState
    val clip by vm.clip.collectAsState()
    val ctx = LocalContext.current
    // The draft, the card visibility and the clear confirmation are remembered MutableState
    // objects, so they survive recomposition and can be handed to the helpers below.
    val draftState = remember { mutableStateOf("") }
    val draft by draftState
    val confirmClearState = remember { mutableStateOf(false) }
    val confirmClear by confirmClearState
    val showClipState = remember { mutableStateOf(false) }
    val showClip by showClipState
    val list = rememberLazyListState()

    // Keyed on the message count, this runs on first composition and whenever the count changes.
    // It marks the chat read and scrolls to the last index; for example, 12 messages scroll to
    // index 11. An update that leaves the count unchanged does not rerun it. The isNotEmpty check
    // prevents a scroll to index -1.
    LaunchedEffect(messages.size) {
        vm.markChatRead()
        if (messages.isNotEmpty()) list.animateScrollToItem(messages.size - 1)
    }

    // imePadding lifts the column, and with it the input row, above the on-screen keyboard.
    Column(Modifier.fillMaxSize().imePadding()) {
        PageHeader(
            title = "Chat",
            subtitle = "Everyone on your network can read and write here",
            right = {
                chatRowContent(onSettings, showClipState, confirmClearState, this)
            },
        )

        // Shared clipboard, toggled from the header
        if (showClip) {
            // Save writes the card's text to the view model. Copy puts it on the system clipboard
            // and shows a toast.
            ClipCard(
                value = clip,
                onSave = { setClipText(vm, it) },
                onCopy = { copyText(ctx, it); vm.toast("Copied") },
            )
        }

        // Both the empty-state box and the list take weight 1f, so the input row stays at the
        // bottom whether or not there are messages.
        if (messages.isEmpty()) {
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                EmptyState("No messages yet", "Open the Shelf link on another device and write something, or message a nearby phone from the Nearby tab.")
            }
        } else {
            // The list is capped at 840 dp and centered, matching the input row below it.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth().widthIn(max = 840.dp).align(Alignment.CenterHorizontally),
                state = list,
                contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp, 8.dp, 16.dp, 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                buildMessageList(messagesState, ctx, vm, this)
            }
        }

        // Bottom alignment keeps the send button level with the last line as the multi-line field
        // grows.
        Row(Modifier.fillMaxWidth().widthIn(max = 840.dp).align(Alignment.CenterHorizontally).padding(horizontal = 16.dp, vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Bottom) {
            ShelfTextField(value = draft, onValueChange = { updateChatDraft(draftState, it) }, placeholder = "Message everyone…", modifier = Modifier.weight(1f), singleLine = false)
            FilledIconButton(
                onClick = {
                    sendChatDraft(vm, draftState)
                },
                colors = IconButtonDefaults.filledIconButtonColors(containerColor = MaterialTheme.colorScheme.primary, contentColor = MaterialTheme.colorScheme.onPrimary),
            ) {
                SendIconButton()
            }
        }
    }

    // The dialog shows while confirmClear is true. Its dismiss callback resets the flag, and the
    // trailing lambda clears the chat through the view model.
    if (confirmClear) ConfirmDialog("Clear the chat?", "Removes every message for everyone.", "Clear", true, { dismissClearDialog(confirmClearState) }) { clearChatAction(vm) }
}

/** The header actions: shared clipboard, clear chat and settings. */
@Composable
fun chatRowContent(onSettings: () -> Unit, showClipState: MutableState<Boolean>, confirmClearState: MutableState<Boolean>, scope: RowScope): Any {
    // Flips showClip, so the same button both opens and closes the clipboard card.
    IconButton(onClick = { toggleFlag(showClipState) }) {
        SharedClipboardIcon()
    }
    IconButton(onClick = { openClearDialog(confirmClearState) }) {
        ClearChatIcon()
    }
    IconButton(onClick = onSettings) {
        ChatSettingsIcon()
    }
    return Unit
}

/** The message list: one bubble per message; a tap on its copy icon copies the text. */
fun buildMessageList(messagesState: State<List<ChatMessage>>, ctx: Context, vm: ShelfViewModel, scope: LazyListScope): Any {
    val messages by messagesState
    with(scope) {
        // Items are keyed by message id, so each bubble keeps its slot as new messages arrive. A
        // message counts as mine when its device is host.
        items(messages, key = { it.id }) { m ->
            Bubble(m, mine = m.device == "host", onCopy = { copyText(ctx, m.text); vm.toast("Copied") })
        }
    }
    return Unit
}

/**
 * Sends the draft untrimmed and then empties the field. A blank draft, such as three spaces, sends
 * nothing and stays in the field.
 */
fun sendChatDraft(vm: ShelfViewModel, draftState: MutableState<String>): Any {
    var draft by draftState
    if (draft.isNotBlank()) { vm.sendChat(draft); draft = "" }
    return Unit
}

fun updateChatDraft(draftState: MutableState<String>, text: String): Any {
    draftState.value = text
    return Unit
}

/** Edits the clipboard box locally; nothing is shared until Save. */
fun updateClipDraft(localState: MutableState<String>, text: String): Any {
    localState.value = text
    return Unit
}

fun setClipText(vm: ShelfViewModel, text: String): Any {
    vm.setClip(text)
    return Unit
}

/**
 * Inverts the current value on each call, so one tap opens the card and the next tap closes it.
 */
fun toggleFlag(state: MutableState<Boolean>): Any {
    state.value = !state.value
    return Unit
}

fun openClearDialog(confirmClearState: MutableState<Boolean>): Any {
    confirmClearState.value = true
    return Unit
}

fun dismissClearDialog(confirmClearState: MutableState<Boolean>): Any {
    confirmClearState.value = false
    return Unit
}

fun clearChatAction(vm: ShelfViewModel): Any {
    vm.clearChat()
    return Unit
}

@Composable
fun chatScreenWithArgs(vm: ShelfViewModel, onSettings: () -> Unit, flags: Int): Any {
    ChatScreen(vm, onSettings)
    return Unit
}

@Composable
fun bubbleWithArgs(m: ChatMessage, mine: Boolean, onCopy: () -> Unit, flags: Int): Any {
    Bubble(m, mine, onCopy)
    return Unit
}

@Composable
fun invokeClipCard(value: String, onSave: (String) -> Unit, onCopy: (String) -> Unit, flags: Int): Any {
    ClipCard(value, onSave, onCopy)
    return Unit
}

@Composable
private fun ClipCard(value: String, onSave: (String) -> Unit, onCopy: (String) -> Unit) {
    // Keyed on value: when the shared clipboard changes, the local text resets to the new value,
    // and any unsaved typing is dropped.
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
            // Both buttons act on the local text, so Copy copies what is in the box even if it was
            // never saved.
            TextButton(onClick = { onSave(local) }) { Text("Save") }
            TextButton(onClick = { onCopy(local) }) { Text("Copy") }
        }
    }
}

/**
 * Replaces the system primary clip with a plain-text item labelled Shelf.
 */
fun copyText(ctx: Context, s: String) {
    val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText("Shelf", s))
}

// Outlined send arrow, built once and mirrored in right-to-left layouts.
private val SendIcon: ImageVector by
    lazy {
        // Built on first read through lazy and then reused. The 24 by 24 viewport matches the
        // default size, so one path unit equals one dp at default size.
        ImageVector.Builder(
                name = "AutoMirrored.Outlined.Send",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
                autoMirror = true,
        )
        .apply {
            // The path is filled black, but Icon draws it with its own tint, so the shown color
            // follows the content color.
            addPath(
                    pathData = PathBuilder()
                        .apply {
                            moveTo(4.01f, 6.03f)
                            lineToRelative(7.51f, 3.22f)
                            lineToRelative(-7.52f, -1.0f)
                            lineToRelative(0.01f, -2.22f)
                            moveToRelative(7.5f, 8.72f)
                            lineTo(4.0f, 17.97f)
                            verticalLineToRelative(-2.22f)
                            lineToRelative(7.51f, -1.0f)
                            moveTo(2.01f, 3.0f)
                            lineTo(2.0f, 10.0f)
                            lineToRelative(15.0f, 2.0f)
                            lineToRelative(-15.0f, 2.0f)
                            lineToRelative(0.01f, 7.0f)
                            lineTo(23.0f, 12.0f)
                            lineTo(2.01f, 3.0f)
                            close()
                        }
                        .nodes,
                    fill = SolidColor(Color.Black))
        }
        .build()
    }

private val SharedClipboardIcon: @Composable () -> Unit =
        {
            Icon(d_2.x(), contentDescription = "Shared clipboard")
        }

private val ClearChatIcon: @Composable () -> Unit =
        {
            Icon(f_2.v(), contentDescription = "Clear chat")
        }

private val ChatSettingsIcon: @Composable () -> Unit =
        {
            Icon(a_2.v(), contentDescription = "Settings")
        }

private val SendIconButton: @Composable () -> Unit =
        {
            Icon(SendIcon, contentDescription = "Send")
        }

private val SaveButton:
        @Composable
        androidx.compose.foundation.layout.RowScope.() -> Unit =
        {
            Text("Save")
        }

private val CopyButton:
        @Composable
        androidx.compose.foundation.layout.RowScope.() -> Unit =
        {
            Text("Copy")
        }

// The header icons and clipboard labels under the names the lambda classes in app/ call
// (ComposableSingletons$ChatScreenKt).
@Composable fun chatTitle() = SharedClipboardIcon()
/**
 * Draws SendIconButton: the lazily built send arrow with the description Send.
 */
@Composable fun chatSendIcon() = SendIconButton()
@Composable fun chatMenuIcon() = ChatSettingsIcon()
/**
 * Draws ClearChatIcon, whose content description is Clear chat.
 */
@Composable fun chatBackIcon() = ClearChatIcon()
/**
 * Draws the Copy label from the clipboard card.
 */
@Composable fun RowScope.chatClearButton() = CopyButton()
/**
 * Draws the Save label from the clipboard card.
 */
@Composable fun RowScope.chatSendButton() = SaveButton()
