/*
 * Converts each Preferences snapshot into AppSettings: SettingsFlowMapCollector takes every value
 * SettingsFlowMap collects, runs it through toAppSettings and emits the result downstream.
 * toAppSettings supplies a default for each absent or unparsable key.
 */
package com.lannodor.nas.data

import androidx.datastore.preferences.core.Preferences
import com.lannodor.nas.data.Settings.Keys
import kotlinx.coroutines.flow.FlowCollector

/**
 * Typed over Any? because FlowCollector is contravariant, so it can collect a Flow<Preferences>
 * directly.
 */
class SettingsFlowMapCollector constructor(
    private val downstream: FlowCollector<AppSettings>,
    private val settings: Settings
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not Preferences throws ClassCastException here.
        val prefs = value as Preferences
        downstream.emit(prefs.toAppSettings(settings))
    }
}

/** The one mapping from stored preferences to [AppSettings]; every default lives here. */
internal fun Preferences.toAppSettings(settings: Settings): AppSettings {
    val prefs = this
    // Defaults for absent keys include port 8080, HTTPS 8443, FTP 2121 and three concurrent
    // transfers. A stored enum name that valueOf rejects falls back, e.g. theme "FOO" reads as
    // SYSTEM. A missing access mode is OPEN without a PIN and PIN with one. Connections are
    // clamped to 1..8 on read, and a blank mDNS name reads as "shelf". SSIDs and favorites split
    // on U+0001, not commas.
    return AppSettings(
        rootPath = (prefs[Keys.ROOT] ?: settings.defaultRoot.absolutePath),
        port = (prefs[Keys.PORT] ?: 8080),
        pin = (prefs[Keys.PIN] ?: ""),
        theme = runCatching { ThemeMode.valueOf(prefs[Keys.THEME] ?: "SYSTEM") }.getOrDefault(ThemeMode.SYSTEM),
        deviceName = (prefs[Keys.NAME] ?: settings.defaultName),
        maxConcurrent = (prefs[Keys.CONC] ?: 3),
        access = (runCatching { AccessMode.valueOf(prefs[Keys.ACCESS] ?: "") }.getOrElse { if (prefs[Keys.PIN].isNullOrEmpty()) AccessMode.OPEN else AccessMode.PIN }),
        qrLogin = (prefs[Keys.QR_LOGIN] ?: true),
        qrRole = Role.of(prefs[Keys.QR_ROLE] ?: "full"),
        autoAccept = (runCatching { AutoAccept.valueOf(prefs[Keys.AUTO] ?: "TRUSTED") }.getOrDefault(AutoAccept.TRUSTED)),
        connections = (prefs[Keys.CONNS] ?: 4).coerceIn(1, 8),
        mdns = (prefs[Keys.MDNS] ?: true),
        mdnsName = (prefs[Keys.MDNS_NAME] ?: "shelf").ifBlank { "shelf" },
        fingerprint = (prefs[Keys.FP] ?: settings.fingerprint),
        trusted = ((prefs[Keys.TRUSTED] ?: "").split(',').filter { it.isNotBlank() }).toSet(),
        // Falls back to the legacy ANNOUNCE flag when no visibility is stored
        announce = (runCatching {
            // announce is true unless this resolves to HIDDEN; no VIS with ANNOUNCE false gives
            // HIDDEN, so announce is false.
            Visibility.valueOf(prefs[Keys.VIS] ?: "")
        }.getOrElse { if (prefs[Keys.ANNOUNCE] == false) Visibility.HIDDEN else Visibility.EVERYONE }) != Visibility.HIDDEN,
        webLocations = (prefs[Keys.WEB_LOC] ?: false),
        visibility = (runCatching {
            // Same resolution as for announce, so the two fields always agree.
            Visibility.valueOf(prefs[Keys.VIS] ?: "")
        }.getOrElse { if (prefs[Keys.ANNOUNCE] == false) Visibility.HIDDEN else Visibility.EVERYONE }),
        nearbyPin = (prefs[Keys.NPIN] ?: ""),
        ftp = (prefs[Keys.FTP] ?: false),
        ftpPort = (prefs[Keys.FTP_PORT] ?: 2121),
        bootStart = (prefs[Keys.BOOT] ?: false),
        autoWifi = (prefs[Keys.AUTO_WIFI] ?: false),
        trustedSsids = (prefs[Keys.SSIDS] ?: "").split('\u0001').filter { it.isNotBlank() }.toSet(),
        showHidden = (prefs[Keys.HIDDEN] ?: false),
        favorites = (prefs[Keys.FAVS] ?: "").split('\u0001').filter { it.isNotBlank() },
        onboarded = (prefs[Keys.ONBOARDED] ?: false),
        https = (prefs[Keys.HTTPS] ?: false),
        httpsPort = (prefs[Keys.HTTPS_PORT] ?: 8443),
        notifyTransfers = (prefs[Keys.NOTIFY] ?: true),
        askUploads = (prefs[Keys.ASK_UPLOADS] ?: true),
        trustedSenders = ((prefs[Keys.TRUSTED_SENDERS] ?: "").split(',').filter { it.isNotBlank() }).toSet(),
        keepScreenOn = (prefs[Keys.KEEP_SCREEN] ?: false),
        proCached = (prefs[Keys.PRO] ?: false),
        proPlan = prefs[Keys.PRO_PLAN],
        debugPro = (prefs[Keys.DEBUG_PRO] ?: false)
    )
}
