/*
 * Persists the app's settings in one Preferences DataStore and reads them back as AppSettings
 * snapshots through flow or current(), both mapped by toAppSettings. Each setter is a suspend edit
 * of one key, and some clamp or merge the value first. The fingerprint is created on first need in
 * the same store and regenerated by clearAll. exportAll and importAll carry every stored key
 * through a type-tagged string map.
 */
package com.lannodor.nas.data

import android.content.Context
import android.os.Build
import android.os.Environment
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.io.File
import java.security.SecureRandom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * IO scope for the store; SupervisorJob keeps one failed child from cancelling the others.
 */
private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

/**
 * A top-level delegate gives the process a single DataStore for the file "shelf"; two active
 * DataStores on one file would fail.
 */
internal val Context.store: DataStore<Preferences> by preferencesDataStore(name = "shelf", scope = scope)

/** All persisted app state, built on Preferences DataStore. */
class Settings(internal val ctx: Context) {
    // Made with mkdirs on every construction, and the result is not checked; it is used only as
    // the fallback root when none is stored.
    val defaultRoot: File =
        File(Environment.getExternalStorageDirectory(), "Shelf").apply { mkdirs() }
    // Capitalises only the manufacturer's first character, e.g. "acme" and "M1" give "Acme M1".
    val defaultName = Build.MANUFACTURER.replaceFirstChar { it.uppercase() } + " " + Build.MODEL

    // The name strings are what is stored, what exportAll writes and what importAll matches, so
    // renaming one orphans saved values and old exports. importAll finds these keys by reflection,
    // so a key added here needs no other change to be importable.
    object Keys {
        val ROOT = stringPreferencesKey("root")
        val PORT = intPreferencesKey("port")
        val PIN = stringPreferencesKey("pin")
        val THEME = stringPreferencesKey("theme")
        val NAME = stringPreferencesKey("name")
        val CONC = intPreferencesKey("concurrent")
        val ACCESS = stringPreferencesKey("access")
        val QR_LOGIN = booleanPreferencesKey("qrLogin")
        val QR_ROLE = stringPreferencesKey("qrRole")
        val AUTO = stringPreferencesKey("autoAccept")
        val CONNS = intPreferencesKey("connections")
        val MDNS = booleanPreferencesKey("mdns")
        val MDNS_NAME = stringPreferencesKey("mdnsName")
        val FP = stringPreferencesKey("fingerprint")
        val TRUSTED = stringPreferencesKey("trusted")
        val ANNOUNCE = booleanPreferencesKey("announce")
        val WEB_LOC = booleanPreferencesKey("webLocations")
        val VIS = stringPreferencesKey("visibility")
        val NPIN = stringPreferencesKey("nearbyPin")
        val FTP = booleanPreferencesKey("ftp")
        val FTP_PORT = intPreferencesKey("ftpPort")
        val BOOT = booleanPreferencesKey("bootStart")
        val AUTO_WIFI = booleanPreferencesKey("autoWifi")
        val SSIDS = stringPreferencesKey("trustedSsids")
        val HIDDEN = booleanPreferencesKey("showHidden")
        val FAVS = stringPreferencesKey("favorites")
        val ONBOARDED = booleanPreferencesKey("onboarded")
        val HTTPS = booleanPreferencesKey("https")
        val HTTPS_PORT = intPreferencesKey("httpsPort")
        val NOTIFY = booleanPreferencesKey("notifyTransfers")
        val ASK_UPLOADS = booleanPreferencesKey("askUploads")
        val TRUSTED_SENDERS = stringPreferencesKey("trustedSenders")
        val KEEP_SCREEN = booleanPreferencesKey("keepScreenOn")
        // Pro entitlement
        val PRO = booleanPreferencesKey("proActive")
        val PRO_PLAN = stringPreferencesKey("proPlan")
        val DEBUG_PRO = booleanPreferencesKey("debugPro")
    }

    // Re-emits a complete AppSettings on every store change, mapping the whole snapshot each time.
    val flow: Flow<AppSettings> = ctx.store.data.map { prefs -> prefs.toAppSettings(this) }
    // Stable per-install id from 16 random bytes (hex). Computed lazily: the first read blocks
    // on the store and generates and persists the id if none is stored yet.
    val fingerprint: String by lazy { blockingFingerprint(this) }
    suspend fun current(): AppSettings = flow.first()

    suspend fun setRoot(v: String) = ctx.store.edit { it[Keys.ROOT] = v }
    suspend fun setPort(v: Int) = ctx.store
        .edit { it[Keys.PORT] = v }

    suspend fun setPin(v: String) = ctx.store.edit { it[Keys.PIN] = v }
    suspend fun setTheme(v: ThemeMode) = ctx.store.edit { it[Keys.THEME] = v.name }
    suspend fun setDeviceName(v: String) = ctx.store.edit { it[Keys.NAME] = v }
    suspend fun setConnections(v: Int) = ctx.store.edit { it.setConnections(v) }
    // Clamped to 1..8: 0 is stored as 1, and 12 as 8.
    suspend fun setMaxConcurrent(v: Int) = ctx.store.edit { it[Keys.CONC] = v.coerceIn(1, 8) }
    suspend fun setAccess(v: AccessMode) = ctx.store.edit { it[Keys.ACCESS] = v.name }
    suspend fun setQrLogin(v: Boolean) = ctx.store.edit { it[Keys.QR_LOGIN] = v }
    suspend fun setQrRole(v: Role) = ctx.store.edit { it[Keys.QR_ROLE] = v.name }
    suspend fun setAutoAccept(v: AutoAccept) = ctx.store.edit { it[Keys.AUTO] = v.name }
    suspend fun setMdns(v: Boolean) = ctx.store.edit { it[Keys.MDNS] = v }
    suspend fun setMdnsName(v: String) = ctx.store.edit { it.setMdnsName(v) }
    // The list is stored as one comma-joined string, which is split, stripped of empty parts and
    // rebuilt as an ordered set. Duplicates therefore collapse, and removing an absent ip leaves
    // the others as they were; e.g. "a,b" plus "c" becomes "a,b,c".
    suspend fun setTrusted(ip: String, add: Boolean) = ctx.store.edit {
        it[Keys.TRUSTED] = it[Keys.TRUSTED].orEmpty().split(',').filter { p -> p.isNotEmpty() }
            .toMutableSet().run { if (add) add(ip) else remove(ip); joinToString(",") }
    }
    suspend fun setWebLocations(v: Boolean) = ctx.store.edit { it[Keys.WEB_LOC] = v }
    suspend fun setVisibility(v: Visibility) = ctx.store.edit { applyVisibility(it, v) }
    // Same comma-joined set handling as setTrusted, under its own key.
    suspend fun setTrustedSender(id: String, add: Boolean) = ctx.store.edit {
        it[Keys.TRUSTED_SENDERS] = it[Keys.TRUSTED_SENDERS].orEmpty().split(',').filter { p -> p.isNotEmpty() }
            .toMutableSet().run { if (add) add(id) else remove(id); joinToString(",") }
    }
    // Writes an empty string rather than removing the key; toAppSettings reads that as an empty
    // set.
    suspend fun clearTrustedSenders() = ctx.store.edit { it[Keys.TRUSTED_SENDERS] = "" }
    suspend fun setNearbyPin(v: String) = ctx.store.edit { it.setNearbyPin(v) }
    suspend fun setFtp(v: Boolean) = ctx.store.edit { it[Keys.FTP] = v }
    // Clamped to 1024..65535, so 21 is stored as 1024; setHttpsPort does the same, while setPort
    // clamps nothing.
    suspend fun setFtpPort(v: Int) = ctx.store.edit { it[Keys.FTP_PORT] = v.coerceIn(1024, 65535) }
    suspend fun setBootStart(v: Boolean) = ctx.store.edit { it[Keys.BOOT] = v }
    suspend fun setAutoWifi(v: Boolean) = ctx.store.edit { it[Keys.AUTO_WIFI] = v }
    suspend fun setTrustedSsid(ssid: String, add: Boolean) = ctx.store.edit { applyTrustedSsid(it, add, ssid) }
    suspend fun setShowHidden(v: Boolean) = ctx.store.edit { it[Keys.HIDDEN] = v }
    suspend fun setFavorite(path: String, add: Boolean) = ctx.store.edit { it.setFavorite(add, path) }
    suspend fun setHttps(v: Boolean) = ctx.store.edit { it[Keys.HTTPS] = v }
    suspend fun setHttpsPort(v: Int) = ctx.store.edit { it[Keys.HTTPS_PORT] = v.coerceIn(1024, 65535) }
    suspend fun setNotifyTransfers(v: Boolean) = ctx.store.edit { it[Keys.NOTIFY] = v }
    suspend fun setAskUploads(v: Boolean) = ctx.store.edit { it[Keys.ASK_UPLOADS] = v }
    suspend fun setKeepScreenOn(v: Boolean) = ctx.store.edit { it[Keys.KEEP_SCREEN] = v }

    // ---- Pro entitlement ----
    suspend fun setProCache(active: Boolean, plan: String?) = ctx.store.edit { it.setProCache(active, plan) }

    // ---- export / import everything ----
    suspend fun exportAll(): Map<String, String> {
        // Each stored key, fingerprint included, gets a two-character type tag, e.g. port 8080
        // becomes "i:8080" and mdns true becomes "b:true"; types other than Boolean, Int and Long
        // get "s:".
        val p = ctx.store.data.first().asMap()
        return p.entries.associate { (k, v) -> k.name to when (v) {
            is Boolean -> "b:$v"; is Int -> "i:$v"; is Long -> "l:$v"; else -> "s:$v" } }
    }
    // Keys fields are read by reflection into a name-to-key table, and the object's own instance
    // fails the cast and is dropped. Entries with unknown names are skipped, and stored keys
    // absent from the map are kept. The tag picks the type: "b:" is true only for "true" in any
    // case, "i:" and "l:" skip values that don't parse, and any other tag stores the rest as a
    // string.
    @Suppress("UNCHECKED_CAST")
    suspend fun importAll(values: Map<String, String>) = ctx.store.edit { prefs ->
        val all = Keys::class.java.declaredFields.mapNotNull { f ->
            try { f.isAccessible = true; f.get(null) as? Preferences.Key<*> } catch (_: Exception) { null }
        }.associateBy { it.name }
        values.forEach { (n, raw) ->
            val k = all[n] ?: return@forEach
            val v = raw.drop(2)
            when (raw.take(2)) {
                "b:" -> prefs[k as Preferences.Key<Boolean>] = v.equals("true", true)
                "i:" -> v.toIntOrNull()?.let { prefs[k as Preferences.Key<Int>] = it }
                "l:" -> v.toLongOrNull()?.let { prefs[k as Preferences.Key<Long>] = it }
                else -> prefs[k as Preferences.Key<String>] = v
            }
        }
    }

    // Wipes every setting and starts over with a freshly generated fingerprint.
    suspend fun clearAll() = ctx.store.edit {
        // Clearing and writing the new fingerprint share one edit, so no reader sees the store
        // without a fingerprint, and the device gets a new identity.
        it.clear()
        it[Keys.FP] = ByteArray(16).also { b -> SecureRandom().nextBytes(b) }.joinToString("") { b -> "%02x".format(b) }
    }

    
    suspend fun setOnboarded(v: Boolean) = ctx.store.edit { it[Keys.ONBOARDED] = v }

    companion object {
        /**
         * Backs the lazy fingerprint, so it runs at most once per Settings. It blocks the calling
         * thread on the store and returns a non-empty stored id; otherwise it generates 16 random
         * bytes as 32 hex characters and persists them before returning.
         */
        @JvmStatic fun blockingFingerprint(s: Settings): String = with(s) {
            runBlocking {
                ctx.store.data.first()[Keys.FP]?.takeIf { it.isNotEmpty() }
                    ?: ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
                        .also { fp -> ctx.store.edit { it[Keys.FP] = fp } }
            }
        }
    }
}
