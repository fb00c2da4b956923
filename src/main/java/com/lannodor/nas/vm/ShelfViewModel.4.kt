package com.lannodor.nas.vm

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lannodor.nas.billing.ProFeature
import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.data.Device
import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.data.LocationInfo
import com.lannodor.nas.data.SessionRecord
import com.lannodor.nas.data.ShareLink
import com.lannodor.nas.data.ShelfLog
import com.lannodor.nas.data.Transfer
import com.lannodor.nas.data.UserRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ShelfViewModel(app: Application) : AndroidViewModel(app) {
    val settings: StateFlow<AppSettings?>
    val transfers: StateFlow<List<Transfer>>
    val clip: StateFlow<String>
    val users: StateFlow<List<UserRecord>>
    val sessions: StateFlow<Map<String, SessionRecord>>
    // server
    val serverOn: StateFlow<Boolean>
    val urls: StateFlow<List<String>>

    val toast: StateFlow<String?>
    val showPro: StateFlow<Boolean>
    private val _incomingShare: MutableStateFlow<List<Uri>>
    /**
     * With no server URL yet, the link uses a placeholder host and the configured port, or 8080
     * when settings are unloaded. URLEncoder turns spaces into "+", so they are rewritten to "%20"
     * for a path, e.g. "My file.txt" becomes "My%20file.txt".
     */
    fun linkUrl(l: ShareLink) = (urls.value.firstOrNull() ?: "http://<phone-ip>:${settings.value?.port ?: 8080}") +
        "/s/${l.token}/" + java.net.URLEncoder.encode(l.name, "UTF-8").replace("+", "%20")

    // ---- files ----
    val _files: MutableStateFlow<FilesState>
    val files: StateFlow<FilesState>
    /**
     * Any failure yields an empty list, which looks the same as an empty folder.
     */
    suspend fun listDir(path: String): List<FileEntry> = runCatching { shelf.files.list(path).items }.getOrDefault(emptyList())
    suspend fun largest(): List<FileEntry> = runCatching { shelf.files.largest(60) }.getOrDefault(emptyList())

    fun refresh() = viewModelScope.launch {
        _files.update { it.copy(loading = true) }
        // Read after setting loading, so the listing uses the current path, sort and hidden-file
        // setting.
        val st0 = _files.value
        val result = runCatching {
            shelf.files.list(st0.path, st0.sort, st0.desc, settings.value?.showHidden == true)
        }
        result.onFailure { toast(it.message ?: "Can't open") }
        // On failure the list is emptied rather than kept, and loading is cleared either way.
        _files.update { it.copy(items = result.getOrNull()?.items ?: emptyList(), loading = false) }
    }
    /**
     * Selection and filter hold paths of the old folder, so they are reset before reloading.
     */
    fun open(path: String) { _files.update { it.copy(path = path, selected = emptySet(), filter = "") }; refresh() }
    fun mkdir(name: String) = act { shelf.files.mkdir(_files.value.path, name); "Folder created" }

    fun invertSelection() = _files.update { s -> s.copy(selected = s.items.map { it.path }.filter { it !in s.selected }.toSet()) }

    /**
     * The clipboard is cleared only after the move or copy returns, so a throwing call leaves it
     * for a retry. The message reads "Copied 1 item" or "Moved 3 items".
     */
    fun paste() = act {
        val c = _files.value.clip ?: return@act "Nothing to paste"
        val dest = _files.value.path
        if (c.cut) shelf.files.move(c.paths, dest) else shelf.files.copy(c.paths, dest)
        _files.update { it.copy(clip = null) }
        "${if (c.cut) "Moved" else "Copied"} ${c.paths.size} item${if (c.paths.size == 1) "" else "s"}"
    }
    fun pause(id: String) = shelf.downloads.pause(id)

    fun markReceivedSeen() {
        shelf.received.markSeen()
    }

    fun markChatRead() {
        shelf.chat.markRead()
    }

    fun hostDevice(): com.lannodor.nas.data.Device {
        val st = settings.value
        val ip = urls.value.firstOrNull()?.removePrefix("http://")?.substringAfterLast(':') ?: "—"
        return com.lannodor.nas.data.Device("host", st?.deviceName ?: "This phone", "phone", ip, true, System.currentTimeMillis())
    }

    fun recentDevices(): List<Device> = shelf.devices.recent()

    fun httpsUrl(): String? = shelf.server.httpsUrls().firstOrNull()

    fun receiveUrl(): String? = urls.value.firstOrNull()?.let { it + "/#receive" }
    fun logLines(n: Int): List<String> = ShelfLog.tail(n)
    /**
     * Returns null while no server URL exists. A login QR carries a fresh one-time token on every
     * call, only when access isn't OPEN and QR login is on; otherwise it holds the bare URL.
     */
    fun qrText(kind: String): String? {
        val base = urls.value.firstOrNull() ?: return null
        val st = settings.value
        val text = when (kind) {
            "wifi" -> shelf.hotspot.joinQr()
            "login" -> if (st != null && st.access != AccessMode.OPEN && st.qrLogin)
                "$base/#t=${shelf.auth.newOneTime(st.qrRole)}" else base
            else -> base
        }
        return text
    }

    fun hasHotspotPermission(): Boolean = shelf.hotspot.hasPermission()
    fun hasLocationPermission(): Boolean = shelf.wifi.hasPermission()

    fun importBackup(uri: Uri) {
        requirePro(ProFeature.BACKUP) { act { shelf.backup.restore(uri); "Backup restored" } }
    }

    fun importShared(intent: Intent): Job = viewModelScope.launch(Dispatchers.IO) {
        runCatching { shelf.received.importShared(intent) }.onFailure { toast(it.message ?: "Import failed") }
    }

    /**
     * Wraps the URIs as SEND_MULTIPLE so they go through the same import as shared intents.
     */
    fun importUris(uris: List<Uri>): Job {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        return importShared(intent)
    }

    // Remembers the streams of a SEND / SEND_MULTIPLE intent; false when it carries none
    fun offerShare(intent: Intent): Boolean {
        val uris: List<Uri> = when (intent.action) {
            Intent.ACTION_SEND_MULTIPLE -> intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) ?: emptyList()
            Intent.ACTION_SEND -> listOfNotNull(intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
            else -> emptyList()
        }
        if (uris.isEmpty()) return false
        _incomingShare.value = uris
        return true
    }

    fun quickShare(uris: List<Uri>): Job = viewModelScope.launch(Dispatchers.IO) {
        runCatching { shelf.links.quickShare(uris) }.onFailure { toast(it.message ?: "Share failed") }
    }

    fun quickShareSelection(paths: List<String>): Job = viewModelScope.launch(Dispatchers.IO) {
        runCatching { shelf.links.quickSharePaths(paths) }.onFailure { toast(it.message ?: "Share failed") }
    }

    fun locations(): List<LocationInfo> = shelf.files.locationInfos(false)
    fun locationName(id: String): String = locations().find { it.id == id }?.name ?: id.removePrefix("@")
    fun isPro() = shelf.pro.active
    fun isBatteryOptimized(): Boolean {
        val pm = shelf.getSystemService(android.content.Context.POWER_SERVICE) as android.os.PowerManager
        // True when the app is not exempt from battery optimization.
        return !pm.isIgnoringBatteryOptimizations(shelf.packageName)
    }

}
