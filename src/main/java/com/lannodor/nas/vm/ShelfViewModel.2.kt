package com.lannodor.nas.vm

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lannodor.nas.billing.ProFeature
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.data.Peer
import com.lannodor.nas.data.Role
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShelfViewModel(app: Application) : AndroidViewModel(app) {

    val settings: StateFlow<AppSettings> = shelf.settings.settings
        .stateIn(viewModelScope, SharingStarted.Eagerly, AppSettings())
    internal val _files = MutableStateFlow(FilesState())
    val files: StateFlow<FilesState> = _files
    private val _serverOn = MutableStateFlow(false)
    private val _ftpOn = MutableStateFlow(false)
    private val _urls = MutableStateFlow<List<String>>(emptyList())
    val urls: StateFlow<List<String>> = _urls
    private val _peers = MutableStateFlow<List<Peer>>(emptyList())

    // Latest message for the UI to show.
    val toast: StateFlow<String> = MutableStateFlow("")

    // UI lifecycle: fast peer/status polling only while a screen is in front.
    private val _visible = MutableStateFlow(false)
    private fun importBackupNow(uri: Uri): Job = viewModelScope.launch(Dispatchers.IO) {
        runCatching {
            // A null stream throws here and is caught below as a failure toast. The whole file is
            // read into memory as text.
            shelf.contentResolver.openInputStream(uri)!!.use { it.readBytes().decodeToString() }
                .let { shelf.backup.import(it) }
        }.onSuccess { list ->
            withContext(Dispatchers.Main) {
                // A count of 1 gives "setting". A count of 0 or 2 gives "settings".
                toast("Imported ${list.size} setting${if (list.size == 1) "" else "s"} — restart Shelf to apply")
            }
        }.onFailure { e ->
            withContext(Dispatchers.Main) { toast(e.message ?: "Not a Shelf backup file") }
        }
    }

    private fun poll(): Job = viewModelScope.launch {
        while (true) {
            _serverOn.value = shelf.server.running
            _ftpOn.value = shelf.ftp.running
            // Cleared while the server is stopped, so no URLs are shown for a
            // dead server.
            _urls.value = if (shelf.server.running) shelf.server.urls() else emptyList()
            _peers.value = shelf.discovery.recent()
            // Polls every 1.5 s while a screen is visible and every 8 s otherwise. The loop ends
            // only when viewModelScope is cancelled.
            delay(if (_visible.value) 1500L else 8000L)
        }
    }

    private fun shareFile(ctx: Context, f: File, mime: String, title: String): Result<Unit> =
        runCatching {
            // The authority must match a FileProvider declared as the package name plus ".files".
            // A file outside its paths throws, and the failure toast shows it.
            val uri = FileProvider.getUriForFile(ctx, "${shelf.packageName}.files", f)
            // The read grant lets the chosen app open the content URI.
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

    internal fun sizeOf(uri: Uri): Long {
        shelf.contentResolver.query(uri, null, null, null, null)?.use { c ->
            val idx = c.getColumnIndex(OpenableColumns.SIZE)
            // Falls through to -1 when the query returns null, the cursor has no row, there is no
            // SIZE column, or the size is null.
            if (c.moveToFirst() && idx >= 0 && !c.isNull(idx)) return c.getLong(idx)
        }
        return -1L
    }

    /** Accept a pending upload. With [trust], its sending device also joins
     * the trusted senders. */
    fun acceptUpload(id: String, trust: Boolean): Job = viewModelScope.launch(Dispatchers.IO) {
        // Read before accepting so the sender's device is known for trusting. An unknown id gives
        // null, which skips trusting and shows a plain "Accepted".
        val upload = shelf.received.pendingById(id)
        shelf.received.accept(id)
        if (trust && upload != null) shelf.settings.setTrustedSender(upload.device, true)
        withContext(Dispatchers.Main) {
            toast(if (trust && upload != null) "Accepted — ${upload.device} is now trusted" else "Accepted")
        }
    }

    // ---- Downloads ---------------------------------------------------------

    fun addDownload(url: String, connections: Int?): Job = viewModelScope.launch {
        runCatching { shelf.downloads.add(url, connections = connections) }
            .onSuccess { toast("Download started") }
            .onFailure { toast(it.message ?: "Could not start") }
    }

    // ---- Peers / discovery ------------------------------------------------

    fun addPeerByAddress(address: String): Job = viewModelScope.launch {
        val ok = shelf.discovery.probe(address)
        // A null result means no device answered.
        toast(if (ok != null) "Found ${ok.alias}" else "No Shelf or LocalSend device answered at $address")
    }

    // ---- Users / auth ------------------------------------------------------

    fun addUser(name: String, password: String, role: Role): Result<Unit> =
        runCatching {
            shelf.auth.addUser(name, password, role)
            toast("User added")
        }.onFailure { toast(it.message ?: "Could not add") }

    fun archive(name: String?): Job = act {
        // Uses the selection and path as they are at this moment.
        val e = shelf.files.archive(_files.value.selected.toList(), _files.value.path, name)
        "Created ${e.name}"
    }

    /** File name for a settings backup, stamped with the current time. */
    fun backupFileName(): String =
        "shelf-backup-${SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(Date())}.json"

    fun batchRename(pattern: String, start: Int): Unit = requirePro(ProFeature.TOOLS) {
        act {
            val count = shelf.files.batchRename(_files.value.selected.toList(), _files.value.path, pattern, start)
            "Renamed $count"
        }
    }
}
