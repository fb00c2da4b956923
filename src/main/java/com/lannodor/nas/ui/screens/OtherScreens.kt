/*
 * Draws the Downloads screen, the Settings screen and the log sheet in Jetpack Compose, together
 * with the small icons, labels and one-line callbacks they use. Each screen collects
 * `ShelfViewModel` flows and keeps its local UI state in remembered `MutableState` holders: the
 * URL, the connection count, the user being edited, the crash list, the diagnostics, the log-sheet
 * flag and the reload counter. It passes these holders down to helper functions, which either
 * write them directly or forward the user's input to a view-model setter. A saved setting reaches
 * the screen again through the settings flow. That is why remembered values are keyed on it, and
 * why a field holds the typed text until the flow catches up. Every helper returns `Any`, usually
 * `Unit`, so callers can read a value from each call.
 */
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
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import com.lannodor.nas.data.SessionRecord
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

/**
 * Each icon passes a content description, which screen readers speak for an icon-only button. Keep
 * it when changing the image.
 */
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
 * The error tint marks the delete icon as destructive. It is used for removing a user from the
 * Accounts list.
 */
@Composable
internal fun removeErrorIcon(): Unit =
    Icon(Icons.Outlined.Delete, "Remove", tint = MaterialTheme.colorScheme.error)

/**
 * The `RowScope` receivers limit these labels to row-scoped slots, such as the content lambda of
 * `Button`, `TextButton` and `OutlinedButton`.
 */
@Composable
internal fun RowScope.removeLabel(): Unit = Text("Remove")

@Composable
internal fun RowScope.addLabel(): Unit = Text("Add")

/**
 * The icon has no content description because the text beside it already says "Add user". The 18
 * dp icon and 6 dp gap size it to the button's text.
 */
@Composable
internal fun RowScope.addUserLabel() {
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

/**
 * Draws the same "Refresh" text as the next label. The log sheet uses this one.
 */
@Composable
internal fun RowScope.refreshLabel(): Unit = Text("Refresh")

/**
 * Shows the same text as `refreshLabel`, under a separate name.
 */
@Composable
internal fun RowScope.refreshLabelTwo(): Unit = Text("Refresh")

/**
 * Shown as the grid's only item after the add card, and only while the job list is empty. The
 * `LazyGridItemScope` receiver means it can be called only from inside a grid item.
 */
@Composable
internal fun LazyGridItemScope.emptyDownloadsItem() = EmptyState(
    "No downloads yet",
    "Links you add show up here with live progress, and you can pause and resume them.",
    Icons.Outlined.Download,
)

/**
 * The log list's placeholder, shown only when there are no lines. It uses the small, muted style
 * of the log rows.
 */
@Composable
internal fun LazyItemScope.emptyLogItem(): Unit =
    Text(
        "Nothing logged yet.",
        Modifier.padding(8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )

/**
 * The label on the About card's button, which calls the screen's `onAbout` callback.
 */
@Composable
internal fun RowScope.privacyLabel(): Unit = Text("Privacy, terms, licences, erase data")

// Numbered quick-start steps: a circled step number beside a title and description.
@Composable
internal fun ColumnScope.helpSectionContent() {
    // Each pair is a step title and its text. `forEachIndexed` counts from zero, so the first pair
    // is drawn with the number 1 and the sixth with 6.
    listOf(
        "Share" to "Network → Start sharing. Shelf serves your folder at the address shown; the QR opens it on any phone or laptop.",
        "Browse" to "Open the link in a browser: browse, preview, upload, download, chat. Install the Shelf Connect Chrome extension for one-click sends.",
        "Nearby" to "Phone-to-phone: both open the Nearby tab (or LocalSend), pick the device, send. Star a device to skip the accept prompt.",
        "Receive" to "Files others send land in Inbox/. Select files here and tap To browsers to push them to every connected browser.",
        "No router?" to "Network → Create private network. Others join that WiFi (scan the join QR) and open Shelf at the address shown.",
        "Lock it" to "Settings → Access: PIN, or accounts with roles. The QR can sign guests in for 10 minutes.",
    ).forEachIndexed { index, (title, body) ->
        Row(Modifier.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            // A 24 dp box clipped to a circle on the primary container colour. It centres the step
            // number inside it.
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
            // The 10 dp gap keeps the step's title and text clear of the circled number.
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

// The bodies below are also the static names that the lambda classes in app/screens/deferred
// and app/lambdas call. Those classes read every call's value, so the callbacks
// answer Any; a scope parameter is the receiver of the lambda that the body was, passed last.

/** Downloads from links: add a URL, then watch, pause, resume, retry or remove each job. */
@Composable
fun DownloadsScreen(vm: ShelfViewModel, onSettings: () -> Unit) {
  // The list of jobs comes from the view model. Each emission redraws the grid, so progress and
  // state changes appear live.
  val jobs by vm.jobs.collectAsStateWithLifecycle()
  // `settings` can be null until the view model has loaded it. The `?.` reads below fall back to 2
  // connections in that case.
  val settings by vm.settings.collectAsStateWithLifecycle()
  // The URL lives only in this composition. It is kept across recompositions but starts empty when
  // the screen is composed again.
  val url = remember { mutableStateOf("") }
  val pro by vm.pro.collectAsStateWithLifecycle()
  // The connections a new download gets: the saved choice, read again when it changes; without Pro, at most 2.
  val conns = remember(settings?.connections, pro.active) { mutableIntStateOf((settings?.connections ?: 2).let { if (pro.active) it else minOf(it, 2) }) }
  Column(Modifier.fillMaxSize()) {
    PageHeader("Downloads") {
      // "Clear completed" appears only while at least one job is done. Tapping it removes each
      // done job, by id, from the job list current at that recomposition.
      if (jobs.any { it.state == "done" }) TextButton(onClick = { jobs.filter { it.state == "done" }.forEach { vm.remove(it.id) } }) { Text("Clear completed") }
      // Passes the header row's `RowScope` so the settings button sits beside the page title.
      downloadsHeader(onSettings, this)
    }
    // Adaptive cells fit as many columns as possible, each at least 340 dp wide. A 700 dp wide
    // screen gets two columns and a 300 dp one gets a single column.
    LazyVerticalGrid(
      GridCells.Adaptive(340.dp),
      contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 16.dp),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) { downloadsGrid(jobs, url, conns, vm, this) }
  }
}

// DownloadsScreen's restart; [changed] is the flag word it restarts with.
@Composable
fun downloadsListItem(vm: ShelfViewModel, onSettings: () -> Unit, changed: Int): Any { DownloadsScreen(vm, onSettings); return Unit }

/**
 * The settings button at the right of the Downloads header. It calls the `onSettings` it was
 * given.
 */
@Composable
fun downloadsHeader(onSettings: () -> Unit, row: RowScope): Any { IconButton(onClick = onSettings) { settingsIcon() }; return Unit }

/** The grid: the add card across the row, a placeholder while there is no job, then a card a job. */
fun downloadsGrid(jobs: List<DownloadJob>, url: MutableState<String>, conns: MutableIntState, vm: ShelfViewModel, grid: LazyGridScope): Any {
  // Spanning `maxLineSpan` makes the add card take a whole row, whatever the column count.
  grid.item(span = { GridItemSpan(maxLineSpan) }) { downloadsPane(url, conns, vm, this) }
  // The placeholder also spans the full row. It is only added when there are no jobs, so it never
  // sits beside job cards.
  if (jobs.isEmpty()) grid.item(span = { GridItemSpan(maxLineSpan) }) { emptyDownloadsItem() }
  // The item key is built from each job's id through the selector passed in, so Compose keeps a
  // card's state with its job when the list reorders.
  grid.items(jobs.size, key = DownloadsKeyFn({ it.id }, jobs), contentType = DownloadsContentTypeFn(DownloadsNullKey, jobs)) { i ->
    DownloadsItemContent(jobs, vm)(this, i)
  }
  // Returns `Unit` as the `Any` that callers read.
  return Unit
}

@Composable
fun downloadsPane(url: MutableState<String>, conns: MutableIntState, vm: ShelfViewModel, item: LazyGridItemScope): Any {
  // The card holds the URL field, the connection picker and the Add button. All three share the
  // `url` and `conns` holders from `DownloadsScreen`.
  SectionCard(title = "Add a download", subtitle = "Saved in your Shelf folder.") { showDownloadsSection(url, conns, vm, this) }
  return Unit
}

@Composable
fun showDownloadsSection(url: MutableState<String>, conns: MutableIntState, vm: ShelfViewModel, column: ColumnScope): Any {
  // Every keystroke replaces the whole URL text. Trimming happens only when the download is added.
  ShelfTextField(value = url.value, onValueChange = { downloadsSearchInput(url, it) }, placeholder = "https://…", modifier = Modifier.fillMaxWidth(), singleLine = true)
  Spacer(Modifier.height(8.dp))
  Text("Connections per download", style = MaterialTheme.typography.labelMedium)
  // The selected segment is `conns - 1`, so 3 connections selects index 2, labelled "3". A tap
  // saves through the view model and does not write `conns`, which changes only when the settings
  // flow brings the value back. Without Pro, tapping "4" saves 4, but `conns` becomes `minOf(4, 2)
  // = 2`, so the picker shows "2".
  Segmented(listOf("1", "2", "3", "4"), conns.intValue - 1) { setIntSetting(vm, it) }
  Spacer(Modifier.height(8.dp))
  // Add stays disabled while the field is empty or holds only whitespace.
  Button(
    onClick = { downloadsItemAction(vm, url, conns) },
    enabled = url.value.isNotBlank(),
    modifier = Modifier.fillMaxWidth(),
    shape = CircleShape,
  ) { addLabel() }
  return Unit
}

/**
 * Stores the text exactly as typed, spaces included.
 */
fun downloadsSearchInput(url: MutableState<String>, text: String): Any { url.value = text; return Unit }
// The segment index is one less than the connections it stands for.
fun setIntSetting(vm: ShelfViewModel, index: Int): Any { vm.setConnections(index + 1); return Unit }
// Saves the connections that [conns] holds.
fun settingsChoiceSelect(vm: ShelfViewModel, conns: MutableIntState): Any { vm.setConnections(conns.intValue); return Unit }
// A job's share done, as its progress bar reads it.
fun jobProgress(job: DownloadJob, jobs: State<*>): Any = job.done.toFloat() / job.size
/**
 * The URL is trimmed so pasted spaces do not reach the view model. The new job uses the connection
 * count that `conns` holds at the time of the tap.
 */
fun downloadsItemAction(vm: ShelfViewModel, url: MutableState<String>, conns: MutableIntState): Any {
  vm.addDownload(url.value.trim(), conns.intValue)
  // Clearing the field also disables Add again until a new URL is typed.
  url.value = ""
  return Unit
}

/** The connections a download is set to, beside a card's title. */
@Composable
fun downloadsButtonContent(conns: MutableIntState, row: RowScope): Any {
  // For example, 3 connections reads "3 conn.".
  Text("${conns.intValue} conn.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
  return Unit
}

/** One download: name, progress, speed and the actions its state allows. */
@Composable
fun JobRow(job: DownloadJob, vm: ShelfViewModel) {
  SectionCard {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Column(Modifier.weight(1f)) {
        Text(job.name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelLarge)
        // A job in progress reads like "active · <done> of <size> · <speed>/s · 2 conn.". A size
        // of 0 drops the " of" part and a speed of 0 drops the speed part. An error shows
        // `job.error`, or "Failed" when that is null.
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
      // Active and queued jobs get Pause, paused jobs get Resume, and failed jobs get Retry. A
      // done job, or a job in any other state, gets no action button here.
      when (job.state) {
        "active", "queued" -> IconButton(onClick = { jobPauseAction(vm, job) }) { pauseIcon() }
        "paused" -> IconButton(onClick = { vm.resume(job.id) }) { resumeIcon() }
        "error" -> TextButton(onClick = { jobRetryAction(vm, job) }) { Text("Retry") }
      }
      // The remove button is drawn for every state, so a running job can be removed too.
      IconButton(onClick = { jobCancelAction(vm, job) }) { removeIcon() }
    }
    // The bar is hidden for finished jobs and for jobs whose size is unknown (0 or less). That
    // also keeps the division below from having a zero divisor.
    if (job.state != "done" && job.size > 0) {
      // The lambda form of the progress argument is read when the bar draws, so a progress change
      // redraws only the bar.
      LinearProgressIndicator({ job.done.toFloat() / job.size }, Modifier.fillMaxWidth().padding(top = 6.dp))
    }
  }
}

// JobRow's restart; [changed] is the flag word it restarts with.
@Composable
fun jobRowItem(job: DownloadJob, vm: ShelfViewModel, changed: Int): Any { JobRow(job, vm); return Unit }

/**
 * Returns whatever `vm.pause` returns, typed as `Any`.
 */
fun jobPauseAction(vm: ShelfViewModel, job: DownloadJob): Any = vm.pause(job.id)
// A failed job starts again from where its part file stopped.
fun jobRetryAction(vm: ShelfViewModel, job: DownloadJob): Any = vm.resume(job.id)
/**
 * Removes the job by its id, whatever its state.
 */
fun jobCancelAction(vm: ShelfViewModel, job: DownloadJob): Any = vm.remove(job.id)

// The settings screen's delegated crash and diagnostics state, as SettingsLoad writes it.
internal fun setCrashes(state: MutableState<List<File>>, value: List<File>) { state.value = value }
internal fun setDiag(state: MutableState<ShelfViewModel.Diag?>, value: ShelfViewModel.Diag) { state.value = value }

/** Every setting, grouped as the app's features are. */
@Composable
fun SettingsScreen(vm: ShelfViewModel, onBack: () -> Unit, onAbout: () -> Unit) {
  val st by vm.settings.collectAsStateWithLifecycle()
  // While the settings are still null, the screen draws nothing and returns, and the log sheet is
  // not shown either.
  val s = st ?: return
  val ctx = LocalContext.current
  // Starts empty, and `SettingsLoad` fills it. Until then no crash rows and no Clear button
  // appear.
  val crashes = remember { mutableStateOf<List<File>>(emptyList()) }
  // Null hides every diagnostics row until `SettingsLoad` has set a value.
  val diag = remember { mutableStateOf<ShelfViewModel.Diag?>(null) }
  val showLog = remember { mutableStateOf(false) }
  // Counts the requests to load the crash reports and diagnostics again.
  val reload = remember { mutableIntStateOf(0) }
  // `SettingsLoad` is the effect's block. The effect starts again whenever `reload.intValue`
  // changes, for example when Clear raises it from 0 to 1, so the crash list and diagnostics are
  // read again.
  LaunchedEffect(reload.intValue, SettingsLoad(vm, crashes, diag))
  // The whole page scrolls as one column because its cards are taller than a screen.
  Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
    PageHeader("Settings") {
      IconButton(onClick = onBack) { backIcon() }
    }
    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
      // Sharing through Theme come first, then Backup, before Diagnostics. `settingsLayout`
      // repeats the same two calls.
      settingsCards(s, vm, ctx)
      settingsBackup(vm)
      SectionCard(title = "Diagnostics", subtitle = "What runs now, and what went wrong.") {
        // Passes the card's `ColumnScope` along with every holder the diagnostics rows and buttons
        // need, including `reload` for the Clear button.
        settingsRouteContent(s, diag, vm, ctx, crashes, showLog, reload, this)
      }
      SectionCard(title = "Shelf Pro", subtitle = "FTP, accounts, share links, fast downloads, always on, backup.") {
        // The button text is decided by `vm.isPro()` when this card composes.
        Button(onClick = { vm.showPro() }, shape = CircleShape) { Text(if (vm.isPro()) "Pro is active" else "See Pro") }
      }
      SectionCard(title = "Quick start") { helpSectionContent() }
      SectionCard(title = "About") { settingsFooterSection(onAbout, this) }
      Spacer(Modifier.height(16.dp))
    }
  }
  // The sheet is drawn outside the scrolling column and only while `showLog` is true. Dismissing
  // it sets the flag back to false through `otherStateActionSecond`.
  if (showLog.value) LogSheet(vm) { otherStateActionSecond(showLog) }
}

// SettingsScreen's restarts: the first where it returns early (no settings yet), the second at its end.
@Composable
fun otherDualActionContentFirst(vm: ShelfViewModel, onBack: () -> Unit, onAbout: () -> Unit, changed: Int, default: Int): Any {
  SettingsScreen(vm, onBack, onAbout)
  return Unit
}

@Composable
fun otherDualActionContentSecond(vm: ShelfViewModel, onBack: () -> Unit, onAbout: () -> Unit, changed: Int, default: Int): Any =
  otherDualActionContentFirst(vm, onBack, onAbout, changed, default)

// The settings cards from Sharing to Backup, with or without the backup launchers and the About
// card; the states beside them belong to sections that keep their own.
@Suppress("UNUSED_PARAMETER")
@Composable
fun settingsContent(
  pro: Boolean, vm: ShelfViewModel, state1: MutableState<Any?>, s: AppSettings, state2: MutableState<Any?>, state3: MutableState<Any?>,
  state4: MutableState<Any?>, state5: MutableState<Any?>, state6: MutableState<Any?>, state7: MutableState<Any?>, ctx: Context,
  state8: MutableState<Any?>, state9: MutableState<Any?>, state10: MutableState<Any?>, state11: MutableState<Any?>,
  state12: MutableState<Any?>, current: Lazy<String?>, state13: MutableState<Any?>, column: ColumnScope,
): Any = settingsLayout(s, vm, pro, ctx, state1, state2, state3, state4, state5, column)

/**
 * Draws the same cards as `settingsLayout`, but the Backup card uses launchers the caller
 * registered rather than ones `settingsBackup` registers. It also ends with the About card.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun settingsWithLaunchers(
  pro: Boolean, s: AppSettings, vm: ShelfViewModel, ctx: Context, state: MutableState<Any?>,
  export: ManagedActivityResultLauncher<String, Uri?>, import: ManagedActivityResultLauncher<Array<String>, Uri?>, slot: MutableIntState,
  state2: MutableState<Any?>, state3: MutableState<Any?>, state4: MutableState<Any?>, state5: MutableState<Any?>,
  state6: MutableState<Any?>, state7: MutableState<Any?>, onAbout: () -> Unit, column: ColumnScope,
): Any {
  settingsCards(s, vm, ctx)
  SectionCard(title = "Backup", subtitle = "Pro · settings, users and links as one file.") { holdersColumnContent(export, vm, import, this) }
  SectionCard(title = "About") { settingsFooterSection(onAbout, this) }
  return Unit
}

/**
 * Draws the cards from Sharing to Theme and then the Backup card. This matches the first two steps
 * of `SettingsScreen`.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun settingsLayout(
  s: AppSettings, vm: ShelfViewModel, pro: Boolean, ctx: Context, state1: MutableState<Any?>, state2: MutableState<Any?>,
  state3: MutableState<Any?>, state4: MutableState<Any?>, state5: MutableState<Any?>, column: ColumnScope,
): Any {
  settingsCards(s, vm, ctx)
  settingsBackup(vm)
  return Unit
}

/** The cards from Sharing to Theme, in the order the screen shows them; Backup follows them. */
@Composable
private fun settingsCards(s: AppSettings, vm: ShelfViewModel, ctx: Context) {
  // The cards appear in this order. `settingsLinks` draws no card while there are no share links.
  settingsSharing(s, vm)
  settingsAccess(s, vm)
  settingsHttps(s, vm, ctx)
  settingsLinks(vm, ctx)
  settingsNearby(s, vm)
  settingsBackground(s, vm, ctx)
  SectionCard(title = "Theme") {
    // The selected segment is the theme's ordinal, and a tap is mapped back by index. The labels
    // must therefore stay in `ThemeMode`'s declaration order.
    Segmented(listOf("System", "Light", "Dark"), s.theme.ordinal) { settingsIndexSelect(vm, it) }
  }
}

/**
 * Index 2 ("Dark") selects `ThemeMode.entries[2]`, the third declared mode.
 */
fun settingsIndexSelect(vm: ShelfViewModel, index: Int): Any = vm.setTheme(ThemeMode.entries[index])

/** What runs now, one row a crash report with its share button, then the log and crash buttons. */
@Composable
fun settingsRouteContent(
  s: AppSettings, diag: MutableState<ShelfViewModel.Diag?>, vm: ShelfViewModel, ctx: Context, crashes: MutableState<List<File>>,
  showLog: MutableState<Boolean>, reload: MutableIntState, column: ColumnScope,
): Any {
  // The `let` skips every row while `diag` is null. Once it is set, each server line is drawn as
  // "running" or "off".
  diag.value?.let { d ->
    diagRow("Web server", if (d.http) "running" else "off")
    // HTTPS also shows its live connection count, for example "running · 3 connections".
    diagRow("HTTPS", if (d.tls) "running · ${d.httpsConnections} connections" else "off")
    diagRow("FTP", if (d.ftp) "running" else "off")
    diagRow("mDNS", if (d.mdns) "running" else "off")
    diagRow("Discovery", if (d.discovery) "running" else "off")
    // The log line sums up the counts, for example "2 warnings · 0 errors".
    diagRow("Log", "${d.warnings} warnings · ${d.errors} errors")
  }
  // The crash rows come after the status rows and before the log buttons.
  contextColumnContent(vm, ctx, crashes, column)
  Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
    OutlinedButton(onClick = { otherStateActionFirst(showLog) }, shape = CircleShape) { viewLogLabel() }
    OutlinedButton(onClick = { settingsShareLog(ctx, vm) }, shape = CircleShape) { shareLogLabel() }
    // Clear appears only while crash reports are listed. After asking the view model to clear
    // them, it raises the reload counter so the effect reads the now-empty list again.
    if (crashes.value.isNotEmpty()) TextButton(onClick = { vm.clearCrashReports(); otherCallbacksActionFirst(reload) }) { clearLabel() }
  }
  return Unit
}

/** One row a crash report, with its age and a share button. */
@Composable
fun contextColumnContent(vm: ShelfViewModel, ctx: Context, crashes: MutableState<List<File>>, column: ColumnScope): Any {
  // One row per file in the list `SettingsLoad` wrote. The age comes from the file's
  // `lastModified` time in epoch milliseconds.
  crashes.value.forEach { f ->
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text("Crash · ${fmtAgo(f.lastModified())}", Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
      TextButton(onClick = { vm.shareCrash(ctx, f) }) { shareLabel() }
    }
  }
  return Unit
}

// Shares the newest crash report that the screen lists.
fun settingsPickerAction(vm: ShelfViewModel, ctx: Context, crashes: MutableState<List<File>>): Any {
  // On an empty list `maxByOrNull` gives null, so nothing is shared.
  crashes.value.maxByOrNull { it.lastModified() }?.let { vm.shareCrash(ctx, it) }
  return Unit
}

@Composable
fun settingsFooterSection(onAbout: () -> Unit, column: ColumnScope): Any { TextButton(onClick = onAbout) { privacyLabel() }; return Unit }

@Composable
fun diagRow(label: String, value: String) {
  // Label and value sit in one full-width row with 2 dp above and below, so the lines stay close
  // together.
  Row(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
    // A fixed 110 dp label column lines up all the values, whatever the label length.
    Text(label, Modifier.width(110.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    Text(value, style = MaterialTheme.typography.bodySmall)
  }
}

// diagRow's restart; [changed] is the flag word it restarts with.
@Composable
fun diagRow(label: String, value: String, changed: Int): Any { diagRow(label, value); return Unit }

/** A text field that saves its value on Save; [number] keeps digits only. [onSave] gets the field's text state too. */
@Composable
private fun SettingField(label: String, value: String, number: Boolean = false, onSave: (MutableState<String>, String) -> Unit) {
  // Keying on `value` resets the local text whenever the saved setting changes. A save that comes
  // back from the view model therefore replaces the field's text.
  val text = remember(value) { mutableStateOf(value) }
  Row(verticalAlignment = Alignment.CenterVertically) {
    ShelfTextField(
      value = text.value,
      onValueChange = { text.value = if (number) it.filter(Char::isDigit) else it },
      placeholder = label,
      modifier = Modifier.weight(1f),
      singleLine = true,
    )
    // Save shows only while the text differs from the saved value. It hides again once the
    // settings flow returns a value equal to the text.
    if (text.value != value) TextButton(onClick = { onSave(text, text.value) }) { saveLabel() }
  }
}

// The settings fields' saves: the field shows the text that was saved until the settings bring it back.
fun settingsDeviceNameText(vm: ShelfViewModel, text: MutableState<String>, value: String): Any { text.value = value; return vm.setDeviceName(value) }
/**
 * An empty or too-large number, such as "99999999999", makes `toIntOrNull` return null. Nothing is
 * saved, and the field keeps the text with its Save button.
 */
fun settingsPortText(vm: ShelfViewModel, text: MutableState<String>, value: String): Any { text.value = value; return value.toIntOrNull()?.let { settingsPortInput(vm, it) } ?: Unit }
fun settingsFtpPortText(vm: ShelfViewModel, text: MutableState<String>, value: String): Any { text.value = value; return value.toIntOrNull()?.let { settingsFtpPortInput(vm, it) } ?: Unit }
fun settingsMdnsNameText(vm: ShelfViewModel, text: MutableState<String>, value: String): Any { text.value = value; return vm.setMdnsName(value) }
/**
 * The folder path is trimmed both in the field and in what is saved, so "  /x " shows and saves as
 * "/x".
 */
fun settingsRootText(vm: ShelfViewModel, text: MutableState<String>, value: String): Any { text.value = value.trim(); return vm.setRoot(value.trim()) }
fun settingsPinText(vm: ShelfViewModel, text: MutableState<String>, value: String): Any { text.value = value; return vm.setPin(value) }
/**
 * Works like the port save: the value passes to `setHttpsPort` only when it parses as an `Int`.
 */
fun settingsHttpsPortText(vm: ShelfViewModel, text: MutableState<String>, value: String): Any { text.value = value; return value.toIntOrNull()?.let(vm::setHttpsPort) ?: Unit }
fun settingsNearbyPinText(vm: ShelfViewModel, text: MutableState<String>, value: String): Any { text.value = value; return vm.setNearbyPin(value) }
/**
 * Saves the web server port that `settingsPortText` parsed.
 */
fun settingsPortInput(vm: ShelfViewModel, port: Int): Any = vm.setPort(port)
/**
 * Saves the FTP port that `settingsFtpPortText` parsed.
 */
fun settingsFtpPortInput(vm: ShelfViewModel, port: Int): Any = vm.setFtpPort(port)

@Composable
private fun settingsSharing(s: AppSettings, vm: ShelfViewModel) {
  // The Sharing card holds the device name, the port, the FTP server, the mDNS name, whole-phone
  // browsing and the shared folder.
  SectionCard(title = "Sharing") {
    Text("Device name", style = MaterialTheme.typography.labelMedium)
    SettingField("Device name", s.deviceName) { t, v -> settingsDeviceNameText(vm, t, v) }
    Text("Port", style = MaterialTheme.typography.labelMedium)
    SettingField("Port", s.port.toString(), number = true) { t, v -> settingsPortText(vm, t, v) }
    // The subtitle shows the saved FTP port. The port field below it appears only while FTP is on.
    ToggleRow("FTP server", "Pro · ftp://phone:${s.ftpPort}", s.ftp) { onSettingsFlagEdit(vm, it) }
    if (s.ftp) SettingField("FTP port", s.ftpPort.toString(), number = true) { t, v -> settingsFtpPortText(vm, t, v) }
    // The toggle's title shows the saved mDNS name, for example "Find me as shelf.local". The name
    // field appears only while mDNS is on.
    ToggleRow("Find me as ${s.mdnsName}.local", "mDNS name on this network", s.mdns) { modelFlagToggle(vm, it) }
    if (s.mdns) SettingField("mDNS name", s.mdnsName) { t, v -> settingsMdnsNameText(vm, t, v) }
    ToggleRow("Browse the whole phone", "Browsers also see Downloads, Pictures and the other phone folders", s.webLocations) { settingsPrivacyToggle(vm, it) }
    Text("Shared folder", style = MaterialTheme.typography.labelMedium)
    SettingField("Folder path", s.rootPath) { t, v -> settingsRootText(vm, t, v) }
  }
}

// A Pro switch flipped from the settings it shows; the view model asks for Pro before it turns
// one on.
fun applySettings2(vm: ShelfViewModel, s: AppSettings): Any { vm.setFtp(!s.ftp); return Unit }
/**
 * Flips start-at-boot from the value in the given settings rather than taking a new value.
 */
fun commitSettings(vm: ShelfViewModel, s: AppSettings): Any { vm.setBootStart(!s.bootStart); return Unit }
/**
 * Flips the trusted-WiFi start from the value in the given settings.
 */
fun applySettings(vm: ShelfViewModel, s: AppSettings): Any { vm.setAutoWifi(!s.autoWifi); return Unit }

// The settings switches, one a setting.
fun onSettingsFlagEdit(vm: ShelfViewModel, on: Boolean): Any { vm.setFtp(on); return Unit }
/**
 * Returns the setter's result as the `Any` the caller reads.
 */
fun modelFlagToggle(vm: ShelfViewModel, on: Boolean): Any = vm.setMdns(on)
fun settingsPrivacyToggle(vm: ShelfViewModel, on: Boolean): Any = vm.setWebLocations(on)
fun settingsEnableToggle(vm: ShelfViewModel, on: Boolean): Any = vm.setHttps(on)
fun onToggleSetting(vm: ShelfViewModel, on: Boolean): Any = vm.setAskUploads(on)
/**
 * Saves the start-at-boot switch's new value.
 */
fun settingsBooleanUpdate(vm: ShelfViewModel, on: Boolean): Any { vm.setBootStart(on); return Unit }
/**
 * Saves the trusted-WiFi start switch's new value.
 */
fun settingsToggleHandler(vm: ShelfViewModel, on: Boolean): Any { vm.setAutoWifi(on); return Unit }
fun settingsLockToggle(vm: ShelfViewModel, on: Boolean): Any = vm.setKeepScreenOn(on)
fun settingsNotifyToggle(vm: ShelfViewModel, on: Boolean): Any = vm.setNotifyTransfers(on)

@Composable
private fun settingsAccess(s: AppSettings, vm: ShelfViewModel) {
  // The Access card holds the access mode picker and its PIN field or account list, plus the QR
  // sign-in role.
  SectionCard(title = "Access", subtitle = "Who can open Shelf from a browser.") { settingsAccountSection(s, vm, this) }
}

@Composable
fun settingsAccountSection(s: AppSettings, vm: ShelfViewModel, column: ColumnScope): Any {
  // Kept as a `State` rather than delegated, so it can be passed on and read as `users.value` in
  // the account list.
  val users = vm.users.collectAsStateWithLifecycle()
  // null: no dialog; a blank name: a new user; else the user being edited.
  val editing = remember { mutableStateOf<UserRecord?>(null) }
  // The selected segment is the `AccessMode` ordinal, so the three labels must follow that enum's
  // declaration order.
  Segmented(listOf("Open", "PIN", "Accounts (Pro)"), s.access.ordinal) { vm.setAccess(AccessMode.entries[it]) }
  // PIN mode shows a digits-only PIN field and Accounts mode shows the user list. Open shows
  // neither.
  when (s.access) {
    AccessMode.PIN -> SettingField("PIN", s.pin, number = true) { t, v -> settingsPinText(vm, t, v) }
    AccessMode.ACCOUNTS -> settingsSectionContent(s, vm, editing, users, column)
    else -> {}
  }
  // The QR role picker appears in every mode except Open. Its labels are the `Role` keys in
  // `Role.entries` order, so the ordinal matches the index.
  if (s.access != AccessMode.OPEN) {
    Text("QR sign-in role", style = MaterialTheme.typography.labelMedium)
    Segmented(Role.entries.map { it.key }, s.qrRole.ordinal) { vm.setQrRole(Role.entries[it]) }
  }
  // A blank name in the record being edited means Add, and any other name means Edit. Dismissing
  // clears `editing`, which closes the dialog.
  editing.value?.let { u ->
    UserDialog(u, { otherStateActionThird(editing) }) { name, password, role ->
      if (u.name.isEmpty()) addUser(vm, editing, name, password, role) else updateUserRecord(vm, u, editing, name, password, role)
    }
  }
  return Unit
}

/** Accounts mode: the users (tap one to edit it), Add user, then the signed-in sessions. */
@Composable
fun settingsSectionContent(s: AppSettings, vm: ShelfViewModel, editing: MutableState<UserRecord?>, users: State<List<UserRecord>>, column: ColumnScope): Any {
  // The sessions map is read only for its values. They are sorted below, and the keys are not
  // shown.
  val sessions by vm.sessions.collectAsStateWithLifecycle()
  users.value.forEach { u ->
    Row(Modifier.fillMaxWidth().clickable { userRecordRow(u, editing) }.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
      Text(u.name, Modifier.weight(1f), style = MaterialTheme.typography.labelLarge)
      Text(u.role, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
      // Removes the user by name right away, without a confirmation step.
      IconButton(onClick = { removeUserAction(vm, u) }) { removeErrorIcon() }
    }
  }
  // Opens the dialog with a blank record, which the Access card treats as a new user.
  TextButton(onClick = { otherStateActionFourth(editing) }) { addUserLabel() }
  // Each signed-in session shows its user, device and last-seen age, in the order
  // `SessionRecordSeenComparator` gives.
  sessions.values.sortedWith(SessionRecordSeenComparator()).forEach { r ->
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text("${r.user} · ${r.device} · ${fmtAgo(r.seen)}", Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
      // Signs the session out by its id.
      TextButton(onClick = { deleteSessionAction(vm, r) }) { signOutLabel() }
    }
  }
  return Unit
}

/**
 * Forwards to `settingsSectionContent`, which collects the sessions itself.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun settingsRecoveryRow(
  pro: Boolean, s: AppSettings, vm: ShelfViewModel, editing: MutableState<UserRecord?>, users: State<List<UserRecord>>,
  state2: MutableState<Any?>, state3: MutableState<Any?>, state4: MutableState<Any?>, sessions: State<Map<String, SessionRecord>>, column: ColumnScope,
): Any = settingsSectionContent(s, vm, editing, users, column)

// The dialog closes only when the store took the change; a refusal leaves it open with its toast.
fun addUser(vm: ShelfViewModel, editing: MutableState<UserRecord?>, name: String, password: String, role: Role): Any {
  // For example, if the store refuses a name, `isSuccess` is false. `editing` keeps its record and
  // the dialog stays open with what was typed.
  if (vm.addUser(name, password, role).isSuccess) editing.value = null
  return Unit
}

// An empty password keeps the old one.
fun updateUserRecord(vm: ShelfViewModel, u: UserRecord, editing: MutableState<UserRecord?>, name: String, password: String, role: Role): Any {
  // The user is found by its current name `u.name`. The `name` argument is not passed on, because
  // the dialog shows no name field when editing. A blank password becomes null.
  if (vm.editUser(u.name, password.ifEmpty { null }, role).isSuccess) editing.value = null
  return Unit
}

/**
 * Setting `editing` to the tapped user opens the dialog in edit mode.
 */
fun userRecordRow(u: UserRecord, editing: MutableState<UserRecord?>): Any { editing.value = u; return Unit }

/** A user's name over its role. */
@Composable
fun userRecordRow(u: UserRecord) {
  // Name above role, with the role in the smaller, muted style.
  Column {
    Text(u.name, style = MaterialTheme.typography.labelLarge)
    Text(u.role, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
  }
}

// The user being edited is gone: its dialog closes with it.
fun userRecordDelete(u: UserRecord, editing: MutableState<UserRecord?>): Any {
  // Matches by name, so a dialog open for another user stays open.
  if (editing.value?.name == u.name) editing.value = null
  return Unit
}

/** Adds a user (blank [u].name) or edits one: name, password and role. */
@Composable
fun UserDialog(u: UserRecord, onDismiss: () -> Unit, onSave: (String, String, Role) -> Unit) {
  // The state is seeded from `u` only on the first composition. The dialog leaves the composition
  // when `editing` becomes null, so the next time it opens it starts from its new record.
  val name = remember { mutableStateOf(u.name) }
  // The password always starts empty, so an edit never shows the stored one.
  val password = remember { mutableStateOf("") }
  val role = remember { mutableStateOf(Role.of(u.role)) }
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(if (u.name.isEmpty()) "Add user" else "Edit ${u.name}") },
    text = { userRecordDetails(u, name, password, role, Role.entries.associateBy { it.key }) },
    confirmButton = { userRecordContent(onSave, u, name, password, role) },
    dismissButton = { TextButton(onClick = onDismiss) { cancelLabel() } },
  )
}

// UserDialog's restart; [changed] is the flag word it restarts with.
@Composable
fun showUserDialog(u: UserRecord, onDismiss: () -> Unit, onSave: (String, String, Role) -> Unit, changed: Int): Any {
  UserDialog(u, onDismiss, onSave)
  return Unit
}

/** The dialog's fields: the name for a new user only, the password, and the role picked by its key. */
@Composable
fun userRecordDetails(u: UserRecord, name: MutableState<String>, password: MutableState<String>, role: MutableState<Role>, roles: Map<String, Role>): Any {
  Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
    // The name field is shown only for a new user. An edit keeps the name and can only change the
    // password and role.
    if (u.name.isEmpty()) ShelfTextField(value = name.value, onValueChange = { userDialogNameInput(name, it) }, placeholder = "Name", modifier = Modifier.fillMaxWidth(), singleLine = true)
    // For a new user the password is required. When editing, leaving it blank keeps the old one.
    ShelfTextField(value = password.value, onValueChange = { updateTextField(password, it) }, placeholder = if (u.name.isEmpty()) "Password" else "New password (optional)", modifier = Modifier.fillMaxWidth(), singleLine = true)
    // The selected index is the current role's position among the map's values. A tap picks the
    // value at the tapped index, so index 1 picks the second role in `Role.entries` order.
    Segmented(roles.keys.toList(), roles.values.indexOf(role.value)) { otherRoleActionFirst(roles.values.elementAt(it), role) }
  }
  return Unit
}

/**
 * Stores the name exactly as typed. It is trimmed only on Save.
 */
fun userDialogNameInput(name: MutableState<String>, text: String): Any { name.value = text; return Unit }
fun updateTextField(field: MutableState<String>, text: String): Any { field.value = text; return Unit }

// Save needs a name, and a password for a new user.
@Composable
fun userRecordContent(onSave: (String, String, Role) -> Unit, u: UserRecord, name: MutableState<String>, password: MutableState<String>, role: MutableState<Role>): Any {
  // A new user with name "ann" and an empty password leaves Save disabled. An edit with an empty
  // password enables it, since the name is already filled.
  TextButton(
    onClick = { userDialogConfirm(onSave, name, password, role) },
    enabled = name.value.isNotBlank() && (u.name.isNotEmpty() || password.value.isNotEmpty()),
  ) { saveLabel() }
  return Unit
}

fun userDialogConfirm(onSave: (String, String, Role) -> Unit, name: MutableState<String>, password: MutableState<String>, role: MutableState<Role>): Any {
  // The name is trimmed and the password is passed exactly as typed.
  onSave(name.value.trim(), password.value, role.value)
  return Unit
}

// A role picked for the user in the dialog.
fun otherRoleActionFirst(role: Role, state: MutableState<Role>): Any { state.value = role; return Unit }
// The lambda classes name this pick apart for a second place that makes it.
fun otherRoleActionSecond(role: Role, state: MutableState<Role>): Any = otherRoleActionFirst(role, state)

@Composable
private fun settingsHttps(s: AppSettings, vm: ShelfViewModel, ctx: Context) {
  // The Secure connection card holds the HTTPS switch and, while it is on, the port and the
  // certificate button.
  SectionCard(title = "Secure connection", subtitle = "HTTPS with this phone's own certificate.") {
    // The subtitle shows the saved HTTPS port.
    ToggleRow("HTTPS", "https://phone:${s.httpsPort}", s.https) { settingsEnableToggle(vm, it) }
    // The port field and the certificate button appear only while HTTPS is on.
    if (s.https) {
      SettingField("HTTPS port", s.httpsPort.toString(), number = true) { t, v -> settingsHttpsPortText(vm, t, v) }
      TextButton(onClick = { settingsShareCertificate(ctx, vm) }) { Text("Install certificate…") }
    }
  }
}

@Composable
private fun settingsLinks(vm: ShelfViewModel, ctx: Context) {
  // Collected here, so the card appears and disappears as links are created or revoked.
  val links by vm.links.collectAsStateWithLifecycle()
  // With no links the card is not drawn at all. The return comes after the collection so the flow
  // stays observed.
  if (links.isEmpty()) return
  // The rows are sorted with `ShareLinkCreatedComparator` before drawing.
  SectionCard(title = "Share links") { listColumnContent(links.sortedWith(ShareLinkCreatedComparator()), ctx, vm, this) }
}

/** One row a link, newest first: name, downloads and age, then copy and revoke. */
@Composable
fun listColumnContent(links: List<ShareLink>, ctx: Context, vm: ShelfViewModel, column: ColumnScope): Any {
  // One row per link, in the order the caller sorted them.
  links.forEach { l ->
    Row(verticalAlignment = Alignment.CenterVertically) {
      Column(Modifier.weight(1f)) {
        Text(l.name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelLarge)
        // The row shows the link's download count and its age since it was created.
        Text("${l.downloads} downloads · ${fmtAgo(l.created)}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
      }
      // Copy builds the link's URL through `vm.linkUrl` and copies it.
      TextButton(onClick = { shareLinkAction(ctx, vm, l) }) { copyLabel() }
      // Revoke removes the link by its token right away, without a confirmation step.
      TextButton(onClick = { shareLinkRevoke(vm, l) }) { revokeLabel() }
    }
  }
  return Unit
}

/**
 * The URL comes from the view model, so this card does not need to know the host or the path.
 */
fun shareLinkAction(ctx: Context, vm: ShelfViewModel, l: ShareLink): Any { otherQueryAction(ctx, vm, vm.linkUrl(l)); return Unit }
/**
 * Revokes the link by its token.
 */
fun settingsTokenInput(vm: ShelfViewModel, token: String): Any { vm.removeLink(token); return Unit }

// Copies a link and says so.
fun otherQueryAction(ctx: Context, vm: ShelfViewModel, text: String): Any { copyShareLink(ctx, text); vm.toast("Link copied"); return Unit }
fun copyShareLink(ctx: Context, link: String): Any { copyText(ctx, link); return Unit }
/**
 * Passes the link's token on to `settingsTokenInput`.
 */
fun shareLinkRevoke(vm: ShelfViewModel, link: ShareLink): Any = settingsTokenInput(vm, link.token)
/**
 * Users are removed by name.
 */
fun removeUserAction(vm: ShelfViewModel, user: UserRecord): Any { vm.removeUser(user.name); return Unit }
/**
 * Sessions are revoked by id.
 */
fun deleteSessionAction(vm: ShelfViewModel, session: SessionRecord): Any { vm.revokeSession(session.id); return Unit }

@Composable
private fun settingsNearby(s: AppSettings, vm: ShelfViewModel) {
  // The Nearby card holds visibility, the receive PIN, automatic acceptance, browser-upload asking
  // and the trusted-sender count.
  SectionCard(title = "Nearby", subtitle = "Phone-to-phone transfers with Shelf and LocalSend.") {
    Text("Visible to", style = MaterialTheme.typography.labelMedium)
    // The index is the `Visibility` ordinal, so the labels must stay in that enum's declaration
    // order.
    Segmented(listOf("Everyone", "Trusted", "Hidden"), s.visibility.ordinal) { vm.setVisibility(Visibility.entries[it]) }
    Text("Receive PIN", style = MaterialTheme.typography.labelMedium)
    // The "No PIN" placeholder shows while the saved PIN is empty.
    SettingField("No PIN", s.nearbyPin, number = true) { t, v -> settingsNearbyPinText(vm, t, v) }
    Text("Accept files automatically from", style = MaterialTheme.typography.labelMedium)
    // The index is the `AutoAccept` ordinal, so the labels must stay in that enum's declaration
    // order.
    Segmented(listOf("Nobody (ask)", "Trusted", "Everyone"), s.autoAccept.ordinal) { vm.setAutoAccept(AutoAccept.entries[it]) }
    ToggleRow("Ask before browser uploads", "Uploads from a browser wait until you accept them", s.askUploads) { onToggleSetting(vm, it) }
    // The button shows the count and appears only while at least one sender is trusted, for
    // example "Clear 3 trusted senders".
    if (s.trustedSenders.isNotEmpty()) TextButton(onClick = { vm.clearTrustedSenders() }) { Text("Clear ${s.trustedSenders.size} trusted senders") }
  }
}

@Composable
private fun settingsBackground(s: AppSettings, vm: ShelfViewModel, ctx: Context) {
  val current = remember { mutableStateOf(settingsLoadAction(vm)) }
  // `isBatteryOptimized()` is called again on each recomposition, so the exemption button goes
  // away once the app is recomposed after being exempted.
  SectionCard(title = "Background") { settingsSectionCard(vm.isBatteryOptimized(), s, vm, ctx, current, this) }
}

// The WiFi network the phone is on now, read once as the card opens.
fun settingsLoadAction(vm: ShelfViewModel): String? = vm.currentSsid()

/** Start at boot, trusted WiFi networks (this one can join them), screen, notifications, and the battery exemption while [batteryOptimized]. */
@Composable
fun settingsSectionCard(batteryOptimized: Boolean, s: AppSettings, vm: ShelfViewModel, ctx: Context, current: MutableState<String?>, column: ColumnScope): Any {
  // Start at boot and trusted-WiFi start save the switch's new value through the view model.
  ToggleRow("Start at boot", "Pro · sharing starts when the phone starts", s.bootStart) { settingsBooleanUpdate(vm, it) }
  ToggleRow("Start on trusted WiFi", "Pro · sharing starts on the networks below", s.autoWifi) { settingsToggleHandler(vm, it) }
  // The trusted network list and the Trust button appear only while the trusted-WiFi start is on.
  if (s.autoWifi) {
    s.trustedSsids.forEach { ssid ->
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(ssid, Modifier.weight(1f))
        // Removing a network calls `setTrustedSsid` with false.
        TextButton(onClick = { settingsServerInput(vm, ssid) }) { removeLabel() }
      }
    }
    val ssid = current.value
    // Trust is offered only when the phone's current network is known and is not yet in the list.
    // On "Home" with only "Office" trusted, the button reads "Trust Home".
    if (ssid != null && ssid !in s.trustedSsids) TextButton(onClick = { settingsHostInput(vm, ssid) }) { Text("Trust $ssid") }
  }
  ToggleRow("Keep screen on", "While sharing is on", s.keepScreenOn) { settingsLockToggle(vm, it) }
  ToggleRow("Transfer notifications", "Progress of nearby transfers and downloads", s.notifyTransfers) { settingsNotifyToggle(vm, it) }
  // Shown only while the view model reports the app as battery optimised.
  if (batteryOptimized) TextButton(onClick = { settingsBatteryExemption(ctx, vm) }) { Text("Let Shelf run in the background") }
  return Unit
}

/**
 * Adds the network to the trusted list.
 */
fun settingsHostInput(vm: ShelfViewModel, ssid: String): Any = vm.setTrustedSsid(ssid, true)
/**
 * Removes the network from the trusted list.
 */
fun settingsServerInput(vm: ShelfViewModel, ssid: String): Any = vm.setTrustedSsid(ssid, false)

// The context actions: share the log, share the certificate, ask for the battery exemption, share
// the log from its sheet, share the newest crash report.
fun settingsShareLog(ctx: Context, vm: ShelfViewModel): Any { vm.shareLog(ctx); return Unit }
/**
 * Shares the HTTPS certificate through the view model.
 */
fun settingsShareCertificate(ctx: Context, vm: ShelfViewModel): Any { vm.shareCertificate(ctx); return Unit }
// The screen offers this only while the view model says the app is battery optimised.
@Suppress("UNUSED_PARAMETER")
fun settingsBatteryExemption(ctx: Context, vm: ShelfViewModel): Any {
  // The `package:` URI names this app's own package. `runCatching` drops any exception
  // `startActivity` throws, such as when no activity handles the request, so the tap does nothing
  // instead of crashing.
  runCatching { ctx.startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${ctx.packageName}"))) }
  return Unit
}
/**
 * The log sheet's Share button shares the log just as the Diagnostics card's button does.
 */
fun logSheetShare(ctx: Context, vm: ShelfViewModel): Any = settingsShareLog(ctx, vm)
/**
 * Shares the first file `vm.crashReports()` returns. With no reports, nothing happens.
 */
fun settingsShareCrash(ctx: Context, vm: ShelfViewModel): Any { vm.crashReports().firstOrNull()?.let { vm.shareCrash(ctx, it) }; return Unit }

@Composable
private fun settingsBackup(vm: ShelfViewModel) {
  // `CreateDocument` receives a suggested file name and returns a null URI when the picker is
  // cancelled. In that case nothing is written.
  val export = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
    if (uri != null) settingsUriImport(vm, uri)
  }
  // `OpenDocument` receives the accepted MIME types. A cancelled pick gives null, and nothing is
  // imported.
  val import = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
    if (uri != null) importFromUri(vm, uri)
  }
  // The two launchers are registered here on every composition of the Backup card. Export and
  // Import start them.
  SectionCard(title = "Backup", subtitle = "Pro · settings, users and links as one file.") { holdersColumnContent(export, vm, import, this) }
}

@Composable
fun holdersColumnContent(
  export: ManagedActivityResultLauncher<String, Uri?>, vm: ShelfViewModel, import: ManagedActivityResultLauncher<Array<String>, Uri?>, column: ColumnScope,
): Any {
  Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
    // Export opens the save picker with the name from `vm.backupFileName()` as the suggestion.
    OutlinedButton(onClick = { otherHostAction(vm, export) }, shape = CircleShape) { exportLabel() }
    // Import opens the file picker filtered to JSON files.
    OutlinedButton(onClick = { settingsLaunchHandler(import) }, shape = CircleShape) { importLabel() }
  }
  return Unit
}

/**
 * The launcher's result comes back through the callback in `settingsBackup`.
 */
fun otherHostAction(vm: ShelfViewModel, export: ManagedActivityResultLauncher<String, Uri?>): Any { export.launch(vm.backupFileName()); return Unit }
/**
 * Only `application/json` is offered, matching the type that export creates.
 */
fun settingsLaunchHandler(import: ManagedActivityResultLauncher<Array<String>, Uri?>): Any { import.launch(arrayOf("application/json")); return Unit }
/**
 * Reads the backup from the chosen document through the view model.
 */
fun importFromUri(vm: ShelfViewModel, uri: Uri): Any = vm.importBackup(uri)
// The document the export picked gets the backup written into it.
fun settingsUriImport(vm: ShelfViewModel, uri: Uri): Any = vm.exportBackup(uri)

/** The last log lines, coloured by level, with refresh and share. */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun LogSheet(vm: ShelfViewModel, onDismiss: () -> Unit) {
  // The lines are read once, when the sheet first composes. Later log output appears only after
  // Refresh.
  val lines = remember { mutableStateOf(vm.logLines(400)) }
  val ctx = LocalContext.current
  // Dismissing the sheet calls `onDismiss`, which `SettingsScreen` uses to clear its `showLog`
  // flag.
  ModalBottomSheet(onDismissRequest = onDismiss) {
    Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      // Refresh replaces the whole line list, and the list below redraws from it.
      OutlinedButton(onClick = { logSheetClose(vm, lines) }, shape = CircleShape) { refreshLabel() }
      OutlinedButton(onClick = { logSheetShare(ctx, vm) }, shape = CircleShape) { shareLogLabel() }
    }
    // The list scrolls within at most 520 dp, so a long log does not push the sheet past that
    // height.
    LazyColumn(Modifier.fillMaxWidth().heightIn(max = 520.dp).padding(horizontal = 16.dp)) { listItems(lines, this) }
  }
}

// LogSheet's restart; [changed] is the flag word it restarts with.
@Composable
fun logSheetItem(vm: ShelfViewModel, onDismiss: () -> Unit, changed: Int): Any { LogSheet(vm, onDismiss); return Unit }

// Reads the log's last lines again.
fun logSheetClose(vm: ShelfViewModel, lines: MutableState<List<String>>): Any { lines.value = vm.logLines(400); return Unit }

fun listItems(lines: MutableState<List<String>>, list: LazyListScope): Any {
  // Reads the list once, so the placeholder check and the items use the same snapshot.
  val l = lines.value
  // With no lines only the placeholder shows. The `items` call below then adds nothing, because
  // the count is 0.
  if (l.isEmpty()) list.item { emptyLogItem() }
  list.items(l.size, contentType = LogContentTypeFn(LogNullKey, l)) { i -> LogItemContent(l)(this, i) }
  return Unit
}

/** A count beside a title, shown once there is something to count. */
@Composable
fun settingsPane(count: MutableIntState, row: RowScope): Any {
  // A count of 0 draws nothing, while 5 draws "5" in the muted label style.
  if (count.intValue > 0) Text("${count.intValue}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
  return Unit
}

// Ask the settings screen to load its crash reports and diagnostics again, or forget the asking.
fun otherCallbacksActionFirst(reload: MutableIntState): Any { reload.intValue++; return Unit }
/**
 * Resetting also changes the effect's key unless the count is already 0, so the crash reports and
 * diagnostics load again then too.
 */
fun otherCallbacksActionSecond(reload: MutableIntState): Any { reload.intValue = 0; return Unit }

// The screens' one-state callbacks: open or close a sheet or dialog, start a new user, clear a
// field, flip a switch.
fun otherStateActionFirst(open: MutableState<Boolean>): Any = openState(open)
fun otherStateActionSecond(open: MutableState<Boolean>): Any = closeState(open)
fun otherStateActionThird(editing: MutableState<UserRecord?>): Any = clearState(editing)
/**
 * The blank name marks a new user for the Access card and the dialog. The role starts as
 * `READONLY`, so the role picker opens on that key.
 */
fun otherStateActionFourth(editing: MutableState<UserRecord?>): Any { editing.value = UserRecord("", Role.READONLY.key, "", "", 0); return Unit }
fun otherStateActionFifth(flag: MutableState<Boolean>): Any = flipState(flag)
/**
 * Empties the field holder.
 */
fun otherStateActionSixth(text: MutableState<String>): Any { text.value = ""; return Unit }
fun otherStateActionSeventh(state: MutableState<Any?>): Any = clearState(state)
// The lambda classes give each place that does one of these its own name; from the eighth on
// they do what the first seven do.
fun otherStateActionEighth(open: MutableState<Boolean>): Any = otherStateActionFirst(open)
fun otherStateActionNinth(open: MutableState<Boolean>): Any = otherStateActionSecond(open)
fun otherStateActionTenth(flag: MutableState<Boolean>): Any = otherStateActionFifth(flag)
fun otherStateActionEleventh(text: MutableState<String>): Any = otherStateActionSixth(text)
fun otherStateActionTwelfth(state: MutableState<Any?>): Any = otherStateActionSeventh(state)
fun otherStateActionThirteenth(open: MutableState<Boolean>): Any = otherStateActionFirst(open)
fun otherStateActionFourteenth(open: MutableState<Boolean>): Any = otherStateActionSecond(open)
fun otherStateActionFifteenth(flag: MutableState<Boolean>): Any = otherStateActionFifth(flag)
fun otherStateActionSixteenth(text: MutableState<String>): Any = otherStateActionSixth(text)
fun otherStateActionSeventeenth(state: MutableState<Any?>): Any = otherStateActionSeventh(state)
fun otherStateActionEighteenth(open: MutableState<Boolean>): Any = otherStateActionFirst(open)
fun otherStateActionNineteenth(open: MutableState<Boolean>): Any = otherStateActionSecond(open)
fun otherStateActionTwentieth(flag: MutableState<Boolean>): Any = otherStateActionFifth(flag)
fun otherStateActionTwentyFirst(text: MutableState<String>): Any = otherStateActionSixth(text)
fun otherStateActionTwentySecond(state: MutableState<Any?>): Any = otherStateActionSeventh(state)
fun otherStateActionTwentyThird(open: MutableState<Boolean>): Any = otherStateActionFirst(open)
fun otherStateActionTwentyFourth(open: MutableState<Boolean>): Any = otherStateActionSecond(open)

// Turns QR sign-in on or off; [shown] holds the new value until the settings bring it back.
fun otherToggleAction(vm: ShelfViewModel, shown: MutableState<Boolean>, on: Boolean): Any { shown.value = on; return vm.setQrLogin(on) }
