/*
 * Shows the Files screen: the current folder from the view model's files state as list rows or
 * grid tiles, with a header that becomes a selection bar, location and pinned-folder chips,
 * breadcrumbs, a clipboard bar and a set of dialogs and sheets. FilesScreen remembers the
 * screen-local MutableStates (preview path, search flags, the open dialog, the details path, the
 * largest-files flag) and hands them to the many small top-level functions, which set those states
 * or call the view model and return Unit typed as Any. Data flows one way: the view model's state
 * is read, filtered by the query, and drawn through RowItem or Tile, while taps go back to the
 * view model or flip a local state. Back presses close the innermost open layer first. Sharing and
 * "Open with" turn entries into FileProvider content URIs and start a system chooser, and failures
 * end in a toast or are dropped.
 */
package com.lannodor.nas.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.vm.FilesState
import kotlinx.coroutines.CoroutineScope
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.InsertDriveFile
import androidx.compose.material.icons.automirrored.outlined.ViewList
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.FolderZip
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material.icons.outlined.SdCard
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.lannodor.nas.billing.ProFeature
import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.data.FileStat
import com.lannodor.nas.data.LocationInfo
import com.lannodor.nas.data.ShareLink
import com.lannodor.nas.ui.components.ConfirmDialog
import com.lannodor.nas.ui.components.EmptyState
import com.lannodor.nas.ui.components.PageHeader
import com.lannodor.nas.ui.components.QrCode
import com.lannodor.nas.ui.components.ShelfTextField
import com.lannodor.nas.ui.components.fmtBytes
import com.lannodor.nas.vm.ShelfViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.text.DateFormat
import java.util.Date

// The Files screen's callbacks and pieces under the names that its merged lambda classes
// (app/lambdas) call. Those classes return what they call, so each function answers Unit.
private inline fun asValue(block: () -> Unit): Any {
  // Because asValue is inline, the block runs in place with no lambda object; Unit is returned as
  // Any so each wrapper has a value to give back.
  block()
  return Unit
}

// One-state callbacks: they open, close, flip or clear a menu, dialog, sheet or preview state.
internal fun openState(state: MutableState<Boolean>) = asValue { state.value = true }
internal fun closeState(state: MutableState<Boolean>) = asValue { state.value = false }
internal fun flipState(state: MutableState<Boolean>) = asValue { state.value = !state.value }
/**
 * Generic over T, so the same helper clears a String? preview or details path and the FilesDialog?
 * slot alike.
 */
internal fun <T> clearState(state: MutableState<T?>) = asValue { state.value = null }

/**
 * Drops the whole-phone search results so the list shows nothing until the next search fills it.
 */
fun filesScreenEmpty(results: MutableState<List<FileEntry>>) = asValue { results.value = emptyList() }
/**
 * Clears only the preview path; it never moves up a folder, so it suits the preview's close
 * button.
 */
fun onBackNavigate(previewPath: MutableState<String?>) = clearState(previewPath)
/**
 * Flips the "Everywhere" flag and leaves the query as it is; the FilterChip in the search row
 * calls it.
 */
fun onSearchQueryChange(everywhere: MutableState<Boolean>) = flipState(everywhere)
fun filesScreenBanner(showLargest: MutableState<Boolean>) = openState(showLargest)
fun onUploadDismiss(menu: MutableState<Boolean>) = closeState(menu)
/**
 * Flip helpers like this one turn false into true and true into false, so calling one twice
 * restores the state.
 */
fun toggleFilesVisibility(state: MutableState<Boolean>) = flipState(state)
fun filesScreenTopBar(menu: MutableState<Boolean>) = openState(menu)
/**
 * Closes a confirm dialog; the largest-files sheet passes it as ConfirmDialog's dismiss action.
 */
fun filesScreenCallback(confirm: MutableState<Boolean>) = closeState(confirm)
/**
 * Ends the loading state; largestSheet calls it after LargestFilesLoader returns, which hides the
 * progress bar.
 */
fun onRefreshDone(loading: MutableState<Boolean>) = closeState(loading)
/**
 * Takes a MutableState<Boolean>; the overload of the same name that takes the view model toggles
 * the grid instead, and the argument type decides which one is called.
 */
fun filesScreenToggle(state: MutableState<Boolean>) = flipState(state)
fun updateFilesState(state: MutableState<Boolean>) = flipState(state)
fun onFilesScreenUpdate(state: MutableState<Boolean>) = flipState(state)
/**
 * Setting the dialog slot to null makes the when over the dialog in FilesScreen render nothing,
 * which closes any dialog held there.
 */
fun <T> onDialogDismiss(dialog: MutableState<T?>) = clearState(dialog)
fun filesScreenHeader(sortMenu: MutableState<Boolean>) = openState(sortMenu)
fun filesScreenBottomBar(menu: MutableState<Boolean>) = openState(menu)
/**
 * Closes the largest-files sheet; FilesScreen passes it as that sheet's dismiss action.
 */
fun filesScreenHide(showLargest: MutableState<Boolean>) = closeState(showLargest)
fun filesScreenSearch(searching: MutableState<Boolean>) = openState(searching)
/**
 * Clearing the details path removes the details sheet, because FilesScreen shows it only while the
 * path is non-null.
 */
fun onDetailsDismiss(detailsPath: MutableState<String?>) = clearState(detailsPath)
fun filesScreenSnackbar(menu: MutableState<Boolean>) = closeState(menu)
fun filesScreenDrawer(menu: MutableState<Boolean>) = openState(menu)
fun onSelectionCleared(selMenu: MutableState<Boolean>) = closeState(selMenu)
/**
 * Closing the sort menu without a new sort; the menu's entries call setSort themselves.
 */
fun onFileSortChange(sortMenu: MutableState<Boolean>) = closeState(sortMenu)
fun filesScreenEntry(menu: MutableState<Boolean>) = openState(menu)
fun onSelectionDismiss(selMenu: MutableState<Boolean>) = closeState(selMenu)

// Text fields and chips of the rename and share-link dialogs.
fun batchRenameName(pattern: MutableState<String>, name: String) = asValue { pattern.value = name }
/**
 * Keeps digits only, e.g. "1a2" becomes "12" and "abc" becomes ""; an empty start is read later as
 * 1 through toIntOrNull.
 */
fun onStartAtChanged(start: MutableState<String>, text: String) = asValue { start.value = text.filter(Char::isDigit) }
/**
 * Takes the day count of the chip that was tapped: 1, 7, 30, or 0 for a link that never expires.
 */
fun onExpiryDaysChanged(days: MutableState<Int>, d: Int) = asValue { days.value = d }

// The toolbar's and the selection bar's view-model actions.
fun filesScreenToggle(vm: ShelfViewModel) = asValue { vm.toggleGrid() }
fun clearSelected(vm: ShelfViewModel) = asValue { vm.clearSelection() }
fun selectAllFiles(vm: ShelfViewModel) = asValue { vm.selectAll() }
fun invertSelected(vm: ShelfViewModel) = asValue { vm.invertSelection() }
/**
 * Clears the copy/cut clipboard, which hides the clipboard bar because FilesScreen draws it only
 * while clip is non-null.
 */
fun clearCompleted(vm: ShelfViewModel) = asValue { vm.clearClip() }
fun pasteClip(vm: ShelfViewModel) = asValue { vm.paste() }
/**
 * Moves to the parent folder; the Up button beside the breadcrumbs uses it.
 */
fun openParentFolder(vm: ShelfViewModel) = asValue { vm.up() }
fun refreshFiles(vm: ShelfViewModel) = asValue { vm.refresh() }
/**
 * Does the same refresh as refreshFiles; both names are kept because both are called.
 */
fun filesScreenRefresh(vm: ShelfViewModel) = asValue { vm.refresh() }

// Menu entries that act on the view model and close their menu, dialog or sheet.
fun filesScreenToolbar(vm: ShelfViewModel, searching: MutableState<Boolean>) = asValue {
  // The flag is flipped before it is read, so the query is reset only when search closes; opening
  // search keeps any query already set.
  searching.value = !searching.value; if (!searching.value) vm.setQuery("")
}
/**
 * The menu closes before the refresh starts, so the list reloads with the menu gone.
 */
fun filesInFolder(vm: ShelfViewModel, menu: MutableState<Boolean>) = asValue { menu.value = false; vm.refresh() }
fun fileListEffect(vm: ShelfViewModel, menu: MutableState<Boolean>) = asValue {
  // Null settings count as "not shown": with settings null the test gives true, so hidden files
  // are switched on.
  menu.value = false; vm.setShowHidden(vm.settings.value?.showHidden != true)
}
/**
 * The dialog slot is cleared before the delete, and no paths are passed, so the view model acts on
 * what it holds.
 */
fun <T> filesScreenModelState(vm: ShelfViewModel, dialog: MutableState<T?>) = asValue { dialog.value = null; vm.delete() }
fun filesScreenModelAction(vm: ShelfViewModel, showLargest: MutableState<Boolean>) = asValue {
  // The sheet opens only from inside the block given to requirePro, so it appears only if that
  // call runs the block.
  vm.requirePro(ProFeature.TOOLS) { showLargest.value = true }
}
fun <T> onDeleteRequested(vm: ShelfViewModel, dialog: MutableState<T?>, pattern: String, start: Int) = asValue {
  // Batch rename's confirm in FilesScreen: it closes the dialog and hands the pattern and the
  // start number to vm.batchRename.
  dialog.value = null; vm.batchRename(pattern, start)
}
fun <T> sendToDevice(vm: ShelfViewModel, peerId: String, files: State<FilesState>, dialog: MutableState<T?>) = asValue {
  // The selection is read from the State when the button is tapped and copied into a list, then
  // sent to the one picked peer before the Send dialog closes.
  vm.sendPaths(listOf(peerId), files.value.selected.toList()); dialog.value = null
}
fun shareLinkConfirm(ctx: Context, vm: ShelfViewModel, link: ShareLink, then: () -> Unit) = asValue {
  // The link is copied or shared first, then the follow-up action runs.
  shareLinkAction(ctx, vm, link); then()
}

/** Largest files: deletes the picked paths once confirmed. */
fun selectionActionsSheet(vm: ShelfViewModel, confirm: MutableState<Boolean>, scope: CoroutineScope, selection: MutableState<Set<String>>) = asValue {
  // The confirm dialog closes first, so a second tap cannot repeat the delete.
  confirm.value = false
  // The paths are copied before the selection is cleared, so the launched deletion still gets the
  // picked entries.
  val paths = selection.value.toList()
  selection.value = emptySet()
  // The deletion runs in the given coroutine scope, so the sheet's state is already reset when it
  // starts.
  scope.launch { vm.deletePaths(paths) }
}

/** Whole-phone search results; a tap opens the result's folder or its preview. */
fun fileListItems(
  resultsState: MutableState<List<FileEntry>>,
  searching: MutableState<Boolean>,
  vm: ShelfViewModel,
  previewPath: MutableState<String?>,
  list: LazyListScope,
) = asValue {
  // Reads the results once when the list is built; a new search result rebuilds the list with the
  // new value.
  val results = resultsState.value
  with(list) {
    // Keys carry an "s:" prefix, e.g. "DCIM/a.jpg" becomes "s:DCIM/a.jpg"; a stable key per path
    // lets animateItem move rows instead of redrawing them.
    items(results, key = { "s:" + it.path }) { f ->
      RowItem(
        f,
        false,
        SearchResultAction(f, vm, searching, previewPath),
        NoOpAction,
        Modifier.animateItem(),
        searchSubtitle(vm, f.path),
      )
    }
  }
}

/** The search row under the header: the query field and the "Everywhere" scope chip. */
@Composable
fun filesColumnContent(vm: ShelfViewModel, st: State<FilesState>, everywhereState: MutableState<Boolean>, column: ColumnScope) = asValue {
  // Reads the files state once for the query shown in the field.
  val s = st.value
  val everywhere by everywhereState
  // The text field takes the remaining width through weight, and the chip keeps its own size at
  // the end.
  Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
    // Each keystroke goes straight to vm.setQuery, which also drives the in-folder filter and the
    // whole-phone search effect.
    ShelfTextField(
      value = s.query,
      onValueChange = { vm.setQuery(it) },
      placeholder = if (everywhere) "Search everywhere…" else "Search this folder…",
      modifier = Modifier.weight(1f),
      singleLine = true,
    )
    Spacer(Modifier.width(8.dp))
    // Tapping the chip flips the everywhere flag, and the search effect in FilesScreen is keyed on
    // that flag, so turning it on starts a whole-phone search.
    FilterChip(selected = everywhere, onClick = { onSearchQueryChange(everywhereState) }, label = { everywhereLabel() })
  }
}

/** The batch-rename dialog's fields. */
@Composable
fun BatchRenameContent(patternState: MutableState<String>, startState: MutableState<String>) = asValue {
  val pattern by patternState
  val start by startState
  Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
    // The pattern field; "{n}" in it stands for the running number, as the placeholder shows.
    ShelfTextField(value = pattern, onValueChange = { batchRenameName(patternState, it) }, placeholder = "Holiday {n}", modifier = Modifier.fillMaxWidth(), singleLine = true)
    // The start field keeps digits only through onStartAtChanged, so the start number cannot be
    // negative.
    ShelfTextField(value = start, onValueChange = { onStartAtChanged(startState, it) }, placeholder = "Start at", modifier = Modifier.fillMaxWidth(), singleLine = true)
    Text("Extensions are kept.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
  }
}

/** The largest-files sheet's title row with its delete button. */
@Composable
fun quickActionsRow(confirmState: MutableState<Boolean>, selection: State<Set<String>>) = asValue {
  // Delegated so a tap writes straight into the shared confirm state that largestSheet reads.
  var confirm by confirmState
  Row(verticalAlignment = Alignment.CenterVertically) {
    Text("Largest files", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
    // The button is enabled only while at least one file is picked; its label counts them, e.g.
    // "Delete 3".
    TextButton(onClick = { confirm = true }, enabled = selection.value.isNotEmpty()) { batchNameInput("Delete", selection) }
  }
}

/** "Delete 3": an action label with the count of picked entries. */
@Composable
fun batchNameInput(label: String, selection: State<Set<String>>) = asValue { Text("$label ${selection.value.size}") }

/** The share-link dialog's options before the link exists: expiry and download limit. */
@Composable
fun shareLinkDialogFor(path: String, vm: ShelfViewModel, daysState: MutableState<Int>, maxState: MutableState<String>) = asValue {
  val days by daysState
  var max by maxState
  // Only the last path segment is named, e.g. "Music/a.mp3" gives "a.mp3"; a path without '/' is
  // shown whole.
  Text("Anyone with the link can download ${path.substringAfterLast('/')} while sharing is on.", style = MaterialTheme.typography.bodySmall)
  Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
    // 0 days means the link never expires.
    listOf(1 to "1 day", 7 to "7 days", 30 to "30 days", 0 to "Never").forEach { (d, label) ->
      FilterChip(selected = days == d, onClick = { onExpiryDaysChanged(daysState, d) }, label = { Text(label) })
    }
  }
  // Digits only; an empty field becomes null through toIntOrNull, which is passed to createLink as
  // no download limit.
  ShelfTextField(value = max, onValueChange = { max = it.filter(Char::isDigit) }, placeholder = "Max downloads (optional)", modifier = Modifier.fillMaxWidth(), singleLine = true)
}

/** The share-link dialog's close button; the created link goes with the dialog. */
@Composable
fun shareLinkDialog(onDismiss: () -> Unit, link: MutableState<ShareLink?>) = asValue {
  // The created link is dropped before the dialog closes, so the link state starts empty the next
  // time.
  TextButton(onClick = { link.value = null; onDismiss() }) { Text("Close") }
}

/** Icon and label of a chip or button. */
@Composable
fun actionChip(icon: ImageVector, label: String, row: RowScope) = asValue {
  // The icon has no description because the text label beside it already names the action.
  Icon(icon, null, Modifier.size(16.dp))
  Spacer(Modifier.width(6.dp))
  Text(label)
}

// The merged lambdas pass one or two more ints (the compiled call's change and default flags),
// which the Kotlin calls below leave to the Compose compiler.
@Composable
fun tileContent(f: FileEntry, file: File, selected: Boolean, onClick: () -> Unit, onLongClick: () -> Unit, modifier: Modifier, changed: Int, defaults: Int) =
  asValue { Tile(f, file, selected, onClick, onLongClick, modifier) }

/**
 * Only passes its arguments on to Tile; the two ints are not read here.
 */
@Composable
fun fileListRow(f: FileEntry, selected: Boolean, onClick: () -> Unit, onLongClick: () -> Unit, modifier: Modifier, subtitle: String?, changed: Int, defaults: Int) =
  asValue { RowItem(f, selected, onClick, onLongClick, modifier, subtitle) }

/**
 * Calls the overload without the int, which keeps the dialog's own expiry, limit and link state.
 */
@Composable
fun showShareLinkDialog(vm: ShelfViewModel, path: String, onDismiss: () -> Unit, changed: Int) = asValue { showShareLinkDialog(vm, path, onDismiss) }

/**
 * Calls the three-argument breadcrumbs, which splits the path into crumbs.
 */
@Composable
fun breadcrumbs(path: String, locations: List<LocationInfo>, onOpen: (String) -> Unit, changed: Int) = asValue { breadcrumbs(path, locations, onOpen) }

/** A preview that needs no view model: images zoom, other files show what they are and can be opened. */
@Composable
fun previewBodyFor(entry: FileEntry, file: File, onOpen: () -> Unit, changed: Int) = asValue {
  // Images get the pinch-zoom view; every other kind gets the summary column.
  if (kindOf(entry) == Kind.Image) {
    ZoomableImage(file)
  } else {
    // The summary is centred on both axes inside the padded full-size column.
    Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.Center, Alignment.CenterHorizontally) { fileEntryContent(entry, file, onOpen, this) }
  }
}

/** What a file is (kind icon, name, size) with a button that opens it. */
@Composable
fun fileEntryContent(entry: FileEntry, file: File, onOpen: () -> Unit, column: ColumnScope) = asValue {
  // The 72 dp kind icon stands in for a thumbnail, using the same kindOf rules as rows and tiles.
  Icon(kindIcon(kindOf(entry)), null, Modifier.size(72.dp))
  Text(file.name, style = MaterialTheme.typography.titleMedium)
  Text(fmtBytes(entry.size), style = MaterialTheme.typography.bodySmall)
  // The button runs onOpen, which the caller supplies, so the opening app is chosen there.
  Button(onClick = onOpen, Modifier.padding(top = 16.dp), shape = CircleShape) { openButton(this) }
}

/** The dialogs the Files screen can show; only one is open at a time. */
private enum class FilesDialog { NewFolder, Rename, BatchRename, Delete, Link, Send }

/**
 * Draws the whole screen from the view model's files, settings and peers flows plus remembered
 * local states; helpers get MutableStates so they can change them outside this function.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilesScreen(vm: ShelfViewModel, onSettings: () -> Unit) {
  // Kept as a State as well as read into s, so helpers called later read the latest value rather
  // than this composition's snapshot.
  val st = vm.files.collectAsStateWithLifecycle()
  val s = st.value
  // Settings may be null before they load, so every read below uses a safe call with a default.
  val settings by vm.settings.collectAsStateWithLifecycle()
  // The nearby devices listed in the Send dialog; empty until discovery finds some.
  val peers by vm.peers.collectAsStateWithLifecycle()
  val ctx = LocalContext.current
  // Coroutines launched from menu actions run in this scope, which is cancelled when the screen
  // leaves composition.
  val scope = rememberCoroutineScope()

  // A non-null path opens the preview pane; null closes it.
  val previewPath = remember { mutableStateOf<String?>(null) }
  val searching = remember { mutableStateOf(false) }
  // Whole-phone search versus this folder; it matters only while searching is true.
  val everywhereState = remember { mutableStateOf(false) }
  val everywhere by everywhereState
  // Holds whole-phone search results; the search effect fills it.
  val resultsState = remember { mutableStateOf<List<FileEntry>>(emptyList()) }
  var results by resultsState
  // One nullable slot holds the open dialog, so opening one dialog replaces any other.
  val dialogState = remember { mutableStateOf<FilesDialog?>(null) }
  val detailsState = remember { mutableStateOf<String?>(null) }
  val largestState = remember { mutableStateOf(false) }
  var dialog by dialogState
  var detailsPath by detailsState
  var showLargest by largestState
  // Plain remembered flags: these menus are opened and closed only inside this function.
  var menu by remember { mutableStateOf(false) }
  var sortMenu by remember { mutableStateOf(false) }
  var selMenu by remember { mutableStateOf(false) }

  // Any selected path turns the header into the selection bar and hides the add button.
  val selecting = s.selected.isNotEmpty()
  // A list copy so the single-item entries can index the first path.
  val selected = s.selected.toList()
  // Locations are read again when the folder changes, so the free space follows the listing.
  val locations = remember(s.path, s.items) { vm.locations() }
  // The location id is the path's first segment, e.g. "@sd/Music" gives "@sd" and a bare "@sd"
  // gives "@sd"; paths without "@" give "" for the Shelf folder.
  val currentLoc = if (s.path.startsWith("@")) s.path.substringBefore('/') else ""
  // With no settings loaded there are no pinned folders.
  val favorites = settings?.favorites.orEmpty()
  // The in-folder filter is a case-insensitive substring match, e.g. query "img" keeps
  // "IMG_01.jpg"; a blank query keeps every item.
  val shown = if (s.query.isBlank()) s.items else s.items.filter { it.name.contains(s.query, ignoreCase = true) }

  // The whole-phone search waits for typing to pause before it walks the storage.
  LaunchedEffect(s.query, everywhere, searching.value) {
    // Does nothing unless both search and "Everywhere" are on; the last results stay in place
    // until a new search replaces them.
    if (!everywhere || !searching.value) return@LaunchedEffect
    // A key change cancels the running effect, so each keystroke within 300 ms restarts the wait
    // and only the last query is searched.
    delay(300)
    // The new results replace the old ones; a blank query is passed on as it is.
    results = vm.searchEverywhere(s.query)
  }
  // Picked documents are imported into Shelf like a share from another app.
  val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
    uploadFiles(vm, uris)
  }

  // Back closes the innermost layer first: preview, selection, search, then the folder.
  BackHandler(previewPath.value != null || selecting || searching.value || s.path.isNotEmpty()) {
    // Enabled only while there is something to close or a folder to leave; at the root with
    // nothing open the handler is off and back goes to the system.
    filesScreenBackHandler(previewPath, searching, vm)
  }

  Column(Modifier.fillMaxSize()) {
    if (selecting) {
      // The selection bar replaces the page header for as long as anything is selected.
      Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = { clearSelected(vm) }) { clearSelectionLabel() }
        // The count takes the remaining width, pushing the tool buttons to the end.
        Text("${selected.size} selected", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        IconButton(onClick = { selectAllFiles(vm) }) { selectAllIcon() }
        IconButton(onClick = { invertSelected(vm) }) { invertSelectionLabel() }
        IconButton(onClick = {
          // One item is renamed by name; several take a numbering pattern, which is a Pro tool.
          if (selected.size == 1) dialog = FilesDialog.Rename
          else vm.requirePro(ProFeature.TOOLS) { dialog = FilesDialog.BatchRename }
        }) { renameLabel() }
        // Deletion always asks first through the Delete dialog.
        IconButton(onClick = { dialog = FilesDialog.Delete }) { deleteLabel() }
        Box {
          // The overflow menu for the selection, anchored in a Box so the menu opens at the
          // button.
          IconButton(onClick = { selMenu = true }) { moreLabel() }
          DropdownMenu(expanded = selMenu, onDismissRequest = { selMenu = false }) {
            // Wraps an action so the menu closes first, e.g. pick { vm.clip(false) } gives a click
            // handler that hides the menu and then copies.
            val pick: (() -> Unit) -> () -> Unit = { action -> { selMenu = false; action() } }
            // clip(false) marks the selection for copy and clip(true) for move, which the
            // clipboard bar shows as "to copy" or "to move".
            DropdownMenuItem(text = { Text("Copy") }, onClick = pick { vm.clip(false) })
            DropdownMenuItem(text = { Text("Cut") }, onClick = pick { vm.clip(true) })
            DropdownMenuItem(text = { Text("Share") }, onClick = pick { shareFiles(ctx, vm, selected) })
            // Quick share runs in the screen's coroutine scope so the click handler returns at
            // once.
            DropdownMenuItem(text = { Text("Quick share") }, onClick = pick { scope.launch { vm.quickShareSelection(selected) } })
            DropdownMenuItem(text = { Text("Send to a nearby device") }, onClick = pick { dialog = FilesDialog.Send })
            // null means the offer goes out without a note.
            DropdownMenuItem(text = { Text("Offer to browsers") }, onClick = pick { vm.dropToBrowsers(selected, null) })
            // Share link and Details need exactly one entry, so they appear only then.
            if (selected.size == 1) {
              DropdownMenuItem(text = { Text("Share link") }, onClick = pick { dialog = FilesDialog.Link })
              DropdownMenuItem(text = { Text("Details") }, onClick = pick { detailsPath = selected[0] })
            }
            DropdownMenuItem(text = { Text("Zip") }, onClick = pick { vm.archive(null) })
            // Extract appears only for a single entry ending in ".zip", in any letter case, e.g.
            // "A.ZIP".
            if (selected.size == 1 && selected[0].endsWith(".zip", ignoreCase = true)) {
              DropdownMenuItem(text = { Text("Extract") }, onClick = pick { vm.extract(selected[0]) })
            }
          }
        }
      }
    } else {
      // Outside selection the page header holds search, sort, view toggle and the overflow menu.
      PageHeader("Files") {
        // Toggles search; closing it also clears the query.
        IconButton(onClick = { filesScreenToolbar(vm, searching) }) { searchIcon() }
        Box {
          IconButton(onClick = { sortMenu = true }) { sortButton() }
          DropdownMenu(expanded = sortMenu, onDismissRequest = { sortMenu = false }) {
            // Sort keys are passed as-is to setSort; the labels are only what the menu shows.
            listOf("name" to "Name", "size" to "Size", "date" to "Date").forEach { (key, label) ->
              // Picking the current key again flips the direction.
              DropdownMenuItem(
                text = { Text(if (s.sort == key) "$label ${if (s.desc) "↓" else "↑"}" else label) },
                onClick = { sortMenu = false; vm.setSort(key, if (s.sort == key) !s.desc else false) },
              )
            }
          }
        }
        // The icon shows the view the button switches to, read from the State.
        IconButton(onClick = { filesScreenToggle(vm) }) { viewToggleIcon(st) }
        Box {
          IconButton(onClick = { menu = true }) { moreLabel() }
          DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
            // The menu closes and the NewFolder dialog opens in the same click.
            DropdownMenuItem(text = { newFolderLabel() }, leadingIcon = { folderIcon() }, onClick = { menu = false; dialog = FilesDialog.NewFolder })
            DropdownMenuItem(
              text = { Text(if (settings?.showHidden == true) "Hide hidden files" else "Show hidden files") },
              leadingIcon = { hiddenIcon() },
              onClick = { menu = false; vm.setShowHidden(settings?.showHidden != true) },
            )
            // The label depends on whether the current folder's path is among the pinned paths.
            DropdownMenuItem(
              text = { Text(if (s.path in favorites) "Unpin this folder" else "Pin this folder") },
              leadingIcon = { Icon(Icons.Outlined.PushPin, null, Modifier.size(18.dp)) },
              onClick = { menu = false; vm.toggleFavorite(s.path) },
            )
            // The largest-files tool is gated through requirePro like the storage chip.
            DropdownMenuItem(
              text = { largestFilesLabel() },
              leadingIcon = { dataUsageIcon() },
              onClick = { menu = false; vm.requirePro(ProFeature.TOOLS) { showLargest = true } },
            )
            // The menu closes before the view model reloads the folder.
            DropdownMenuItem(text = { Text("Refresh") }, onClick = { menu = false; vm.refresh() })
            // Leaves the screen through the caller's callback after closing the menu.
            DropdownMenuItem(text = { settingsLabel() }, leadingIcon = { bottomBarIcon() }, onClick = { menu = false; onSettings() })
          }
        }
      }
    }

    // The search row sits under the header only while search is open.
    if (searching.value) filesColumnContent(vm, st, everywhereState, this)

    // Location chips, then pinned folders.
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      // Location chips are keyed by id; pinned ones get a "pin:" prefix, so a pinned path equal to
      // an id cannot clash.
      items(locations, key = { it.id }) { l ->
        FilterChip(
          selected = currentLoc == l.id,
          onClick = OpenLocationAction(vm, l),
          label = { LocationNameSlot(l)() },
          leadingIcon = { LocationIconSlot(l)() },
          colors = FilterChipDefaults.filterChipColors(selectedContainerColor = MaterialTheme.colorScheme.primaryContainer),
        )
      }
      items(favorites, key = { "pin:$it" }) { p ->
        FilterChip(selected = s.path == p, onClick = OpenPathAction(vm, p), label = { PathTitleSlot(p)() }, leadingIcon = PinIcon)
      }
    }

    // The path row: Up, the crumbs and, inside a location, its free space.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
      // Up shows only away from the root, whose path is "".
      if (s.path.isNotEmpty()) IconButton(onClick = { openParentFolder(vm) }) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Up") }
      // The crumbs take the remaining width; a tap opens that crumb's path.
      Box(Modifier.weight(1f)) { breadcrumbs(s.path, locations) { vm.open(it) } }
      // The free-space chip appears only when the current location id matches a listed location.
      locations.find { it.id == currentLoc }?.let { l ->
        // The storage chip leads to the largest files, the quickest way to free space.
        AssistChip(
          onClick = { filesScreenModelAction(vm, largestState) },
          label = { Text("${fmtBytes(l.free)} free of ${fmtBytes(l.total)}") },
          leadingIcon = { dataUsageIcon() },
        )
      }
    }

    // The clipboard bar is drawn only while something is marked for copy or move.
    s.clip?.let { c ->
      Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).clip(MaterialTheme.shapes.medium)
          .background(MaterialTheme.colorScheme.secondaryContainer).padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // Plural by count: 1 gives "1 item to move", 3 gives "3 items to copy".
        Text(
          "${c.paths.size} item${if (c.paths.size == 1) "" else "s"} to ${if (c.cut) "move" else "copy"}",
          Modifier.weight(1f),
          style = MaterialTheme.typography.bodyMedium,
        )
        // Paste drops the marked entries into the current folder through the view model.
        TextButton(onClick = { pasteClip(vm) }) { copyFileButton(this) }
        // Cancels the copy or move without pasting.
        IconButton(onClick = { clearCompleted(vm) }) { clearClipboardButton() }
      }
    }

    // A thin progress bar shows while the view model reports loading.
    filesLoadingBar(st)

    // weight(1f) gives the listing all height left between the bars above and the add button
    // below.
    Box(Modifier.weight(1f).fillMaxWidth()) {
      // Whole-phone results replace the folder listing while search and "Everywhere" are both on.
      if (searching.value && everywhere) {
        LazyColumn(contentPadding = PaddingValues(16.dp, 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
          // The empty message shows for any non-blank query without results, including during the
          // 300 ms wait before a search.
          if (s.query.isNotBlank() && results.isEmpty()) item { emptyStateItem(this) }
          // Appends the result rows to this LazyColumn.
          fileListItems(resultsState, searching, vm, previewPath, this)
        }
      } else if (shown.isEmpty() && !s.loading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
          // Picks the message: a filter that matched nothing, or a truly empty folder.
          filesScreenList(shown, st)
        }
      } else if (s.grid) {
        // Adaptive cells fit as many columns of at least 108 dp as the width allows, so wider
        // screens get more columns.
        LazyVerticalGrid(
          columns = GridCells.Adaptive(108.dp),
          contentPadding = PaddingValues(16.dp, 8.dp),
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
          // Adds one tile per shown entry to this grid.
          selectionCheckboxes(shown, vm, selecting, previewPath, st, this)
        }
      } else {
        // The list view: one row per shown entry.
        LazyColumn(contentPadding = PaddingValues(16.dp, 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
          // Keys are plain paths here, so each row keeps its identity while the list changes and
          // animateItem can animate it.
          items(shown, key = { it.path }) { f ->
            RowItem(
              f,
              f.path in s.selected,
              FileRowTapActionSecond(selecting, vm, f, previewPath),
              FileRowSelectActionSecond(vm, f),
              Modifier.animateItem(),
            )
          }
        }
      }
    }

    // The add button hides during selection so it cannot start an upload mid-selection.
    if (!selecting) {
      Row(Modifier.fillMaxWidth().padding(16.dp, 4.dp), horizontalArrangement = Arrangement.End) {
        // Opens the document picker for any type; the picked URIs go to uploadFiles.
        Button(onClick = { filesScreenAction(picker) }, shape = CircleShape) { addButton(this) }
      }
    }
  }

  // The entry is looked up in the folder first, then in the search results; if it is in neither,
  // nothing is drawn though the path stays set.
  previewPath.value?.let { p ->
    val entry = s.items.find { it.path == p } ?: results.find { it.path == p }
    if (entry != null) {
      // The pane gets the resolved File for display and the raw path for details.
      previewPane(entry, vm.resolve(p), onClose = { onBackNavigate(previewPath) }, onDetails = { detailsPath = p }, vm = vm)
    }
  }

  // At most one dialog shows, chosen by the single dialog slot.
  when (dialog) {
    // The new-folder dialog starts empty; the name typed is trimmed by NameDialog before mkdir.
    FilesDialog.NewFolder -> NameDialog("New folder", "", { createButton(this) }, { onDialogDismiss(dialogState) }) { vm.mkdir(it) }
    // Rename acts on the first selected path and starts with its last segment, e.g. "Docs/a.txt"
    // gives "a.txt".
    FilesDialog.Rename -> selected.firstOrNull()?.let { path ->
      NameDialog("Rename", path.substringAfterLast('/'), { renameButton(this) }, { onDialogDismiss(dialogState) }) { vm.rename(path, it) }
    }
    // Batch rename gets the selection count for its title.
    FilesDialog.BatchRename -> BatchRenameContent(selected.size, { onDialogDismiss(dialogState) }) { pattern, start -> onDeleteRequested(vm, dialogState, pattern, start) }
    // Plural by count, e.g. "Delete 1 item?" or "Delete 4 items?".
    FilesDialog.Delete -> ConfirmDialog(
      "Delete ${selected.size} item${if (selected.size == 1) "" else "s"}?",
      "Deleted files can't be recovered.",
      "Delete",
      true,
      { onDialogDismiss(dialogState) },
    ) { filesScreenModelState(vm, dialogState) }
    // The link dialog uses the first selected path; the menu offers it only for one entry.
    FilesDialog.Link -> selected.firstOrNull()?.let { path -> showShareLinkDialog(vm, path) { onDialogDismiss(dialogState) } }
    FilesDialog.Send -> {
      // Keyed on Unit, so discovery is asked for once each time the Send dialog enters
      // composition.
      LaunchedEffect(Unit) { vm.ensureDiscovery() }
      AlertDialog(
        onDismissRequest = { onDialogDismiss(dialogState) },
        title = { Text("Send to a nearby device") },
        text = {
          Column {
            // The hint shows while no peers are known; found peers are listed below it as they
            // arrive.
            if (peers.isEmpty()) Text("No devices found yet. Open Shelf or LocalSend on the other device, on the same WiFi.")
            peers.forEach { peer ->
              TextButton(onClick = { sendToDevice(vm, peer.id, st, dialogState) }) {
                Text("${peer.alias} · ${peer.model}", maxLines = 1, overflow = TextOverflow.Ellipsis)
              }
            }
          }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = { onDialogDismiss(dialogState) }) { cancelButton(this) } },
      )
    }
    // No dialog open.
    null -> {}
  }

  // The details sheet shows while a details path is set and closes by clearing it.
  detailsPath?.let { p -> detailsSheet(vm, p) { onDetailsDismiss(detailsState) } }
  // The largest-files sheet shows while its flag is set.
  if (showLargest) largestSheet(vm) { filesScreenHide(largestState) }
}

/** Back: closes the preview, else clears the selection, else leaves search, else goes up. */
internal fun filesScreenBackHandler(previewPath: MutableState<String?>, searching: MutableState<Boolean>, vm: ShelfViewModel) {
  // Reads the view model's current value rather than a composed snapshot, so the check sees the
  // latest selection.
  val s = vm.files.value
  when {
    // The preview is the top layer, so it closes first.
    previewPath.value != null -> previewPath.value = null
    // Then the selection is cleared.
    s.selected.isNotEmpty() -> vm.clearSelection()
    // Then search closes, and its query is cleared so the full folder shows again.
    searching.value -> { searching.value = false; vm.setQuery("") }
    else -> vm.up()
  }
}

/** "location / parent" under a search result; paths outside a location belong to the Shelf folder. */
internal fun searchSubtitle(vm: ShelfViewModel, path: String): String {
  // The location id, e.g. "@sd/Music/a.mp3" gives "@sd"; the default keeps a bare "@sd" whole;
  // Shelf paths give "".
  val location = if (path.startsWith("@")) path.substringBefore('/', path) else ""
  // The parent folder, e.g. "@sd/Music/a.mp3" gives "@sd/Music"; a top-level "a.pdf" gives "".
  val parent = path.substringBeforeLast('/', "")
  // Inside a location the id segment is dropped, so "@sd/Music/a.mp3" gives the location's name
  // plus " / Music"; a file directly in "@sd" ends in " / ".
  return vm.locationName(location) + " / " + if (location.isEmpty()) parent else parent.substringAfter('/', "")
}

/**
 * One crumb per folder of [path], the last one being the current folder. Shelf paths start at a
 * "Shelf" crumb; location paths ("@id/...") start at the location's name.
 */
@Composable
internal fun breadcrumbs(path: String, locations: List<LocationInfo>, onOpen: (String) -> Unit) {
  // The root "" has no parts; "@sd/Music" gives ["@sd", "Music"].
  val parts = if (path.isEmpty()) emptyList() else path.split('/')
  // A first part starting with "@" means the path lies in a location, so no "Shelf" crumb leads
  // it.
  val inLocation = parts.firstOrNull()?.startsWith("@") == true
  // The crumbs scroll sideways when the path is longer than the row.
  LazyRow(verticalAlignment = Alignment.CenterVertically) { breadcrumbsRow(parts, path, onOpen, inLocation, locations, this) }
}

@Composable
internal fun crumb(label: String, current: Boolean, onClick: () -> Unit) {
  // The current crumb is disabled, since opening it again would change nothing.
  TextButton(onClick = onClick, enabled = !current, contentPadding = PaddingValues(horizontal = 4.dp)) {
    // The current folder is set apart by weight rather than by color.
    Text(label, fontWeight = if (current) FontWeight.SemiBold else FontWeight.Normal, maxLines = 1)
  }
}

/** The category that picks a file's icon and whether its tile shows a thumbnail. */
internal fun kindOf(f: FileEntry): Kind {
  // A missing MIME type counts as "" so only the extension tests below can match.
  val mime = f.mime.orEmpty()
  // Only the last extension counts and case is ignored, e.g. "a.TAR.GZ" gives "gz"; a name without
  // a dot gives "".
  val ext = f.name.substringAfterLast('.', "").lowercase()
  return when {
    // Folders are tested first, so a folder named "x.zip" stays a Folder.
    f.dir -> Kind.Folder
    // MIME prefixes are tested before extensions.
    mime.startsWith("image/") -> Kind.Image
    mime.startsWith("video/") -> Kind.Video
    mime.startsWith("audio/") -> Kind.Audio
    // Archive extensions are matched before documents, so "x.gz" is a Zip.
    ext in setOf("zip", "rar", "7z", "tar", "gz") -> Kind.Zip
    // Any text MIME type or a listed office extension is a document, e.g. "notes.md" with no MIME
    // type is a Doc.
    mime.startsWith("text/") || ext in setOf("pdf", "doc", "docx", "odt", "xls", "xlsx", "ppt", "pptx", "md") -> Kind.Doc
    else -> Kind.File
  }
}

/**
 * Every Kind is mapped, so the when needs no else branch.
 */
internal fun kindIcon(k: Kind): ImageVector = when (k) {
  Kind.Folder -> Icons.Outlined.Folder
  Kind.Image -> Icons.Outlined.Image
  Kind.Video -> Icons.Outlined.Movie
  Kind.Audio -> Icons.Outlined.MusicNote
  Kind.Doc -> Icons.Outlined.Description
  Kind.Zip -> Icons.Outlined.FolderZip
  Kind.File -> Icons.AutoMirrored.Outlined.InsertDriveFile
}

/** Icon for a location's icon key, as ShelfApp names them. */
internal fun locationIcon(icon: String): ImageVector = when (icon) {
  "phone" -> Icons.Outlined.PhoneAndroid
  "download" -> Icons.Outlined.Download
  "camera" -> Icons.Outlined.PhotoCamera
  "image" -> Icons.Outlined.Image
  "movie" -> Icons.Outlined.Movie
  "music" -> Icons.Outlined.MusicNote
  "doc" -> Icons.Outlined.Description
  "sd" -> Icons.Outlined.SdCard
  else -> Icons.Outlined.Folder
}

/**
 * Used as a chip's leading icon; it draws the pin at the 16 dp chip size.
 */
internal val PinIcon: @Composable () -> Unit = { selectionContent(Icons.Outlined.PushPin) }

/** One entry as a list row: icon, name, size or [subtitle], a check when selected. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun RowItem(
  f: FileEntry,
  selected: Boolean,
  onClick: () -> Unit,
  onLongClick: () -> Unit,
  modifier: Modifier = Modifier,
  subtitle: String? = null,
) {
  // Read once so the selected and unselected colors below come from the same scheme.
  val cs = MaterialTheme.colorScheme
  // The order matters: clipping first rounds both the background and the press ripple, and padding
  // last keeps the whole padded row clickable.
  Row(
    modifier.fillMaxWidth().clip(MaterialTheme.shapes.small)
      .background(if (selected) cs.primaryContainer else Color.Transparent)
      .combinedClickable(onClick = onClick, onLongClick = onLongClick)
      .padding(horizontal = 8.dp, vertical = 8.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Selection replaces the kind icon with a check in the primary color.
    Icon(if (selected) Icons.Outlined.CheckCircle else kindIcon(kindOf(f)), null, tint = if (selected) cs.primary else cs.onSurfaceVariant)
    Spacer(Modifier.width(12.dp))
    Column(Modifier.weight(1f)) {
      Text(f.name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyLarge)
      // A given subtitle wins; otherwise folders show only their date and files show "size ·
      // date".
      val sub = subtitle ?: if (f.dir) fmtDate(f.mtime) else "${fmtBytes(f.size)} · ${fmtDate(f.mtime)}"
      // One line with ellipsis keeps every row the same height.
      Text(sub, maxLines = 1, overflow = TextOverflow.Ellipsis, color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
  }
}

/** One entry as a grid tile; images and videos show a thumbnail through the app's Coil loader. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun Tile(
  f: FileEntry,
  file: File,
  selected: Boolean,
  onClick: () -> Unit,
  onLongClick: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // Read once for the tile's background and icon tints.
  val cs = MaterialTheme.colorScheme
  // The kind decides between a thumbnail and an icon.
  val kind = kindOf(f)
  // The same order as in RowItem: clip, background, click handling, then padding inside the
  // clickable area.
  Column(
    modifier.clip(MaterialTheme.shapes.medium)
      .background(if (selected) cs.primaryContainer else cs.surfaceVariant)
      .combinedClickable(onClick = onClick, onLongClick = onLongClick)
      .padding(6.dp),
  ) {
    // A square preview area the width of the tile, whatever the grid's column width is.
    Box(Modifier.fillMaxWidth().aspectRatio(1f).clip(MaterialTheme.shapes.small), contentAlignment = Alignment.Center) {
      // Only images and videos load a picture from the File; every other kind shows its icon.
      if (kind == Kind.Image || kind == Kind.Video) {
        // Crop fills the square and cuts the overflow, so tiles stay square whatever the picture's
        // shape.
        AsyncImage(model = file, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
      } else {
        Icon(kindIcon(kind), null, Modifier.size(40.dp), tint = cs.onSurfaceVariant)
      }
      // The check is drawn over the picture at the top end corner.
      if (selected) Icon(Icons.Outlined.CheckCircle, null, Modifier.align(Alignment.TopEnd).padding(4.dp), tint = cs.primary)
    }
    // Long names are cut to one line so tiles keep one height.
    Text(f.name, Modifier.padding(top = 4.dp), maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium)
    // Folders show no size line.
    if (!f.dir) Text(fmtBytes(f.size), color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
  }
}

/**
 * A medium date in the device's default locale from milliseconds since the epoch.
 */
private fun fmtDate(ms: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(ms))

/** A full-screen preview: images zoom, everything else offers to open it in another app. */
@Composable
internal fun previewPane(entry: FileEntry, file: File, onClose: () -> Unit, onDetails: () -> Unit, vm: ShelfViewModel) {
  // Needed to start the share and "Open with" choosers.
  val ctx = LocalContext.current
  // A black backdrop behind both the image and the summary.
  Box(Modifier.fillMaxSize().background(Color.Black)) {
    // Images zoom in place; other kinds get a centred summary with open and share buttons.
    if (kindOf(entry) == Kind.Image) {
      ZoomableImage(file)
    } else {
      Column(Modifier.align(Alignment.Center).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // White tints stand out on the black backdrop.
        Icon(kindIcon(kindOf(entry)), null, Modifier.size(72.dp), tint = Color.White)
        Text(entry.name, color = Color.White, style = MaterialTheme.typography.titleMedium)
        // The size is dimmed to 70% opacity under the name.
        Text(fmtBytes(entry.size), color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
          // Opens the resolved file with the entry's MIME type, or any type when it has none.
          Button(onClick = { openWith(ctx, vm, file, entry.mime) }, shape = CircleShape) { openButton(this) }
          // Shares the entry by its path, which shareFiles resolves again.
          OutlinedButton(onClick = { shareFiles(ctx, vm, listOf(entry.path)) }, shape = CircleShape) { shareButton(this) }
        }
      }
    }
    // The bar sits on the dark backdrop, so its icons are drawn white.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
      // A half-transparent strip keeps the bar readable over a bright image.
      Row(Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.5f)).padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
        // Closing clears the preview path through the caller's onClose.
        IconButton(onClick = onClose) { closeLabel() }
        Text(entry.name, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
        IconButton(onClick = { shareFiles(ctx, vm, listOf(entry.path)) }) { shareIcon() }
        IconButton(onClick = { openWith(ctx, vm, file, entry.mime) }) { openWithLabel() }
        // Opens the details sheet for this entry through the caller.
        IconButton(onClick = onDetails) { detailsLabel() }
      }
    }
  }
}

/** Pinch zooms between 1× and 6× and pans while zoomed; a double tap toggles the zoom. */
@Composable
internal fun ZoomableImage(file: File) {
  // Keyed on the file, so a different file starts at 1× with no offset.
  val scale = remember(file) { mutableStateOf(1f) }
  // The pan offset, reset with the scale when the file changes.
  val offset = remember(file) { mutableStateOf(Offset.Zero) }
  AsyncImage(
    model = file,
    contentDescription = file.name,
    contentScale = ContentScale.Fit,
    modifier = Modifier.fillMaxSize()
      .pointerInput(file) { detectZoomGestures(scale, offset) }
      .pointerInput(file) { detectZoomTaps(scale, offset) }
      .graphicsLayer { applyZoomLayer(scale, offset, this) },
  )
}

/**
 * The same scale on both axes keeps the image's proportions; the offset moves it in pixels.
 */
internal fun applyZoomLayer(scale: MutableState<Float>, offset: MutableState<Offset>, layer: GraphicsLayerScope): Any {
  layer.scaleX = scale.value
  layer.scaleY = scale.value
  layer.translationX = offset.value.x
  layer.translationY = offset.value.y
  return Unit
}

/** A content URI other apps may read, from the FileProvider the manifest declares. */
private fun uriOf(ctx: Context, f: File): Uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.files", f)

/** Android share sheet for one or several entries. */
internal fun shareFiles(ctx: Context, vm: ShelfViewModel, paths: List<String>) {
  // Any failure ends in a toast, e.g. a path outside the FileProvider's roots, or an empty list,
  // which fails at the first URI.
  runCatching {
    val uris = paths.map { uriOf(ctx, vm.resolve(it)) }
    // One URI uses ACTION_SEND with a single stream; several use ACTION_SEND_MULTIPLE with a list.
    val send = if (uris.size == 1) {
      Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, uris[0])
    } else {
      Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
    }
    // The clip data carries the read grant to the receiving app for every URI.
    send.clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
    // The read grant flag is set on the sent intent, and NEW_TASK lets the chooser start from a
    // context that is not an Activity.
    ctx.startActivity(Intent.createChooser(send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), "Share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
  }.onFailure { vm.toast(it.message ?: "Could not share") }
}

/** "Open with": the system chooser for apps that view this type. */
internal fun openWith(ctx: Context, vm: ShelfViewModel, file: File, mime: String?) {
  // Failures become a toast, with a fallback text when the exception has no message.
  runCatching {
    val view = Intent(Intent.ACTION_VIEW).setDataAndType(uriOf(ctx, file), mime ?: "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // Wrapped in a chooser titled "Open with".
    ctx.startActivity(Intent.createChooser(view, "Open with").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
  }.onFailure { vm.toast(it.message ?: "No app can open this") }
}

/** A one-field name dialog shared by new folder and rename. */
@Composable
private fun NameDialog(
  title: String,
  initial: String,
  confirm: @Composable RowScope.() -> Unit,
  onDismiss: () -> Unit,
  onConfirm: (String) -> Unit,
) {
  // Remembered without a key, so the field keeps what was typed while the dialog stays up.
  var name by remember { mutableStateOf(initial) }
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(title) },
    text = { ShelfTextField(value = name, onValueChange = { name = it }, placeholder = "Name", modifier = Modifier.fillMaxWidth(), singleLine = true) },
    confirmButton = { TextButton(onClick = { onDismiss(); onConfirm(name.trim()) }, enabled = name.isNotBlank(), content = confirm) },
    dismissButton = { TextButton(onClick = onDismiss) { cancelButton(this) } },
  )
}

/** Batch rename: "{n}" in the pattern becomes a counter from the start number. */
@Composable
internal fun BatchRenameContent(count: Int, onDismiss: () -> Unit, onConfirm: (String, Int) -> Unit) {
  // Each batch rename dialog starts with an empty pattern.
  val patternState = remember { mutableStateOf("") }
  // The start number begins at "1".
  val startState = remember { mutableStateOf("1") }
  val pattern by patternState
  val start by startState
  // The text slot is the two-field overload of the same name, chosen by its argument types.
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text("Rename $count items") },
    text = { BatchRenameContent(patternState, startState) },
    confirmButton = {
      TextButton(onClick = { onDismiss(); onConfirm(pattern, start.toIntOrNull() ?: 1) }, enabled = pattern.isNotBlank()) { renameButton(this) }
    },
    dismissButton = { TextButton(onClick = onDismiss) { cancelButton(this) } },
  )
}

/** Share-link dialog: expiry and download limit first, then the link with a QR and a copy button. */
@Composable
internal fun showShareLinkDialog(vm: ShelfViewModel, path: String, onDismiss: () -> Unit) {
  // Needed for copying the link.
  val ctx = LocalContext.current
  // A new link dialog starts at one day of expiry.
  val daysState = remember { mutableStateOf(1) }
  val maxState = remember { mutableStateOf("") }
  val days by daysState
  val max by maxState
  // null until the link is created; from then on the dialog shows the link instead of the options.
  val linkState = remember { mutableStateOf<ShareLink?>(null) }
  var link by linkState
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text("Share link") },
    text = {
      Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A local copy so the null check smart-casts.
        val l = link
        if (l == null) {
          shareLinkDialogFor(path, vm, daysState, maxState)
        } else {
          // The URL comes from the view model for the created link.
          val url = vm.linkUrl(l)
          // A white backing keeps the QR code readable on a dark theme.
          Box(Modifier.fillMaxWidth().background(Color.White).padding(12.dp), contentAlignment = Alignment.Center) { QrCode(url, 160.dp) }
          Text(url, style = MaterialTheme.typography.bodySmall)
        }
      }
    },
    confirmButton = {
      val l = link
      if (l == null) {
        // Creates the link with the chosen expiry and limit.
        TextButton(onClick = {
          // Without Pro createLink opens the paywall and returns null, so the dialog closes.
          link = vm.createLink(path, if (days == 0) null else days * 24.0, max.toIntOrNull())
          if (link == null) onDismiss()
        }) { createButton(this) }
      } else {
        // After creation the confirm button copies or shares the link instead.
        TextButton(onClick = { shareLinkAction(ctx, vm, l) }) { copyLinkButton(this) }
      }
    },
    dismissButton = { shareLinkDialog(onDismiss, linkState) },
  )
}

/** Label and value on one line of the details sheet. */
@Composable
internal fun filesInfoRow(key: String, value: String) {
  // One line per detail: a fixed 96 dp key column so the values line up.
  Row(Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
    Text(key, Modifier.width(96.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    // The value takes the rest of the width and wraps when long.
    Text(value, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
  }
}

/** Details of one entry; the SHA-256 is computed when the sheet opens. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun detailsSheet(vm: ShelfViewModel, path: String, onDismiss: () -> Unit) {
  // Needed for the copy buttons.
  val ctx = LocalContext.current
  // Keyed on the path, so another entry starts with no details.
  val stat = remember(path) { mutableStateOf<FileStat?>(null) }
  // Starts true so the checksum row says "computing…" right away.
  val hashing = remember(path) { mutableStateOf(true) }
  // The loader runs in the effect's scope and is restarted when the path changes.
  LaunchedEffect(path) { DetailsStatLoader(vm, path, stat, hashing)(this) }
  // A modal bottom sheet; dismissing it runs the caller's onDismiss.
  ModalBottomSheet(onDismissRequest = onDismiss) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp)) {
      // The sheet's title is the last path segment.
      Text(path.substringAfterLast('/'), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
      Spacer(Modifier.height(8.dp))
      val st = stat.value
      // The stat lines show only once the details have loaded.
      if (st != null) {
        filesInfoRow("Location", st.location)
        filesInfoRow("Path", path)
        // Folders show item count and total bytes, each 0 when unknown.
        if (st.entry.dir) filesInfoRow("Contains", "${st.items ?: 0} items · ${fmtBytes(st.bytes ?: 0)}")
        else filesInfoRow("Size", fmtBytes(st.entry.size))
        // Modification time with date and time in the default locale.
        filesInfoRow("Modified", DateFormat.getDateTimeInstance().format(Date(st.entry.mtime)))
        st.entry.mime?.let { filesInfoRow("Type", it) }
      }
      // The checksum row shows for files and while the details are still unknown: "computing…"
      // while hashing, then the hash or "—".
      if (st?.entry?.dir != true) filesInfoRow("SHA-256", if (hashing.value) "computing…" else st?.sha256 ?: "—")
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The checksum copy button appears only once a hash exists.
        st?.sha256?.let { sha -> TextButton(onClick = { copyText(ctx, sha); vm.toast("Checksum copied") }) { copyChecksumButton(this) } }
        // The path can always be copied.
        TextButton(onClick = { copyText(ctx, path); vm.toast("Path copied") }) { copyPathButton(this) }
      }
    }
  }
}

/** The largest files across storage, to pick and delete (Pro). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun largestSheet(vm: ShelfViewModel, onDismiss: () -> Unit) {
  // The largest entries once read; empty until the loader fills it.
  val largest = remember { mutableStateOf<List<FileEntry>>(emptyList()) }
  // The picked paths; a Set, so picking the same path twice adds nothing.
  val selection = remember { mutableStateOf<Set<String>>(emptySet()) }
  // Starts true so the progress bar shows during the first read.
  val loadingState = remember { mutableStateOf(true) }
  var loading by loadingState
  val confirmState = remember { mutableStateOf(false) }
  var confirm by confirmState
  // Raising round rereads the list, since the load effect is keyed on it.
  var round by remember { mutableStateOf(0) }
  // Deletions are launched in this scope.
  val scope = rememberCoroutineScope()
  // Each round loads the list, then ends loading.
  LaunchedEffect(round) { LargestFilesLoader(vm, largest)(this); onRefreshDone(loadingState) }
  ModalBottomSheet(onDismissRequest = onDismiss) {
    // The sheet's head and a list of fixed height.
    Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 16.dp)) {
      // Title row with the delete button.
      quickActionsRow(confirmState, selection)
      if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
      val items = largest.value
      LazyColumn(Modifier.fillMaxWidth().height(420.dp)) {
        // Items by index, with keys from the entries' paths.
        items(items.size, key = LargestSheetKeyAt({ it.path }, items), contentType = LargestSheetTypeAt(LargestSheetNullType, items)) { i ->
          LargestSheetItem(items[i], selection)
        }
      }
    }
  }
  // The confirm dialog shows over the sheet while confirm is set.
  if (confirm) {
    // Dismissing only closes the dialog; the selection is kept.
    ConfirmDialog("Delete ${selection.value.size} files?", "Deleted files can't be recovered.", "Delete", true, { filesScreenCallback(confirmState) }) {
      // The dialog closes before the deletion starts.
      confirm = false
      // The paths are copied before the selection is cleared.
      val paths = selection.value.toList()
      selection.value = emptySet()
      // Progress shows until the reread after the deletion is done.
      loading = true
      // The list is read again once the deletion has finished.
      scope.launch { vm.deletePaths(paths).join(); round++ }
    }
  }
}

// The Files screen's lambda bodies under the names that the classes in app/screens/deferred call.
// Those classes return the value of each call, so these answer Any (Unit).

/** The picked documents are imported into Shelf like a share from another app. */
internal fun uploadFiles(vm: ShelfViewModel, uris: List<Uri>): Any {
  // An empty list, as from a cancelled picker, imports nothing.
  if (uris.isNotEmpty()) vm.importUris(uris)
  return Unit
}

/** The add button: any document may be picked. */
internal fun filesScreenAction(picker: ManagedActivityResultLauncher<Array<String>, List<Uri>>): Any {
  // Any MIME type may be picked.
  picker.launch(arrayOf("*/*"))
  return Unit
}

/** The picker for photos and videos only. */
internal fun filesScreenRow(picker: ManagedActivityResultLauncher<Array<String>, List<Uri>>): Any {
  // Only images and videos are offered by the picker.
  picker.launch(arrayOf("image/*", "video/*"))
  return Unit
}

/** The picker for archives, which Shelf can extract. */
internal fun filesScreenClick(picker: ManagedActivityResultLauncher<Array<String>, List<Uri>>): Any {
  // Only zip archives are offered.
  picker.launch(arrayOf("application/zip"))
  return Unit
}

/**
 * Drops every pick; the delete button then turns disabled because the set is empty.
 */
internal fun clearSelectedPaths(selection: MutableState<Set<String>>): Any {
  selection.value = emptySet()
  return Unit
}

/** A new round makes the largest files be read again. */
internal fun reloadLargest(round: MutableState<Int>): Any {
  // A new round makes the keyed load effect read the list again.
  round.value++
  return Unit
}

/** "Details" from the selection menu. */
internal fun onPathSelected(path: String, detailsPath: MutableState<String?>, menu: MutableState<Boolean>): Any {
  // The menu closes before the details sheet opens on the path.
  menu.value = false
  detailsPath.value = path
  return Unit
}

/** Batch rename's confirm: the start number falls back to 1. */
internal fun batchRenameConfirm(onConfirm: (String, Int) -> Unit, pattern: MutableState<String>, start: MutableState<String>): Any {
  // The same fallback as the dialog: "" gives 1.
  onConfirm(pattern.value, start.value.toIntOrNull() ?: 1)
  return Unit
}

/**
 * Copies only when a checksum exists; otherwise it does nothing.
 */
internal fun showFileDetails(ctx: Context, stat: FileStat, vm: ShelfViewModel): Any {
  // The toast confirms the copy.
  stat.sha256?.let { copyText(ctx, it); vm.toast("Checksum copied") }
  return Unit
}

internal fun openDetails(ctx: Context, entry: FileEntry, vm: ShelfViewModel): Any {
  // The entry's path is resolved to a File first, then opened with its MIME type.
  openWith(ctx, vm, vm.resolve(entry.path), entry.mime)
  return Unit
}

/** Back where the preview is the only layer: closes it, else goes up. */
internal fun filesScreenBackHandler(scope: CoroutineScope, previewPath: MutableState<String?>, vm: ShelfViewModel): Any {
  // A shorter back order with only two layers: the preview, then the parent folder.
  if (previewPath.value != null) previewPath.value = null else vm.up()
  return Unit
}

/**
 * Only runs the caller's action.
 */
internal fun fileOpenButton(ctx: Context, onOpen: () -> Unit): Any {
  onOpen()
  return Unit
}

/**
 * Only runs the caller's pick.
 */
internal fun fileEntryMenu(ctx: Context, onPick: () -> Unit): Any {
  onPick()
  return Unit
}

/** A tile's selected state, for accessibility services. */
internal fun tileContent(selected: Boolean, semantics: SemanticsPropertyReceiver): Any {
  // Sets the selected semantics property so accessibility services can read the selected state.
  semantics.selected = selected
  return Unit
}

/**
 * Same as for tiles: the row's selected flag goes into its semantics.
 */
internal fun rowItemContent(selected: Boolean, semantics: SemanticsPropertyReceiver): Any {
  semantics.selected = selected
  return Unit
}

/** A long press is felt before the tile enters selection. */
internal fun tileItemClick(haptics: HapticFeedback, onLongClick: () -> Unit): Any {
  // The haptic comes before the callback, so the user feels the press as the selection begins.
  haptics.performHapticFeedback(HapticFeedbackType.LongPress)
  onLongClick()
  return Unit
}

/**
 * Same order for list rows.
 */
internal fun rowItemClick(haptics: HapticFeedback, onLongClick: () -> Unit): Any {
  haptics.performHapticFeedback(HapticFeedbackType.LongPress)
  onLongClick()
  return Unit
}

/** The preview's summary for an entry that has no zoomable image, with its own actions. */
@Composable
internal fun previewPane(entry: FileEntry, file: File, onClose: () -> Unit, onDetails: () -> Unit, index: Int): Any {
  // Needed for the choosers.
  val ctx = LocalContext.current
  // A summary for a bottom sheet, unlike the full-screen pane with the same name.
  Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
    Icon(kindIcon(kindOf(entry)), null, Modifier.size(72.dp))
    Text(entry.name, style = MaterialTheme.typography.titleMedium)
    Row {
      IconButton(onClick = onClose) { closeLabel() }
      // This "Open with" reports no failure.
      IconButton(onClick = { fullScreenViewerHost(ctx, file, entry.mime) }) { openWithLabel() }
      // Shares the file with its name as the chooser's title.
      IconButton(onClick = { fullScreenViewerWithFile(ctx, file, entry.name) }) { shareIcon() }
      IconButton(onClick = onDetails) { detailsLabel() }
    }
  }
  return Unit
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun previewSheet(entry: FileEntry, file: File, onClose: () -> Unit, onDetails: () -> Unit, index: Int): Any {
  // Dismissing the sheet runs onClose, like the close button.
  ModalBottomSheet(onDismissRequest = onClose) { previewPane(entry, file, onClose, onDetails, index) }
  return Unit
}

/** The share-link dialog's button: "Create" until the link exists, then "Copy link". */
@Composable
internal fun shareLinkButton(link: MutableState<ShareLink?>, scope: RowScope): Any {
  // The label follows the link state.
  if (link.value == null) createButton(scope) else copyLinkButton(scope)
  return Unit
}

/** The details sheet's copy button: the checksum once it is known, else the path. */
@Composable
internal fun detailsSheetContent(stat: MutableState<FileStat?>, scope: RowScope): Any {
  // Checksum copy once known, else path copy.
  if (stat.value?.sha256 != null) copyChecksumButton(scope) else copyPathButton(scope)
  return Unit
}

/**
 * The same count label as the sheet's head, e.g. "Delete 2".
 */
@Composable
internal fun largestSheetButton(selection: MutableState<Set<String>>, scope: RowScope): Any = batchNameInput("Delete", selection)

/** The selection tools as a column in a corner of [scope]. */
@Composable
internal fun quickActionsColumn(
  scope: BoxScope,
  onClear: () -> Unit,
  onSelectAll: () -> Unit,
  onInvert: () -> Unit,
  onRename: () -> Unit,
  onDelete: () -> Unit,
  flags: Int,
): Any {
  // The column sits in the top end corner of the Box it is given.
  Column(with(scope) { Modifier.align(Alignment.TopEnd) }) {
    IconButton(onClick = onClear) { clearSelectionLabel() }
    IconButton(onClick = onSelectAll) { selectAllIcon() }
    IconButton(onClick = onInvert) { invertSelectionLabel() }
    IconButton(onClick = onRename) { renameLabel() }
    IconButton(onClick = onDelete) { deleteLabel() }
  }
  return Unit
}

/** The empty folder's message, or why a filter found nothing. */
@Composable
internal fun filesScreenList(items: List<FileEntry>, st: State<FilesState>): Any {
  // The query decides which message shows.
  val q = st.value.query
  // A non-blank query means the filter found nothing; the query is quoted in the message.
  if (q.isNotBlank()) EmptyState("Nothing found", "No name in this folder contains \"$q\".")
  else EmptyState("Empty folder", "Add files here, or upload them from a browser.")
  return Unit
}

@Composable
internal fun selectionBarItems(paths: List<String>, st: State<FilesState>): Any {
  // The count line of the selection.
  Text("${paths.size} selected", style = MaterialTheme.typography.titleMedium)
  return Unit
}

/** One entry's menu: share it, link it or show its details. */
@Composable
internal fun filesRouteContent(
  vm: ShelfViewModel,
  ctx: Context,
  scope: CoroutineScope,
  path: String,
  linkPath: MutableState<String?>,
  detailsPath: MutableState<String?>,
  onDismiss: () -> Unit,
  column: ColumnScope,
): Any {
  // Each entry closes the menu before acting.
  DropdownMenuItem(text = { Text("Share") }, onClick = { onDismiss(); shareFiles(ctx, vm, listOf(path)) })
  // Quick share runs in the given scope.
  DropdownMenuItem(text = { Text("Quick share") }, onClick = { onDismiss(); scope.launch { vm.quickShareSelection(listOf(path)) } })
  // Setting the link path opens the share-link dialog.
  DropdownMenuItem(text = { Text("Share link") }, onClick = { onDismiss(); linkPath.value = path })
  // Setting the details path opens the details sheet.
  DropdownMenuItem(text = { Text("Details") }, onClick = { onDismiss(); detailsPath.value = path })
  return Unit
}

internal fun filesScreenPathBar(vm: ShelfViewModel, menu: MutableState<Boolean>, st: State<FilesState>): Any {
  // The menu closes first.
  menu.value = false
  // Pins or unpins the folder the state shows now.
  vm.toggleFavorite(st.value.path)
  return Unit
}

/**
 * Toggles hidden files; null settings count as not shown.
 */
internal fun deleteActionSection(vm: ShelfViewModel, menu: MutableState<Boolean>, settings: State<AppSettings?>): Any {
  menu.value = false
  vm.setShowHidden(settings.value?.showHidden != true)
  return Unit
}

/**
 * Closes the dialog before deleting.
 */
internal fun fileDeleteConfirm(vm: ShelfViewModel, dialog: MutableState<Boolean>, st: State<FilesState>): Any {
  dialog.value = false
  // Deletes the view model's current selection.
  vm.deletePaths(st.value.selected.toList())
  return Unit
}

@Composable
internal fun filesLoadingBar(st: State<FilesState>): Any {
  // Shown only while the folder is loading.
  if (st.value.loading) LinearProgressIndicator(Modifier.fillMaxWidth().padding(horizontal = 16.dp))
  return Unit
}

/** The view toggle's icon names the view it switches to. */
@Composable
internal fun viewToggleIcon(st: State<FilesState>): Any {
  // The grid flag picks the target view.
  val grid = st.value.grid
  // The description names the target view too, e.g. "List view" while the grid shows.
  Icon(if (grid) Icons.AutoMirrored.Outlined.ViewList else Icons.Outlined.GridView, contentDescription = if (grid) "List view" else "Grid view")
  return Unit
}

@Composable
internal fun clipSummary(st: State<FilesState>): Any {
  // Nothing shows without a clip.
  st.value.clip?.let { c -> Text("${c.paths.size} item${if (c.paths.size == 1) "" else "s"} to ${if (c.cut) "move" else "copy"}") }
  return Unit
}

/** Asks before deleting one entry. */
@Composable
internal fun fileActionsDialog(vm: ShelfViewModel, path: String, onDismiss: () -> Unit, onDone: () -> Unit, flags: Int): Any {
  // The title names the entry's last segment, e.g. "Delete a.txt?".
  ConfirmDialog("Delete ${path.substringAfterLast('/')}?", "Deleted files can't be recovered.", "Delete", true, onDismiss) {
    // The caller's onDone runs before the deletion.
    onDone()
    vm.deletePaths(listOf(path))
  }
  return Unit
}

/** A menu entry with its icon. */
@Composable
internal fun quickItem(icon: ImageVector, label: String, onClick: () -> Unit, flags: Int): Any {
  // An 18 dp icon at the start of the entry.
  DropdownMenuItem(text = { Text(label) }, leadingIcon = { Icon(icon, null, Modifier.size(18.dp)) }, onClick = onClick)
  return Unit
}

/**
 * The dialog closes before the folder is made.
 */
internal fun onCreateFolder(vm: ShelfViewModel, name: MutableState<String>, dialog: MutableState<Boolean>): Any {
  dialog.value = false
  // The name is trimmed, e.g. " Photos " gives "Photos".
  vm.mkdir(name.value.trim())
  return Unit
}

/** "Largest files" from the menu, a Pro tool. */
internal fun filesScreenModelPair(vm: ShelfViewModel, menu: MutableState<Boolean>, showLargest: MutableState<Boolean>): Any {
  // The menu closes before the Pro check.
  menu.value = false
  // Largest files opens only through requirePro's block.
  vm.requirePro(ProFeature.TOOLS) { showLargest.value = true }
  return Unit
}

/** Rename's confirm for the path being renamed. */
internal fun finishRename(vm: ShelfViewModel, renaming: MutableState<String?>, name: String): Any {
  // Renames only while a path is set, then clears it.
  renaming.value?.let { vm.rename(it, name) }
  renaming.value = null
  return Unit
}

/** A folder found by search opens and leaves search. */
internal fun openFoundFolder(vm: ShelfViewModel, searching: MutableState<Boolean>, path: String): Any {
  // Search closes and its query clears before the folder opens, so the new folder shows
  // unfiltered.
  searching.value = false
  vm.setQuery("")
  vm.open(path)
  return Unit
}

/** A new query drops the results of the last whole-phone search. */
internal fun newSearchQuery(vm: ShelfViewModel, results: MutableState<List<FileEntry>>, query: String): Any {
  // Old results go before the new query is set.
  results.value = emptyList()
  vm.setQuery(query)
  return Unit
}

/**
 * The selection clears before the deletion.
 */
internal fun filesListAction(vm: ShelfViewModel, selection: MutableState<Set<String>>, paths: List<String>): Any {
  selection.value = emptySet()
  vm.deletePaths(paths)
  return Unit
}

/** Sends one entry to the picked device and closes the dialog. */
internal fun onShareRequested(vm: ShelfViewModel, path: String, dialog: MutableState<Boolean>, peerId: String): Any {
  // One peer, one path.
  vm.sendPaths(listOf(peerId), listOf(path))
  dialog.value = false
  return Unit
}

/** "Offer to browsers" with a note. */
internal fun shareLinkDialogContent(vm: ShelfViewModel, note: String, paths: List<String>, menu: MutableState<Boolean>, dialog: MutableState<Boolean>): Any {
  // Both menu and dialog close before the offer.
  menu.value = false
  dialog.value = false
  vm.dropToBrowsers(paths, note)
  return Unit
}

/** Reads the details again, with the checksum. */
internal fun onDetailsAction(scope: CoroutineScope, stat: MutableState<FileStat?>, vm: ShelfViewModel, path: String, hashing: MutableState<Boolean>): Any {
  // Set before launching so the row says "computing…" at once.
  hashing.value = true
  // The loader runs in the given scope.
  scope.launch { DetailsStatLoader(vm, path, stat, hashing)(this) }
  return Unit
}

/** "Open with" without a view model: a failure is not reported. */
internal fun fullScreenViewerHost(ctx: Context, file: File, mime: String?): Any = runCatching {
  // Failures are swallowed by runCatching.
  val view = Intent(Intent.ACTION_VIEW).setDataAndType(uriOf(ctx, file), mime ?: "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
  ctx.startActivity(Intent.createChooser(view, "Open with").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** The share sheet for one file, under [title]. */
internal fun fullScreenViewerWithFile(ctx: Context, file: File, title: String): Any = runCatching {
  // The read grant goes on the sent intent.
  val send = Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, uriOf(ctx, file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
  ctx.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

internal fun previewBodyContent(ctx: Context, file: File, name: String): Any {
  // Copies the file's name.
  copyText(ctx, name)
  return Unit
}

internal fun previewBody(ctx: Context, file: File, name: String): Any {
  // Copies the file's path.
  copyText(ctx, file.path)
  return Unit
}

/**
 * Opens as an image.
 */
internal fun openFullScreenViewer(ctx: Context, file: File): Any = fullScreenViewerHost(ctx, file, "image/*")

/**
 * null falls back to any type.
 */
internal fun openPreview(ctx: Context, file: File): Any = fullScreenViewerHost(ctx, file, null)

/**
 * Shares under the title "Share".
 */
internal fun sharePreview(ctx: Context, file: File): Any = fullScreenViewerWithFile(ctx, file, "Share")

/** The selection bar's tools; each dialog opens through its state. */
@Composable
internal fun filesScreenSection(
  rename: MutableState<Boolean>,
  vm: ShelfViewModel,
  batchRename: MutableState<Boolean>,
  delete: MutableState<Boolean>,
  send: MutableState<Boolean>,
  link: MutableState<Boolean>,
  details: MutableState<String?>,
  scope: CoroutineScope,
  onDone: () -> Unit,
  paths: List<String>,
  menu: MutableState<Boolean>,
  row: RowScope,
): Any {
  // Clears the selection, then runs the caller's onDone.
  IconButton(onClick = { vm.clearSelection(); onDone() }) { clearSelectionLabel() }
  // The count fills the space between the buttons.
  Text("${paths.size} selected", with(row) { Modifier.weight(1f) }, style = MaterialTheme.typography.titleMedium)
  // One entry renames by name; several need Pro for batch rename.
  IconButton(onClick = { if (paths.size == 1) rename.value = true else vm.requirePro(ProFeature.TOOLS) { batchRename.value = true } }) { renameLabel() }
  // Deletion opens the caller's confirm dialog.
  IconButton(onClick = { delete.value = true }) { deleteLabel() }
  // Quick share runs in the scope.
  IconButton(onClick = { scope.launch { vm.quickShareSelection(paths) } }) { shareIcon() }
  // Details only for one entry.
  if (paths.size == 1) IconButton(onClick = { details.value = paths[0] }) { detailsLabel() }
  IconButton(onClick = { menu.value = true }) { moreLabel() }
  // The overflow menu is driven by the state passed in.
  DropdownMenu(expanded = menu.value, onDismissRequest = { menu.value = false }) {
    // Closes the menu, then opens the Send dialog.
    DropdownMenuItem(text = { Text("Send to a nearby device") }, onClick = { menu.value = false; send.value = true })
    // Share link only for one entry.
    if (paths.size == 1) DropdownMenuItem(text = { Text("Share link") }, onClick = { menu.value = false; link.value = true })
  }
  return Unit
}

/** The grid's cells, one tile per entry. */
internal fun selectionCheckboxes(items: List<FileEntry>, vm: ShelfViewModel, selecting: Boolean, previewPath: MutableState<String?>, st: State<FilesState>, grid: LazyGridScope): Any {
  // By index, keyed on path.
  grid.items(items.size, key = { items[it].path }, contentType = ItemContentTypeLookup(ItemNoKey, items)) { i ->
    ItemContent(items, vm, selecting, previewPath, st)(this, i)
  }
  return Unit
}

/** The list's rows, one per entry. */
internal fun filesScreenLazyColumn(items: List<FileEntry>, selecting: Boolean, vm: ShelfViewModel, previewPath: MutableState<String?>, st: State<FilesState>, list: LazyListScope): Any {
  // A row is selected when its path is in the state's selection at compose time.
  list.items(items, key = { it.path }) { f ->
    RowItem(f, f.path in st.value.selected, FileRowTapActionSecond(selecting, vm, f, previewPath), FileRowSelectActionSecond(vm, f), Modifier.animateItem())
  }
  return Unit
}

/** The crumbs of [parts]: a "Shelf" crumb first unless the path is in a location. */
internal fun breadcrumbsRow(parts: List<String>, path: String, onOpen: (String) -> Unit, inLocation: Boolean, locations: List<LocationInfo>, list: LazyListScope): Any {
  // The "Shelf" crumb opens the root and is current only at "".
  if (!inLocation) list.item { crumb("Shelf", path.isEmpty()) { onOpen("") } }
  parts.indices.forEach { i ->
    if (i > 0 || !inLocation) list.item { breadcrumbSeparatorItem(this) }
    // The path up to this crumb, e.g. ["@sd", "Music", "Rock"] at index 1 gives "@sd/Music".
    val target = parts.take(i + 1).joinToString("/")
    // Each crumb is its own lazy item.
    list.item { breadcrumbsItem(target, parts, onOpen, inLocation, locations, this) }
  }
  return Unit
}

/** The crumb that opens [target]; a location's id shows as its name. */
@Composable
internal fun breadcrumbsItem(target: String, parts: List<String>, onOpen: (String) -> Unit, inLocation: Boolean, locations: List<LocationInfo>, scope: LazyItemScope): Any {
  // The crumb's index is the number of slashes, e.g. "@sd/Music" gives 1.
  val i = target.count { it == '/' }
  // A location id shows its name, or the id without "@" when no location matches, e.g. "sd".
  val label = if (i == 0 && inLocation) locations.find { it.id == parts[0] }?.name ?: parts[0].removePrefix("@") else parts[i]
  // The last part is the current folder.
  crumb(label, i == parts.lastIndex) { onOpen(target) }
  return Unit
}

/** Picking an entry of a menu closes the menu first. */
internal fun quickActionsRow(action: () -> Unit, menu: MutableState<Boolean>): Any {
  // The menu closes before the action.
  menu.value = false
  action()
  return Unit
}

internal fun quickActionsSheet(onDismiss: () -> Unit, path: MutableState<String?>): Any {
  // Clears the path, then dismisses.
  path.value = null
  onDismiss()
  return Unit
}

internal fun onDownloadLinkClick(action: () -> Unit, open: MutableState<Boolean>): Any {
  // Opens, then acts.
  open.value = true
  action()
  return Unit
}

internal fun dismissQuickActions(onDismiss: () -> Unit, confirm: MutableState<Boolean>): Any {
  // Dismisses, then resets the confirm flag.
  onDismiss()
  confirm.value = false
  return Unit
}

internal fun quickActionsToolbar(action: () -> Unit, searching: MutableState<Boolean>): Any {
  // Flips search, then runs the action.
  searching.value = !searching.value
  action()
  return Unit
}

internal fun onFileMenuDismiss(onDismiss: () -> Unit, selection: MutableState<Set<String>>): Any {
  // Clears the picks, then dismisses.
  selection.value = emptySet()
  onDismiss()
  return Unit
}

/** The row of the entry at [index]; a long press hands its path on. */
@Composable
internal fun filesListRow(items: List<FileEntry>, selected: Boolean, onClick: () -> Unit, onLongClick: (String) -> Unit, index: Int): Any {
  // The entry is read by index.
  val f = items[index]
  // The long press hands the entry's path to the caller.
  RowItem(f, selected, onClick, { onLongClick(f.path) })
  return Unit
}

internal fun filesScreenModelName(vm: ShelfViewModel, path: String): Any {
  // Extracts the archive at the path.
  vm.extract(path)
  return Unit
}

/** Batch rename's start number keeps digits only. */
internal fun fileActionLabel(start: MutableState<String>, text: String): Any {
  // Digits only, e.g. "1a" gives "1".
  start.value = text.filter(Char::isDigit)
  return Unit
}

internal fun setSearchQuery(query: MutableState<String>, text: String): Any {
  // Stores the text as typed.
  query.value = text
  return Unit
}

internal fun filesScreenCallback(previewPath: MutableState<String?>, path: String): Any {
  // Opens the preview for the path.
  previewPath.value = path
  return Unit
}

internal fun filesScreenOpen(vm: ShelfViewModel, paths: List<String>): Any {
  // Offers the paths without a note.
  vm.dropToBrowsers(paths, null)
  return Unit
}

@Composable
internal fun filesStateContent(hidden: MutableState<Boolean>): Any {
  // The label tells what a tap will do.
  Text(if (hidden.value) "Hide hidden files" else "Show hidden files")
  return Unit
}

/** The Files screen again with the same arguments, as its restart does. */
@Composable
internal fun filesScreenFooter(vm: ShelfViewModel, onSettings: () -> Unit, flags: Int): Any {
  // Composes the screen again with the same arguments.
  FilesScreen(vm, onSettings)
  return Unit
}

/** Whole-phone search results; a tap opens the folder that holds the entry. */
internal fun moveFilesToFolder(results: List<FileEntry>, query: String, vm: ShelfViewModel, list: LazyListScope): Any {
  // The empty message shows only for a non-blank query without results.
  if (query.isNotBlank() && results.isEmpty()) list.item { emptyStateItem(this) }
  // A tap opens the holding folder, e.g. "Docs/a.pdf" opens "Docs" and a top-level "a.pdf" opens
  // the root "".
  list.items(results, key = { "s:" + it.path }) { f ->
    RowItem(f, false, OpenPathAction(vm, f.path.substringBeforeLast('/', "")), NoOpAction, Modifier.animateItem(), searchSubtitle(vm, f.path))
  }
  return Unit
}

/** Quick share of the picked paths from the selection menu. */
internal fun selectionBarActions(paths: List<String>, menu: MutableState<Boolean>, vm: ShelfViewModel, dialog: MutableState<Boolean>): Any {
  // Both closes happen before sharing.
  menu.value = false
  dialog.value = false
  vm.quickShareSelection(paths)
  return Unit
}

/** Entries that are not selectable, e.g. inside a picker: a tap previews a file. */
internal fun fileSortMenu(entries: List<FileEntry>, vm: ShelfViewModel, previewPath: MutableState<String?>, list: LazyListScope): Any {
  // Not selectable: rows are never drawn selected, and a long press does nothing.
  list.items(entries, key = { it.path }) { f -> RowItem(f, false, FileRowTapActionSecond(false, vm, f, previewPath), NoOpAction) }
  return Unit
}

/** Sends the selection to the picked devices and closes the dialog. */
internal fun shareSelectedFiles(vm: ShelfViewModel, paths: List<String>, dialog: MutableState<Boolean>, peerIds: List<String>): Any {
  // Sends to every picked peer, then closes.
  vm.sendPaths(peerIds, paths)
  dialog.value = false
  return Unit
}

/** The share-link dialog's confirm button: creates the link, then copies it. */
@Composable
internal fun filesPaneContent(vm: ShelfViewModel, path: String, ctx: Context, onDismiss: () -> Unit, link: MutableState<ShareLink?>, paths: List<String>, max: MutableState<String>): Any {
  val l = link.value
  // This button always asks for 24 hours of expiry and closes the dialog when no link comes back.
  if (l == null) TextButton(onClick = { link.value = vm.createLink(path, 24.0, max.value.toIntOrNull()); if (link.value == null) onDismiss() }) { createButton(this) }
  else TextButton(onClick = { shareLinkAction(ctx, vm, l) }) { copyLinkButton(this) }
  return Unit
}

/** The largest files once read: the list replaces the old one and loading ends. */
internal fun onBreadcrumbsUpdate(largest: MutableState<List<FileEntry>>, loading: MutableState<Boolean>, items: List<FileEntry>): Any {
  // The new list replaces the old one and loading ends.
  largest.value = items
  loading.value = false
  return Unit
}

/** The largest-files sheet's head: its title, the delete button and the progress while reading. */
@Composable
internal fun largestSheet(loading: Boolean, items: List<FileEntry>, selection: MutableState<Set<String>>, confirm: MutableState<Boolean>, scope: ColumnScope): Any {
  // Title row, then progress while reading.
  quickActionsRow(confirm, selection)
  if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
  return Unit
}

@Composable
internal fun filesInfoRow(key: String, value: String, index: Int): Any {
  // Passes on to the two-argument row.
  filesInfoRow(key, value)
  return Unit
}

@Composable
internal fun crumb(label: String, current: Boolean, onClick: () -> Unit, flags: Int): Any {
  // Passes on to the three-argument crumb.
  crumb(label, current, onClick)
  return Unit
}

// The Files screen's lambda bodies under the names that the Kotlin lambda classes in app/lambdas call.

/** A menu entry that opens a dialog: the menu closes, the dialog shows. */
internal fun filesScreenPair(menu: MutableState<Boolean>, dialog: MutableState<Boolean>): Any {
  // The menu closes and the dialog opens.
  menu.value = false
  dialog.value = true
  return Unit
}

/** Opens Shelf's page of the system settings, where its storage access is granted. */
internal fun onContextAction(scope: ColumnScope, ctx: Context): Any {
  // A "package:" URI opens this app's system settings page.
  val page = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${ctx.packageName}"))
  // A failure to start it is dropped.
  runCatching { ctx.startActivity(page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
  return Unit
}

/** A chip's leading icon. */
@Composable
internal fun selectionContent(icon: ImageVector): Any {
  // A 16 dp icon without a description.
  Icon(icon, null, Modifier.size(16.dp))
  return Unit
}

/** How many items are selected. */
@Composable
internal fun fileCountLabel(items: List<*>): Any {
  // The count of any list.
  Text("${items.size} selected", style = MaterialTheme.typography.titleMedium)
  return Unit
}

/** Batch rename's confirm button: it waits for a pattern; the start number falls back to 1. */
@Composable
internal fun batchRenameDialog(onConfirm: (String, Int) -> Any?, pattern: MutableState<String>, start: MutableState<String>): Any {
  // Disabled until the pattern is not blank; the start falls back to 1.
  TextButton(onClick = { batchRenameConfirm({ p, n -> onConfirm(p, n) }, pattern, start) }, enabled = pattern.value.isNotBlank()) { renameButton(this) }
  return Unit
}

/** A line of a rename dialog: [value] beside its [label]; [state] is the dialog's, not read here. */
@Composable
internal fun renameDialogField(label: String, value: String, state: State<*>): Any {
  // Shows the label and value as a details line.
  filesInfoRow(label, value)
  return Unit
}
