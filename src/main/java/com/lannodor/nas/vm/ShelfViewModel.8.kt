package com.lannodor.nas.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lannodor.nas.data.FileStat
import com.lannodor.nas.data.ShelfLog
import com.lannodor.nas.data.Visibility
import com.lannodor.nas.server.ShelfService
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ShelfViewModel : ViewModel() {

    private val _toast = MutableStateFlow<String?>(null)

    private val _showPro = MutableStateFlow(false)

    private val _visible = MutableStateFlow(false)

    // ---------- Queries ----------
    suspend fun stat(path: String, follow: Boolean): FileStat? =
        try { shelf.files.stat(path, follow) } catch (e: Throwable) {
            // Any failure shows a toast, using a generic text when there is no message, and
            // returns null.
            toast(e.message ?: "Can't read"); null
        }

    data class Diag(
        val server: Boolean,
        val https: Boolean,
        val ftp: Boolean,
        val mdns: Boolean,
        val discovery: Boolean,
        val uptime: Long,
        val warnings: Int,
        val errors: Int,
        val crashes: Int,
        val tlsConnections: Int,
    )

    fun setVisible(v: Boolean) { _visible.value = v }
    fun showPro() { _showPro.value = true }

    // ---------- Favorites ----------
    fun toggleFavorite(path: String) = viewModelScope.launch {
        // Null settings or a null favorites set count as not pinned, so the first toggle then pins
        // the path.
        val isFav = settings.value?.favorites?.contains(path) != true
        shelf.settings.setFavorite(path, isFav)
        toast(if (isFav) "Pinned" else "Unpinned")
    }

    // ---------- Selection ----------
    fun toggleSelect(path: String) {
        _files.update { s ->
            s.copy(selected = if (path in s.selected) s.selected - path else s.selected + path)
        }
    }

    // ---------- Zero-config ----------
    fun startServer() {
        ShelfService.start(shelf)
        toast("Sharing on your WiFi")
        viewModelScope.launch {
            // The server may still fail after start returns, so its state is checked 2.5 s later.
            // The last error is shown only if it is still not running.
            delay(2_500)
            if (!shelf.server.running) {
                shelf.server.lastError?.let { toast(it) }
            }
        }
    }

    fun stopServer() { ShelfService.stop(shelf); toast("Stopped sharing") }

    fun startHotspot() {
        // The hotspot is only started after sharing is on. A server that is already running is
        // left alone.
        if (!serverOn.value) startServer()
        shelf.hotspot.start()
        viewModelScope.launch { delay(2_000); refreshNetwork() }
    }

    fun stopHotspot() { shelf.hotspot.stop(); refreshNetwork() }

    fun setVisibility(v: Visibility) = viewModelScope.launch { shelf.settings.setVisibility(v) }

    fun toast(msg: String) { _toast.value = msg }

    // ---------- Whole-phone browsing ----------
    fun setWebLocations(on: Boolean) = viewModelScope.launch {
        shelf.settings.setWebLocations(on)
        toast(if (on) "Browsers can now browse the whole phone" else "Browsers see only the Shelf folder")
    }

    // ---------- Crashes & log ----------
    fun shareCrash(ctx: android.content.Context, report: java.io.File) =
        shareFile(ctx, report, "text/plain", "Shelf crash report")

    fun shareLog(ctx: android.content.Context) {
        // A fixed cache file name means each share overwrites the previous log file.
        val out = java.io.File(shelf.cacheDir, "shelf-log.txt")
        out.writeText(ShelfLog.text(3_000))
        shareFile(ctx, out, "text/plain", "Shelf log")
    }

    fun shareCertificate(ctx: android.content.Context) {
        // Without a DER certificate, nothing is written or shared.
        val der = shelf.certs.der ?: run { toast("Turn on HTTPS first"); return }
        val out = java.io.File(shelf.cacheDir, "shelf.crt")
        out.writeBytes(der)
        shareFile(ctx, out, "application/x-x509-ca-cert", "Shelf certificate")
    }

    // ---------- Navigation helpers used by UI ----------
    fun toggleGrid() {
        _files.update { s -> s.copy(grid = !s.grid) }
    }

    // Opens the parent folder; a path without '/' goes back to the root.
    fun up() {
        val path = _files.value.path
        if (path.isEmpty()) return
        // Example: "a/b/c" opens "a/b", and "docs" opens the root "". The fallback argument is
        // never used because '/' is known to be present.
        open(if ('/' !in path) "" else path.substringBeforeLast('/', path))
    }

}
