package com.lannodor.nas.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.data.Role
import com.lannodor.nas.data.ThemeMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Setters of ShelfViewModel. Most update a setting (PIN, port, QR login, theme, trust,
// and similar) and launch it in the view model scope; setQuery and setSort change the
// file list state. These members are declared in the other parts of the class:
//   internal val shelf: ShelfApp
//   fun open(path: String)
//   fun refresh(): Job
//   fun toast(msg: String)
class ShelfViewModel(app: Application) : AndroidViewModel(app) {
    val settings: StateFlow<AppSettings>
    internal val _files: MutableStateFlow<FilesState>
    val toast: StateFlow<String>

    /* ───── settings mutations ───── */
    fun setPin(p: String) = viewModelScope.launch { shelf.settings.setPin(p); if (p.isNotEmpty()) shelf.settings.setAccess(AccessMode.PIN); toast(if (p.isEmpty()) "PIN removed" else "PIN set") }
    /**
     * An empty PIN removes the nearby PIN. Unlike setPin, the access mode is left unchanged.
     */
    fun setNearbyPin(p: String) = viewModelScope.launch { shelf.settings.setNearbyPin(p); toast(if (p.isEmpty()) "Nearby PIN removed" else "Nearby PIN set") }
    fun setQrLogin(on: Boolean) = viewModelScope.launch { shelf.settings.setQrLogin(on) }
    fun setQrRole(r: Role) = viewModelScope.launch { shelf.settings.setQrRole(r) }
    fun setTheme(mode: ThemeMode) = viewModelScope.launch { shelf.settings.setTheme(mode) }
    /**
     * Only the stored port changes here; the toast tells the user that sharing must be restarted
     * before the new port is used.
     */
    fun setPort(p: Int) = viewModelScope.launch { shelf.settings.setPort(p); toast("Restart sharing to use port $p") }
    /**
     * refresh() runs after the setting call inside the same coroutine, so the list reloads with
     * the new hidden-file choice.
     */
    fun setShowHidden(on: Boolean) = viewModelScope.launch { shelf.settings.setShowHidden(on); refresh() }
    /**
     * After the root changes, open("") reloads the list from the top of the new root.
     */
    fun setRoot(path: String) = viewModelScope.launch { shelf.settings.setRoot(path); open("") }
    fun setOnboarded() = viewModelScope.launch { shelf.settings.setOnboarded(true) }
    fun setNotifyTransfers(on: Boolean) = viewModelScope.launch { shelf.settings.setNotifyTransfers(on) }
    fun setTrusted(fp: String, on: Boolean) = viewModelScope.launch { shelf.settings.setTrusted(fp, on); toast(if (on) "Trusted — files arrive without asking" else "No longer trusted") }
    /**
     * Wi-Fi trust is checked again straight away because the trusted network list has just
     * changed.
     */
    fun setTrustedSsid(ssid: String, on: Boolean) = viewModelScope.launch { shelf.settings.setTrustedSsid(ssid, on); shelf.wifi.check() }

    /**
     * Unlike setSort, no refresh is started here; only the query in the state changes.
     */
    fun setQuery(q: String) {
        _files.update { it.copy(query = q) }
    }

    fun setSort(sort: String, desc: Boolean) {
        // The state is updated before refresh() so the new sort and direction are already set when
        // it runs.
        _files.update { it.copy(sort = sort, desc = desc) }
        refresh()
    }
}
