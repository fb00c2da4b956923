package com.lannodor.nas.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

// Tracks client devices by IP, plus a shared clipboard text.
class DeviceRegistry {
    private val _devices = MutableStateFlow<Map<String, Device>>(emptyMap())
    val devices: StateFlow<Map<String, Device>> = _devices

    private val _clip = MutableStateFlow("")
    val clip: StateFlow<String> = _clip

    fun setClip(text: String) { _clip.value = text }

    // Records or refreshes the device behind ip; the entry is keyed by ip and
    // the user agent decides its kind and name.
    fun touch(ip: String, userAgent: String) {
        // Case-insensitive, so iPad and Android tablets also count as "phone".
        val kind = if (Regex("Mobile|Android|iPhone|iPad", RegexOption.IGNORE_CASE).containsMatchIn(userAgent)) "phone" else "laptop"
        val name = describe(userAgent)
        // A repeat touch replaces the whole entry, so name and kind follow the latest user agent
        // and host resets to false.
        _devices.update { it + ((ip) to Device(ip, name, kind, ip, seen = System.currentTimeMillis())) }
    }

    /**
     * Android is checked before Linux because Android agents also contain "Linux". For example,
     * "Android 13; Pixel 7)" gives "Pixel 7".
     */
    fun describe(ua: String): String {
        return when {
            "iPhone" in ua -> "iPhone"
            "iPad" in ua -> "iPad"
            "Android" in ua -> Regex("Android [^;]*; ([^)]*?)(?: Build|\\))").find(ua)?.groupValues?.get(1)?.trim() ?: "Android phone"
            "Macintosh" in ua -> "Mac"
            "Windows" in ua -> "Windows PC"
            "CrOS" in ua -> "Chromebook"
            "Linux" in ua -> "Linux PC"
            else -> "Device"
        }
    }

    // Devices seen in the last 30 min, newest first.
    fun recent(maxAgeMs: Long = 1_800_000): List<Device> {
        val now = System.currentTimeMillis()
        // Old entries stay in the map; this only hides them. A device exactly maxAgeMs old is
        // excluded.
        return _devices.value.values.filter { now - it.seen < maxAgeMs }.sortedByDescending { it.seen }
    }
}
