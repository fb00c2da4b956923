/*
 * Bridges the Android UI to the application object's repositories and services: it re-exposes
 * their state flows, keeps its own flows for the file browser, server status, peers, network
 * details, toasts, the paywall and share sheets, and offers methods the UI calls for each action.
 * Most actions launch a coroutine in viewModelScope, call into the application object, then report
 * the outcome by setting the toast flow. File-browser actions go through act, which clears the
 * selection and reloads the listing after each one. A polling loop started in init refreshes
 * server, FTP, URL and peer state, faster while a screen is visible. Pro-only actions pass through
 * requirePro, which either runs the action or raises the paywall.
 */
package com.lannodor.nas.vm

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lannodor.nas.ShelfApp
import com.lannodor.nas.billing.ProFeature
import com.lannodor.nas.billing.ProOffer
import com.lannodor.nas.billing.ProState
import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.data.AutoAccept
import com.lannodor.nas.data.ChatMessage
import com.lannodor.nas.data.CrashHandler
import com.lannodor.nas.data.Device
import com.lannodor.nas.data.DownloadJob
import com.lannodor.nas.data.Drop
import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.data.FileRepository
import com.lannodor.nas.data.FileStat
import com.lannodor.nas.data.HotspotInfo
import com.lannodor.nas.data.LocationInfo
import com.lannodor.nas.data.NearbyTransfers
import com.lannodor.nas.data.MdnsInfo
import com.lannodor.nas.data.NetworkInfo
import com.lannodor.nas.data.Peer
import com.lannodor.nas.data.PendingUpload
import com.lannodor.nas.data.ReceivedItem
import com.lannodor.nas.data.Role
import com.lannodor.nas.data.SessionRecord
import com.lannodor.nas.data.ShareLink
import com.lannodor.nas.data.ShelfLog
import com.lannodor.nas.data.ThemeMode
import com.lannodor.nas.data.Transfer
import com.lannodor.nas.data.UserRecord
import com.lannodor.nas.data.Visibility
import com.lannodor.nas.server.NetworkUtils
import com.lannodor.nas.server.ShelfService
import java.io.File
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

// Central ViewModel. Exposes the repository's flows (settings, jobs, devices, chat)
// plus file-browser state, and provides intent methods that the UI calls.
class ShelfViewModel(app: Application) : AndroidViewModel(app) {

    /** Snapshot of the running services and log counters. */
    data class Diag(
        val http: Boolean,
        val tls: Boolean,
        val ftp: Boolean,
        val mdns: Boolean,
        val discovery: Boolean,
        val uptimeMs: Long,
        val warnings: Int,
        val errors: Int,
        val crashes: Int,
        val httpsConnections: Long,
    )

    /**
     * Every repository, service and system call in this class goes through this getter, which
     * casts the Application to ShelfApp on each access.
     */
    internal val shelf get() = getApplication<ShelfApp>()

    // --- Repository flows -------------------------------------------------

    val settings: StateFlow<AppSettings?> =
        shelf.settings.flow.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * These flows are handed through from the application's repositories without copying, so the
     * UI sees their updates directly.
     */
    val jobs: StateFlow<List<DownloadJob>> = shelf.downloads.jobs
    val devicesMap: StateFlow<Map<String, Device>> = shelf.devices.devices
    val clip: StateFlow<String> = shelf.devices.clip
    val chat: StateFlow<List<ChatMessage>> = shelf.chat.messages
    /**
     * Counts chat messages newer than the last-read timestamp; with timestamps 10, 20 and 30 and
     * lastRead 20, only the message at 30 counts and the badge shows 1.
     */
    val chatUnread: StateFlow<Int> = combine(shelf.chat.messages, shelf.chat.lastRead) { msgs, last ->
        msgs.count { it.ts > last }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    val transfers: StateFlow<List<Transfer>> = shelf.nearby.transfers
    val received: StateFlow<List<ReceivedItem>> = shelf.received.items
    /**
     * Recomputed whenever either the received items or the seen marker changes;
     * countReceivedUnread does the counting.
     */
    val receivedUnread: StateFlow<Int> = combine(shelf.received.items, shelf.received.seen) { items, seen ->
        countReceivedUnread(items, seen)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)
    val pendingUploads: StateFlow<List<PendingUpload>> = shelf.received.pending
    val pendingOffer: StateFlow<NearbyTransfers.PendingOffer?> = shelf.nearby.pending
    val hotspot: StateFlow<HotspotInfo> = shelf.hotspot.state
    val users: StateFlow<List<UserRecord>> = shelf.auth.users
    val sessions: StateFlow<Map<String, SessionRecord>> = shelf.auth.sessions

    // --- File browser state ----------------------------------------------
    internal val _files = MutableStateFlow(FilesState())
    /**
     * Read-only view of the browser state; only this class and code with internal access write
     * _files.
     */
    val files: StateFlow<FilesState> = _files

    // --- Server state -----------------------------------------------------
    private val _serverOn = MutableStateFlow(false)
    /**
     * The server, FTP and URL flows are written only by the poll loop, so they can lag a real
     * start or stop by up to one poll interval.
     */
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
    // Latest message for the UI to show.
    private val _toast = MutableStateFlow<String?>(null)
    val toast: StateFlow<String?> = _toast
    /**
     * True while any download is queued or active or any nearby transfer is active; starts as
     * false before the first combined value arrives.
     */
    val busy = combine(jobs, transfers) { j, n ->
        j.any { it.state == "queued" || it.state == "active" } || n.any { it.state == "active" }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    // UI lifecycle: fast peer/status polling only while a screen is in front.
    private val _visible = MutableStateFlow(true)

    // --- Pro unlock (billing) ---------------------------------------------
    /** Pro tier the UI gates on. */
    val pro: StateFlow<ProState> = shelf.pro.state

    /** Non-null while the paywall should be shown. */
    private val _paywall = MutableStateFlow<ProFeature?>(null)
    /**
     * Holds the feature that triggered the paywall; requirePro and createLink set it together with
     * _showPro, and closePro clears both.
     */
    val paywall: StateFlow<ProFeature?> = _paywall

    /**
     * Can also be set without a feature by showPro, which opens the Pro screen directly.
     */
    private val _showPro = MutableStateFlow(false)
    val showPro: StateFlow<Boolean> = _showPro

    // --- Quick Share send state ------------------------------------------
    internal val _quick = MutableStateFlow<QuickShare?>(null)
    /**
     * Null means no quick-share sheet; quickShare and quickShareSelection fill it first with
     * counts and names, then add a url or an error.
     */
    val quick: StateFlow<QuickShare?> = _quick

    // --- Incoming shared files (open-with) -------------------------------
    private val _incomingShare = MutableStateFlow<List<Uri>?>(null)
    /**
     * Set by offerShare when another app shares streams in; the UI reads it and closeIncomingShare
     * clears it.
     */
    val incomingShare: StateFlow<List<Uri>?> = _incomingShare

    /**
     * The first listing load and the status poll both start as soon as the view model exists; poll
     * keeps running until viewModelScope is cancelled.
     */
    init {
        // refresh reads settings.value for showHidden, which can still be null here because the
        // settings flow has not emitted yet, so hidden files are left out of this first load.
        refresh()
        poll()
    }

    // --- Private share links ---------------------------------------------
    val links: StateFlow<List<ShareLink>> = shelf.links.links

    /**
     * Passes a plain yes or no for the whole offer to the application object.
     */
    fun decideOffer(id: String, accept: Boolean) {
        shelf.decideOffer(id, accept)
    }

    /** Accepts only the given items of an offer; an empty set declines it. */
    fun decideOffer(id: String, accepted: Set<String>) {
        // The partial choice goes to the nearby transfers first, with an empty set turned into
        // null, and then the overall accept or decline goes to the application object; accepting
        // {"a"} sends decide(id, {"a"}) and then decideOffer(id, true).
        shelf.nearby.decide(id, accepted.ifEmpty { null })
        shelf.decideOffer(id, accepted.isNotEmpty())
    }

    /**
     * Setting null tells the UI there is nothing left to show.
     */
    fun clearToast() { _toast.value = null }
    /**
     * Closes both the Pro screen and the paywall state in one step.
     */
    fun closePro() { _showPro.value = false; _paywall.value = null }
    fun buyPro(activity: Activity, offer: ProOffer) { shelf.pro.buy(activity, offer) }
    fun closeQuick() { _quick.value = null }
    fun closeIncomingShare() { _incomingShare.value = null }

    /** Runs a block, then clears the selection, refreshes the listing and shows the result or error as a toast. */
    private fun act(block: suspend () -> String): Job =
        viewModelScope.launch {
            // Any exception from the block becomes its message or the fallback text, so a failed
            // action still clears the selection, reloads and shows a toast.
            val msg = runCatching { block() }.getOrElse { it.message ?: "Something went wrong" }
            clearSelection()
            // refresh launches its own coroutine, so the toast is set before the new listing
            // arrives.
            refresh()
            toast(msg)
        }

    /** Friendly name for a picked document URI. */
    internal fun displayName(uri: Uri): String? {
        // Queries the content resolver with no projection; returns null when the cursor is null,
        // empty or lacks a display-name column.
        shelf.contentResolver.query(uri, null, null, null, null)?.use { c ->
            val col = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (c.moveToFirst() && col >= 0) return c.getString(col)
        }
        return null
    }

    /** Writes the backup JSON to the picked document and reports the outcome on the main thread. */
    fun exportBackup(uri: Uri) {
        // Without Pro nothing is written; the paywall opens for the backup feature instead.
        requirePro(ProFeature.BACKUP) {
            viewModelScope.launch(Dispatchers.IO) {
                runCatching {
                    val json = shelf.backup.export()
                    // Mode "wt" opens the document for writing and truncates it, so a shorter
                    // backup leaves none of an earlier file's bytes behind.
                    shelf.contentResolver.openOutputStream(uri, "wt")!!.use { it.write(json.toByteArray()) }
                }.onSuccess {
                    // Toasts are posted from the main dispatcher because the export runs on the IO
                    // dispatcher.
                    withContext(Dispatchers.Main) { toast("Backup exported") }
                }.onFailure { e ->
                    withContext(Dispatchers.Main) { toast(e.message ?: "Something went wrong") }
                }
            }
        }
    }

    /**
     * Reads the whole document as text and passes it to the backup importer, which returns the
     * list of imported settings used for the count.
     */
    fun importBackup(uri: Uri) {
        requirePro(ProFeature.BACKUP) {
            viewModelScope.launch(Dispatchers.IO) {
                runCatching {
                    shelf.contentResolver.openInputStream(uri)!!.use { it.readBytes().decodeToString() }
                        .let { shelf.backup.import(it) }
                }.onSuccess { list ->
                    withContext(Dispatchers.Main) {
                        // The count picks singular or plural: 1 gives "Imported 1 setting", 3
                        // gives "Imported 3 settings".
                        toast("Imported ${list.size} setting${if (list.size == 1) "" else "s"} — restart Shelf to apply")
                    }
                }.onFailure { e ->
                    withContext(Dispatchers.Main) { toast(e.message ?: "Not a Shelf backup file") }
                }
            }
        }
    }

    /**
     * Runs for the view model's life: each pass copies server, FTP, URL and peer state into the
     * flows and then sleeps.
     */
    private fun poll(): Job = viewModelScope.launch {
        while (true) {
            _serverOn.value = shelf.server.running
            _ftpOn.value = shelf.ftp.running
            // Cleared while the server is stopped, so no URLs are shown for a
            // dead server.
            _urls.value = if (shelf.server.running) shelf.server.urls() else emptyList()
            _peers.value = shelf.discovery.recent()
            // 1.5 s while a screen is visible, 8 s otherwise; a change made by setVisible only
            // takes effect after the current delay ends.
            delay(if (_visible.value) 1500L else 8000L)
        }
    }

    /**
     * Wraps the file in a FileProvider content URI (authority is the package name plus ".files")
     * and opens a chooser with read permission granted; failures become a toast and a failed
     * Result.
     */
    private fun shareFile(ctx: Context, f: File, mime: String, title: String): Result<Unit> =
        runCatching {
            // getUriForFile throws if no provider with this authority covers the file's directory;
            // runCatching turns that into the toast.
            val uri = FileProvider.getUriForFile(ctx, "${shelf.packageName}.files", f)
            ctx.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType(mime)
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .putExtra(Intent.EXTRA_SUBJECT, title)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
                    title,
                )
            )
        }.onFailure { toast(it.message ?: "Could not share") }

    /**
     * Returns the provider-reported byte size, or -1 when the query fails, the row is missing, the
     * column is absent or the value is null.
     */
    internal fun sizeOf(uri: Uri): Long {
        shelf.contentResolver.query(uri, null, null, null, null)?.use { c ->
            val idx = c.getColumnIndex(OpenableColumns.SIZE)
            if (c.moveToFirst() && idx >= 0 && !c.isNull(idx)) return c.getLong(idx)
        }
        return -1L
    }

    /** Accept a pending upload. With [trust], its sending device also joins
     * the trusted senders. */
    fun acceptUpload(id: String, trust: Boolean): Job = viewModelScope.launch(Dispatchers.IO) {
        // The pending record is read before accept so its device name is at hand for the trust
        // step and the toast.
        val upload = shelf.received.pendingById(id)
        shelf.received.accept(id)
        // Trust only happens when the pending record was found; an unknown id still calls accept
        // but reports a plain "Accepted".
        if (trust && upload != null) shelf.settings.setTrustedSender(upload.device, true)
        withContext(Dispatchers.Main) {
            toast(if (trust && upload != null) "Accepted — ${upload.device} is now trusted" else "Accepted")
        }
    }

    // ---- Downloads ---------------------------------------------------------

    fun addDownload(url: String, connections: Int?): Job = viewModelScope.launch {
        // connections may be null and is passed on as given; any exception from add becomes the
        // error toast.
        runCatching { shelf.downloads.add(url, connections = connections) }
            .onSuccess { toast("Download started") }
            .onFailure { toast(it.message ?: "Could not start") }
    }

    // ---- Peers / discovery ------------------------------------------------

    fun addPeerByAddress(address: String): Job = viewModelScope.launch {
        // probe returns a peer or null; a null result produces the "no device answered" message
        // with the address typed by the user.
        val ok = shelf.discovery.probe(address)
        toast(if (ok != null) "Found ${ok.alias}" else "No Shelf or LocalSend device answered at $address")
    }

    // ---- Users / auth ------------------------------------------------------

    fun addUser(name: String, password: String, role: Role): Result<Unit> =
        runCatching {
            // The success toast only runs if addUser returns without throwing; any exception
            // becomes the failed Result and the error toast.
            shelf.auth.addUser(name, password, role)
            toast("User added")
        }.onFailure { toast(it.message ?: "Could not add") }

    /**
     * Archives the current selection into the current folder under the given name, and the toast
     * reports the created entry's name.
     */
    fun archive(name: String?): Job = act {
        val e = shelf.files.archive(_files.value.selected.toList(), _files.value.path, name)
        "Created ${e.name}"
    }

    /** File name for a settings backup, stamped with the current time. */
    fun backupFileName(): String =
        "shelf-backup-${SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(Date())}.json"

    /**
     * The selection is sorted before renaming so the numbering from start follows path order; the
     * toast pluralizes on the returned count.
     */
    fun batchRename(pattern: String, start: Int): Unit = requirePro(ProFeature.TOOLS) {
        act {
            val renamed = shelf.files.batchRename(_files.value.selected.toList().sorted(), pattern, start)
            "Renamed " + renamed.size + " item" + (if (renamed.size == 1) "" else "s")
        }
    }

    /**
     * These two clear their lists synchronously and toast right away.
     */
    fun clearChat() { shelf.chat.clear(); toast("Chat cleared") }
    fun clearReceived() { shelf.received.clear(); toast("Received list cleared") }

    /**
     * Crash reports are read from the crashes folder under the app's files directory on every
     * call.
     */
    fun crashReports(): List<File> = CrashHandler.reports(File(shelf.filesDir, "crashes"))
    /**
     * Deletes every listed report; delete results are not checked.
     */
    fun clearCrashReports() { crashReports().forEach { it.delete() }; toast("Crash reports deleted") }

    /** Reject an incoming upload. */
    fun declineUpload(id: String): Job = viewModelScope.launch(Dispatchers.IO) {
        // Runs on the IO dispatcher and switches to the main dispatcher only to post the toast.
        shelf.received.decline(id)
        withContext(Dispatchers.Main) { toast("Declined") }
    }

    /**
     * Read on each access from the hotspot controller.
     */
    val hotspotPermission: String get() = shelf.hotspot.requiredPermission
    fun currentSsid(): String? = shelf.wifi.currentSsid()

    /**
     * Only finished transfers are cleared.
     */
    fun clearTransfers() { shelf.nearby.clearFinished() }

    /** Names of the paired Bluetooth devices, or an empty list without permission or adapter. */
    fun bondedBluetooth(): List<String> {
        // From API 31 reading bonded devices needs BLUETOOTH_CONNECT at runtime, so without it the
        // list is empty instead of throwing.
        if (Build.VERSION.SDK_INT >= 31 &&
            ContextCompat.checkSelfPermission(shelf, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED
        ) return emptyList()
        // A missing Bluetooth service or adapter also gives an empty list.
        val adapter = (shelf.getSystemService("bluetooth") as? BluetoothManager)?.adapter ?: return emptyList()
        // Devices without a name are listed by address; the result is sorted, and any exception
        // yields an empty list.
        return runCatching { adapter.bondedDevices.map { it.name ?: it.address }.sorted() }.getOrDefault(emptyList())
    }

    /**
     * Clears the list in settings and then toasts, in one coroutine.
     */
    fun clearTrustedSenders(): Job =   viewModelScope.launch { shelf.settings.clearTrustedSenders(); toast("Trusted senders cleared") }

    // ── share links (public, token URL, expiry + max downloads) ──────
    /** Create a link for [path]; returns the link, or null when none was created. */
    fun createLink(path: String, hours: Double?, max: Int?): ShareLink? {
        // Gated inline rather than through requirePro because it must return null to the caller
        // when Pro is missing.
        if (!isPro()) { _paywall.value = ProFeature.LINKS; _showPro.value = true; return null }
        return runCatching {
            // resolve may throw for a bad path; runCatching turns that into the error toast and a
            // null result.
            val name = resolve(path).name
            shelf.links.create(path, name, hours, max)
        }.onFailure { toast(it.message ?: "Could not create link") }.getOrNull()
    }

    // ── browser drops ────────────────────────────────────────────────
    fun dropToBrowsers(paths: List<String>, note: String?): Result<Drop> =
        runCatching { shelf.drops.create(paths, note = note) }
            .onSuccess { toast(if (serverOn.value) "Sent to connected browsers" else "Queued \u2014 start sharing so browsers can fetch it") }
            .onFailure { toast(it.message ?: "Could not send") }

    // ── users ────────────────────────────────────────────────────────
    fun editUser(name: String, password: String?, role: Role?): Result<Unit> =
        runCatching {
            // The toast runs only after editUser returns; null password or role are passed on
            // unchanged.
            shelf.auth.editUser(name, password, role)
            toast("Saved")
        }.onFailure { toast(it.message ?: "Could not save") }

    // ── WebDAV ───────────────────────────────────────────────────────
    fun davUrl(): String =
        "${urls.value.firstOrNull() ?: "http://<phone-ip>:${settings.value?.port ?: 8080}"}/dav/"

    // ── FTP server ───────────────────────────────────────────────────
    fun ftpUrl(): String? = shelf.server.ftpUrl()

    /** A snapshot of the running services and log counters. */
    fun diag(): Diag = Diag(
        http = shelf.server.running,
        tls = shelf.tls.running,
        ftp = shelf.ftp.running,
        mdns = shelf.mdns.running,
        discovery = shelf.discovery.running,
        uptimeMs = shelf.server.uptime,
        warnings = ShelfLog.warnings,
        errors = ShelfLog.errors,
        crashes = crashReports().size,
        httpsConnections = shelf.tls.connections.toLong(),
    )

    /**
     * Starts discovery the first time and asks a running instance to refresh on later calls.
     */
    fun ensureDiscovery() {
        if (!shelf.discovery.running) shelf.discovery.start() else shelf.discovery.refresh()
    }

    /** Wipes all app data off the main thread. */
    fun eraseAll(): Job = viewModelScope.launch(Dispatchers.IO) {
        // Runs on the IO dispatcher and switches to the main dispatcher only to post the toast.
        shelf.eraseAll()
        withContext(Dispatchers.Main) { toast("All data erased") }
    }

    /**
     * Falls back to a placeholder host and the saved port, or 8080 before settings load; the name
     * is URL-encoded and "+" turned into "%20", so "my file.txt" becomes "my%20file.txt" while a
     * literal plus stays encoded as %2B.
     */
    fun linkUrl(l: ShareLink) = (urls.value.firstOrNull() ?: "http://<phone-ip>:${settings.value?.port ?: 8080}") +
        "/s/${l.token}/" + java.net.URLEncoder.encode(l.name, "UTF-8").replace("+", "%20")

    // ---- files ----
    suspend fun listDir(path: String): List<FileEntry> = runCatching { shelf.files.list(path).items }.getOrDefault(emptyList())
    /**
     * Failures give an empty list instead of throwing to the caller.
     */
    suspend fun largest(): List<FileEntry> = runCatching { shelf.files.largest(60) }.getOrDefault(emptyList())

    /**
     * Marks the listing as loading, then lists the current path with its sort order and the
     * showHidden setting.
     */
    fun refresh() = viewModelScope.launch {
        _files.update { it.copy(loading = true) }
        // A snapshot of path and sort taken after the loading flag is set; the listing is for this
        // snapshot even if state changes meanwhile.
        val st0 = _files.value
        val result = runCatching {
            shelf.files.list(st0.path, st0.sort, st0.desc, settings.value?.showHidden == true)
        }
        // A failed listing toasts and then clears the items, so the UI never keeps stale entries
        // from another folder.
        result.onFailure { toast(it.message ?: "Can't open") }
        _files.update { it.copy(items = result.getOrNull()?.items ?: emptyList(), loading = false) }
    }
    /**
     * Navigating clears the selection and the query before reloading.
     */
    fun open(path: String) { _files.update { it.copy(path = path, selected = emptySet(), query = "") }; refresh() }
    /**
     * The folder is made in the current path; act handles errors, selection and reload.
     */
    fun mkdir(name: String) = act { shelf.files.mkdir(_files.value.path, name); "Folder created" }

    /**
     * Keeps only visible items' paths: items a, b, c with {a} selected become {b, c}; selected
     * paths outside the current listing are dropped.
     */
    fun invertSelection() = _files.update { s -> s.copy(selected = s.items.map { it.path }.filter { it !in s.selected }.toSet()) }

    fun paste() = act {
        // With no clip staged the action still runs act's cleanup and shows "Nothing to paste".
        val c = _files.value.clip ?: return@act "Nothing to paste"
        val dest = _files.value.path
        // A cut clip moves its paths into the current folder; a copied one copies them.
        if (c.cut) shelf.files.move(c.paths, dest) else shelf.files.copy(c.paths, dest)
        // The clip is cleared only after move or copy returns; if either throws, the clip stays
        // for a retry.
        _files.update { it.copy(clip = null) }
        "${if (c.cut) "Moved" else "Copied"} ${c.paths.size} item${if (c.paths.size == 1) "" else "s"}"
    }
    /**
     * Delegates directly and returns whatever the download manager returns.
     */
    fun pause(id: String) = shelf.downloads.pause(id)

    /**
     * Both mark calls update the repositories, and the unread counters above follow through their
     * combined flows.
     */
    fun markReceivedSeen() {
        shelf.received.markSeen()
    }

    fun markChatRead() {
        shelf.chat.markRead()
    }

    /**
     * Builds a device entry for this phone to show alongside remote ones.
     */
    fun hostDevice(): com.lannodor.nas.data.Device {
        val st = settings.value
        val ip = urls.value.firstOrNull()?.removePrefix("http://")?.substringBeforeLast(':') ?: "—"
        // Uses the id "host", the saved device name or "This phone", and the current time.
        return com.lannodor.nas.data.Device("host", st?.deviceName ?: "This phone", "phone", ip, true, System.currentTimeMillis())
    }

    fun recentDevices(): List<Device> = shelf.devices.recent()

    /**
     * Null when the server reports no HTTPS URLs.
     */
    fun httpsUrl(): String? = shelf.server.httpsUrls().firstOrNull()

    /**
     * Null when there is no URL; otherwise appends the receive fragment to the first URL.
     */
    fun receiveUrl(): String? = urls.value.firstOrNull()?.let { it + "/#receive" }
    /**
     * Returns the last n log lines.
     */
    fun logLines(n: Int): List<String> = ShelfLog.tail(n)
    /**
     * Returns null until the server has a URL, even for the Wi-Fi join code.
     */
    fun qrText(kind: String): String? {
        val base = urls.value.firstOrNull() ?: return null
        val st = settings.value
        // "wifi" gives the hotspot join text; "login" adds a one-time token only when access is
        // not open and QR login is on; any other kind gives the bare URL.
        val text = when (kind) {
            "wifi" -> shelf.hotspot.joinQr()
            "login" -> if (st != null && st.access != AccessMode.OPEN && st.qrLogin)
                "$base/#t=${shelf.auth.newOneTime(st.qrRole)}" else base
            else -> base
        }
        // The one-time token is created each time a login code is built.
        return text
    }

    /**
     * Hotspot and location permission checks are delegated to their controllers.
     */
    fun hasHotspotPermission(): Boolean = shelf.hotspot.hasPermission()
    fun hasLocationPermission(): Boolean = shelf.wifi.hasPermission()


    /**
     * Receive something shared from another app (the OS share sheet). Files are saved into the Shelf
     * and appear in "received"; links/text are handed to the downloads manager / clipboard respectively.
     */
    fun importShared(intent: Intent): Job = viewModelScope.launch(Dispatchers.IO) {
        // All work runs on the IO dispatcher; only the outer failure handler reports errors not
        // caught per URI.
        runCatching {
            val uris = when (intent.action) {
                // SEND carries at most one stream, SEND_MULTIPLE a list; other actions bring no
                // streams.
                Intent.ACTION_SEND -> listOfNotNull(intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
                Intent.ACTION_SEND_MULTIPLE -> intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) ?: emptyList()
                else -> emptyList()
            }
            val text = intent.getStringExtra(Intent.EXTRA_TEXT)
            when {
                // File branch wins whenever streams are present, and is also taken when there is
                // neither stream nor text, in which case it reports zero imports.
                uris.isNotEmpty() || text == null -> {
                    // Files land in the Inbox folder, created if needed.
                    val inbox = shelf.files.resolve("Inbox").apply { mkdirs() }
                    var imported = 0
                    val saved = mutableListOf<File>()
                    // Each URI has its own runCatching, so one unreadable stream is skipped
                    // without stopping the rest.
                    uris.forEach { uri ->
                        runCatching {
                            // A name the provider does not report falls back to "shared-" plus the
                            // current millis.
                            val name = displayName(uri) ?: "shared-${System.currentTimeMillis()}"
                            // The name is made safe, then uniqueName picks a target that does not
                            // clash with an existing file.
                            val target = shelf.files.uniqueName(File(inbox, FileRepository.safeName(name)))
                            shelf.contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { output -> input.copyTo(output) } }
                            saved += target; imported++
                        }
                    }
                    // All saved files are recorded as one received entry from the share sheet.
                    if (saved.isNotEmpty()) shelf.received.add("share", "Share sheet", saved.map { shelf.files.entry(it) })
                    withContext(Dispatchers.Main) { showImportedFiles(imported) }
                }
                // Text starting with "http" becomes a download; a failed add is ignored and the
                // toast still says it was added.
                text != null && text.startsWith("http") -> {
                    runCatching { shelf.downloads.add(text) }
                    withContext(Dispatchers.Main) { showHttpImport() }
                }
                // Any other text goes to the shared clipboard.
                text != null -> {
                    shelf.devices.setClip(text)
                    withContext(Dispatchers.Main) { showClipImport() }
                }
            }
        }.onFailure { toast(it.message ?: "Import failed") }
    }

    /**
     * Wraps picked URIs in a SEND_MULTIPLE intent so they take the same import path as the share
     * sheet.
     */
    fun importUris(uris: List<Uri>): Job {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        return importShared(intent)
    }

    // Remembers the streams of a SEND / SEND_MULTIPLE intent; false when it carries none
    fun offerShare(intent: Intent): Boolean {
        // Same stream extraction as importShared, but only the URIs are kept; text is ignored.
        val uris: List<Uri> = when (intent.action) {
            Intent.ACTION_SEND_MULTIPLE -> intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) ?: emptyList()
            Intent.ACTION_SEND -> listOfNotNull(intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
            else -> emptyList()
        }
        // Returns false so the caller can handle intents without streams some other way.
        if (uris.isEmpty()) return false
        _incomingShare.value = uris
        return true
    }

    /**
     * Builds the sheet state first so the UI can show the count, total size and names while the
     * copy runs.
     */
    fun quickShare(uris: List<Uri>): Job = viewModelScope.launch(Dispatchers.IO) {
        val names = uris.map { displayName(it) ?: "file" }
        // Sizes the provider cannot report (-1) count as zero, so the total is a lower bound.
        val size = uris.fold(0L) { acc, uri -> acc + sizeOf(uri).coerceAtLeast(0) }
        _quick.value = QuickShare(uris.size, size, names)
        // prepareLink copies the streams, starts the server if needed and creates the link; any
        // failure is caught here.
        val link = runCatching { prepareLink(this@ShelfViewModel, uris, names) }
        val url = link.getOrNull()
        if (url != null) {
            _quick.update { it?.copy(url = url) }
            // The listing is reloaded on the main dispatcher because the copy added files to the
            // Shared folder.
            withContext(Dispatchers.Main) { refresh() }
        }
        else _quick.update { it?.copy(error = link.exceptionOrNull()?.message ?: "Could not prepare the link") }
    }

    /**
     * Quick share: package whatever was selected into one public download link
     * (a single file shares that file on its own; several become a `Shared/<time>`
     * folder), then surface the link.
     */
    fun quickShareSelection(paths: List<String>): Job = viewModelScope.launch(Dispatchers.IO) {
        // An empty list does nothing and leaves any current quick-share state untouched.
        if (paths.isEmpty()) return@launch
        val files = paths.map { shelf.files.resolve(it) }
        // Only regular files add to the size; folders count as 0 bytes.
        _quick.value = QuickShare(files.size, files.sumOf { if (it.isFile) it.length() else 0L }, files.map { it.name })
        runCatching {
            // A single path is shared in place without copying.
            val target = if (files.size == 1) {
                files[0]
            } else {
                // Several paths are copied into a new folder under Shared named by the time, made
                // unique if it already exists.
                val stamp = SimpleDateFormat("yyyy-MM-dd HH.mm", Locale.US).format(Date())
                val dir = shelf.files.uniqueName(File(shelf.files.resolve("Shared").apply { mkdirs() }, stamp))
                dir.mkdirs()
                // Files get uniqueName to avoid clashes; folders are copied recursively under
                // their own name without overwriting.
                files.forEach { source ->
                    if (source.isFile) source.copyTo(shelf.files.uniqueName(File(dir, source.name)), overwrite = false)
                    else source.copyRecursively(File(dir, source.name), overwrite = false)
                }
                dir
            }
            // If sharing is off the service is started and the loop waits for it before asking for
            // URLs.
            if (!shelf.server.running) {
                ShelfService.start(shelf)
                // Give the server up to 40 × 250 ms to come up.
                repeat(40) {
                    if (shelf.server.running) return@repeat
                    kotlinx.coroutines.delay(250)
                }
            }
            // The link is for the target's path relative to the root, expires after 24 hours and
            // has no download limit.
            val link = shelf.links.create(shelf.files.relative(target), target.name, 24.0, null)
            // error throws when the server has no address, which lands in onFailure as the sheet's
            // error.
            val base = shelf.server.urls().firstOrNull() ?: error("No WiFi address yet \u2014 connect to WiFi or create the private network")
            // Encoded like linkUrl: spaces become "%20" rather than "+".
            val encodedName = URLEncoder.encode(target.name, "UTF-8").replace("+", "%20")
            "$base/s/${link.token}/$encodedName"
        }
            .onSuccess { url ->
                _quick.update { it?.copy(url = url) }
                // The toast is posted on the main dispatcher after the URL is stored.
                withContext(Dispatchers.Main) { showQuickShareLink() }
            }
            .onFailure { error -> _quick.update { it?.copy(error = error.message ?: "Could not prepare the link") } }
    }

    /**
     * Reads the locations on each call.
     */
    fun locations(): List<LocationInfo> = shelf.files.locationInfos(false)
    fun locationName(id: String): String = locations().find { it.id == id }?.name ?: id.removePrefix("@")
    /**
     * Read directly from the billing state each time, not from the pro flow.
     */
    fun isPro() = shelf.pro.active
    fun isBatteryOptimized(): Boolean {
        val pm = shelf.getSystemService(android.content.Context.POWER_SERVICE) as android.os.PowerManager
        // True when the system still applies battery optimizations to this package.
        return !pm.isIgnoringBatteryOptimizations(shelf.packageName)
    }

    // ---- settings ---------------------------------------------------------
    fun setAskUploads(on: Boolean) = viewModelScope.launch {
        // The toast describes the new behaviour in both directions.
        shelf.settings.setAskUploads(on)
        toast(if (on) "Browsers now ask before sending" else "Files from browsers land in Inbox directly")
    }

    /**
     * No toast; the settings flow carries the change to the UI.
     */
    fun setAutoAccept(accept: AutoAccept) = viewModelScope.launch {
        shelf.settings.setAutoAccept(accept)
    }

    // Network info is cleared when it can't be read.
    fun refreshNetwork() = viewModelScope.launch(Dispatchers.IO) {
        // The hotspot state is refreshed first so the copy below picks up its current value.
        shelf.hotspot.refresh()
        // If reading network info throws the whole value becomes null; otherwise it is enriched
        // with hotspot, mDNS host plus ".local" and the URLs, empty when the server is stopped.
        _network.value = runCatching { NetworkUtils.info(shelf) }.getOrNull()?.copy(
            hotspot = shelf.hotspot.state.value,
            mdns = MdnsInfo(shelf.mdns.running, "${ShelfApp.getMdnsHostName(shelf)}.local"),
            urls = if (shelf.server.running) shelf.server.urls() else emptyList(),
        )
    }

    // ---- pro gating -------------------------------------------------------
    fun requirePro(feature: ProFeature, block: () -> Unit) {
        // When Pro is missing the block is not run or kept; the paywall opens for the feature and
        // the user must repeat the action after unlocking.
        if (isPro()) block() else { _paywall.value = feature; _showPro.value = true }
    }

    /**
     * Only the accounts mode needs Pro; every other mode is saved directly.
     */
    fun setAccess(mode: AccessMode) {
        // The gated path goes through the companion launcher, which saves the mode in a new
        // coroutine.
        if (mode == AccessMode.ACCOUNTS) requirePro(ProFeature.ACCOUNTS) {
            setAccessAction(this, mode)
        }
        else viewModelScope.launch { shelf.settings.setAccess(mode) }
    }

    /**
     * Restoration runs in the billing component; results arrive through the pro flow.
     */
    fun restorePro() { shelf.pro.restore() }

    /**
     * Returns a Result; the toast runs only if removal does not throw.
     */
    fun removeUser(name: String) = runCatching {
        shelf.auth.removeUser(name); toast("User removed")
    }.onFailure { toast(it.message ?: "Could not remove") }

    /**
     * These calls are synchronous and only the session and link ones toast.
     */
    fun revokeSession(id: String) { shelf.auth.revoke(id); toast("Signed out") }
    fun removeLink(token: String) { shelf.links.remove(token); toast("Link revoked") }
    fun removeReceived(id: String) { shelf.received.remove(id) }
    fun remove(id: String) { shelf.downloads.remove(id) }
    fun resume(id: String) { shelf.downloads.resume(id) }

    // ---- files ------------------------------------------------------------
    fun rename(path: String, name: String) = act {
        // act supplies the error toast, the selection reset and the reload.
        shelf.files.rename(path, name)
        "Renamed"
    }

    /**
     * Exposes the repository's path resolution; it may throw for a bad path.
     */
    fun resolve(path: String) = shelf.files.resolve(path)

    /**
     * The second argument is passed as true; any failure gives null.
     */
    fun resolveAny(path: String): File? = runCatching { shelf.files.resolve(path, true) }.getOrNull()

    // Blank queries find nothing; a failed search yields an empty list.
    suspend fun searchEverywhere(query: String): List<FileEntry> {
        // Blank input returns at once without touching the repository.
        if (query.isBlank()) return emptyList()
        return runCatching { shelf.files.search(query, 300, true) }.getOrDefault(emptyList())
    }

    /**
     * Selects only the paths in the current listing.
     */
    fun selectAll() {
        _files.update { state -> state.copy(selected = state.items.map { it.path }.toSet()) }
    }

    // ---- chat and nearby --------------------------------------------------
    fun sendChat(text: String) {
        // Posts under the saved device name, or "Me" before settings load, with "host" as the
        // sender id; a thrown error becomes the toast.
        runCatching {
            shelf.chat.post(settings.value?.deviceName ?: "Me", "host", text)
        }.onFailure { toast(it.message ?: "Empty message") }
    }

    /**
     * Sends synchronously on the caller's thread; success and failure both toast.
     */
    fun sendText(peerIds: List<String>, text: String) {
        runCatching { shelf.nearby.sendText(peerIds, text) }
            .onSuccess { toast("Message sent") }
            .onFailure { toast(it.message ?: "Could not send") }
    }

    /**
     * Runs the send on the IO dispatcher and posts the toast on the main dispatcher.
     */
    fun sendPaths(peerIds: List<String>, paths: List<String>) = viewModelScope.launch(Dispatchers.IO) {
        runCatching { shelf.nearby.sendPaths(peerIds, paths) }
            .onSuccess { withContext(Dispatchers.Main) { sendPathsToast(peerIds) } }
            .onFailure { e -> withContext(Dispatchers.Main) { sendPathsError(e) } }
    }

    /** Sends content URIs to nearby peers, passing each one's name, length, MIME type and stream opener. */
    fun sendUris(peerIds: List<String>, uris: List<Uri>) = viewModelScope.launch(Dispatchers.IO) {
        // Each URI becomes a source with a name, size, MIME type and an opener that is only called
        // when the stream is needed.
        val sources = ArrayList<NearbyTransfers.Source>()
        uris.forEach { uri ->
            val size = sizeOf(uri)
            // URIs whose size is unknown are left out, and the toast counts only the sources kept.
            if (size < 0L) return@forEach
            // Name falls back to "file" and type to "application/octet-stream".
            sources.add(
                NearbyTransfers.Source(
                    displayName(uri) ?: "file",
                    size,
                    shelf.contentResolver.getType(uri) ?: "application/octet-stream",
                    { shelf.contentResolver.openInputStream(uri)!! },
                ),
            )
        }
        // Any exception from send goes to the error toast on the main dispatcher.
        runCatching { shelf.nearby.send(peerIds, sources) }
            .onSuccess { withContext(Dispatchers.Main) { sendUrisToast(sources) } }
            .onFailure { e -> withContext(Dispatchers.Main) { sendUrisError(e) } }
    }

    /**
     * Returns a Result; the toast runs only when sendAgain does not throw.
     */
    fun sendAgain(id: String) = runCatching {
        shelf.nearby.sendAgain(id); toast("Sending again")
    }.onFailure { toast(it.message ?: "Can't resend") }

    /**
     * Same pattern as sendAgain, with the PIN passed on.
     */
    fun resendWithPin(id: String, pin: String) = runCatching {
        shelf.nearby.resendWithPin(id, pin); toast("Sending with PIN")
    }.onFailure { toast(it.message ?: "Can't resend") }

    /**
     * Only the latest message is kept; a second toast before the UI clears the first replaces it.
     */
    fun toast(msg: String) { _toast.value = msg }

    // ── settings setters ─────────────────────────────────────────────────────

    fun setDeviceName(name: String) = viewModelScope.launch { shelf.settings.setDeviceName(name) }

    /**
     * The new port is saved but the running server keeps its port until sharing restarts.
     */
    fun setPort(port: Int) = viewModelScope.launch {
        shelf.settings.setPort(port)
        toast("Restart sharing to use port $port")
    }

    fun setMdns(on: Boolean) = viewModelScope.launch { shelf.settings.setMdns(on) }

    fun setMdnsName(name: String) = viewModelScope.launch { shelf.settings.setMdnsName(name) }

    /**
     * Turning on needs Pro and runs through the companion launcher; turning off saves the setting
     * and stops the Wi-Fi watcher in one coroutine.
     */
    fun setAutoWifi(on: Boolean) {
        if (on) {
            requirePro(ProFeature.BACKGROUND) { setRelayPairAction(this) }
        } else {
            viewModelScope.launch {
                shelf.settings.setAutoWifi(false)
                shelf.wifi.stop()
            }
        }
    }

    /**
     * Only enabling is gated; disabling saves false directly.
     */
    fun setBootStart(on: Boolean) {
        if (on) {
            requirePro(ProFeature.BACKGROUND) {
                setBootStartAction(this)
            }
        } else {
            viewModelScope.launch { shelf.settings.setBootStart(false) }
        }
    }

    fun setKeepScreenOn(on: Boolean) = viewModelScope.launch { shelf.settings.setKeepScreenOn(on) }

    // ── HTTPS ────────────────────────────────────────────────────────────────
    // Applies on the next (re)start of sharing — no in-place port rebind.

    fun setHttps(on: Boolean) = viewModelScope.launch {
        // The toast wording depends on whether sharing is running: "HTTPS on" when it is,
        // otherwise a note that it starts with sharing.
        shelf.settings.setHttps(on)
        toast("HTTPS ${if (on) "on" + (if (serverOn.value) "" else " — starts with sharing") else "off"}")
    }

    /**
     * Saved only; it applies on the next start of sharing.
     */
    fun setHttpsPort(p: Int) = viewModelScope.launch {
        shelf.settings.setHttpsPort(p)
        toast("Restart sharing to use HTTPS port $p")
    }

    // ── Connections (Pro feature) ────────────────────────────────────────────
    // 1 and 2 are free; 3+ are a Pro perk.

    fun setConnections(n: Int) {
        // Values above 2 need Pro, so 3 opens the paywall for a free user while 1 or 2 are saved
        // directly.
        if (n > 2) {
            requirePro(ProFeature.CONNECTIONS) {
                viewModelScope.launch { shelf.settings.setConnections(n) }
            }
        } else {
            viewModelScope.launch { shelf.settings.setConnections(n) }
        }
    }

    // ── FTP (Pro feature) ────────────────────────────────────────────────────

    fun setFtp(on: Boolean) {
        // Enabling goes through requirePro and the companion launcher; disabling saves false and
        // toasts.
        if (on) {
            requirePro(ProFeature.FTP) {
                setFtpAction(this)
            }
        } else {
            viewModelScope.launch {
                shelf.settings.setFtp(false)
                toast("FTP server off")
            }
        }
    }

    /**
     * Saved only; the toast tells the user to restart sharing.
     */
    fun setFtpPort(p: Int) = viewModelScope.launch {
        shelf.settings.setFtpPort(p)
        toast("Restart sharing to use FTP port $p")
    }

    /**
     * No toast; the value is saved as given.
     */
    fun setMaxConcurrent(n: Int) = viewModelScope.launch { shelf.settings.setMaxConcurrent(n) }

    // ── device actions ───────────────────────────────────────────────────────

    fun setClip(text: String) {
        // Sets the shared clipboard right away and confirms with a toast.
        shelf.devices.setClip(text)
        toast("Saved to every device")
    }

    // Setters of ShelfViewModel. Most update a setting (PIN, port, QR login, theme, trust,
    // and similar) and launch it in the view model scope; setQuery and setSort change the
    // file list state.

    /* ───── settings mutations ───── */
    fun setPin(p: String) = viewModelScope.launch { shelf.settings.setPin(p); if (p.isNotEmpty()) shelf.settings.setAccess(AccessMode.PIN); toast(if (p.isEmpty()) "PIN removed" else "PIN set") }
    /**
     * An empty PIN reads as removal in the toast.
     */
    fun setNearbyPin(p: String) = viewModelScope.launch { shelf.settings.setNearbyPin(p); toast(if (p.isEmpty()) "Nearby PIN removed" else "Nearby PIN set") }
    fun setQrLogin(on: Boolean) = viewModelScope.launch { shelf.settings.setQrLogin(on) }
    fun setQrRole(r: Role) = viewModelScope.launch { shelf.settings.setQrRole(r) }
    fun setTheme(mode: ThemeMode) = viewModelScope.launch { shelf.settings.setTheme(mode) }
    /**
     * The listing reloads after the setting is saved so hidden files appear or vanish.
     */
    fun setShowHidden(on: Boolean) = viewModelScope.launch { shelf.settings.setShowHidden(on); refresh() }
    /**
     * After changing the root the browser reopens at the top of the new root.
     */
    fun setRoot(path: String) = viewModelScope.launch { shelf.settings.setRoot(path); open("") }
    fun setOnboarded() = viewModelScope.launch { shelf.settings.setOnboarded(true) }
    fun setNotifyTransfers(on: Boolean) = viewModelScope.launch { shelf.settings.setNotifyTransfers(on) }
    /**
     * The toast wording follows the new trust state.
     */
    fun setTrusted(fp: String, on: Boolean) = viewModelScope.launch { shelf.settings.setTrusted(fp, on); toast(if (on) "Trusted — files arrive without asking" else "No longer trusted") }
    /**
     * After saving, the Wi-Fi watcher is asked to check the current network against the trusted
     * list.
     */
    fun setTrustedSsid(ssid: String, on: Boolean) = viewModelScope.launch { shelf.settings.setTrustedSsid(ssid, on); shelf.wifi.check() }

    /**
     * Changes the query only; the listing is not reloaded.
     */
    fun setQuery(q: String) {
        _files.update { it.copy(query = q) }
    }

    /**
     * Sort changes need a reload because the repository applies the order.
     */
    fun setSort(sort: String, desc: Boolean) {
        _files.update { it.copy(sort = sort, desc = desc) }
        refresh()
    }

    // ---------- Queries ----------
    suspend fun stat(path: String, follow: Boolean): FileStat? =
        try { shelf.files.stat(path, follow) } catch (e: Throwable) {
            // Errors become a toast and a null result rather than propagating.
            toast(e.message ?: "Can't read"); null
        }

    /**
     * The poll loop reads this flag to choose its delay.
     */
    fun setVisible(v: Boolean) { _visible.value = v }
    fun showPro() { _showPro.value = true }

    // ---------- Favorites ----------
    fun toggleFavorite(path: String) = viewModelScope.launch {
        // The new state is the opposite of the current one; before settings load the path counts
        // as not pinned, so it gets pinned.
        val isFav = settings.value?.favorites?.contains(path) != true
        shelf.settings.setFavorite(path, isFav)
        toast(if (isFav) "Pinned" else "Unpinned")
    }

    // ---------- Selection ----------
    fun toggleSelect(path: String) {
        // Adds the path when absent and removes it when present.
        _files.update { s ->
            s.copy(selected = if (path in s.selected) s.selected - path else s.selected + path)
        }
    }

    // ---------- Zero-config ----------
    fun startServer() {
        // Starts the foreground service, then checks after 2.5 s; if the server is still not
        // running, its last error, when there is one, replaces the toast.
        ShelfService.start(shelf)
        toast("Sharing on your WiFi")
        viewModelScope.launch {
            delay(2_500)
            if (!shelf.server.running) {
                shelf.server.lastError?.let { toast(it) }
            }
        }
    }

    fun stopServer() { ShelfService.stop(shelf); toast("Stopped sharing") }

    /**
     * The hotspot needs sharing, so the server is started first when it is off.
     */
    fun startHotspot() {
        if (!serverOn.value) startServer()
        shelf.hotspot.start()
        // Network details are reread after 2 s so the new hotspot state has time to appear.
        viewModelScope.launch { delay(2_000); refreshNetwork() }
    }

    /**
     * Stops the hotspot and rereads network details at once.
     */
    fun stopHotspot() { shelf.hotspot.stop(); refreshNetwork() }

    fun setVisibility(v: Visibility) = viewModelScope.launch { shelf.settings.setVisibility(v) }

    // ---------- Whole-phone browsing ----------
    fun setWebLocations(on: Boolean) = viewModelScope.launch {
        // The toast describes what browsers can see after the change.
        shelf.settings.setWebLocations(on)
        toast(if (on) "Browsers can now browse the whole phone" else "Browsers see only the Shelf folder")
    }

    // ---------- Crashes & log ----------
    fun shareCrash(ctx: android.content.Context, report: java.io.File) =
        shareFile(ctx, report, "text/plain", "Shelf crash report")

    /**
     * The log text is written to a fixed file in the cache folder, replacing the previous one, and
     * then shared.
     */
    fun shareLog(ctx: android.content.Context) {
        val out = java.io.File(shelf.cacheDir, "shelf-log.txt")
        out.writeText(ShelfLog.text(3_000))
        shareFile(ctx, out, "text/plain", "Shelf log")
    }

    fun shareCertificate(ctx: android.content.Context) {
        // Without a certificate the method toasts and returns before writing anything.
        val der = shelf.certs.der ?: run { toast("Turn on HTTPS first"); return }
        val out = java.io.File(shelf.cacheDir, "shelf.crt")
        // The certificate's DER bytes go to a fixed cache file, which is then shared with the
        // certificate MIME type.
        out.writeBytes(der)
        shareFile(ctx, out, "application/x-x509-ca-cert", "Shelf certificate")
    }

    // ---------- Navigation helpers used by UI ----------
    fun toggleGrid() {
        // Flips between grid and list layout without reloading.
        _files.update { s -> s.copy(grid = !s.grid) }
    }

    // Opens the parent folder; a path without '/' goes back to the root.
    fun up() {
        // At the root there is no parent, so nothing happens.
        val path = _files.value.path
        if (path.isEmpty()) return
        // "Music/Rock/2020" opens "Music/Rock", and "Music" opens the root "".
        open(if ('/' !in path) "" else path.substringBeforeLast('/', path))
    }

    // ── files ──────────────────────────────────────────────────────────
    fun clearSelection() { _files.update { it.copy(selected = emptySet()) } }
    /**
     * Drops any staged cut or copy.
     */
    fun clearClip() { _files.update { it.copy(clip = null) } }

    /** Stage the selection for a later paste; [cut] moves instead of copying. */
    fun clip(cut: Boolean) {
        // The selection is captured before it is cleared in the same update.
        val list = _files.value.selected.toList()
        _files.update { it.copy(selected = emptySet(), clip = Clip(list, cut)) }
        // The count is the number of paths staged, shown with "Cut" or "Copied".
        toast("${if (cut) "Cut " else "Copied "}${list.size} \u2014 open a folder and paste")
    }

    /**
     * Deletes the current selection via act, which clears it and reloads.
     */
    fun delete(): Job = act {
        shelf.files.delete(_files.value.selected.toList())
        "Deleted"
    }
    /**
     * Deletes the given paths instead of the selection; the toast reports how many were asked for.
     */
    fun deletePaths(paths: List<String>): Job = act {
        shelf.files.delete(paths)
        "Deleted ${paths.size}"
    }
    /**
     * The toast names the folder the archive was extracted into.
     */
    fun extract(path: String): Job = act {
        "Unzipped into ${shelf.files.extract(path).name}/"
    }

    /**
     * Pluralizes on the number of peers: 1 gives "device", 2 gives "devices".
     */
    private fun sendPathsToast(peerIds: List<String>) =
        toast("Sending to ${peerIds.size} device${if (peerIds.size == 1) "" else "s"}")

    /**
     * Uses the exception message when present.
     */
    private fun sendPathsError(e: Throwable) {
        toast(e.message ?: "Could not send")
    }

    /**
     * Counts only the sources that were kept, not every URI passed in.
     */
    private fun sendUrisToast(sources: List<NearbyTransfers.Source>) =
        toast("Sending ${sources.size} file${if (sources.size == 1) "" else "s"}")

    /**
     * Uses the exception message when present.
     */
    private fun sendUrisError(e: Throwable) {
        toast(e.message ?: "Could not send")
    }

    // Results of the share helpers above.
    private fun showQuickShareLink() = toast("Link ready — copy or share it")
    /**
     * Pluralizes on the number of files copied without error.
     */
    private fun showImportedFiles(n: Int) = toast("Imported $n file${if (n == 1) "" else "s"} into Inbox")
    private fun showHttpImport() = toast("Link added to Downloads")
    private fun showClipImport() = toast("Text saved to the shared clipboard")

    /**
     * These private suspend helpers hold the Pro-gated setting changes; the companion launchers
     * call them inside new coroutines.
     */
    private suspend fun saveAccess(mode: AccessMode) {
        shelf.settings.setAccess(mode)
    }

    /**
     * Saves the setting first and then starts the Wi-Fi watcher.
     */
    private suspend fun enableAutoWifi() {
        shelf.settings.setAutoWifi(true); shelf.wifi.start()
    }

    private suspend fun enableBootStart() {
        shelf.settings.setBootStart(true)
    }

    /**
     * The toast adds a note when sharing is not running yet.
     */
    private suspend fun enableFtp() {
        shelf.settings.setFtp(true); toast("FTP server on${if (!serverOn.value) " — starts with sharing" else ""}")
    }

    /**
     * Each launcher starts a coroutine in the given view model's scope and returns its Job.
     */
    companion object {
        // The Pro-gated setting changes, run once requirePro lets them through. The lambda
        // classes (ViewModelPropertyGetter, Function0Adapter) call them by these names.
        @JvmStatic fun setAccessAction(vm: ShelfViewModel, mode: AccessMode): Job = vm.viewModelScope.launch { vm.saveAccess(mode) }
        /**
         * Despite its name, this one turns on automatic Wi-Fi sharing.
         */
        @JvmStatic fun setRelayPairAction(vm: ShelfViewModel): Job = vm.viewModelScope.launch { vm.enableAutoWifi() }
        @JvmStatic fun setBootStartAction(vm: ShelfViewModel): Job = vm.viewModelScope.launch { vm.enableBootStart() }
        @JvmStatic fun setFtpAction(vm: ShelfViewModel): Job = vm.viewModelScope.launch { vm.enableFtp() }
    }
}

/**
 * Copies the shared streams under the Shared folder, makes sure the server runs, creates a 24-hour
 * link without a download limit and returns its full URL.
 */
private suspend fun prepareLink(model: ShelfViewModel, uris: List<Uri>, names: List<String>): String {
    // The folder stamp is taken even for a single URI, where it is not used.
    val stamp = SimpleDateFormat("yyyy-MM-dd HH.mm", Locale.US).format(Date())
    val shared = model.shelf.files.resolve("Shared").apply { mkdirs() }
    // One URI becomes one file under its safe name; names[index] must line up with uris, as
    // quickShare builds them in the same order.
    val target: File = if (uris.size == 1) {
        val file = model.shelf.files.uniqueName(File(shared, FileRepository.safeName(names[0])))
        // The copy uses a 262 144-byte (256 KiB) buffer; a null stream from the provider throws
        // and fails the whole link.
        model.shelf.contentResolver.openInputStream(uris[0])!!.use { input -> file.outputStream().use { output -> input.copyTo(output, 262_144) } }
        file
    } else {
        // Several URIs go into a new folder named by the time, made unique if taken.
        val folder = model.shelf.files.uniqueName(File(shared, stamp)).apply { mkdirs() }
        uris.forEachIndexed { index, uri ->
            val file = model.shelf.files.uniqueName(File(folder, FileRepository.safeName(names[index])))
            model.shelf.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { output -> input.copyTo(output, 262_144) } }
        }
        folder
    }
    // Starts the service if needed and waits in 250 ms steps, up to 40 times (10 s), leaving early
    // once it reports running.
    if (!model.shelf.server.running) {
        ShelfService.start(model.shelf)
        for (waitIndex in 0 until 40) {
            if (model.shelf.server.running) break
            delay(250)
        }
    }
    // The link points at the target's path relative to the root.
    val record = model.shelf.links.create(model.shelf.files.relative(target), target.name, 24.0, null)
    // With no server URL the function throws, and quickShare shows the message as the sheet's
    // error.
    val base = model.shelf.server.urls().firstOrNull() ?: error("No WiFi address yet — connect to WiFi or create the private network")
    // The name is encoded with "+" turned into "%20", matching linkUrl.
    return "$base/s/${record.token}/${URLEncoder.encode(target.name, "UTF-8").replace("+", "%20")}"
}
