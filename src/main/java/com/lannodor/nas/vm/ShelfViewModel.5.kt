package com.lannodor.nas.vm

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lannodor.nas.billing.ProFeature
import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.data.AutoAccept
import com.lannodor.nas.data.ChatMessage
import com.lannodor.nas.data.FileEntry
import com.lannodor.nas.data.NetworkInfo
import com.lannodor.nas.server.NetworkUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class ShelfViewModel(app: Application) : AndroidViewModel(app) {

    // ---- raw state --------------------------------------------------------
    val settings: StateFlow<AppSettings?> = shelf.settings.settings.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val chat: StateFlow<List<ChatMessage>> = shelf.chat.messages.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val _files = MutableStateFlow(FilesState())
    val files: StateFlow<FilesState> = _files

    // Assigned in the constructor.
    val urls: StateFlow<List<String>>

    private val _network = MutableStateFlow<NetworkInfo?>(null)

    val toast: StateFlow<String?> = _toast

    private val _paywall = MutableStateFlow<ProFeature?>(null)

    private val _showPro = MutableStateFlow(false)

    // ---- settings ---------------------------------------------------------
    fun setAskUploads(on: Boolean) = viewModelScope.launch {
        shelf.settings.setAskUploads(on)
        toast(if (on) "Browsers now ask before sending" else "Files from browsers land in Inbox directly")
    }

    fun setAutoAccept(accept: AutoAccept) = viewModelScope.launch {
        shelf.settings.setAutoAccept(accept)
    }

    // Network info is cleared when it can't be read.
    fun refreshNetwork() = viewModelScope.launch(Dispatchers.IO) {
        // Refreshed first so the hotspot state copied in below is current.
        shelf.hotspot.refresh()
        // Any failure reading network info sets the value to null rather than keeping stale data.
        // Addresses are listed only while the server is running.
        _network.value = runCatching { NetworkUtils.info(shelf) }.getOrNull()?.copy(
            hotspot = shelf.hotspot.state.value,
            urls = if (shelf.server.running) shelf.server.urls() else emptyList(),
        )
    }

    // ---- pro gating -------------------------------------------------------
    fun requirePro(feature: ProFeature, block: () -> Unit) {
        // Without pro the block is dropped, not queued. The paywall records which feature asked,
        // and the pro screen is shown.
        if (isPro) block() else { _paywall.value = feature; _showPro.value = true }
    }

    fun setAccess(mode: AccessMode) {
        // Only the accounts mode is gated. Every other mode is saved directly.
        if (mode == AccessMode.ACCOUNTS) requirePro(ProFeature.ACCOUNTS) {
            viewModelScope.launch { shelf.settings.setAccess(mode) }
        }
        else viewModelScope.launch { shelf.settings.setAccess(mode) }
    }

    fun restorePro() { shelf.pro.restore() }

    fun removeUser(name: String) = runCatching {
        // The success toast is skipped when removal throws, because the exception leaves the block
        // first.
        shelf.auth.removeUser(name); toast("User removed")
    }.onFailure { toast(it.message ?: "Could not remove") }

    fun revokeSession(id: String) { shelf.auth.revoke(id); toast("Signed out") }
    fun removeLink(token: String) { shelf.links.remove(token); toast("Link revoked") }
    fun removeReceived(id: String) { shelf.received.remove(id) }
    fun remove(id: String) { shelf.downloads.remove(id) }
    fun resume(id: String) { shelf.downloads.resume(id) }

    // ---- files ------------------------------------------------------------
    fun rename(path: String, name: String) = act {
        shelf.files.rename(path, name)
        "Renamed"
    }

    fun resolve(path: String) = shelf.files.resolve(path)

    /**
     * Any failure while resolving yields null instead of propagating.
     */
    fun resolveAny(path: String): File? = runCatching { shelf.files.resolve(path, true) }.getOrNull()

    // Blank queries find nothing; a failed search yields an empty list.
    suspend fun searchEverywhere(query: String): List<FileEntry> {
        if (query.isBlank()) return emptyList()
        return runCatching { shelf.files.search(query, 300, true) }.getOrDefault(emptyList())
    }

    fun selectAll() {
        // The selection is replaced by the paths of the currently listed items.
        _files.update { state -> state.copy(selected = state.items.map { it.path }.toSet()) }
    }

    // ---- chat and nearby --------------------------------------------------
    fun sendChat(text: String) {
        runCatching {
            // Settings start as null until the first emission, so the sender name falls back to
            // "Me".
            shelf.chat.post(settings.value?.deviceName ?: "Me", "host", text)
        }.onFailure { toast(it.message ?: "Empty message") }
    }

    fun sendText(peerIds: List<String>, text: String) {
        runCatching { shelf.nearby.sendText(peerIds, text) }
            .onSuccess { toast("Message sent") }
            .onFailure { toast(it.message ?: "Could not send") }
    }

    fun sendPaths(peerIds: List<String>, paths: List<String>) = viewModelScope.launch(Dispatchers.IO) {
        runCatching { shelf.nearby.sendPaths(peerIds, paths) }
            .onSuccess { withContext(Dispatchers.Main) { toast("Sending to ${peerIds.size} device(s)") } }
            .onFailure { e -> withContext(Dispatchers.Main) { toast(e.message ?: "Could not send") } }
    }

    fun sendUris(peerIds: List<String>, uris: List<Uri>) = viewModelScope.launch(Dispatchers.IO) {
        // Only failures are reported here; a successful send shows no toast.
        runCatching { shelf.nearby.sendUris(peerIds, uris) }
            .onFailure { e -> withContext(Dispatchers.Main) { toast(e.message ?: "Could not send") } }
    }

    fun sendAgain(id: String) = runCatching {
        // Same pattern: the toast only follows a call that did not throw.
        shelf.nearby.sendAgain(id); toast("Sending again")
    }.onFailure { toast(it.message ?: "Can't resend") }

    fun resendWithPin(id: String, pin: String) = runCatching {
        shelf.nearby.resendWithPin(id, pin); toast("Sending with PIN")
    }.onFailure { toast(it.message ?: "Can't resend") }
}
