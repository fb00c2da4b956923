package com.lannodor.nas.vm

import android.app.Application
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lannodor.nas.ShelfApp
import com.lannodor.nas.billing.ProFeature
import com.lannodor.nas.billing.ProState
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.data.ChatMessage
import com.lannodor.nas.data.Device
import com.lannodor.nas.data.DownloadJob
import com.lannodor.nas.data.HotspotInfo
import com.lannodor.nas.data.NearbyTransfers
import com.lannodor.nas.data.NetworkInfo
import com.lannodor.nas.data.Peer
import com.lannodor.nas.data.PendingUpload
import com.lannodor.nas.data.ReceivedItem
import com.lannodor.nas.data.SessionRecord
import com.lannodor.nas.data.ShareLink
import com.lannodor.nas.data.Transfer
import com.lannodor.nas.data.UserRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

// Central ViewModel. Exposes the repository's flows (settings, jobs, devices, chat)
// plus file-browser state, and provides intent methods that the UI calls.
class ShelfViewModel(app: Application) : AndroidViewModel(app) {

    internal val shelf get() = getApplication<ShelfApp>()

    // --- Repository flows -------------------------------------------------

    val settings: StateFlow<AppSettings?> =
        shelf.settings.flow.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val jobs: StateFlow<List<DownloadJob>> = shelf.downloads.jobs
    val devicesMap: StateFlow<Map<String, Device>> = shelf.devices.devices
    val clip: StateFlow<String> = shelf.devices.clip
    val chat: StateFlow<List<ChatMessage>> = shelf.chat.messages
    /**
     * Only messages strictly newer than lastRead count: with lastRead = 100, messages at 100 and
     * 150 give an unread count of 1.
     */
    val chatUnread: StateFlow<Int> = combine(shelf.chat.messages, shelf.chat.lastRead) { msgs, last ->
        msgs.count { it.createdAt > last }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    val transfers: StateFlow<List<Transfer>> = shelf.nearby.transfers
    val received: StateFlow<List<ReceivedItem>> = shelf.received.items
    /**
     * Same strict comparison as chatUnread: an item stamped exactly at seen counts as seen.
     */
    val receivedUnread: StateFlow<Int> = combine(shelf.received.items, shelf.received.seen) { items, seen ->
        items.count { it.at > seen }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)
    val pendingUploads: StateFlow<List<PendingUpload>> = shelf.received.pending
    val pendingOffer: StateFlow<NearbyTransfers.PendingOffer?> = shelf.nearby.pending
    val hotspot: StateFlow<HotspotInfo> = shelf.hotspot.state
    val users: StateFlow<List<UserRecord>> = shelf.auth.users
    val sessions: StateFlow<Map<String, SessionRecord>> = shelf.auth.sessions

    // --- File browser state ----------------------------------------------
    internal val _files = MutableStateFlow(FilesState())
    val files: StateFlow<FilesState> = _files

    // --- Server state -----------------------------------------------------
    private val _serverOn = MutableStateFlow(false)
    val serverOn: StateFlow<Boolean> = _serverOn
    private val _ftpOn = MutableStateFlow(false)
    val ftpOn: StateFlow<Boolean> = _ftpOn
    private val _urls = MutableStateFlow<List<String>>(emptyList())
    val urls: StateFlow<List<String>> = _urls

    // --- LAN discovery + network details ---------------------------------
    private val _peers = MutableStateFlow<List<Peer>>(emptyList())
    val peers: StateFlow<List<Peer>> = _peers
    private val _network = MutableStateFlow<NetworkInfo?>(null)
    val network: StateFlow<NetworkInfo?> = _network

    // --- UI ephemeral state ----------------------------------------------
    private val _toast = MutableStateFlow<String?>(null)
    val toast: StateFlow<String?> = _toast
    /**
     * Queued or running download jobs count as busy, but only running nearby transfers do.
     */
    val busy = combine(jobs, transfers) { j, n ->
        j.any { it.status == "queued" || it.status == "running" } || n.any { it.status == "running" }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    private val _visible = MutableStateFlow(true)

    // --- Pro unlock (billing) ---------------------------------------------
    /** Pro tier the UI gates on. */
    val pro: StateFlow<ProState> = shelf.pro.state

    /** Non-null while the paywall should be shown. */
    private val _paywall = MutableStateFlow<ProFeature?>(null)
    val paywall: StateFlow<ProFeature?> = _paywall

    private val _showPro = MutableStateFlow(false)
    val showPro: StateFlow<Boolean> = _showPro

    // --- Quick Share send state ------------------------------------------
    internal val _quick = MutableStateFlow<QuickShare?>(null)
    val quick: StateFlow<QuickShare?> = _quick

    // --- Incoming shared files (open-with) -------------------------------
    private val _incomingShare = MutableStateFlow<List<Uri>?>(null)
    val incomingShare: StateFlow<List<Uri>?> = _incomingShare

    /**
     * Kotlin runs initializers in declaration order, and links is declared after this block, so
     * refresh() and poll() would see it as null if they read it synchronously here.
     */
    init {
        refresh()
        poll()
    }

    // --- Private share links ---------------------------------------------
    val links: StateFlow<List<ShareLink>> = shelf.links.links

    fun decideOffer(id: String, accept: Boolean) {
        shelf.decideOffer(id, accept)
    }

    /** Accepts only the given items of an offer; an empty set declines it. */
    fun decideOffer(id: String, accepted: Set<String>) {
        // An empty selection is passed on as null, and the accept flag below is derived from the
        // same set, so both calls agree on whether the offer is declined.
        shelf.nearby.decide(id, accepted.ifEmpty { null })
        shelf.decideOffer(id, accepted.isNotEmpty())
    }

    /** Runs a block, then clears the selection, refreshes the listing and shows the result or error as a toast. */
    private fun act(block: suspend () -> String): Job =
        viewModelScope.launch {
            // Exceptions without a message, such as a NullPointerException, fall back to the
            // generic text so the toast is never empty.
            val msg = runCatching { block() }.getOrElse { it.message ?: "Something went wrong" }
            // These steps run whether the block succeeded or threw, so the selection is cleared
            // and the listing reloaded even after an error.
            clearSelection()
            refresh()
            toast(msg)
        }

    private fun batchRenameNow(pattern: String, start: Int): Job = act {
        // Sorting makes the numbering from start independent of the selection set's iteration
        // order.
        val renamed = shelf.files.batchRename(_files.value.selected.toList().sorted(), pattern, start)
        "Renamed " + renamed.size + " item" + (if (renamed.size == 1) "" else "s")
    }

    /** Friendly name for a picked document URI. */
    internal fun displayName(uri: Uri): String? {
        shelf.contentResolver.query(uri, null, null, null, null)?.use { c ->
            val col = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            // Returns null when the cursor is empty or lacks a display-name column. use() still
            // closes the cursor on this early return.
            if (c.moveToFirst() && col >= 0) return c.getString(col)
        }
        return null
    }

    /** Writes the backup JSON to the picked document and reports the outcome on the main thread. */
    private fun exportBackupNow(uri: Uri): Job =
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val json = shelf.backup.export()
                // "wt" truncates the target, so a shorter backup leaves no stale bytes from an
                // older file. A null stream throws here and is reported through onFailure.
                shelf.contentResolver.openOutputStream(uri, "wt")!!.use { it.write(json.toByteArray()) }
            }.onSuccess {
                // The work runs on IO, so the result is reported after switching back to Main.
                withContext(Dispatchers.Main) { toast("Backup exported") }
            }.onFailure { e ->
                withContext(Dispatchers.Main) { toast(e.message ?: "Something went wrong") }
            }
        }
}
