// The entry points that the lambda classes in app/ call keep those classes' parameter lists,
// so some take values that this layout of the screen does not read.
@file:Suppress("UNUSED_PARAMETER")

package com.lannodor.nas.ui.screens

import F3.G
import J.N3_2
import J.O3_2
import J.g
import T4.f_2
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.outlined.Bluetooth
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.data.Peer
import com.lannodor.nas.data.PendingUpload
import com.lannodor.nas.data.ReceivedItem
import com.lannodor.nas.data.Transfer
import com.lannodor.nas.data.Visibility
import com.lannodor.nas.ui.components.PageHeader
import com.lannodor.nas.ui.components.QrCode
import com.lannodor.nas.ui.components.SectionCard
import com.lannodor.nas.ui.components.ShelfTextField
import com.lannodor.nas.ui.components.fmtAgo
import com.lannodor.nas.ui.components.fmtBytes
import com.lannodor.nas.vm.ShelfViewModel
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Message
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import v.k_2
import x5.d_2
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.lannodor.nas.data.AppSettings

// Settings icon
@Composable
fun SettingsIcon() {
    // Standalone icons have no visible text, so contentDescription is their only accessible label.
    androidx.compose.material3.Icon(
        A3.a_2.v(),
        contentDescription = "Settings",
    )
}

// Clear list icon
@Composable
fun ClearListIcon() {
    androidx.compose.material3.Icon(
        f_2.v(),
        contentDescription = "Clear the list",
    )
}

// Copy address icon
@Composable
fun CopyAddressIcon() {
    // The icon is drawn at 18.dp, below Material3's default 24.dp, while CopyButton draws the same
    // image at 16.dp.
    androidx.compose.material3.Icon(
        d_2.x(),
        contentDescription = "Copy address",
        modifier = Modifier.size(18.dp),
    )
}

// More options icon
@Composable
fun MoreIcon() {
    androidx.compose.material3.Icon(
        t2.a_2.p(),
        contentDescription = "More",
    )
}

// Show paired devices text
@Composable
fun RowScope.ShowPairedDevicesText() {
    // The RowScope receiver means these can only be called inside a Row-scoped content lambda,
    // such as a button's.
    Text(
        "Show paired devices",
    )
}

// Send files button content: AttachFile icon + spacer + text
@Composable
fun RowScope.SendFilesButton() {
    // The description is null because the Text beside it already labels the button. A description
    // here would make screen readers announce the label twice, and the same holds for the other
    // icon-plus-text buttons.
    Icon(
        Icons.Outlined.AttachFile,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    // The 6.dp gap matches the other icon-plus-text buttons, so keep them equal for the button
    // contents to line up.
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "Send files",
    )
}

// List item spacer (12.dp)
@Composable
fun k_2.ItemSpacer() {
    Spacer(modifier = Modifier.height(12.dp))
}

// Receive here header text
@Composable
fun ReceiveHereText() {
    Text(
        "Receive here",
    )
}

// Accept button content: icon + spacer + text
@Composable
fun RowScope.AcceptButton() {
    Icon(
        a.a_2.C(),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "Accept",
    )
}

// Send text button
@Composable
fun RowScope.SendTextButton() {
    Text(
        "Send",
        fontWeight = K0.k_2.j,
    )
}

// From Shelf button content: icon + spacer + text
@Composable
fun RowScope.FromShelfButton() {
    Icon(
        x5.l_2.z(),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "From Shelf",
    )
}

// Message button content: AutoMirrored.Outlined.Message icon + spacer + text
@Composable
fun RowScope.MessageButton() {
    Icon(
        Icons.AutoMirrored.Outlined.Message,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "Message",
    )
}

// List item spacer (duplicate)
@Composable
fun k_2.ItemSpacerAlt() {
    // This gives the same 12.dp gap as ItemSpacer, but changing one does not change the other.
    Spacer(modifier = Modifier.height(12.dp))
}

// Decline button text
@Composable
fun RowScope.DeclineButton() {
    Text(
        "Decline",
    )
}

// Empty state shown while searching for devices
@Composable
fun k_2.EmptyStateItem() {
    com.lannodor.nas.ui.components.EmptyState(
        "Looking for devices…",
        "Open Shelf or LocalSend on the other device. Both must be on the same WiFi, or joined to this phone's private network. If the router blocks discovery, use Add by address.",
    )
}

// Share link button content: icon + spacer + text
@Composable
fun RowScope.ShareLinkButton() {
    Icon(
        G.O(),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "Share link",
    )
}

// Turn on button text
@Composable
fun RowScope.TurnOnButton() {
    Text(
        "Turn on",
    )
}

// Composable that draws nothing
@Composable
fun EmptyComposable() {
}

// Clear finished icon
@Composable
fun ClearFinishedIcon() {
    // This uses the same image as ClearListIcon, so only the description tells the two actions
    // apart for accessibility.
    androidx.compose.material3.Icon(
        f_2.v(),
        contentDescription = "Clear finished",
    )
}

// Up button text
@Composable
fun RowScope.UpButton() {
    Text(
        "Up",
    )
}

// Done button text
@Composable
fun RowScope.DoneButton() {
    Text(
        "Done",
    )
}

// Enter PIN button text
@Composable
fun RowScope.EnterPinButton() {
    Text(
        "Enter PIN",
    )
}

// Send again button text
@Composable
fun RowScope.SendAgainButton() {
    Text(
        "Send again",
    )
}

// Close button text
@Composable
fun RowScope.CloseButton() {
    Text(
        "Close",
    )
}

// Show QR icon
@Composable
fun ShowQrCodeIcon() {
    androidx.compose.material3.Icon(
        V4.a_2.O(),
        contentDescription = "Show QR code",
        modifier = Modifier.size(20.dp),
    )
}

// Send via Bluetooth button content: icon + spacer + text
@Composable
fun RowScope.SendViaBluetoothButton() {
    Icon(
        U1.a_2.t(),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "Send via Bluetooth",
    )
}

// Cancel button text
@Composable
fun RowScope.CancelButton() {
    Text(
        "Cancel",
    )
}

// Copy button content: icon + spacer + text
@Composable
fun RowScope.CopyButton() {
    Icon(
        d_2.x(),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "Copy",
    )
}

// "Send to" heading, styled from the theme typography
@Composable
fun SendToText() {
    // The cast throws ClassCastException if the value O3_2.a currently provides is not an N3_2, so
    // this must be composed under a provider that supplies one.
    Text(
        "Send to",
        style = (O3_2.a.current as N3_2).g,
    )
}

/**
 * Phone-to-phone transfers: this device's receive card, the devices found on the network, what
 * is being sent, what arrived and what browsers want to upload. The shell passes [onSettings].
 */
@Composable
fun NearbyScreen(vm: ShelfViewModel, onSettings: () -> Unit) {
  val settings by vm.settings.collectAsStateWithLifecycle()
  val peers by vm.peers.collectAsStateWithLifecycle()
  val transfers by vm.transfers.collectAsStateWithLifecycle()
  val received by vm.received.collectAsStateWithLifecycle()
  val pending by vm.pendingUploads.collectAsStateWithLifecycle()
  val ctx = LocalContext.current
  // Peer ids chosen as targets; a peer that disappears is skipped when sending.
  val selected = remember { mutableStateOf(setOf<String>()) }
  // The dialogs' states stay objects as well: the screen's named actions take them.
  val qr = remember { mutableStateOf(false) }
  val picker = remember { mutableStateOf(false) }
  val messageState = remember { mutableStateOf<String?>(null) }
  val pinState = remember { mutableStateOf<Transfer?>(null) }
  var message by messageState
  // Discovery starts (or refreshes) when the tab opens; what arrived counts as seen.
  LaunchedEffect(Unit) { receiveRefresh(vm) }
  LaunchedEffect(received.size) { markReceivedItemsSeen(vm) }
  val files = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
    if (uris.isNotEmpty()) nearbyListAction(vm, selected, uris)
  }

  Column(Modifier.fillMaxSize()) {
    PageHeader("Nearby") { nearbyHeader(onSettings, this) }
    LazyVerticalGrid(
      GridCells.Adaptive(340.dp),
      contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 16.dp),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      receivePane(vm, settings?.visibility ?: Visibility.EVERYONE, settings?.deviceName ?: "Shelf", pending) { nearbyStateActionFirst(qr) }
      sendPane(vm, peers, selected, { sendPaneSection(files) }, { nearbyStateActionFirst(picker) }, { nearbyStateActionThird(messageState) })
      if (transfers.isNotEmpty()) sendTransfers(transfers, vm, pinState)
      if (received.isNotEmpty()) receivedCard(received, vm, ctx)
    }
  }

  if (qr.value) {
    val url = vm.receiveUrl()
    if (url != null) ReceiveQrSheet(url, settings?.deviceName ?: "Shelf") { nearbyStateActionSecond(qr) }
    else { vm.toast("Start sharing first to get a receive link"); nearbyStateActionSecond(qr) }
  }
  if (picker.value) ShelfPickerSheet(vm, { nearbyStateActionSecond(picker) }) { paths ->
    sendPathsSelected(vm, ArrayList(sendPaneSelected(selected)), picker, paths)
  }
  message?.let { text ->
    AlertDialog(
      onDismissRequest = { nearbyStateActionFourth(messageState) },
      title = { SendToText() },
      text = { ShelfTextField(value = text, onValueChange = { message = it }, placeholder = "Message", modifier = Modifier.fillMaxWidth(), singleLine = false) },
      confirmButton = {
        TextButton(onClick = { sendPaneSelectFiles(vm, ArrayList(sendPaneSelected(selected)), messageState, text) }, enabled = text.isNotBlank()) { SendTextButton() }
      },
      dismissButton = { TextButton(onClick = { nearbyStateActionFourth(messageState) }) { CancelButton() } },
    )
  }
  pinState.value?.let { t ->
    val pin = remember { mutableStateOf("") }
    AlertDialog(
      onDismissRequest = { nearbyStateActionFifth(pinState) },
      title = { Text("PIN for ${t.peerAlias}") },
      text = { nearbyStateContent(pin) },
      confirmButton = { TextButton(onClick = { sendPaneAliasSelected(vm, t.id, pinState, pin.value) }) { SendTextButton() } },
      dismissButton = { TextButton(onClick = { nearbyStateActionFifth(pinState) }) { CancelButton() } },
    )
  }
}

fun nearbyListAction(vm: ShelfViewModel, selected: MutableState<Set<String>>, uris: List<Uri>) = vm.sendUris(sendPaneSelected(selected).toList(), uris)
fun sendPathsSelected(vm: ShelfViewModel, selected: MutableState<Set<String>>, paths: List<String>) = vm.sendPaths(sendPaneSelected(selected).toList(), paths)
fun nearbyTextAction(vm: ShelfViewModel, selected: MutableState<Set<String>>, text: String): Any = vm.sendText(sendPaneSelected(selected).toList(), text)

// The delegated `selected` set of the send pane, as the item lambdas read and write it.
internal fun sendPaneSelected(state: MutableState<Set<String>>): Set<String> = state.value
internal fun setSendPaneSelected(state: MutableState<Set<String>>, value: Set<String>) { state.value = value }

/** Picked Shelf files go to [targets]; the picker closes. */
fun sendPathsSelected(vm: ShelfViewModel, targets: ArrayList<String>, picker: MutableState<Boolean>, paths: List<String>): Any {
  vm.sendPaths(targets, paths)
  picker.value = false
  return Unit
}

/** The message dialog's text goes to [targets]; the dialog closes. */
fun sendPaneSelectFiles(vm: ShelfViewModel, targets: ArrayList<String>, message: MutableState<String?>, text: String): Any {
  vm.sendText(targets, text)
  message.value = null
  return Unit
}

/** Sends [transferId] again with the PIN the receiver asked for; the PIN dialog closes. */
fun sendPaneAliasSelected(vm: ShelfViewModel, transferId: String, pinFor: MutableState<Transfer?>, pin: String): Any {
  vm.resendWithPin(transferId, pin)
  pinFor.value = null
  return Unit
}

/** Shelf files picked for one device; the picker closes. */
fun startSendToPeer(peerId: String, vm: ShelfViewModel, picker: MutableState<Boolean>, paths: List<String>): Any =
  sendPathsSelected(vm, arrayListOf(peerId), picker, paths)

/** Chooses every found device as a target, or none. */
fun nearbyToggleAction(vm: ShelfViewModel, selected: MutableState<Set<String>>, all: Boolean): Any {
  setSendPaneSelected(selected, if (all) vm.peers.value.map { it.id }.toSet() else emptySet())
  return Unit
}

// One-state actions of the screen's dialogs, fields and pickers: open, close, toggle or clear.
fun nearbyStateActionFirst(open: MutableState<Boolean>): Any = openState(open)
fun nearbyStateActionSecond(open: MutableState<Boolean>): Any = closeState(open)
fun nearbyStateActionThird(message: MutableState<String?>): Any { message.value = ""; return Unit }
fun nearbyStateActionFourth(message: MutableState<String?>): Any = clearState(message)
fun nearbyStateActionFifth(pinFor: MutableState<Transfer?>): Any = clearState(pinFor)
fun nearbyStateActionSixth(open: MutableState<Boolean>): Any = flipState(open)
fun nearbyStateActionSeventh(selected: MutableState<Set<String>>): Any { setSendPaneSelected(selected, emptySet()); return Unit }
fun nearbyStateActionEighth(paired: MutableState<List<String>?>): Any = clearState(paired)
fun nearbyStateActionNinth(address: MutableState<String>): Any { address.value = ""; return Unit }
fun nearbyStateActionTenth(trust: MutableState<Boolean>): Any = nearbyStateActionSixth(trust)
fun nearbyStateActionEleventh(path: MutableState<String>): Any { shelfPickerSetPath(path, path.value.substringBeforeLast('/', "")); return Unit }
fun nearbyStateActionTwelfth(path: MutableState<String>): Any { shelfPickerSetPath(path, ""); return Unit }
fun nearbyStateActionThirteenth(sel: MutableState<Set<String>>): Any { setShelfPickerSelected(sel, emptySet()); return Unit }
fun nearbyStateActionFourteenth(pin: MutableState<String>): Any { pin.value = ""; return Unit }
fun nearbyStateActionFifteenth(open: MutableState<Boolean>): Any = nearbyStateActionFirst(open)
fun nearbyStateActionSixteenth(open: MutableState<Boolean>): Any = nearbyStateActionSecond(open)
fun nearbyStateActionSeventeenth(message: MutableState<String?>): Any = nearbyStateActionFourth(message)

/** The PIN dialog's field. */
@Composable
fun nearbyStateContent(pin: MutableState<String>): Any {
  ShelfTextField(value = pin.value, onValueChange = { pin.value = it }, placeholder = "PIN", modifier = Modifier.fillMaxWidth(), singleLine = true)
  return Unit
}

/** The header's settings button. */
@Composable
fun nearbyHeader(onSettings: () -> Unit, scope: RowScope): Any {
  IconButton(onClick = onSettings) { SettingsIcon() }
  return Unit
}

// The view model's actions as the screen runs them.
fun receiveRefresh(vm: ShelfViewModel): Any { vm.ensureDiscovery(); return Unit }
fun markReceivedItemsSeen(vm: ShelfViewModel): Any { vm.markReceivedSeen(); return Unit }
fun sendClear(vm: ShelfViewModel): Any { vm.clearTransfers(); return Unit }
fun clearReceivedItems(vm: ShelfViewModel): Any { vm.clearReceived(); return Unit }
fun sendPaneReset(vm: ShelfViewModel): Any = setReceiveEnabled(vm, true)
fun receivedCardOpenMenu(vm: ShelfViewModel): Any = markReceivedItemsSeen(vm)
fun receivePaneSearch(vm: ShelfViewModel, address: String): Any = vm.addPeerByAddress(address.trim())
fun removeReceivedItem(vm: ShelfViewModel, id: String): Any { vm.removeReceived(id); return Unit }
fun declinePendingUpload(vm: ShelfViewModel, id: String): Any = vm.declineUpload(id)
fun setReceiveEnabled(vm: ShelfViewModel, on: Boolean): Any = vm.setVisibility(if (on) Visibility.EVERYONE else Visibility.HIDDEN)
fun toggleReceivePane(vm: ShelfViewModel, on: Boolean): Any = setReceiveEnabled(vm, !on)
fun sendPaneToggle(vm: ShelfViewModel, on: Boolean): Any = setReceiveEnabled(vm, on)

/** The receive pane as the grid's builder lambda calls it, with what the screen holds. */
fun receivePane(
  pending: List<PendingUpload>, hidden: Boolean, vm: ShelfViewModel, name: String, onQr: () -> Unit, clip: ClipboardManager, ctx: Context,
  url: String, received: List<ReceivedItem>, transfers: List<Transfer>, onOpen: (Any?) -> Any?, trusted: Boolean, columns: Int, scope: LazyGridScope,
): Any {
  scope.receivePane(vm, if (hidden) Visibility.HIDDEN else if (trusted) Visibility.TRUSTED else Visibility.EVERYONE, name, pending, onQr)
  if (received.isNotEmpty()) scope.receivedCard(received, vm, ctx)
  return Unit
}

/** Receive card, then the browser uploads that wait for a decision. */
fun LazyGridScope.receivePane(vm: ShelfViewModel, visibility: Visibility, name: String, pending: List<PendingUpload>, onQr: () -> Unit) {
  item(span = { GridItemSpan(maxLineSpan) }) {
    SectionCard(
      title = "Receive here",
      subtitle = if (visibility == Visibility.HIDDEN) "Hidden: other devices can't find this phone."
                 else "Visible as $name to ${if (visibility == Visibility.TRUSTED) "trusted devices" else "everyone nearby"}.",
      actions = { IconButton(onClick = onQr) { receivePaneButtonIndex(0, this) } },
    ) { receivePaneToggle(visibility == Visibility.HIDDEN, vm, visibility.ordinal, this) }
  }
  items(pending, key = { it.id }) { p -> pendingCard(p, vm) }
}

/** The receive card's body: a button to become visible, or the ways to reach this phone ([visibility] is its ordinal). */
@Composable
fun receivePaneToggle(hidden: Boolean, vm: ShelfViewModel, visibility: Int, scope: ColumnScope): Any {
  val name = vm.settings.collectAsStateWithLifecycle().value?.deviceName ?: "Shelf"
  if (hidden) {
    Button(onClick = { setReceiveEnabled(vm, true) }, shape = CircleShape) { TurnOnButton() }
  } else {
    val url = vm.receiveUrl()
    val ctx = LocalContext.current
    Row(verticalAlignment = Alignment.CenterVertically) {
      Column(Modifier.weight(1f)) { wayRow(Icons.Outlined.Language, "From a browser", url ?: "Start sharing to get a link") }
      if (url != null) IconButton(onClick = { copyText(ctx, url); vm.toast("Address copied") }) { receivePaneButtonIndex(1, this) }
    }
    wayRow(Icons.Outlined.Bluetooth, "From Shelf or LocalSend", "Pick $name on the other device")
  }
  return Unit
}

/** The receive card's icon buttons: 0 shows the QR, 1 copies the address. */
@Composable
fun receivePaneButtonIndex(index: Int, scope: RowScope): Any {
  if (index == 0) ShowQrCodeIcon() else CopyAddressIcon()
  return Unit
}

/** The receive card as one grid item, without the QR button. */
@Composable
fun receivePaneContent(hidden: Boolean, vm: ShelfViewModel, visibility: Int, scope: LazyGridItemScope): Any {
  SectionCard(title = "Receive here") { receivePaneToggle(hidden, vm, visibility, this) }
  return Unit
}

/** One way to reach this phone: an icon, what it is and how. */
@Composable
fun wayRow(icon: ImageVector, title: String, sub: String) {
  Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
    Icon(icon, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary)
    Spacer(Modifier.width(10.dp))
    Column {
      Text(title, style = MaterialTheme.typography.labelLarge)
      Text(sub, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
  }
}

@Composable
fun wayRow(icon: ImageVector, title: String, sub: String, key: Int): Any { wayRow(icon, title, sub); return Unit }

/** An action as a text button with its icon. */
@Composable
fun actionLine(icon: ImageVector, label: String, onClick: () -> Unit, index: Int): Any {
  TextButton(onClick = onClick) {
    Icon(icon, null, Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text(label)
  }
  return Unit
}

/** A browser upload waiting for a decision; accepting may also trust its sender. */
@Composable
private fun pendingCard(p: PendingUpload, vm: ShelfViewModel) {
  val trust = remember { mutableStateOf(false) }
  SectionCard(title = "${p.from} wants to send", subtitle = p.files.joinToString { it.name } + " · ${fmtBytes(p.total)}") {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Checkbox(checked = trust.value, onCheckedChange = { nearbyStateActionTenth(trust) })
      Text("Trust this sender", style = MaterialTheme.typography.bodySmall)
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      Button(onClick = { vm.acceptUpload(p.id, trust.value) }, shape = CircleShape) { AcceptButton() }
      OutlinedButton(onClick = { pendingCardRemove({ declinePendingUpload(vm, it as String) }, p) }, shape = CircleShape) { DeclineButton() }
    }
  }
}

// A pending upload's callbacks: declining takes its id, the others the upload.
fun pendingCardRemove(onDecline: (Any?) -> Any?, p: PendingUpload): Any = onDecline(p.id) ?: Unit
fun pendingCardAction(onAccept: (Any?) -> Any?, p: PendingUpload): Any = onAccept(p) ?: Unit
fun pendingUploadClicked(onOpen: (Any?) -> Any?, p: PendingUpload): Any = onOpen(p) ?: Unit

/** A pending upload's files and size, as the card's subtitle reads. */
@Composable
fun pendingCardUpload(p: PendingUpload, scope: RowScope): Any {
  Text(p.files.joinToString { it.name } + " · ${fmtBytes(p.total)}", style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
  return Unit
}

/** Devices to send to, adding one by address, paired Bluetooth devices and the send actions. */
fun LazyGridScope.sendPane(
  vm: ShelfViewModel, peers: List<Peer>, selected: MutableState<Set<String>>,
  onFiles: () -> Unit, onShelf: () -> Unit, onMessage: () -> Unit,
) {
  item(span = { GridItemSpan(maxLineSpan) }) { sendPaneRow(selected, this) }
  if (peers.isEmpty()) item(span = { GridItemSpan(maxLineSpan) }) { EmptyStateItem() }
  items(peers.size, key = { peers[it].id }, contentType = SendPaneItemsContentType(SendPaneItemsNullType, peers)) { i ->
    SendPaneItemsContent(peers, vm, selected)(this, i)
  }
  item(span = { GridItemSpan(maxLineSpan) }) {
    Column {
      ItemSpacer()
      val any = sendPaneSelected(selected).any { id -> peers.any { it.id == id } }
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = onFiles, enabled = any, shape = CircleShape) { SendFilesButton() }
        OutlinedButton(onClick = onShelf, enabled = any, shape = CircleShape) { FromShelfButton() }
        OutlinedButton(onClick = onMessage, enabled = any, shape = CircleShape) { MessageButton() }
      }
      ItemSpacerAlt()
      addByAddress(vm)
      pairedDevices(vm)
    }
  }
}

/** The send pane as the grid's builder lambda calls it, with the screen's states and launchers. */
fun sendPane(
  peers: List<Peer>, targets: ArrayList<String>, transfers: List<Transfer>, trusted: Boolean, vm: ShelfViewModel, settings: AppSettings?,
  selected: MutableState<Set<String>>, picker: MutableState<Boolean>, message: MutableState<String?>, files: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
  pinFor: MutableState<Transfer?>, qr: MutableState<Boolean>, paired: MutableState<List<String>?>, ctx: Context,
  bluetooth: ManagedActivityResultLauncher<Array<String>, List<Uri>>, shelf: ManagedActivityResultLauncher<Array<String>, List<Uri>>, address: MutableState<String>,
  scope: LazyGridScope,
): Any {
  scope.sendPane(vm, peers, selected, { sendPaneSection(files) }, { nearbyStateActionFirst(picker) }, { nearbyStateActionThird(message) })
  if (transfers.isNotEmpty()) scope.sendTransfers(transfers, vm, pinFor)
  return Unit
}

/** The launchers' file picks: any type, several at once. */
fun sendPaneSection(files: ManagedActivityResultLauncher<Array<String>, List<Uri>>): Any { files.launch(arrayOf("*/*")); return Unit }
fun sendPaneCheckedState(bluetooth: ManagedActivityResultLauncher<Array<String>, List<Uri>>): Any = sendPaneSection(bluetooth)

/** With a device chosen, picks the files to send it; with none, shares the receive link instead. */
fun sendShareLink(ctx: Context, files: ManagedActivityResultLauncher<Array<String>, List<Uri>>, vm: ShelfViewModel, selected: MutableState<Set<String>>): Any {
  val url = vm.receiveUrl()
  if (sendPaneSelected(selected).isNotEmpty()) sendPaneSection(files)
  else if (url != null) shareReceiveLink(ctx, url, vm.settings.value?.deviceName ?: "Shelf")
  return Unit
}

@Composable
private fun addByAddress(vm: ShelfViewModel) {
  val address = remember { mutableStateOf("") }
  Row(verticalAlignment = Alignment.CenterVertically) {
    ShelfTextField(value = address.value, onValueChange = { address.value = it }, placeholder = "Add by address (192.168.1.20)", modifier = Modifier.weight(1f), singleLine = true)
    TextButton(onClick = { receivePaneSearch(vm, address.value); nearbyStateActionNinth(address) }, enabled = address.value.isNotBlank()) { Text("Add") }
  }
}

@Composable
private fun ColumnScope.pairedDevices(vm: ShelfViewModel) {
  val paired = remember { mutableStateOf<List<String>?>(null) }
  val ctx = LocalContext.current
  // Picked files go to the system Bluetooth sender; without one, to the share sheet.
  val bluetooth = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
    if (uris.isEmpty()) return@rememberLauncherForActivityResult
    val send = Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
      .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    runCatching { ctx.startActivity(Intent(send).setPackage("com.android.bluetooth")) }
      .onFailure { ctx.startActivity(Intent.createChooser(send, null)) }
  }
  sendPaneSectionBody(ctx, bluetooth, vm, bluetooth, paired, this)
}

/** Paired Bluetooth devices, shown on demand, and the button that sends files to one. */
@Composable
fun sendPaneSectionBody(
  ctx: Context, files: ManagedActivityResultLauncher<Array<String>, List<Uri>>, vm: ShelfViewModel,
  bluetooth: ManagedActivityResultLauncher<Array<String>, List<Uri>>, paired: MutableState<List<String>?>, scope: ColumnScope,
): Any {
  val list = paired.value
  if (list == null) {
    TextButton(onClick = { paired.value = vm.bondedBluetooth() }) { ShowPairedDevicesText() }
  } else {
    if (list.isEmpty()) Text("No paired Bluetooth devices (or no Bluetooth permission).", style = MaterialTheme.typography.bodySmall)
    list.forEach { Text(it, Modifier.padding(vertical = 2.dp), style = MaterialTheme.typography.bodyMedium) }
    OutlinedButton(onClick = { sendPaneCheckedState(bluetooth) }, shape = CircleShape) { SendViaBluetoothButton() }
  }
  return Unit
}

/** The send pane's address field and paired devices, as one grid item. */
@Composable
fun sendPaneSections(
  ctx: Context, files: ManagedActivityResultLauncher<Array<String>, List<Uri>>, vm: ShelfViewModel,
  bluetooth: ManagedActivityResultLauncher<Array<String>, List<Uri>>, paired: MutableState<List<String>?>, scope: LazyGridItemScope,
): Any {
  Column {
    addByAddress(vm)
    sendPaneSectionBody(ctx, files, vm, bluetooth, paired, this)
  }
  return Unit
}

/** The found devices, each with its row, as a grid item. */
@Composable
fun sendPaneListItems(vm: ShelfViewModel, peers: List<Peer>, selected: MutableState<Set<String>>, scope: LazyGridItemScope): Any {
  Column { peers.indices.forEach { i -> SendPaneItemsContent(peers, vm, selected)(scope, i) } }
  return Unit
}

/** The found devices with caller-given selection and actions. */
@Composable
fun nearbyDeviceList(peers: List<Peer>, isSelected: (Peer) -> Boolean, onSelect: (Peer) -> Unit, onTrust: (Peer) -> Unit, key: Int): Any {
  Column { peers.forEach { p -> PeerRow(p, isSelected(p), { onSelect(p) }, { onTrust(p) }) } }
  return Unit
}

/** The pane's "Send to" heading, as its first grid item. */
@Composable
fun sendPaneRow(selected: MutableState<Set<String>>, scope: LazyGridItemScope): Any {
  Spacer(Modifier.height(4.dp))
  SendToText()
  return Unit
}

/** The "Send to" heading inside a card. */
@Composable
fun sendSectionHeader(selected: MutableState<Set<String>>, scope: ColumnScope): Any {
  SendToText()
  return Unit
}

/** The pane's file buttons as one grid item; they wait for a chosen device that is still found. */
@Composable
fun sendPaneList(peers: List<Peer>, files: ManagedActivityResultLauncher<Array<String>, List<Uri>>, selected: MutableState<Set<String>>, picker: MutableState<Boolean>, scope: LazyGridItemScope): Any {
  val any = sendPaneSelected(selected).any { id -> peers.any { it.id == id } }
  Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
    Button(onClick = { sendPaneSection(files) }, enabled = any, shape = CircleShape) { SendFilesButton() }
    OutlinedButton(onClick = { nearbyStateActionFirst(picker) }, enabled = any, shape = CircleShape) { FromShelfButton() }
  }
  return Unit
}

/** The "From Shelf" button as one grid item: [any] enables it. */
@Composable
fun sendPaneSettingsToggle(any: Boolean, vm: ShelfViewModel, settings: AppSettings?, picker: MutableState<Boolean>, scope: LazyGridItemScope): Any {
  OutlinedButton(onClick = { nearbyStateActionFirst(picker) }, enabled = any, shape = CircleShape) { FromShelfButton() }
  return Unit
}

/** The found devices, selectable and trustable, then the transfers to them. */
@Composable
fun sendPaneBody(vm: ShelfViewModel, ctx: Context, peers: List<Peer>, transfers: List<Transfer>, settings: AppSettings?, any: Boolean, flags: Int): Any {
  val selected = remember { mutableStateOf(setOf<String>()) }
  val pinFor = remember { mutableStateOf<Transfer?>(null) }
  Column {
    peers.forEach { p -> PeerRow(p, p.id in sendPaneSelected(selected), SendPanePeerSelect(p, selected), SendPaneTrustToggle(vm, p)) }
    sendTransfers(transfers, vm, pinFor, this)
  }
  return Unit
}

/** A found device: tap to select it as a target; the star trusts it. */
@Composable
fun PeerRow(p: Peer, selected: Boolean, onSelect: () -> Unit, onTrust: (() -> Unit)? = null) {
  val cs = MaterialTheme.colorScheme
  Row(
    Modifier.fillMaxWidth().clickable(onClick = onSelect).padding(vertical = 4.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Checkbox(checked = selected, onCheckedChange = { onSelect() })
    Column(Modifier.weight(1f)) {
      Text(p.alias, style = MaterialTheme.typography.labelLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
      Text("${p.model.ifEmpty { p.type }} · ${p.ip} · ${if (p.app == "shelf") "Shelf" else "LocalSend"}", color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
    if (onTrust != null) IconButton(onClick = onTrust) { peerRow(p, cs) }
  }
}

/** The trust star of a device row. */
@Composable
fun peerRow(p: Peer, cs: ColorScheme): Any {
  Icon(if (p.trusted) Icons.Outlined.Star else Icons.Outlined.StarBorder, if (p.trusted) "Trusted" else "Trust", tint = if (p.trusted) cs.primary else cs.onSurfaceVariant)
  return Unit
}

@Composable
fun peerRow(p: Peer, selected: Boolean, onSelect: () -> Unit, onTrust: () -> Unit, key: Int): Any { PeerRow(p, selected, onSelect, onTrust); return Unit }

/** Outgoing and incoming transfers with their progress; finished ones can be cleared. */
fun LazyGridScope.sendTransfers(transfers: List<Transfer>, vm: ShelfViewModel, pinFor: MutableState<Transfer?>) {
  item(span = { GridItemSpan(maxLineSpan) }) {
    SectionCard(title = "Transfers", actions = { sendTransferList(vm, this) }) { sendTransfers(transfers, vm, pinFor, this) }
  }
}

/** The transfer rows: a failed one can be sent again, one that waits for a PIN asks for it. */
@Composable
fun sendTransfers(transfers: List<Transfer>, vm: ShelfViewModel, pinFor: MutableState<Transfer?>, scope: ColumnScope): Any {
  transfers.forEach { t -> transferRow(t, { retryTransfer(vm, t) }, { cancelTransfer(t, pinFor) }) }
  return Unit
}

// A transfer row's actions: send a failed one again, or ask for the PIN the receiver wants
// (the row's PIN button; cancelTransfer is the name the compiled lambda class calls).
fun retryTransfer(vm: ShelfViewModel, t: Transfer): Any = vm.sendAgain(t.id)
fun cancelTransfer(t: Transfer, pinFor: MutableState<Transfer?>): Any { pinFor.value = t; return Unit }

/** The transfers card's "Clear finished" button. */
@Composable
fun sendTransferList(vm: ShelfViewModel, scope: RowScope): Any {
  IconButton(onClick = { sendClear(vm) }) { ClearFinishedIcon() }
  return Unit
}

@Composable
fun transferRow(t: Transfer, onAgain: () -> Unit, onPin: () -> Unit) {
  Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
    Text(
      (if (t.direction == "out") "To " else "From ") + t.peerAlias + " · " + t.names.joinToString(),
      style = MaterialTheme.typography.labelLarge, maxLines = 1, overflow = TextOverflow.Ellipsis,
    )
    if (t.state == "active") LinearProgressIndicator({ if (t.total > 0) t.done.toFloat() / t.total else 0f }, Modifier.fillMaxWidth().padding(vertical = 4.dp))
    Text(
      "${t.state} · ${fmtBytes(t.done)} of ${fmtBytes(t.total)}" + (t.error?.let { " · $it" } ?: ""),
      color = if (t.state == "error") MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodySmall,
    )
    if (t.direction == "out" && t.state == "pin") TextButton(onClick = onPin) { EnterPinButton() }
    else if (t.direction == "out" && t.state in setOf("error", "declined", "cancelled")) TextButton(onClick = onAgain) { SendAgainButton() }
  }
}

@Composable
fun transferRow(t: Transfer, onAgain: () -> Unit, onPin: () -> Unit, key: Int): Any { transferRow(t, onAgain, onPin); return Unit }

/** What arrived, newest first; each can be opened or removed, and the list cleared. */
fun LazyGridScope.receivedCard(received: List<ReceivedItem>, vm: ShelfViewModel, ctx: Context) {
  item(span = { GridItemSpan(maxLineSpan) }) {
    SectionCard(title = "Received", actions = { receivedCardItem(vm, this) }) {
      received.forEach { r -> receivedRow(r, { openReceivedItem(ctx, r, vm) }) { removeReceivedItem(vm, r.id) } }
    }
  }
}

/** The received card on its own, outside a grid; [onOpen] runs after an item is opened. */
@Composable
fun receivedCard(vm: ShelfViewModel, received: List<ReceivedItem>, pending: List<PendingUpload>, hidden: Boolean, name: String, onOpen: (Any?) -> Any?, flags: Int): Any {
  val menu = remember { mutableStateOf(false) }
  val ctx = LocalContext.current
  SectionCard(title = "Received", actions = { receivedCardItem(vm, this) }) { receivedCard2(received, "Received", hidden, name, vm, menu, onOpen, ctx, menu, this) }
  return Unit
}

/** The received card's "Clear the list" button. */
@Composable
fun receivedCardItem(vm: ShelfViewModel, scope: RowScope): Any {
  IconButton(onClick = { clearReceivedItems(vm) }) { ClearListIcon() }
  return Unit
}

/** How many items arrived and their size, beside the received card's buttons. */
@Composable
fun receivedCardActions(received: List<ReceivedItem>, scope: RowScope): Any {
  Text("${received.size} · ${fmtBytes(received.sumOf { it.total })}", style = MaterialTheme.typography.bodySmall)
  return Unit
}

/** The received rows inside a card: open or remove each. */
@Composable
fun receivedCard2(
  received: List<ReceivedItem>, title: String, hidden: Boolean, name: String, vm: ShelfViewModel, menu: MutableState<Boolean>,
  onOpen: (Any?) -> Any?, ctx: Context, open: MutableState<Boolean>, scope: ColumnScope,
): Any {
  received.forEach { r -> receivedRow(r, { receivedCardOpen(ctx, vm, r, onOpen, open) }) { receivedItemAction(vm, r, menu) } }
  return Unit
}

@Composable
fun receivedRow(r: ReceivedItem, onOpen: () -> Unit, onRemove: () -> Unit) {
  Row(Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
    Column(Modifier.weight(1f)) { receivedItemRow(r) }
    IconButton(onClick = onRemove) { removeIcon() }
  }
}

/** A received item's names, then its sender, size and age. */
@Composable
fun receivedItemRow(r: ReceivedItem): Any {
  Text(r.files.joinToString { it.name }, style = MaterialTheme.typography.labelLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
  Text("${r.from} · ${fmtBytes(r.total)} · ${fmtAgo(r.ts)}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
  return Unit
}

@Composable
fun receivedRow(r: ReceivedItem, onOpen: () -> Unit, onRemove: () -> Unit, key: Int): Any { receivedRow(r, onOpen, onRemove); return Unit }

/** A received row given its open and remove actions; the row has no place for the others. */
@Composable
fun receivedItemCard(r: ReceivedItem, onOpen: () -> Unit, onRemove: () -> Unit, onShare: () -> Unit, onMenu: () -> Unit): Any { receivedRow(r, onOpen, onRemove); return Unit }

@Composable
fun receivedActions(r: ReceivedItem, onOpen: () -> Unit, onRemove: () -> Unit, onShare: () -> Unit, onMenu: () -> Unit, onDismiss: () -> Unit, key: Int): Any {
  receivedRow(r, onOpen, onRemove)
  return Unit
}

/** Opens the first received file in the app that handles its type. */
fun openReceivedItem(ctx: Context, item: ReceivedItem, vm: ShelfViewModel) {
  val f = item.files.firstOrNull() ?: return
  runCatching {
    val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.files", vm.resolve(f.path))
    ctx.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, f.mime ?: "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK))
  }.onFailure { vm.toast("No app can open ${f.name}") }
}

// A received item's actions that also close the menu ([menu] false) they were chosen from.
fun openReceivedItem(ctx: Context, item: ReceivedItem, vm: ShelfViewModel, menu: MutableState<Boolean>): Any { menu.value = false; openReceivedItem(ctx, item, vm); return Unit }
fun receivedItemAction(vm: ShelfViewModel, item: ReceivedItem, menu: MutableState<Boolean>): Any { menu.value = false; removeReceivedItem(vm, item.id); return Unit }
fun receivedCardEntry(onPick: (Any?) -> Any?, item: ReceivedItem, menu: MutableState<Boolean>): Any { menu.value = false; onPick(item); return Unit }
fun receivedCardOpen(ctx: Context, vm: ShelfViewModel, item: ReceivedItem, onOpen: (Any?) -> Any?, menu: MutableState<Boolean>): Any = receivedCardEntry({ receivedCardAction(ctx, vm, it as ReceivedItem, onOpen) }, item, menu)
fun receivedCardAction(ctx: Context, vm: ShelfViewModel, item: ReceivedItem, onOpened: (Any?) -> Any?): Any { openReceivedItem(ctx, item, vm); onOpened(item); return Unit }
// The received card's item marked for removal, and its items handed to a callback at once.
fun receivedCardDelete(item: ReceivedItem, removing: MutableState<ReceivedItem?>): Any { removing.value = item; return Unit }
fun receivedItemsSelected(items: List<*>, onPick: (Any?) -> Any?): Any = onPick(items) ?: Unit

/** The receive link as a QR, with copy and share. */
@Composable
fun ReceiveQrSheet(url: String, name: String, onDismiss: () -> Unit) {
  val ctx = LocalContext.current
  val clip = LocalClipboardManager.current
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text("Send to $name") },
    text = {
      Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
        receiveQrSheet(url, name, clip, ctx, this)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
          TextButton(onClick = { copyText(ctx, url); onDismiss() }) { CopyButton() }
          TextButton(onClick = { shareReceiveLink(ctx, url, name) }) { ShareLinkButton() }
        }
      }
    },
    confirmButton = { TextButton(onClick = onDismiss) { CloseButton() } },
  )
}

@Composable
fun ReceiveQrSheet2(url: String, name: String, onDismiss: () -> Unit, key: Int): Any { ReceiveQrSheet(url, name, onDismiss); return Unit }

/** The QR of the receive link on white, with the link under it. */
@Composable
fun receiveQrSheet(url: String, name: String, clip: ClipboardManager, ctx: Context, scope: ColumnScope): Any {
  Column(Modifier.background(Color.White).padding(12.dp)) { QrCode(url, 200.dp) }
  Spacer(Modifier.height(8.dp))
  Text(url, style = MaterialTheme.typography.bodyMedium)
  return Unit
}

// The receive link put on the clipboard, from the card or from the QR sheet.
fun receiveHere(clip: ClipboardManager, url: String): Any { clip.setText(AnnotatedString(url)); return Unit }
fun receiveQrSheet(clip: ClipboardManager, url: String): Any = receiveHere(clip, url)
fun receiveFolderChanged(clip: ClipboardManager, url: String, vm: ShelfViewModel): Any { receiveHere(clip, url); vm.toast("Address copied"); return Unit }

fun shareReceiveLink(ctx: Context, url: String, name: String): Any {
  ctx.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), "Send files to $name"))
  return Unit
}

/** Opens the receive link in a browser, as the other device would. */
fun openReceiveLink(ctx: Context, url: String, name: String): Any {
  runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
  return Unit
}

/** Picks target devices for files shared into the app (QuickShare). */
@Composable
fun PeerPickerDialog(peers: List<Peer>, onDismiss: () -> Unit, onPick: (List<String>) -> Unit) {
  val selected = remember { mutableStateOf(setOf<String>()) }
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { SendToText() },
    text = { peerPickerList(peers, selected) },
    confirmButton = { peerPickerDialogSelect(onPick, selected) },
    dismissButton = { TextButton(onClick = onDismiss) { CancelButton() } },
  )
}

@Composable
fun peerPickerDialog(peers: List<Peer>, onDismiss: () -> Unit, onPick: (List<String>) -> Unit, key: Int): Any { PeerPickerDialog(peers, onDismiss, onPick); return Unit }

/** The picker's devices, each selectable. */
@Composable
fun peerPickerList(peers: List<Peer>, selected: MutableState<Set<String>>): Any {
  if (peers.isEmpty()) Text("Looking for devices…")
  else LazyColumn(Modifier.heightIn(max = 360.dp)) {
    items(peers.size) { i -> PeerRow(peers[i], peers[i].id in selected.value, { peerPickerItem(peers[i], selected) }) }
  }
  return Unit
}

/** A tap on a device of the picker: it is chosen, or no longer. */
fun peerPickerItem(p: Peer, selected: MutableState<Set<String>>): Any { SendPanePeerSelect(p, selected)(); return Unit }

/** The picker's Send button: hands over the chosen ids. */
@Composable
fun peerPickerDialogSelect(onPick: (List<String>) -> Unit, selected: MutableState<Set<String>>): Any {
  TextButton(onClick = { onPick(selected.value.toList()) }, enabled = selected.value.isNotEmpty()) { SendTextButton() }
  return Unit
}

// The picker's delegated path and selection, as its item lambdas read and write them.
internal fun shelfPickerSelected(state: MutableState<Set<String>>): Set<String> = state.value
internal fun setShelfPickerSelected(state: MutableState<Set<String>>, value: Set<String>) { state.value = value }
internal fun shelfPickerSetPath(state: MutableState<String>, value: String) { state.value = value }

/** Browses the Shelf folder and returns the checked files' paths. */
@Composable
fun ShelfPickerSheet(vm: ShelfViewModel, onDismiss: () -> Unit, onPick: (List<String>) -> Unit) {
  val path = remember { mutableStateOf("") }
  val sel = remember { mutableStateOf(setOf<String>()) }
  val entries = remember { mutableStateOf<List<FileEntry>>(emptyList()) }
  LaunchedEffect(path.value) { entries.value = vm.listDir(path.value) }
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(if (path.value.isEmpty()) "Shelf" else path.value, maxLines = 1, overflow = TextOverflow.Ellipsis) },
    text = { Column { shelfPickerOptions(onPick, path, sel, entries, this) } },
    confirmButton = {
      TextButton(onClick = { onPick(shelfPickerSelected(sel).toList()) }, enabled = shelfPickerSelected(sel).isNotEmpty()) { shelfPickerSheetItem(sel, this) }
    },
    dismissButton = { TextButton(onClick = onDismiss) { CancelButton() } },
  )
}

@Composable
fun shelfPickerSheet(vm: ShelfViewModel, onDismiss: () -> Unit, onPick: (List<String>) -> Unit, key: Int): Any { ShelfPickerSheet(vm, onDismiss, onPick); return Unit }

/** The picker's body: Up out of a subfolder, then the folder's entries. */
@Composable
fun shelfPickerOptions(onPick: (List<String>) -> Unit, path: MutableState<String>, sel: MutableState<Set<String>>, entries: State<List<FileEntry>>, scope: ColumnScope): Any {
  if (path.value.isNotEmpty()) TextButton(onClick = { nearbyStateActionEleventh(path) }) { UpButton() }
  LazyColumn(Modifier.heightIn(max = 400.dp)) { shelfPickerSheet(entries, path, sel, this) }
  return Unit
}

/** The folder's entries as list items: folders open, files check. */
fun shelfPickerSheet(entries: State<List<FileEntry>>, path: MutableState<String>, sel: MutableState<Set<String>>, scope: LazyListScope): Any {
  val items = entries.value
  scope.items(items.size, contentType = ShelfPickerItemsContentType(ShelfPickerItemsNullType, items)) { i ->
    ShelfPickerItemsContent(items, path, sel)(this, i)
  }
  return Unit
}

/** The picker's Done label. */
@Composable
fun shelfPickerSheetItem(sel: MutableState<Set<String>>, scope: RowScope): Any {
  scope.DoneButton()
  return Unit
}

/** The browser uploads that wait for a decision, as one grid item. */
@Composable
fun receivePaneList(pending: List<PendingUpload>, vm: ShelfViewModel, scope: LazyGridItemScope): Any {
  Column { pending.forEach { p -> pendingCard(p, vm) } }
  return Unit
}

/** Stores the chosen [index] in [tab]. */
fun nearbyTabContent(tab: MutableIntState, index: Int): Any { tab.intValue = index; return Unit }
