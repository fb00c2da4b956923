/*
 * Starts and stops the server according to the current WiFi network name. start() registers a WiFi
 * callback whose events all end in check(), which reads the name through currentSsid() and
 * compares it with the trusted list. The startedByWifi flag makes sure this class stops only a
 * server that it started itself.
 */
package com.lannodor.nas.server

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.content.ContextCompat

import com.lannodor.nas.ShelfApp

/** Obsługuje automatyczne uruchamianie/zatrzymywanie serwera przy zaufanym WiFi. */
class WifiWatcher(private val app: ShelfApp) {

    /**
     * Looked up again on every access rather than cached.
     */
    private val cm get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Non-null only after a successful registration, so a failed start() can be retried and stop()
     * then has nothing to unregister.
     */
    private var callback: ConnectivityManager.NetworkCallback? = null

    /** Czy to my uruchomiliśmy serwer (żeby po wyjściu z sieci go zatrzymać). */
    @Volatile var startedByWifi = false
    /** SSID aktualnej sieci; null gdy brak uprawnień lub sieci WiFi. */
    @Volatile var ssid: String? = null
        private set

    fun start() {
        // A second call while registered does nothing, which avoids registering a duplicate
        // callback.
        if (callback != null) return
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                // Posting moves check() onto the main thread, whichever thread delivers the event.
                Handler(Looper.getMainLooper()).post { check() }
            }
            override fun onLost(network: Network) {
                Handler(Looper.getMainLooper()).post { check() }
            }
        }
        val req = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
        // If registration throws, callback stays null, yet check() below still runs once for the
        // current network.
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                cm.registerNetworkCallback(req, cb, Handler(Looper.getMainLooper()))
            } else {
                cm.registerNetworkCallback(req, cb)
            }
            callback = cb
        }
        check()
    }

    fun stop() {
        callback?.let { cb -> runCatching { cm.unregisterNetworkCallback(cb) } }
        callback = null
    }

    fun check() {
        // Without current settings, ssid keeps its previous value.
        val s = app.current ?: return
        ssid = currentSsid()
        if (!s.autoWifi) return
        val cur = ssid
        // Matching is exact and case-sensitive, so a stored name must equal the returned string
        // character for character.
        val trusted = cur != null && s.trustedSsids.contains(cur)
        // Starting also needs app.pro.active. A server that is already running, for example one
        // started by hand, leaves startedByWifi false, so leaving the network will not stop it.
        if (trusted && !app.server.running && app.pro.active) {
            startedByWifi = true
            runCatching { ShelfService.start(app) }
        } else if (!trusted && app.server.running && startedByWifi) {
            startedByWifi = false
            runCatching { ShelfService.stop(app) }
        }
    }

    /** Zwraca SSID aktywnej sieci WiFi, null gdy brak uprawnień lub nie ma WiFi. */
    fun currentSsid(): String? {
        if (!hasPermission()) return null
        // activeNetwork may be null or not WiFi, or its info may withhold the name; then raw is
        // null and WifiManager is tried instead.
        val caps = runCatching { cm.getNetworkCapabilities(cm.activeNetwork) }.getOrNull()
        val raw = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            (caps?.transportInfo as? WifiInfo)?.ssid?.takeIf { it != "<unknown ssid>" }
        } else null
        val ssid = raw
            ?: runCatching {
                (app.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.ssid
            }.getOrNull()
        // Repeats the placeholder check, this time for the WifiManager value, and turns blank
        // names into null.
        return ssid?.trim()?.takeIf { it.isNotBlank() && it != "<unknown ssid>" }
    }

    /**
     * Only fine location is checked. Without it, currentSsid() returns null and no trusted network
     * can match.
     */
    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
