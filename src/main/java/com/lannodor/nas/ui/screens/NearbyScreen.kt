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
  var showQr by remember { mutableStateOf(false) }
  var showPicker by remember { mutableStateOf(false) }
  var message by remember { mutableStateOf<String?>(null) }
  var pinFor by remember { mutableStateOf<Transfer?>(null) }
  // Discovery starts (or refreshes) when the tab opens; what arrived counts as seen.
  LaunchedEffect(Unit) { vm.ensureDiscovery() }
  LaunchedEffect(received.size) { vm.markReceivedSeen() }
  val files = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
    if (uris.isNotEmpty()) nearbyListAction(vm, selected, uris)
  }

  Column(Modifier.fillMaxSize()) {
    PageHeader("Nearby") {
      IconButton(onClick = onSettings) { SettingsIcon() }
    }
    LazyVerticalGrid(
      GridCells.Adaptive(340.dp),
      contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 16.dp),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      receivePane(vm, settings?.visibility ?: Visibility.EVERYONE, settings?.deviceName ?: "Shelf", pending) { showQr = true }
      sendPane(vm, peers, selected, { files.launch(arrayOf("*/*")) }, { showPicker = true }, { message = "" })
      if (transfers.isNotEmpty()) sendTransfers(transfers, vm) { pinFor = it }
      if (received.isNotEmpty()) receivedCard(received, vm, ctx)
    }
  }

  if (showQr) {
    val url = vm.receiveUrl()
    if (url != null) ReceiveQrSheet(url, settings?.deviceName ?: "Shelf") { showQr = false }
    else { vm.toast("Start sharing first to get a receive link"); showQr = false }
  }
  if (showPicker) ShelfPickerSheet(vm, { showPicker = false }) { paths ->
    sendPathsSelected(vm, selected, paths)
    showPicker = false
  }
  message?.let { text ->
    AlertDialog(
      onDismissRequest = { message = null },
      title = { SendToText() },
      text = { ShelfTextField(value = text, onValueChange = { message = it }, placeholder = "Message", modifier = Modifier.fillMaxWidth(), singleLine = false) },
      confirmButton = {
        TextButton(onClick = { nearbyTextAction(vm, selected, text); message = null }, enabled = text.isNotBlank()) { SendTextButton() }
      },
      dismissButton = { TextButton(onClick = { message = null }) { CancelButton() } },
    )
  }
  pinFor?.let { t ->
    var pin by remember { mutableStateOf("") }
    AlertDialog(
      onDismissRequest = { pinFor = null },
      title = { Text("PIN for ${t.peerAlias}") },
      text = { ShelfTextField(value = pin, onValueChange = { pin = it }, placeholder = "PIN", modifier = Modifier.fillMaxWidth(), singleLine = true) },
      confirmButton = { TextButton(onClick = { vm.resendWithPin(t.id, pin); pinFor = null }) { SendTextButton() } },
      dismissButton = { TextButton(onClick = { pinFor = null }) { CancelButton() } },
    )
  }
}

fun nearbyListAction(vm: ShelfViewModel, selected: MutableState<Set<String>>, uris: List<Uri>) = vm.sendUris(sendPaneSelected(selected).toList(), uris)
fun sendPathsSelected(vm: ShelfViewModel, selected: MutableState<Set<String>>, paths: List<String>) = vm.sendPaths(sendPaneSelected(selected).toList(), paths)
fun nearbyTextAction(vm: ShelfViewModel, selected: MutableState<Set<String>>, text: String) = vm.sendText(sendPaneSelected(selected).toList(), text)

// The delegated `selected` set of the send pane, as the item lambdas read and write it.
internal fun sendPaneSelected(state: MutableState<Set<String>>): Set<String> = state.value
internal fun setSendPaneSelected(state: MutableState<Set<String>>, value: Set<String>) { state.value = value }

/** Receive card, then the browser uploads that wait for a decision. */
fun LazyGridScope.receivePane(vm: ShelfViewModel, visibility: Visibility, name: String, pending: List<PendingUpload>, onQr: () -> Unit) {
  item(span = { GridItemSpan(maxLineSpan) }) {
    SectionCard(
      title = "Receive here",
      subtitle = if (visibility == Visibility.HIDDEN) "Hidden: other devices can't find this phone."
                 else "Visible as $name to ${if (visibility == Visibility.TRUSTED) "trusted devices" else "everyone nearby"}.",
      actions = { IconButton(onClick = onQr) { ShowQrCodeIcon() } },
    ) {
      if (visibility == Visibility.HIDDEN) {
        Button(onClick = { vm.setVisibility(Visibility.EVERYONE) }, shape = CircleShape) { TurnOnButton() }
      } else {
        val url = vm.receiveUrl()
        val ctx = LocalContext.current
        Row(verticalAlignment = Alignment.CenterVertically) {
          Column(Modifier.weight(1f)) { wayRow(Icons.Outlined.Language, "From a browser", url ?: "Start sharing to get a link") }
          if (url != null) IconButton(onClick = { copyText(ctx, url); vm.toast("Address copied") }) { CopyAddressIcon() }
        }
        wayRow(Icons.Outlined.Bluetooth, "From Shelf or LocalSend", "Pick $name on the other device")
      }
    }
  }
  items(pending, key = { it.id }) { p -> pendingCard(p, vm) }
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

/** A browser upload waiting for a decision; accepting may also trust its sender. */
@Composable
private fun pendingCard(p: PendingUpload, vm: ShelfViewModel) {
  var trust by remember { mutableStateOf(false) }
  SectionCard(title = "${p.from} wants to send", subtitle = p.files.joinToString { it.name } + " · ${fmtBytes(p.total)}") {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Checkbox(checked = trust, onCheckedChange = { trust = it })
      Text("Trust this sender", style = MaterialTheme.typography.bodySmall)
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      Button(onClick = { vm.acceptUpload(p.id, trust) }, shape = CircleShape) { AcceptButton() }
      OutlinedButton(onClick = { vm.declineUpload(p.id) }, shape = CircleShape) { DeclineButton() }
    }
  }
}

/** Devices to send to, adding one by address, paired Bluetooth devices and the send actions. */
fun LazyGridScope.sendPane(
  vm: ShelfViewModel, peers: List<Peer>, selected: MutableState<Set<String>>,
  onFiles: () -> Unit, onShelf: () -> Unit, onMessage: () -> Unit,
) {
  item(span = { GridItemSpan(maxLineSpan) }) { Spacer(Modifier.height(4.dp)); SendToText() }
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

@Composable
private fun addByAddress(vm: ShelfViewModel) {
  var address by remember { mutableStateOf("") }
  Row(verticalAlignment = Alignment.CenterVertically) {
    ShelfTextField(value = address, onValueChange = { address = it }, placeholder = "Add by address (192.168.1.20)", modifier = Modifier.weight(1f), singleLine = true)
    TextButton(onClick = { vm.addPeerByAddress(address.trim()); address = "" }, enabled = address.isNotBlank()) { Text("Add") }
  }
}

@Composable
private fun pairedDevices(vm: ShelfViewModel) {
  var paired by remember { mutableStateOf<List<String>?>(null) }
  val ctx = LocalContext.current
  // Picked files go to the system Bluetooth sender; without one, to the share sheet.
  val bluetooth = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
    if (uris.isEmpty()) return@rememberLauncherForActivityResult
    val send = Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
      .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    runCatching { ctx.startActivity(Intent(send).setPackage("com.android.bluetooth")) }
      .onFailure { ctx.startActivity(Intent.createChooser(send, null)) }
  }
  val list = paired
  if (list == null) {
    TextButton(onClick = { paired = vm.bondedBluetooth() }) { ShowPairedDevicesText() }
  } else {
    if (list.isEmpty()) Text("No paired Bluetooth devices (or no Bluetooth permission).", style = MaterialTheme.typography.bodySmall)
    list.forEach { Text(it, Modifier.padding(vertical = 2.dp), style = MaterialTheme.typography.bodyMedium) }
    OutlinedButton(onClick = { bluetooth.launch(arrayOf("*/*")) }, shape = CircleShape) { SendViaBluetoothButton() }
  }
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
    if (onTrust != null) IconButton(onClick = onTrust) {
      Icon(if (p.trusted) Icons.Outlined.Star else Icons.Outlined.StarBorder, if (p.trusted) "Trusted" else "Trust", tint = if (p.trusted) cs.primary else cs.onSurfaceVariant)
    }
  }
}

/** Outgoing and incoming transfers with their progress; finished ones can be cleared. */
fun LazyGridScope.sendTransfers(transfers: List<Transfer>, vm: ShelfViewModel, onPin: (Transfer) -> Unit) {
  item(span = { GridItemSpan(maxLineSpan) }) {
    SectionCard(title = "Transfers", actions = { IconButton(onClick = { vm.clearTransfers() }) { ClearFinishedIcon() } }) {
      transfers.forEach { t -> transferRow(t, { vm.sendAgain(t.id) }, { onPin(t) }) }
    }
  }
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

/** What arrived, newest first; each can be opened or removed, and the list cleared. */
fun LazyGridScope.receivedCard(received: List<ReceivedItem>, vm: ShelfViewModel, ctx: Context) {
  item(span = { GridItemSpan(maxLineSpan) }) {
    SectionCard(title = "Received", actions = { IconButton(onClick = { vm.clearReceived() }) { ClearListIcon() } }) {
      received.forEach { r -> receivedRow(r, { openReceivedItem(ctx, r, vm) }) { vm.removeReceived(r.id) } }
    }
  }
}

@Composable
fun receivedRow(r: ReceivedItem, onOpen: () -> Unit, onRemove: () -> Unit) {
  Row(Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
    Column(Modifier.weight(1f)) {
      Text(r.files.joinToString { it.name }, style = MaterialTheme.typography.labelLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
      Text("${r.from} · ${fmtBytes(r.total)} · ${fmtAgo(r.ts)}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
    IconButton(onClick = onRemove) { removeIcon() }
  }
}

/** Opens the first received file in the app that handles its type. */
fun openReceivedItem(ctx: Context, item: ReceivedItem, vm: ShelfViewModel) {
  val f = item.files.firstOrNull() ?: return
  runCatching {
    val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.files", vm.resolve(f.path))
    ctx.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, f.mime ?: "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK))
  }.onFailure { vm.toast("No app can open ${f.name}") }
}

/** The receive link as a QR, with copy and share. */
@Composable
fun ReceiveQrSheet(url: String, name: String, onDismiss: () -> Unit) {
  val ctx = LocalContext.current
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text("Send to $name") },
    text = {
      Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.background(Color.White).padding(12.dp)) { QrCode(url, 200.dp) }
        Spacer(Modifier.height(8.dp))
        Text(url, style = MaterialTheme.typography.bodyMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
          TextButton(onClick = { copyText(ctx, url); onDismiss() }) { CopyButton() }
          TextButton(onClick = { shareReceiveLink(ctx, url, name) }) { ShareLinkButton() }
        }
      }
    },
    confirmButton = { TextButton(onClick = onDismiss) { CloseButton() } },
  )
}

fun shareReceiveLink(ctx: Context, url: String, name: String) {
  ctx.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), "Send files to $name"))
}

/** Picks target devices for files shared into the app (QuickShare). */
@Composable
fun PeerPickerDialog(peers: List<Peer>, onDismiss: () -> Unit, onPick: (List<String>) -> Unit) {
  val selected = remember { mutableStateOf(setOf<String>()) }
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { SendToText() },
    text = {
      if (peers.isEmpty()) Text("Looking for devices…")
      else LazyColumn(Modifier.heightIn(max = 360.dp)) {
        items(peers.size) { i -> PeerRow(peers[i], peers[i].id in selected.value, SendPanePeerSelect(peers[i], selected)) }
      }
    },
    confirmButton = {
      TextButton(onClick = { onPick(selected.value.toList()) }, enabled = selected.value.isNotEmpty()) { SendTextButton() }
    },
    dismissButton = { TextButton(onClick = onDismiss) { CancelButton() } },
  )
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
  var entries by remember { mutableStateOf<List<FileEntry>>(emptyList()) }
  LaunchedEffect(path.value) { entries = vm.listDir(path.value) }
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(if (path.value.isEmpty()) "Shelf" else path.value, maxLines = 1, overflow = TextOverflow.Ellipsis) },
    text = {
      Column {
        if (path.value.isNotEmpty()) TextButton(onClick = { shelfPickerSetPath(path, path.value.substringBeforeLast('/', "")) }) { UpButton() }
        val items = entries
        LazyColumn(Modifier.heightIn(max = 400.dp)) {
          items(items.size, contentType = ShelfPickerItemsContentType(ShelfPickerItemsNullType, items)) { i ->
            ShelfPickerItemsContent(items, path, sel)(this, i)
          }
        }
      }
    },
    confirmButton = {
      TextButton(onClick = { onPick(shelfPickerSelected(sel).toList()) }, enabled = shelfPickerSelected(sel).isNotEmpty()) { DoneButton() }
    },
    dismissButton = { TextButton(onClick = onDismiss) { CancelButton() } },
  )
}
