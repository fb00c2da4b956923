/*
 * Groups the app's settings into one immutable value type. Being a data class, it gets equals,
 * hashCode and copy, so a change is made by copying it with new field values.
 */
package com.lannodor.nas.data

/**
 * The three trusted sets drop duplicate entries, while favorites is a list that keeps order and
 * repeats. proPlan is the only field that may be null.
 */
data class AppSettings(
    val rootPath: String,
    val port: Int,
    val pin: String,
    val theme: ThemeMode,
    val deviceName: String,
    val maxConcurrent: Int,
    val access: AccessMode,
    val qrLogin: Boolean,
    val qrRole: Role,
    val autoAccept: AutoAccept,
    val connections: Int,
    val mdns: Boolean,
    val mdnsName: String,
    val fingerprint: String,
    val trusted: Set<String>,
    val announce: Boolean,
    val webLocations: Boolean,
    val visibility: Visibility,
    val nearbyPin: String,
    val ftp: Boolean,
    val ftpPort: Int,
    val bootStart: Boolean,
    val autoWifi: Boolean,
    val trustedSsids: Set<String>,
    val showHidden: Boolean,
    val favorites: List<String>,
    val onboarded: Boolean,
    val https: Boolean,
    val httpsPort: Int,
    // On-device notifications for incoming LAN transfers.
    val notifyTransfers: Boolean,
    val askUploads: Boolean,
    val trustedSenders: Set<String>,
    // Keep the screen on while the NAS runs.
    val keepScreenOn: Boolean,
    // Last known Pro entitlement.
    val proCached: Boolean,
    val proPlan: String?,
    val debugPro: Boolean
)
