/*
 * Manages one local-only hotspot reservation and publishes its status as HotspotInfo through
 * state. start checks the runtime permission, then asks WifiManager for a hotspot; the callbacks
 * run on the main looper, store or clear the reservation and replace the state. On success the
 * SSID and passphrase come from credentials, and refresh later fills in the IP and server URL from
 * the interface labelled "hotspot". setPort should be called before refresh for the URL to carry
 * the right port, and joinQr reads whatever state was last published.
 */
package com.lannodor.nas.server

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.lannodor.nas.data.HotspotInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Turns the phone into a WiFi hotspot using **Local-Only Hotspot**
 * (WifiManager.startLocalOnlyHotspot).
 *
 * Emits [HotspotInfo] for the UI/QR/web panel.
 */
class HotspotController(private val ctx: Context) {

    private val _state = MutableStateFlow(HotspotInfo(on = false))
    val state: StateFlow<HotspotInfo> = _state

    private var reservation: WifiManager.LocalOnlyHotspotReservation? = null
    /**
     * Volatile so a port set on another thread is seen by refresh running on the main looper.
     */
    @Volatile private var port: Int = 8080

    /** The runtime permission needed to start a local-only hotspot. */
    val requiredPermission: String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.NEARBY_WIFI_DEVICES
        else
            Manifest.permission.ACCESS_FINE_LOCATION

    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(ctx, requiredPermission) == PackageManager.PERMISSION_GRANTED

    fun setPort(p: Int) { port = p }

    @SuppressLint("MissingPermission")
    fun start() {
        // A live reservation means a hotspot is already up, so a second start does nothing.
        if (reservation != null) return
        if (!hasPermission()) {
            _state.value = HotspotInfo(on = false, error = "Needs the nearby-devices permission")
            return
        }
        // Catches exceptions thrown synchronously by startLocalOnlyHotspot and publishes their
        // message as the error.
        runCatching {
            getWifi().startLocalOnlyHotspot(object : WifiManager.LocalOnlyHotspotCallback() {
                override fun onStarted(res: WifiManager.LocalOnlyHotspotReservation) {
                    reservation = res
                    val creds = credentials(res)
                    _state.value = HotspotInfo(on = true, ssid = creds.first, password = creds.second)
                    // Runs refresh 1.5 s later on the main thread to add ip and url; if the
                    // hotspot stopped meanwhile, refresh returns early because on is false.
                    Handler(Looper.getMainLooper()).postDelayed({ refresh() }, 1500)
                }
                override fun onStopped() {
                    reservation = null
                    _state.value = HotspotInfo(on = false)
                }
                // Known reason codes become readable messages; any other code is shown as its
                // number.
                override fun onFailed(reason: Int) {
                    _state.value = HotspotInfo(
                        on = false,
                        error = when (reason) {
                            ERROR_NO_CHANNEL -> "No free WiFi channel"
                            ERROR_GENERIC -> "Could not start the hotspot"
                            ERROR_INCOMPATIBLE_MODE -> "Turn off the system hotspot / WiFi Direct first"
                            ERROR_TETHERING_DISALLOWED -> "Hotspots are not allowed on this device"
                            else -> "Hotspot failed ($reason)"
                        },
                    )
                }
            }, Handler(Looper.getMainLooper()))
        }.onFailure { _state.value = HotspotInfo(on = false, error = it.message ?: "Could not start the hotspot") }
    }

    fun stop() {
        // A failing close is ignored, and the reservation and state are reset regardless.
        runCatching { reservation?.close() }
        reservation = null
        _state.value = HotspotInfo(on = false)
    }

    /** Looks up the hotspot interface's IP and publishes it with the server URL. */
    fun refresh() {
        val value = _state.value
        if (!value.on) return
        val iface = NetworkUtils.interfaces().firstOrNull { it.kind == "hotspot" }
        val ip = iface?.ip
        _state.value = value.copy(
            ip = ip,
            url = if (ip != null) "http://$ip:$port" else null,
        )
    }

    /** SSID and passphrase of the current reservation, or nulls if they can't be read. */
    private fun credentials(res: WifiManager.LocalOnlyHotspotReservation): Pair<String?, String?> = runCatching {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val cfg = res.softApConfiguration
            // On API 33 the SoftApConfiguration ssid is deprecated in favour of WifiSsid;
            // the WifiSsid toString wraps the SSID in quotes.
            val ssid = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                cfg.wifiSsid?.toString()?.trim('"')
            } else {
                @Suppress("DEPRECATION") cfg.ssid
            }
            Pair(ssid, cfg.passphrase)
        } else {
            @Suppress("DEPRECATION")
            val cfg = res.wifiConfiguration
            Pair(cfg?.SSID?.trim('"'), cfg?.preSharedKey)
        }
    }.getOrElse { Pair(null, null) }

    private fun getWifi() =
        ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /** A Wi-Fi join QR payload (`WIFI:T:WPA;S:ssid;P:pass;;`) for scan-to-connect. */
    fun joinQr(): String? {
        val s = _state.value
        if (!s.on || s.ssid == null) return null
        // Backslashes are escaped first so the backslashes added for the other characters are not
        // doubled; "a;b" becomes "a\;b".
        fun esc(x: String) = x.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,")
            .replace(":", "\\:").replace("\"", "\\\"")
        // A missing password leaves an empty P field rather than omitting it.
        return "WIFI:T:WPA;S:${esc(s.ssid!!)};P:${esc(s.password ?: "")};;"
    }
}
