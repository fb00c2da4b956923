package com.lannodor.nas.server

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import com.lannodor.nas.data.Iface
import com.lannodor.nas.data.NetworkInfo
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections

/** Network introspection used to describe every usable way onto this device. */
object NetworkUtils {

    /**
     * Every IPv4 address on a live LAN interface, Wi-Fi first, without
     * duplicates. Loopback and link-local/APIPA addresses are left out.
     */
    fun lanAddresses(ctx: Context): List<String> =
        interfaces().map { it.ip }.distinct()

    /** Full picture of the current link for the host's info screen. */
    fun info(ctx: Context): NetworkInfo {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, or on failure, this is null, so the gateway is null and dns is
        // empty.
        val linkProps = runCatching {
            cm.getLinkProperties(cm.activeNetwork)
        }.getOrNull()

        val gateway = linkProps?.routes
            ?.firstOrNull { it.isDefaultRoute && it.gateway is Inet4Address }
            ?.gateway?.hostAddress
        val dns = linkProps?.dnsServers?.mapNotNull { it.hostAddress } ?: emptyList()

        @Suppress("DEPRECATION")
        val wifi = runCatching {
            (ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
        }.getOrNull()
        // Blank and placeholder SSIDs count as no SSID.
        val ssid = wifi?.ssid
            ?.trim()
            ?.takeIf { it.isNotBlank() && it != "<unknown ssid>" && it != "0x" }

        val ifaces = interfaces()
        // With no wlan0 address, the first entry is taken, which is a hotspot before ethernet. It
        // is null when there are no interfaces.
        val primary = ifaces.firstOrNull { it.kind == "wifi" }?.ip
            ?: ifaces.firstOrNull()?.ip

        return NetworkInfo(
            ssid = ssid,
            ip = primary,
            gateway = gateway,
            dns = dns,
            linkMbps = wifi?.linkSpeed?.takeIf { it > 0 },
            rssi = wifi?.rssi?.takeIf { it != -127 && it != 0 },
            freqMhz = wifi?.frequency?.takeIf { it > 0 },
            interfaces = ifaces,
        )
    }

    /** All live LAN interfaces, ordered wifi › hotspot › ethernet. */
    fun interfaces(): List<Iface> =
        lanInterfaces().flatMap { ni ->
            Collections.list(ni.inetAddresses)
                .filterIsInstance<Inet4Address>()
                .filter { !it.isLoopbackAddress && !(it.hostAddress ?: "").startsWith("169.254") }
                .map { addr ->
                    Iface(
                        name = ni.name,
                        ip = addr.hostAddress ?: "",
                        kind = kindOf(ni.name),
                    )
                }
        }

    /**
     * Interface kind by name: `wlan0` is the Wi-Fi association, other
     * `wlan`/`ap`/`softap`/`swlan` names are treated as hotspot interfaces.
     */
    fun kindOf(name: String): String = when {
        // wlan0 must be tested before the wlan prefix, or it would be classed as hotspot.
        name == "wlan0" -> "wifi"
        name.startsWith("swlan") || name.startsWith("ap") ||
            name.startsWith("softap") || name.startsWith("wlan") -> "hotspot"
        name.startsWith("eth") || name.startsWith("usb") -> "ethernet"
        else -> "other"
    }

    /** Every IPv4 address on a live LAN interface together with its prefix length. */
    fun addressesWithPrefix(): List<Pair<Inet4Address, Int>> =
        lanInterfaces().flatMap { ni ->
            ni.interfaceAddresses.mapNotNull { ia ->
                (ia.address as? Inet4Address)?.let { Pair(it, ia.networkPrefixLength.toInt()) }
            }
        }

    /** Whether both addresses share the same first [prefix] bits. */
    fun sameSubnet(a: Inet4Address, b: Inet4Address, prefix: Int): Boolean {
        val ab = a.address; val bb = b.address
        var p = prefix
        for (i in 0 until 4) {
            // Per-byte mask from the bits left. For prefix 20 the masks are FF, FF, F0, 00, since
            // p runs 20, 12, 4, -4. A prefix of 0 or less matches everything, and 32 or more
            // compares all four bytes.
            val m = if (p >= 8) 0xFF else if (p <= 0) 0 else (0xFF shl (8 - p)) and 0xFF
            // toInt() sign-extends negative bytes, but m is at most 0xFF, so only the low 8 bits
            // are compared.
            if ((ab[i].toInt() and m) != (bb[i].toInt() and m)) return false
            p -= 8
        }
        return true
    }

    /**
     * Any failure while enumerating, or a null enumeration, yields an empty list instead of
     * throwing.
     */
    fun lanInterfaces(): List<NetworkInterface> = runCatching {
        NetworkInterface.getNetworkInterfaces()
            ?.let { Collections.list(it) }
            .orEmpty()
            .filter { ni ->
                if (!ni.isUp || ni.isLoopback) return@filter false
                val kind = kindOf(ni.name)
                // Unrecognised names are dropped here, so interfaces() never reports kind "other".
                if (kind == "other") return@filter false
                // Keep only interfaces carrying at least one IPv4 address.
                Collections.list(ni.inetAddresses).any { it is Inet4Address }
            }
            .sortedBy {
                // sortedBy is stable, so interfaces of the same kind keep their enumeration order.
                // This ordering is what puts Wi-Fi first in lanAddresses and interfaces.
                when (kindOf(it.name)) {
                    "wifi" -> 0
                    "hotspot" -> 1
                    "ethernet" -> 2
                    else -> 9
                }
            }
    }.getOrDefault(emptyList())
}
