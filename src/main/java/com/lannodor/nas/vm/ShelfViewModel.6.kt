package com.lannodor.nas.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lannodor.nas.billing.ProFeature
import com.lannodor.nas.data.AppSettings
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ShelfViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * This cast throws if the Application is not a ShelfApp.
     */
    private val shelf = app as ShelfApp

    /** Confirmation messages for the UI. */
    val toast = MutableStateFlow<String?>(null)

    val settings: StateFlow<AppSettings> = shelf.settings

    /**
     * StateFlow keeps only the latest value. A second message set before the UI reads the first
     * replaces it, and the same text set twice emits only once.
     */
    fun toast(msg: String) { toast.value = msg }

    // ── settings setters ─────────────────────────────────────────────────────

    fun setDeviceName(name: String) = viewModelScope.launch { shelf.settings.setDeviceName(name) }

    /**
     * The new access is saved before sharing stops, so a later start reads it. Sharing is not
     * restarted here.
     */
    fun setAccess(uri: String?) = viewModelScope.launch { shelf.settings.setAccess(uri); shelf.server.stop() }

    fun setPort(port: Int) = viewModelScope.launch {
        shelf.settings.setPort(port)
        // The running server keeps its old port until sharing restarts.
        toast("Restart sharing to use port $port")
    }

    fun setMdns(on: Boolean) = viewModelScope.launch { shelf.settings.setMdns(on) }

    fun setMdnsName(name: String) = viewModelScope.launch { shelf.settings.setMdnsName(name) }

    fun setAutoWifi(on: Boolean) {
        if (on) {
            // Only turning this on needs Pro. Turning it off always saves and stops shelf.wifi.
            requirePro(ProFeature.BACKGROUND) {
                viewModelScope.launch {
                    shelf.settings.setAutoWifi(true)
                    shelf.wifi.start()
                }
            }
        } else {
            viewModelScope.launch {
                shelf.settings.setAutoWifi(false)
                shelf.wifi.stop()
            }
        }
    }

    fun setBootStart(on: Boolean) {
        if (on) {
            requirePro(ProFeature.BACKGROUND) {
                viewModelScope.launch { shelf.settings.setBootStart(true) }
            }
        } else {
            viewModelScope.launch { shelf.settings.setBootStart(false) }
        }
    }

    fun setKeepScreenOn(on: Boolean) = viewModelScope.launch { shelf.settings.setKeepScreenOn(on) }

    // ── HTTPS ────────────────────────────────────────────────────────────────
    // Applies on the next (re)start of sharing — no in-place port rebind.

    fun setHttps(on: Boolean) = viewModelScope.launch {
        shelf.settings.setHttps(on)
        // With sharing off, turning this on shows "HTTPS on — starts with sharing".
        toast("HTTPS ${if (on) "on" + (if (serverOn.value) "" else " — starts with sharing") else "off"}")
    }

    fun setHttpsPort(p: Int) = viewModelScope.launch {
        shelf.settings.setHttpsPort(p)
        toast("Restart sharing to use HTTPS port $p")
    }

    // ── Connections (Pro feature) ────────────────────────────────────────────
    // 1 and 2 are free; 3+ are a Pro perk.

    fun setConnections(n: Int) {
        // Values of 2 or less, including zero or negative, are saved with no Pro check or range
        // check.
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
        if (on) {
            requirePro(ProFeature.FTP) {
                viewModelScope.launch { shelf.settings.setFtp(true) }
            }
        } else {
            viewModelScope.launch {
                shelf.settings.setFtp(false)
                toast("FTP server off")
            }
        }
    }

    fun setFtpPort(p: Int) = viewModelScope.launch {
        shelf.settings.setFtpPort(p)
        toast("Restart sharing to use FTP port $p")
    }

    fun setMaxConcurrent(n: Int) = viewModelScope.launch { shelf.settings.setMaxConcurrent(n) }

    // ── device actions ───────────────────────────────────────────────────────

    fun setClip(text: String) {
        shelf.devices.setClip(text)
        toast("Saved to every device")
    }

    override fun onCleared() {
        shelf.store.stop()
        shelf.live.disconnect()
    }
}
