/*
 * Builds the Compose screens for sharing files by link or to nearby devices. ShareIntoDialog
 * receives incoming URIs and shows three Choice rows through quickShareContent. Each row calls a
 * small action function that hands the URIs to ShelfViewModel and closes the dialog.
 * ShareIntoDialog remembers a pickDevice flag and passes it down; setting it to true opens
 * PeerPickerDialog, and both closing the picker and sending reset it. QuickShareSheet shows a
 * QuickShare result: a spinner and any error while its url is null, then a QR code, the link, and
 * buttons to copy or send it.
 */
package com.lannodor.nas.ui.screens

import F3.G
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lannodor.nas.data.Peer
import com.lannodor.nas.ui.components.QrCode
import com.lannodor.nas.ui.components.fmtBytes
import com.lannodor.nas.vm.QuickShare
import com.lannodor.nas.vm.ShelfViewModel
import x5.d_2

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuickShareSheet(vm: ShelfViewModel, q: QuickShare, onDismiss: () -> Unit) {
    val ctx = LocalContext.current
    val colors = MaterialTheme.colorScheme
    // skipPartiallyExpanded = true opens the sheet straight at full height, with no half-height
    // stop in between.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = MaterialTheme.shapes.extraLarge,
        containerColor = colors.surface,
    ) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Reading q.url once into a local lets the else branch use it as a non-null String,
            // and keeps the heading and the body working from the same value.
            val url = q.url
            Text(
                if (url == null) "Preparing your link…" else "Ready to share",
                style = MaterialTheme.typography.headlineMedium,
            )
            // The ellipsis depends on q.count, not on how many names there are. For example, count
            // 5 with names a to e gives "5 files · <size> · a, b, c…", and count 1 gives "1 file ·
            // <size> · a".
            Text(
                "${q.count} file${if (q.count == 1) "" else "s"} · ${q.size.fmtBytes()} · " +
                    q.names.take(3).joinToString() + if (q.count > 3) "…" else "",
                modifier = Modifier.padding(top = 4.dp),
                color = colors.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(16.dp))

            // The spinner keeps turning even when q.error is set. The error text only appears
            // under it, so the sheet stays in the preparing state until a url arrives.
            if (url == null) {
                CircularProgressIndicator(color = colors.primary)
                q.error?.let {
                    Text(it, modifier = Modifier.padding(top = 10.dp), color = colors.error)
                }
            } else {
                // The QR code sits on a white card so it stays scannable in dark mode.
                Column(
                    Modifier.clip(MaterialTheme.shapes.medium).background(Color.White).padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    QrCode(url, 200.dp)
                    Text(
                        url.removePrefix("http://"),
                        modifier = Modifier.padding(top = 10.dp),
                        color = Color(0xFF5F574D),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The zip sentence is added only when count > 1. With a single file the text ends
                // in a trailing space after "sign-in.".
                Text(
                    "Anyone on your WiFi can open this link for 24 hours while " +
                        "sharing is on — no app, no sign-in. ${if (q.count > 1) "They get one zip." else ""}",
                    modifier = Modifier.padding(top = 12.dp),
                    color = colors.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(14.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Both buttons share the Row with weight 1f, so they split the width evenly.
                    Button(
                        onClick = { quickShareQueryAction(ctx, vm, url) },
                        modifier = Modifier.weight(1f),
                        shape = CircleShape,
                    ) {
                        copyLinkButton()
                    }
                    // Wrapping ACTION_SEND in createChooser makes the system ask for a target app
                    // every time, under the title "Send the link". The url is sent as plain text
                    // in EXTRA_TEXT.
                    OutlinedButton(
                        onClick = {
                            ctx.startActivity(
                                Intent.createChooser(
                                    Intent(Intent.ACTION_SEND)
                                        .setType("text/plain")
                                        .putExtra(Intent.EXTRA_TEXT, url),
                                    "Send the link"
                                )
                            )
                        },
                        modifier = Modifier.weight(1f),
                        shape = CircleShape,
                    ) {
                        sendLinkButton()
                    }
                }
            }
            // Done sits outside the url branch, so the user can leave while the link is still
            // being prepared. It calls the same onDismiss as a swipe or an outside tap.
            TextButton(onClick = onDismiss, modifier = Modifier.padding(top = 6.dp)) {
                doneButton()
            }
        }
    }
}

/**
 * Calls the two-argument copyText with this Context first. The arity differs, so the call does not
 * recurse into this extension.
 */
private fun Context.copyText(s: String) = copyText(this, s)

/** Copies the link and says so. */
fun quickShareQueryAction(ctx: Context, vm: ShelfViewModel, url: String): Any {
    // Copies first and toasts second, so the toast only shows if copyText returns without
    // throwing.
    ctx.copyText(url)
    vm.toast("Link copied")
    return Unit
}

/** [QuickShareSheet] under the name its recomposition lambda calls. */
@Composable
fun replayQuickShareSheet(vm: ShelfViewModel, q: QuickShare, onDismiss: () -> Unit, changed: Int): Any {
    QuickShareSheet(vm, q, onDismiss)
    return Unit
}

/** [ShareIntoDialog] under the name its recomposition lambda calls. */
@Composable
fun replayShareIntoDialog(vm: ShelfViewModel, uris: List<Uri>, onDismiss: () -> Unit, changed: Int): Any {
    ShareIntoDialog(vm, uris, onDismiss)
    return Unit
}

/** Asks what to do with files shared into Shelf: share them by link, send them to a
 *  nearby device, or save them to the Inbox. */
@Composable
fun ShareIntoDialog(vm: ShelfViewModel, uris: List<Uri>, onDismiss: () -> Unit) {
    // collectAsState subscribes to vm.peers, so the device count in the choices updates while the
    // dialog is open.
    val peers = vm.peers.collectAsState()
    val pickDevice = remember { mutableStateOf(false) }
    val colors = MaterialTheme.colorScheme

    // confirmButton is empty, so Cancel is the only button. The three Choice rows in text act as
    // the confirming actions.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) {
                cancelButton()
            }
        },
        title = {
            Text(
                "${uris.size} file${if (uris.size == 1) "" else "s"} for Shelf",
                style = MaterialTheme.typography.titleLarge,
            )
        },
        text = { quickShareContent(vm, uris, onDismiss, peers, pickDevice) },
        shape = MaterialTheme.shapes.large,
        containerColor = colors.surface,
    )

    // The picker is composed in addition to the AlertDialog, not instead of it. Closing the picker
    // alone brings the user back to the choices.
    if (pickDevice.value) {
        // The second argument only clears pickDevice. The trailing lambda receives the chosen peer
        // ids and does the send.
        PeerPickerDialog(peers.value, { quickShareStateAction(pickDevice) }) { ids ->
            sendUrisToPeers(vm, uris, onDismiss, pickDevice, ids)
        }
    }
}

/** The dialog's three choices: link, nearby device, Inbox. */
@Composable
fun quickShareContent(
    vm: ShelfViewModel,
    uris: List<Uri>,
    onDismiss: () -> Unit,
    peersState: State<List<Peer>>,
    pickDevice: MutableState<Boolean>,
): Any {
    // Reading peersState.value here makes this content recompose when the peer list changes. The
    // State itself goes to the click handler so it reads the list at click time.
    val peers = peersState.value
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Choice(
            Icons.Outlined.Share,
            "Share with a link",
            "Copy to the Shelf folder and get a link + QR for anyone on your WiFi",
        ) {
            quickShareAction(vm, uris, onDismiss)
        }
        // For example, one peer shows "1 device around you". The row stays clickable even with no
        // peers, but the click then does nothing.
        Choice(
            Icons.AutoMirrored.Outlined.Send, "Send to a nearby device",
            if (peers.isEmpty()) "No devices nearby right now"
            else "${peers.size} device${if (peers.size == 1) "" else "s"} around you",
        ) {
            quickShareAction(peersState, pickDevice)
        }
        Choice(
            Icons.Outlined.Inbox,
            "Save to Inbox",
            "Keep them in the shared folder for later",
        ) {
            quickShareSecondAction(vm, uris, onDismiss)
        }
    }
    return Unit
}

/** Shares [uris] by link; the sheet with the link follows. */
fun quickShareAction(vm: ShelfViewModel, uris: List<Uri>, onDismiss: () -> Unit): Any {
    // onDismiss runs as soon as vm.quickShare returns, so the dialog does not wait for the link to
    // be ready.
    vm.quickShare(uris)
    onDismiss()
    return Unit
}

/** Opens the device picker. */
fun quickShareAction(peers: State<List<Peer>>, pickDevice: MutableState<Boolean>): Any {
    // An empty peer list at click time leaves the picker closed. The list can still change while
    // the picker is open, since it reads peers.value on each recomposition.
    if (peers.value.isNotEmpty()) pickDevice.value = true
    return Unit
}

/** Saves [uris] to the Inbox. */
fun quickShareSecondAction(vm: ShelfViewModel, uris: List<Uri>, onDismiss: () -> Unit): Any {
    // Mirrors quickShareAction: the view model call comes first, then the dialog closes.
    vm.importUris(uris)
    onDismiss()
    return Unit
}

/** Closes the device picker, back to the choices. */
fun quickShareStateAction(pickDevice: MutableState<Boolean>): Any {
    // Only the picker closes; ShareIntoDialog and its choices stay on screen.
    pickDevice.value = false
    return Unit
}

/** Sends [uris] to the picked devices and closes picker and dialog. */
fun sendUrisToPeers(vm: ShelfViewModel, uris: List<Uri>, onDismiss: () -> Unit, pickDevice: MutableState<Boolean>, ids: List<String>): Any {
    // Sends, then clears pickDevice, then closes the outer dialog. This order leaves no picker
    // open if the dialog closes.
    vm.sendUris(ids, uris)
    pickDevice.value = false
    onDismiss()
    return Unit
}

/** [Choice] under the name its recomposition lambda calls. */
@Composable
fun quickShareCard(icon: ImageVector, title: String, desc: String, onClick: () -> Unit, changed: Int): Any {
    Choice(icon, title, desc, onClick)
    return Unit
}

@Composable
private fun Choice(icon: ImageVector, title: String, desc: String, onClick: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    // clip comes before background and clickable, so the fill and the ripple follow the rounded
    // shape. padding comes after clickable, so the padded margin is clickable as well.
    Row(
        Modifier.fillMaxWidth().clip(MaterialTheme.shapes.medium).background(colors.surfaceVariant)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null because the title text beside the icon already carries the
        // meaning.
        Icon(icon, null, Modifier.size(22.dp), tint = colors.primary)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
            Text(
                desc,
                color = colors.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

// Empty slot content.
@Composable
private fun placeholderContent(): Unit {}

/**
 * The RowScope receiver lets these helpers be called inside TextButton and Button content lambdas,
 * which provide a RowScope.
 */
@Composable fun RowScope.cancelButton() = Text("Cancel")
/**
 * Puts a 16dp icon and a 6dp gap before the label, matching sendLinkButton below.
 */
@Composable fun RowScope.copyLinkButton() { Icon(d_2.x(), contentDescription = null, modifier = Modifier.size(16.dp)); Spacer(Modifier.width(6.dp)); Text("Copy link") }
@Composable fun RowScope.sendLinkButton() { Icon(G.O(), contentDescription = null, modifier = Modifier.size(16.dp)); Spacer(Modifier.width(6.dp)); Text("Send link") }
@Composable fun RowScope.doneButton() = Text("Done")
