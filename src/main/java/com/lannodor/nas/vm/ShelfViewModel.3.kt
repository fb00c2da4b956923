package com.lannodor.nas.vm

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lannodor.nas.billing.ProFeature
import com.lannodor.nas.billing.ProOffer
import com.lannodor.nas.billing.ProState
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.data.ChatMessage
import com.lannodor.nas.data.CrashHandler
import com.lannodor.nas.data.Device
import com.lannodor.nas.data.DownloadJob
import com.lannodor.nas.data.Drop
import com.lannodor.nas.data.HotspotInfo
import com.lannodor.nas.data.NearbyTransfers
import com.lannodor.nas.data.NetworkInfo
import com.lannodor.nas.data.Peer
import com.lannodor.nas.data.PendingUpload
import com.lannodor.nas.data.ReceivedItem
import com.lannodor.nas.data.Role
import com.lannodor.nas.data.ShareLink
import com.lannodor.nas.data.ShelfLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

// ── view model ────────────────────────────────────────────────────────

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

    private val shelf: ShelfApp get() = getApplication()

    // ── settings & server ────────────────────────────────────────────
    val settings: StateFlow<AppSettings?> = shelf.settings.settings
    val jobs: StateFlow<List<DownloadJob>> = shelf.downloads.jobs
    val devicesMap: StateFlow<Map<String, Device>> = shelf.discovery.devices
    val busy: StateFlow<Boolean> = shelf.downloads.busy

    val clip: StateFlow<String> = shelf.settings.clip
    fun setClip(text: String) { viewModelScope.launch { shelf.settings.setClip(text) } }

    fun setSecurity(https: Boolean, pin: String, expose: Boolean, rotateMin: Int) {
        viewModelScope.launch { shelf.settings.setSecurity(https, pin, expose, rotateMin) }
    }
    fun setAutoLock(sec: Int) { viewModelScope.launch { shelf.settings.setAutoLockSeconds(sec) } }
    fun markEmailTested() { viewModelScope.launch { shelf.settings.setEmailTested(true); toast("Email verified ✓") } }
    fun setClipAutoOut(enabled: Boolean) { viewModelScope.launch { shelf.settings.setClipAutoOut(enabled); toast(if (enabled) "Clipboard auto-send ON" else "Clipboard auto-send OFF") } }

    fun setBarcodeMode(bitmap: Bitmap, onResult: (String) -> Unit) {
        viewModelScope.launch { onResult(shelf.setBarcode.scan(bitmap)) }
    }

    // ── chat & received ──────────────────────────────────────────────
    val chat: StateFlow<List<ChatMessage>> = shelf.chat.messages
    val chatUnread: StateFlow<Int> = shelf.chat.unread
    val received: StateFlow<List<ReceivedItem>> = shelf.received.items
    val receivedUnread: StateFlow<Int> = shelf.received.unread

    fun clearChat() { shelf.chat.clear(); toast("Chat cleared") }
    fun clearReceived() { shelf.received.clear(); toast("Received list cleared") }

    /**
     * Reports are read from the "crashes" folder under filesDir.
     */
    fun crashReports(): List<File> = CrashHandler.reports(File(shelf.filesDir, "crashes"))
    fun clearCrashReports() { crashReports().forEach { it.delete() }; toast("Crash reports deleted") }

    // ── incoming uploads ────────────────────────────────────────────
    val pendingUploads: StateFlow<List<PendingUpload>> = shelf.received.pending

    /** Copy a stored upload to [uri], tag the saved file, then drop the stored copy. */
    fun saveUpload(id: String, uri: Uri?): Job = viewModelScope.launch(Dispatchers.IO) {
        // A null URI means no destination was chosen, so the upload stays pending.
        if (uri == null) { toast("Cancelled"); return@launch }
        val src = shelf.received.fileOf(id)
        if (src == null) {
            toast("That file is no longer on this device")
            shelf.received.decline(id); toast("Removed")
            return@launch
        }
        // A zero-length upload is declined instead of being written out.
        if (src.length() <= 0L) {
            toast("This upload is empty (0 bytes)")
            shelf.received.decline(id)
            return@launch
        }
        toast("Saving…")
        val ctx: Context = getApplication()
        val result = runCatching {
            ctx.contentResolver.openOutputStream(uri)?.use { out ->
                src.inputStream().use { it.copyTo(out, MediaTransfer.COPY_BUF) }
            } ?: error("openOutputStream returned null")
            MediaTransfer.tagSaved(ctx, uri, src.name)
        }
        // The stored copy is discarded only after both the copy and the tagging succeed, so a
        // failed save leaves the upload available to retry.
        if (result.isSuccess) shelf.received.discardStored(id)
        // The result toasts are posted from the main thread.
        withContext(Dispatchers.Main) {
            result
                .onSuccess { toast("✓ Saved") }
                .onFailure { toast(it.message ?: "Could not save ${src.name}") }
        }
    }

    /** Copy a stored upload into [destDirPath] and mark it archived. */
    fun moveUpload(id: String, destDirPath: String) {
        val dest = File(destDirPath)
        val src = shelf.received.fileOf(id)
        // When the stored file is gone, the upload is declined.
        if (src == null) { toast("That file is no longer on this device"); shelf.received.decline(id); return }
        if (!dest.exists()) dest.mkdirs()
        // Picks a free name by prefixing "(1)" until nothing exists at that path. If "a.txt" and
        // "(1)a.txt" both exist, the copy goes to "(1)(1)a.txt".
        val target = dest.resolve(src.name).let { f -> generateSequence(f) { if (it.exists()) File(it.parentFile, "(1)${it.name}") else null }.last { !it.exists() } }
        runCatching {
            src.inputStream().use { input -> target.outputStream().use { output -> input.copyTo(output) } }
        }.getOrElse { toast("Could not move ${src.name}: ${it.message}"); return }
        // Runs only after the copy succeeded. The archived entry records the actual target path,
        // including any "(1)" prefix.
        shelf.received.markArchived(id, target.absolutePath)
        toast("✓ Moved to $destDirPath/${src.name}")
    }

    /** Reject an incoming upload. */
    fun declineUpload(id: String): Job = viewModelScope.launch(Dispatchers.IO) {
        shelf.received.decline(id)
        withContext(Dispatchers.Main) { toast("Declined") }
    }

    // ── nearby / hotspot direct-transfer mode ───────────────────────
    val hotspot: StateFlow<HotspotInfo> = shelf.hotspot.info
    val pendingOffer: StateFlow<NearbyTransfers.PendingOffer?> = shelf.nearby.pendingOffer
    /**
     * On the non-Pro path, start is always false, so the "Starting" toast appears only when
     * ensure() ran directly and returned true.
     */
    fun startHotspot() { val start = if (isPro()) shelf.hotspot.ensure() else { requirePro(ProFeature.DIRECT_HOTSPOT) { shelf.hotspot.ensure() }; false }; if (start) toast("Starting Wi-Fi hotspot…") }
    fun stopHotspot() { shelf.hotspot.stop() }
    val hotspotPermission: String get() = shelf.hotspot.requiredPermission
    fun currentSsid(): String? = shelf.wifi.currentSsid()

    fun clearTransfers() { shelf.nearby.clearFinished() }

    /** Names of the paired Bluetooth devices, or an empty list without permission or adapter. */
    fun bondedBluetooth(): List<String> {
        // From API 31, reading bonded devices needs BLUETOOTH_CONNECT. Without it the list is
        // empty.
        if (Build.VERSION.SDK_INT >= 31 &&
            ContextCompat.checkSelfPermission(shelf, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED
        ) return emptyList()
        val adapter = (shelf.getSystemService("bluetooth") as? BluetoothManager)?.adapter ?: return emptyList()
        // A device with no name is listed by its address. Any failure while reading the bonded set
        // gives an empty list.
        return runCatching { adapter.bondedDevices.map { it.name ?: it.address }.sorted() }.getOrDefault(emptyList())
    }

    // ── local receive pin ────────────────────────────────────────────
    fun setLocalPin(pin: String?) { viewModelScope.launch { shelf.settings.setLocalPin(pin) } }
    fun setEmailNotify(enabled: Boolean, email: String) { viewModelScope.launch { shelf.settings.setEmailNotify(enabled, email); if (enabled) shelf.emailer.ensureEnabled() } }
    fun setPromptEnabled(enabled: Boolean) { viewModelScope.launch { shelf.settings.setPromptEnabled(enabled) } }
    fun clearTrustedSenders(): Job =   viewModelScope.launch { shelf.settings.clearTrustedSenders(); toast("Trusted senders cleared") }

    /** Save a sender's prompt decision back to settings. */
    fun setTrust(senderKey: String, decision: String, prefix: String) { viewModelScope.launch { shelf.settings.setTrust(senderKey, decision, prefix) } }

    /** Wire + start the local receive prompt hook. */
    fun wireRemotePrompt() {
        shelf.remotePrompt.start()
        shelf.nearby.start()
        // The hotspot is re-ensured only when it reports itself authenticated.
        if (shelf.hotspot.authenticated()) shelf.hotspot.ensure()
        viewModelScope.launch {
            // Suspends until settings are loaded with email enabled, then enables the emailer
            // once. If email is never enabled, this waits until viewModelScope is cancelled.
            settings.filterNotNull().first { it.loaded && it.emailEnabled }
            shelf.emailer.ensureEnabled()
        }
    }
    fun nearbyOffer() = shelf.nearby.pendingOffer

    fun acceptNearby(accept: Boolean) {
        shelf.nearby.complete(accept)
        toast(if (accept) "Transfer accepted ✓" else "Transfer declined")
    }

    // ── shared media storage ─────────────────────────────────────────
    fun setMediaStorage(uri: Uri) {
        viewModelScope.launch {
            runCatching {
                shelf.settings.setMediaStorage(uri)
                // Reads the stored URI back rather than using the argument, so the toast reflects
                // what was persisted. A null root is shown as "Shelf/Media".
                val root = MediaTransfer.mediaRoot(getApplication(), shelf.settings.mediaStorageUri.first())
                toast("Media storage → ${root?.name ?: "Shelf/Media"} ✓")
            }.onFailure { toast("Could not set media storage") }
        }
    }

    /** Pull media into the shared media storage. */
    fun pullMedia(): Long = MediaTransfer.pullAll(getApplication())

    // ── clipboard share ──────────────────────────────────────────────
    /** Pull the other devices' clipboards and merge them in. Returns items saved. */
    fun pullClipboard(): Int = shelf.clipboardSync.pull().savedItems

    // ── share links (public, token URL, expiry + max downloads) ──────
    val links: StateFlow<List<ShareLink>> = shelf.links.entries
    /** Create a link for [path]; returns the link, or null when none was created. */
    fun createLink(path: String, hours: Double?, max: Int?): ShareLink? {
        // Without Pro, the paywall opens on the links feature and null is returned without a
        // toast.
        if (!isPro()) { _paywall.value = ProFeature.LINKS; _showPro.value = true; return null }
        // Any exception from resolving the path or creating the link is shown as a toast, and null
        // is returned.
        return runCatching {
            val name = resolve(path).name
            shelf.links.create(path, name, hours, max)
        }.onFailure { toast(it.message ?: "Could not create link") }.getOrNull()
    }
    fun revokeLink(token: String) { shelf.links.revoke(token); toast("Link revoked") }

    // ── browser drops ────────────────────────────────────────────────
    fun dropToBrowsers(paths: List<String>, note: String?): Result<Drop> =
        runCatching { shelf.drops.create(paths, note = note) }
            .onSuccess { toast(if (serverOn.value) "Sent to connected browsers" else "Queued \u2014 start sharing so browsers can fetch it") }
            .onFailure { toast(it.message ?: "Could not send") }

    // ── users ────────────────────────────────────────────────────────
    fun editUser(name: String, password: String?, role: Role?): Result<Unit> =
        runCatching {
            shelf.auth.editUser(name, password, role)
            toast("Saved")
        }.onFailure { toast(it.message ?: "Could not save") }

    // ── WebDAV ───────────────────────────────────────────────────────
    fun davUrl(): String =
        "${urls.value.firstOrNull() ?: "http://<phone-ip>:${settings.value?.port ?: 8080}"}/dav/"

    // ── FTP server ───────────────────────────────────────────────────
    fun ftpUrl(): String = shelf.server.ftpUrl()
    /**
     * Same gating as startHotspot: the "FTP started" toast needs Pro and a true result from
     * startFtp().
     */
    fun startFtp() { val start = if (isPro()) shelf.server.startFtp() else { requirePro(ProFeature.FTP) { shelf.server.startFtp() }; false }; if (start) toast("FTP started") }
    fun stopFtp() { shelf.server.stopFtp() }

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
        httpsConnections = shelf.tls.connections,
    )

    fun ensureDiscovery() {
        // Starts discovery the first time; later calls only refresh it.
        if (!shelf.discovery.running) shelf.discovery.start() else shelf.discovery.refresh()
    }

    // ── server ────────────────────────────────────────────────────────
    val serverOn: StateFlow<Boolean> = shelf.server.state
    val urls: StateFlow<List<String>> = shelf.server.urls
    val peers: StateFlow<List<Peer>> = shelf.server.peers
    val network: StateFlow<NetworkInfo> = shelf.server.network
    val pro: StateFlow<ProState> = shelf.pro.state
    fun certNames(): List<String> = shelf.certs.names.sorted()
    fun certFingerprint(): String = shelf.certs.fingerprint
    /**
     * Regenerates the certificate for the same set of names it already has.
     */
    fun regenTls() = shelf.certs.generate(shelf.certs.names)

    fun startAll() = viewModelScope.launch {
        val ok = shelf.server.startAll()
        toast(if (ok) "Sharing started" else "Could not start sharing")
    }
    fun stopAll() = shelf.server.stopAll()

    /** Wipes all app data off the main thread. */
    fun eraseAll(): Job = viewModelScope.launch(Dispatchers.IO) {
        shelf.eraseAll()
        withContext(Dispatchers.Main) { toast("All data erased") }
    }

    fun exportBackup(uri: Uri) {
        // Export runs only through the Pro gate.
        requirePro(ProFeature.BACKUP) { shelf.backup.export(uri) }
    }

    // ── toast, paywall, quick share, incoming share ─────────────────
    private val _toast = MutableStateFlow<String?>(null)
    val toast: StateFlow<String?> = _toast
    fun clearToast() { _toast.value = null }

    private val _paywall = MutableStateFlow<ProFeature?>(null)
    val paywall: StateFlow<ProFeature?> = _paywall
    private val _showPro = MutableStateFlow(false)
    /**
     * Clears the feature along with the flag, so the next paywall starts with no feature set.
     */
    fun closePro() { _showPro.value = false; _paywall.value = null }
    fun buyPro(activity: Activity, offer: ProOffer) { shelf.pro.buy(activity, offer) }

    private val _quick = MutableStateFlow<QuickShare?>(null)
    val quick: StateFlow<QuickShare?> = _quick
    fun closeQuick() { _quick.value = null }

    private val _incomingShare = MutableStateFlow<List<Uri>?>(null)
    val incomingShare: StateFlow<List<Uri>?> = _incomingShare
    fun closeIncomingShare() { _incomingShare.value = null }

    // ── files ──────────────────────────────────────────────────────────
    private val _files = MutableStateFlow(FilesState())
    val files: StateFlow<FilesState> = _files

    /** Resolves [path] inside the shelf roots. */
    fun resolve(path: String): File = CrashHandler.contain(path, shelf.shelfRoots)

    fun clearSelection() { _files.update { it.copy(selected = emptySet()) } }
    fun clearClip() { _files.update { it.copy(clip = null) } }

    /** Stage the selection for a later paste; [cut] moves instead of copying. */
    fun clip(cut: Boolean) {
        val list = _files.value.selected.toList()
        // The selection is read before this update, then cleared and replaced by the new clip in
        // one step.
        _files.update { it.copy(selected = emptySet(), clip = Clip(list, cut)) }
        toast("${if (cut) "Cut " else "Copied "}${list.size} \u2014 open a folder and paste")
    }

    fun delete(): Job = act {
        // Deletes whatever is selected when the act block runs.
        shelf.files.delete(_files.value.selected.toList())
        "Deleted"
    }
    fun deletePaths(paths: List<String>): Job = act {
        shelf.files.delete(paths)
        "Deleted ${paths.size}"
    }
    fun extract(path: String): Job = act {
        "Unzipped into ${shelf.files.extract(path).name}/"
    }
    fun rename(path: String, newName: String): Job = act {
        shelf.files.rename(path, newName)
        "File renamed ✓"
    }
    fun setPrivate(path: String, role: Int): Job = act {
        shelf.files.setPrivate(path, role)
        "File private on ${settings.value?.privateUsers?.let { it.map { en -> "${en.key} (${en.value.label})" } } ?: "empty"}."
    }
}
