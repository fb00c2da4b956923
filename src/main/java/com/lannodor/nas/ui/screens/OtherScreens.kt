package com.lannodor.nas.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.data.AutoAccept
import com.lannodor.nas.data.DownloadJob
import com.lannodor.nas.data.Role
import com.lannodor.nas.data.ShareLink
import com.lannodor.nas.data.ThemeMode
import com.lannodor.nas.data.UserRecord
import com.lannodor.nas.data.Visibility
import com.lannodor.nas.ui.components.PageHeader
import com.lannodor.nas.ui.components.SectionCard
import com.lannodor.nas.ui.components.Segmented
import com.lannodor.nas.ui.components.ShelfTextField
import com.lannodor.nas.ui.components.ToggleRow
import com.lannodor.nas.ui.components.fmtAgo
import com.lannodor.nas.ui.components.fmtBytes
import com.lannodor.nas.vm.ShelfViewModel
import java.io.File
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

/** Downloads from links: add a URL, then watch, pause, resume, retry or remove each job. */
@Composable
fun DownloadsScreen(vm: ShelfViewModel, onSettings: () -> Unit) {
  val jobs by vm.jobs.collectAsStateWithLifecycle()
  val settings by vm.settings.collectAsStateWithLifecycle()
  var url by remember { mutableStateOf("") }
  Column(Modifier.fillMaxSize()) {
    PageHeader("Downloads") {
      if (jobs.any { it.state == "done" }) TextButton(onClick = { jobs.filter { it.state == "done" }.forEach { vm.remove(it.id) } }) { Text("Clear completed") }
      IconButton(onClick = onSettings) { settingsIcon() }
    }
    LazyVerticalGrid(
      GridCells.Adaptive(340.dp),
      contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 16.dp),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      item(span = { GridItemSpan(maxLineSpan) }) {
        SectionCard(title = "Add a download", subtitle = "Saved to Downloads in your Shelf folder.") {
          ShelfTextField(value = url, onValueChange = { url = it }, placeholder = "https://…", modifier = Modifier.fillMaxWidth(), singleLine = true)
          Spacer(Modifier.height(8.dp))
          val conns = settings?.connections ?: 2
          Text("Connections per download", style = MaterialTheme.typography.labelMedium)
          Segmented(listOf("1", "2", "3", "4"), conns - 1) { vm.setConnections(it + 1) }
          Spacer(Modifier.height(8.dp))
          Button(
            onClick = { vm.addDownload(url.trim(), conns); url = "" },
            enabled = url.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
            shape = CircleShape,
          ) { addLabel() }
        }
      }
      if (jobs.isEmpty()) item(span = { GridItemSpan(maxLineSpan) }) { emptyDownloadsItem() }
      items(jobs.size, key = DownloadsKeyFn({ it.id }, jobs), contentType = DownloadsContentTypeFn(DownloadsNullKey, jobs)) { i ->
        DownloadsItemContent(jobs, vm)(this, i)
      }
    }
  }
}

/** One download: name, progress, speed and the actions its state allows. */
@Composable
fun JobRow(job: DownloadJob, vm: ShelfViewModel) {
  SectionCard {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Column(Modifier.weight(1f)) {
        Text(job.name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelLarge)
        Text(
          when (job.state) {
            "done" -> "Done · ${fmtBytes(job.done)}"
            "error" -> job.error ?: "Failed"
            else -> "${job.state} · ${fmtBytes(job.done)}" + (if (job.size > 0) " of ${fmtBytes(job.size)}" else "") +
              (if (job.speed > 0) " · ${fmtBytes(job.speed)}/s" else "") + " · ${job.connections} conn."
          },
          color = if (job.state == "error") MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.bodySmall,
        )
      }
      when (job.state) {
        "active", "queued" -> IconButton(onClick = { jobPauseAction(vm, job) }) { pauseIcon() }
        "paused" -> IconButton(onClick = { vm.resume(job.id) }) { resumeIcon() }
        "error" -> TextButton(onClick = { jobRetryAction(vm, job) }) { Text("Retry") }
      }
      IconButton(onClick = { jobCancelAction(vm, job) }) { removeIcon() }
    }
    if (job.state != "done" && job.size > 0) {
      LinearProgressIndicator({ job.done.toFloat() / job.size }, Modifier.fillMaxWidth().padding(top = 6.dp))
    }
  }
}

fun jobPauseAction(vm: ShelfViewModel, job: DownloadJob) = vm.pause(job.id)
// A failed job starts again from where its part file stopped.
fun jobRetryAction(vm: ShelfViewModel, job: DownloadJob) = vm.resume(job.id)
fun jobCancelAction(vm: ShelfViewModel, job: DownloadJob) = vm.remove(job.id)

// The settings screen's delegated crash and diagnostics state, as SettingsLoad writes it.
internal fun setCrashes(state: MutableState<List<File>>, value: List<File>) { state.value = value }
internal fun setDiag(state: MutableState<ShelfViewModel.Diag?>, value: ShelfViewModel.Diag) { state.value = value }

/** Every setting, grouped as the app's features are. */
@Composable
fun SettingsScreen(vm: ShelfViewModel, onBack: () -> Unit, onAbout: () -> Unit) {
  val st by vm.settings.collectAsStateWithLifecycle()
  val s = st ?: return
  val ctx = LocalContext.current
  val crashes = remember { mutableStateOf<List<File>>(emptyList()) }
  val diag = remember { mutableStateOf<ShelfViewModel.Diag?>(null) }
  var showLog by remember { mutableStateOf(false) }
  LaunchedEffect(Unit, SettingsLoad(vm, crashes, diag))
  Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
    PageHeader("Settings") {
      IconButton(onClick = onBack) { backIcon() }
    }
    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
      settingsSharing(s, vm)
      settingsAccess(s, vm)
      settingsHttps(s, vm, ctx)
      settingsLinks(vm, ctx)
      settingsNearby(s, vm)
      settingsBackground(s, vm, ctx)
      SectionCard(title = "Theme") {
        Segmented(listOf("System", "Light", "Dark"), s.theme.ordinal) { vm.setTheme(ThemeMode.entries[it]) }
      }
      settingsBackup(vm)
      SectionCard(title = "Diagnostics", subtitle = "What runs now, and what went wrong.") {
        diag.value?.let { d ->
          diagRow("Web server", if (d.http) "running" else "off")
          diagRow("HTTPS", if (d.tls) "running · ${d.httpsConnections} connections" else "off")
          diagRow("FTP", if (d.ftp) "running" else "off")
          diagRow("mDNS", if (d.mdns) "running" else "off")
          diagRow("Discovery", if (d.discovery) "running" else "off")
          diagRow("Log", "${d.warnings} warnings · ${d.errors} errors")
        }
        crashes.value.forEach { f ->
          Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Crash · ${fmtAgo(f.lastModified())}", Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
            TextButton(onClick = { vm.shareCrash(ctx, f) }) { shareLabel() }
          }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
          OutlinedButton(onClick = { showLog = true }, shape = CircleShape) { viewLogLabel() }
          OutlinedButton(onClick = { vm.shareLog(ctx) }, shape = CircleShape) { shareLogLabel() }
          if (crashes.value.isNotEmpty()) TextButton(onClick = { vm.clearCrashReports(); crashes.value = emptyList() }) { clearLabel() }
        }
      }
      SectionCard(title = "Shelf Pro", subtitle = "FTP, accounts, share links, fast downloads, always on, backup.") {
        Button(onClick = { vm.showPro() }, shape = CircleShape) { Text(if (vm.isPro()) "Pro is active" else "See Pro") }
      }
      SectionCard(title = "Quick start") { helpSectionContent() }
      SectionCard(title = "About") {
        TextButton(onClick = onAbout) { privacyLabel() }
      }
      Spacer(Modifier.height(16.dp))
    }
  }
  if (showLog) LogSheet(vm) { showLog = false }
}

@Composable
fun diagRow(label: String, value: String) {
  Row(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
    Text(label, Modifier.width(110.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    Text(value, style = MaterialTheme.typography.bodySmall)
  }
}

/** A text field that saves its value on Save; [number] keeps digits only. */
@Composable
private fun SettingField(label: String, value: String, number: Boolean = false, onSave: (String) -> Unit) {
  var text by remember(value) { mutableStateOf(value) }
  Row(verticalAlignment = Alignment.CenterVertically) {
    ShelfTextField(
      value = text,
      onValueChange = { text = if (number) it.filter(Char::isDigit) else it },
      placeholder = label,
      modifier = Modifier.weight(1f),
      singleLine = true,
    )
    if (text != value) TextButton(onClick = { onSave(text) }) { saveLabel() }
  }
}

@Composable
private fun settingsSharing(s: AppSettings, vm: ShelfViewModel) {
  SectionCard(title = "Sharing") {
    Text("Device name", style = MaterialTheme.typography.labelMedium)
    SettingField("Device name", s.deviceName) { vm.setDeviceName(it) }
    Text("Port", style = MaterialTheme.typography.labelMedium)
    SettingField("Port", s.port.toString(), number = true) { it.toIntOrNull()?.let(vm::setPort) }
    ToggleRow("FTP server", "Pro · ftp://phone:${s.ftpPort}", s.ftp) { vm.setFtp(it) }
    if (s.ftp) SettingField("FTP port", s.ftpPort.toString(), number = true) { it.toIntOrNull()?.let(vm::setFtpPort) }
    ToggleRow("Find me as ${s.mdnsName}.local", "mDNS name on this network", s.mdns) { vm.setMdns(it) }
    if (s.mdns) SettingField("mDNS name", s.mdnsName) { vm.setMdnsName(it) }
    ToggleRow("Browse the whole phone", "Browsers also see Downloads, Pictures and the other phone folders", s.webLocations) { vm.setWebLocations(it) }
    Text("Shared folder", style = MaterialTheme.typography.labelMedium)
    SettingField("Folder path", s.rootPath) { vm.setRoot(it.trim()) }
  }
}

@Composable
private fun settingsAccess(s: AppSettings, vm: ShelfViewModel) {
  val users by vm.users.collectAsStateWithLifecycle()
  val sessions by vm.sessions.collectAsStateWithLifecycle()
  // null: no dialog; a blank name: a new user; else the user being edited.
  val editing = remember { mutableStateOf<UserRecord?>(null) }
  SectionCard(title = "Access", subtitle = "Who can open Shelf from a browser.") {
    Segmented(listOf("Open", "PIN", "Accounts (Pro)"), s.access.ordinal) { vm.setAccess(AccessMode.entries[it]) }
    when (s.access) {
      AccessMode.PIN -> SettingField("PIN", s.pin, number = true) { vm.setPin(it) }
      AccessMode.ACCOUNTS -> {
        users.forEach { u ->
          Row(Modifier.fillMaxWidth().clickable { editing.value = u }.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(u.name, Modifier.weight(1f), style = MaterialTheme.typography.labelLarge)
            Text(u.role, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            IconButton(onClick = { vm.removeUser(u.name) }) { removeErrorIcon() }
          }
        }
        TextButton(onClick = { editing.value = UserRecord("", Role.READONLY.key, "", "", 0) }) { addUserLabel() }
        sessions.values.sortedWith(SessionRecordSeenComparator()).forEach { r ->
          Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${r.user} · ${r.device} · ${fmtAgo(r.seen)}", Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
            TextButton(onClick = { vm.revokeSession(r.id) }) { signOutLabel() }
          }
        }
      }
      else -> {}
    }
    if (s.access != AccessMode.OPEN) {
      Text("QR sign-in role", style = MaterialTheme.typography.labelMedium)
      Segmented(Role.entries.map { it.key }, s.qrRole.ordinal) { vm.setQrRole(Role.entries[it]) }
    }
  }
  editing.value?.let { u ->
    UserDialog(u, { editing.value = null }) { name, password, role ->
      if (u.name.isEmpty()) addUser(vm, editing, name, password, role) else updateUserRecord(vm, u, editing, name, password, role)
    }
  }
}

// The dialog closes only when the store took the change; a refusal leaves it open with its toast.
fun addUser(vm: ShelfViewModel, editing: MutableState<UserRecord?>, name: String, password: String, role: Role) {
  if (vm.addUser(name, password, role).isSuccess) editing.value = null
}

// An empty password keeps the old one.
fun updateUserRecord(vm: ShelfViewModel, u: UserRecord, editing: MutableState<UserRecord?>, name: String, password: String, role: Role) {
  if (vm.editUser(u.name, password.ifEmpty { null }, role).isSuccess) editing.value = null
}

/** Adds a user (blank [u].name) or edits one: name, password and role. */
@Composable
fun UserDialog(u: UserRecord, onDismiss: () -> Unit, onSave: (String, String, Role) -> Unit) {
  var name by remember { mutableStateOf(u.name) }
  var password by remember { mutableStateOf("") }
  var role by remember { mutableStateOf(Role.of(u.role)) }
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(if (u.name.isEmpty()) "Add user" else "Edit ${u.name}") },
    text = {
      Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (u.name.isEmpty()) ShelfTextField(value = name, onValueChange = { name = it }, placeholder = "Name", modifier = Modifier.fillMaxWidth(), singleLine = true)
        ShelfTextField(value = password, onValueChange = { password = it }, placeholder = if (u.name.isEmpty()) "Password" else "New password (optional)", modifier = Modifier.fillMaxWidth(), singleLine = true)
        Segmented(Role.entries.map { it.key }, role.ordinal) { role = Role.entries[it] }
      }
    },
    confirmButton = {
      TextButton(onClick = { onSave(name.trim(), password, role) }, enabled = name.isNotBlank() && (u.name.isNotEmpty() || password.isNotEmpty())) { saveLabel() }
    },
    dismissButton = { TextButton(onClick = onDismiss) { cancelLabel() } },
  )
}

@Composable
private fun settingsHttps(s: AppSettings, vm: ShelfViewModel, ctx: Context) {
  SectionCard(title = "Secure connection", subtitle = "HTTPS with this phone's own certificate.") {
    ToggleRow("HTTPS", "https://phone:${s.httpsPort}", s.https) { vm.setHttps(it) }
    if (s.https) {
      SettingField("HTTPS port", s.httpsPort.toString(), number = true) { it.toIntOrNull()?.let(vm::setHttpsPort) }
      TextButton(onClick = { vm.shareCertificate(ctx) }) { Text("Install certificate…") }
    }
  }
}

@Composable
private fun settingsLinks(vm: ShelfViewModel, ctx: Context) {
  val links by vm.links.collectAsStateWithLifecycle()
  if (links.isEmpty()) return
  SectionCard(title = "Share links") {
    links.sortedWith(ShareLinkCreatedComparator()).forEach { l ->
      Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
          Text(l.name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelLarge)
          Text("${l.downloads} downloads · ${fmtAgo(l.created)}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        TextButton(onClick = { shareLinkAction(ctx, vm, l) }) { copyLabel() }
        TextButton(onClick = { vm.removeLink(l.token) }) { revokeLabel() }
      }
    }
  }
}

fun shareLinkAction(ctx: Context, vm: ShelfViewModel, l: ShareLink) { copyText(ctx, vm.linkUrl(l)); vm.toast("Link copied") }

@Composable
private fun settingsNearby(s: AppSettings, vm: ShelfViewModel) {
  SectionCard(title = "Nearby", subtitle = "Phone-to-phone transfers with Shelf and LocalSend.") {
    Text("Visible to", style = MaterialTheme.typography.labelMedium)
    Segmented(listOf("Everyone", "Trusted", "Hidden"), s.visibility.ordinal) { vm.setVisibility(Visibility.entries[it]) }
    Text("Receive PIN", style = MaterialTheme.typography.labelMedium)
    SettingField("No PIN", s.nearbyPin, number = true) { vm.setNearbyPin(it) }
    Text("Accept files automatically from", style = MaterialTheme.typography.labelMedium)
    Segmented(listOf("Nobody (ask)", "Trusted", "Everyone"), s.autoAccept.ordinal) { vm.setAutoAccept(AutoAccept.entries[it]) }
    ToggleRow("Ask before browser uploads", "Uploads from a browser wait until you accept them", s.askUploads) { vm.setAskUploads(it) }
    if (s.trustedSenders.isNotEmpty()) TextButton(onClick = { vm.clearTrustedSenders() }) { Text("Clear ${s.trustedSenders.size} trusted senders") }
  }
}

@Composable
private fun settingsBackground(s: AppSettings, vm: ShelfViewModel, ctx: Context) {
  SectionCard(title = "Background") {
    ToggleRow("Start at boot", "Pro · sharing starts when the phone starts", s.bootStart) { vm.setBootStart(it) }
    ToggleRow("Start on trusted WiFi", "Pro · sharing starts on the networks below", s.autoWifi) { vm.setAutoWifi(it) }
    if (s.autoWifi) {
      s.trustedSsids.forEach { ssid ->
        Row(verticalAlignment = Alignment.CenterVertically) {
          Text(ssid, Modifier.weight(1f))
          TextButton(onClick = { vm.setTrustedSsid(ssid, false) }) { removeLabel() }
        }
      }
      val current = remember { vm.currentSsid() }
      if (current != null && current !in s.trustedSsids) TextButton(onClick = { vm.setTrustedSsid(current, true) }) { Text("Trust $current") }
    }
    ToggleRow("Keep screen on", "While sharing is on", s.keepScreenOn) { vm.setKeepScreenOn(it) }
    ToggleRow("Transfer notifications", "Progress of nearby transfers and downloads", s.notifyTransfers) { vm.setNotifyTransfers(it) }
    if (vm.isBatteryOptimized()) {
      TextButton(onClick = {
        runCatching { ctx.startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${ctx.packageName}"))) }
      }) { Text("Let Shelf run in the background") }
    }
  }
}

@Composable
private fun settingsBackup(vm: ShelfViewModel) {
  val export = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
    if (uri != null) vm.exportBackup(uri)
  }
  val import = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
    if (uri != null) importFromUri(vm, uri)
  }
  SectionCard(title = "Backup", subtitle = "Pro · settings, users and links as one file.") {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      OutlinedButton(onClick = { export.launch(vm.backupFileName()) }, shape = CircleShape) { exportLabel() }
      OutlinedButton(onClick = { import.launch(arrayOf("application/json")) }, shape = CircleShape) { importLabel() }
    }
  }
}

fun importFromUri(vm: ShelfViewModel, uri: Uri) = vm.importBackup(uri)

/** The last log lines, coloured by level, with refresh and share. */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun LogSheet(vm: ShelfViewModel, onDismiss: () -> Unit) {
  var lines by remember { mutableStateOf(vm.logLines(400)) }
  val ctx = LocalContext.current
  ModalBottomSheet(onDismissRequest = onDismiss) {
    Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      OutlinedButton(onClick = { lines = vm.logLines(400) }, shape = CircleShape) { refreshLabel() }
      OutlinedButton(onClick = { vm.shareLog(ctx) }, shape = CircleShape) { shareLogLabel() }
    }
    LazyColumn(Modifier.fillMaxWidth().heightIn(max = 520.dp).padding(horizontal = 16.dp)) {
      if (lines.isEmpty()) item { emptyLogItem() }
      items(lines.size, contentType = LogContentTypeFn(LogNullKey, lines)) { i -> LogItemContent(lines)(this, i) }
    }
  }
}
