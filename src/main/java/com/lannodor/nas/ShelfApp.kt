/*
 * Builds and wires every long-lived service of the app when the process starts, then keeps them in
 * step with the settings flow. onCreate constructs the objects in dependency order, starts three
 * collectors on one background scope (pending uploads, received items, settings) and registers the
 * notification channels. Each settings emission is pushed into the file repository, downloads,
 * server, hotspot, FTP and Wi-Fi watcher, and, while the server runs, into the network services
 * through applyNetworkSettings. The companion holds the process-wide instance and the helper
 * functions that the service lambdas call.
 */
package com.lannodor.nas

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Environment

import androidx.core.app.NotificationCompat

import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.VideoFrameDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache

import com.lannodor.nas.billing.ProManager
import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.data.AuthStore
import com.lannodor.nas.data.Backup
import com.lannodor.nas.data.ChatRoom
import com.lannodor.nas.data.CrashHandler
import com.lannodor.nas.data.DeviceRegistry
import com.lannodor.nas.data.DownloadManager
import com.lannodor.nas.data.Drops
import com.lannodor.nas.data.FileRepository
import com.lannodor.nas.data.Links
import com.lannodor.nas.data.Location
import com.lannodor.nas.data.NearbyDiscovery
import com.lannodor.nas.data.NearbyTransfers
import com.lannodor.nas.data.Received
import com.lannodor.nas.data.Role
import com.lannodor.nas.data.Settings
import com.lannodor.nas.data.ShelfLog
import com.lannodor.nas.data.Signals
import com.lannodor.nas.data.UploadSessions
import com.lannodor.nas.data.Visibility
import com.lannodor.nas.server.FtpServer
import com.lannodor.nas.server.HotspotController
import com.lannodor.nas.server.MdnsResponder
import com.lannodor.nas.server.NearbyActionReceiver
import com.lannodor.nas.server.NetworkUtils
import com.lannodor.nas.server.SelfSignedCert
import com.lannodor.nas.server.ShelfServer
import com.lannodor.nas.server.ShelfService
import com.lannodor.nas.server.TlsProxy
import com.lannodor.nas.server.TransferNotifier
import com.lannodor.nas.server.WifiWatcher
import com.lannodor.nas.ui.components.fmtBytes

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Holds one instance of each service, all assigned in onCreate; reading any lateinit field before
 * its assignment there throws. As ImageLoaderFactory it supplies Coil's app-wide image loader.
 */
class ShelfApp : Application(), ImageLoaderFactory {
    lateinit var settings: Settings
    lateinit var pro: ProManager
    lateinit var files: FileRepository
    lateinit var downloads: DownloadManager
    lateinit var devices: DeviceRegistry
    lateinit var auth: AuthStore
    lateinit var chat: ChatRoom
    lateinit var hotspot: HotspotController
    lateinit var mdns: MdnsResponder
    lateinit var discovery: NearbyDiscovery
    lateinit var nearby: NearbyTransfers
    lateinit var drops: Drops
    lateinit var uploads: UploadSessions
    lateinit var received: Received
    lateinit var links: Links
    lateinit var signals: Signals
    lateinit var ftp: FtpServer
    lateinit var wifi: WifiWatcher
    lateinit var certs: SelfSignedCert
    lateinit var tls: TlsProxy
    lateinit var server: ShelfServer
    lateinit var backup: Backup
    lateinit var notifier: TransferNotifier

    /** Latest value of the settings flow, for synchronous reads. */
    @Volatile
    var current: AppSettings? = null
        private set

    /**
     * SupervisorJob keeps one failing collector or launch from cancelling the others on this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        // Set first, so the companion accessors and other code reading instance work during the
        // rest of onCreate.
        instance = this
        // Logging and the crash handler are installed before any service is built, so a failure
        // later in onCreate is logged; the handler is given the previous default handler.
        ShelfLog.init(File(filesDir, "logs"))
        Thread.setDefaultUncaughtExceptionHandler(
            CrashHandler(File(filesDir, "crashes"), Thread.getDefaultUncaughtExceptionHandler(), ShelfServer.VERSION)
        )
        settings = Settings(this)
        pro = ProManager(this, scope, settings)
        // Starts at settings.defaultRoot; the settings collector later replaces root with the
        // configured rootPath.
        files = FileRepository(settings.defaultRoot, locations())
        downloads = DownloadManager(files, File(filesDir, "downloads.json"))
        devices = DeviceRegistry()
        auth = AuthStore(File(filesDir, "auth"))
        chat = ChatRoom(File(filesDir, "chat.json"))
        hotspot = HotspotController(this)
        mdns = MdnsResponder { getMdnsHostName(this) }
        discovery = NearbyDiscovery(
            this,
            { getServerInfo(this) },
            { getTrustedDevices(this) },
            { currentVisibility(this) }
        )
        // The settings and local-info lambdas run later, not here; getLocalInfo reads server,
        // which is only assigned below.
        nearby = NearbyTransfers(files, chat, { currentSettings(this) }, { getLocalInfo(this) }, discovery, ::notifyIncoming, File(filesDir, "transfers.json"))
        drops = Drops(files)
        uploads = UploadSessions(files, File(cacheDir, "uploads"))
        received = Received(files, File(filesDir, "received.json"))
        // Files that arrive over nearby are recorded in the received list as well
        nearby.setOnReceived { alias, f ->
            handleIncomingFile(this, alias, f)
        }
        links = Links(File(filesDir, "links.json"))
        signals = Signals()
        ftp = FtpServer(files, ::ftpRole)

        wifi = WifiWatcher(this)
        certs = SelfSignedCert(File(filesDir, "tls"))
        tls = TlsProxy(certs)
        backup = Backup(settings, auth, links, ShelfServer.VERSION)
        server = ShelfServer(
            this, settings, files, downloads, devices, auth, chat,
            discovery, nearby, hotspot, mdns,
            drops, uploads, received, links, signals,
            ftp, tls, certs, backup, { isProActive(this) }
        )
        // The gate lambda is read per notification, so toggling notifyTransfers takes effect
        // without rebuilding the notifier.
        notifier = TransferNotifier(this, scope, nearby.transfers, downloads.jobs) { shouldNotifyTransfers(this) }

        // Pending upload approvals raise a system notification, withdrawn once they are gone
        scope.launch {
            // Example: known {a:2}; emission [a:3, b:1] posts a and b; a later emission [b:1]
            // posts nothing and cancels a. Uploads already pending at startup are not posted by
            // this collector.
            var known = received.pending.value.associate { it.id to it.files.size }
            received.pending.collect { pending ->
                val current = pending.associate { it.id to it.files.size }
                // Re-post when an upload is new or its file count changed
                pending.filter { known[it.id] != it.files.size }.forEach(notifier::pendingUpload)
                known.keys.filterNot(current::containsKey).forEach(notifier::cancelPending)
                known = current
            }
        }
        // New received items raise a notification, except those from nearby or from a share
        scope.launch {
            var mark = received.items.value.lastOrNull()?.ts ?: 0L
            received.items.collect { items ->
                val fresh = items.lastOrNull() ?: return@collect
                // Only the newest item of each emission is checked: Received appends at the end.
                // Items already present at startup never notify, because the mark starts at their
                // timestamp, or at 0 when the list is empty.
                if (fresh.ts <= mark || fresh.source == "nearby" || fresh.source == "share") return@collect
                // Items skipped as nearby or share do not advance the mark.
                mark = fresh.ts
                val s = current
                // Before the first settings emission, current is null and the notification is
                // still shown.
                if (s == null || s.notifyTransfers) notifier.received(fresh)
            }
        }

        scope.launch {
            var started = false
            // Runs on every settings change, so each line here must be safe to repeat with
            // unchanged values.
            settings.flow.collect { s ->
                current = s
                pro.setDebugUnlock(s.debugPro)
                // Billing starts once, with the cached entitlement
                if (!started) { started = true; pro.start(s.proCached, s.proPlan) }
                // mkdirs makes a newly chosen root exist before the repository points at it; it
                // fails silently if the path cannot be created.
                val root = File(s.rootPath).apply { mkdirs() }
                files.root = root
                files.externalLocations = s.webLocations
                downloads.setMaxConcurrent(s.maxConcurrent)
                // Without Pro, connections are capped at 2, so a setting of 8 becomes 2;
                // pro.active is read only when settings emit.
                downloads.setDefaultConnections(if (pro.active) s.connections else minOf(s.connections, 2))
                // The server gets the same snapshot as current, so both see one settings version
                // per emission.
                server.current = s
                hotspot.setPort(s.port)
                ftp.port = s.ftpPort
                // Network services follow their toggles while the server runs
                if (server.running) applyNetworkSettings(s)
                if (s.autoWifi) wifi.start() else wifi.stop()
            }
        }

        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(
            NotificationChannel("shelf.server", "Shelf server", NotificationManager.IMPORTANCE_LOW).apply {
                description = "Shown while Shelf is sharing files on the network"
            }
        )
        nm.createNotificationChannel(
            NotificationChannel("shelf.nearby", "Incoming files", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "A nearby device wants to send you files"
            }
        )
        nm.createNotificationChannel(
            NotificationChannel("shelf.transfers", "Transfers", NotificationManager.IMPORTANCE_LOW).apply {
                description = "Progress of nearby transfers and downloads"
                setShowBadge(false)
            }
        )
        ShelfLog.i("app", "Shelf ${ShelfServer.VERSION} on ${Build.MANUFACTURER} ${Build.MODEL} (API ${Build.VERSION.SDK_INT})")
    }

    /** Ensures the certificate and (re)starts the TLS proxy; runs off the main thread. */
    @Synchronized
    private fun startHttps(s: AppSettings) {
        runCatching {
            // The certificate names both mDNS hosts plus every current LAN address, so HTTPS can
            // be reached by any of them.
            val sans = listOf("shelf.local", "${s.mdnsName}.local") + NetworkUtils.lanAddresses(this)
            // Realign even when tls is already running: the proxy's SAN list and
            // target port were captured at start, so adding a LAN address or
            // moving the backend port must bounce it, not silently keep serving
            // the old certificate or a dead upstream.
            val regenerated = certs.ensure("Shelf on ${s.deviceName}", sans)
            // Example: proxy on 8443 forwarding to 8080; the HTTP port changes to 8081, so
            // backendPort differs, the proxy stops and the next line starts it on 8443 forwarding
            // to 8081.
            if (tls.running && (regenerated || tls.port != s.httpsPort || tls.backendPort != s.port)) tls.stop()
            // Starts the proxy when it was never running or was just stopped; any exception, from
            // certificate or proxy, is logged rather than thrown.
            if (!tls.running) tls.start(s.httpsPort, s.port)
        }.onFailure { ShelfLog.e("tls", "HTTPS failed", it) }
    }

    /** (Re)start the network services that follow settings toggles. */
    fun applyNetworkSettings(s: AppSettings) {
        // Discovery is started on every call regardless of toggles; mDNS, FTP and HTTPS follow
        // their settings.
        discovery.start()
        if (s.mdns) mdns.start() else mdns.stop()
        // FTP needs Pro as well as its toggle
        if (s.ftp && pro.active) {
            // A start failure such as a busy port is only logged, leaving FTP stopped.
            if (!ftp.running) runCatching { ftp.start(s.ftpPort) }
                .onFailure { ShelfLog.e("ftp", "start failed", it) }
        } else ftp.stop()
        // Certificate work runs on IO; @Synchronized on startHttps serializes overlapping launches
        // from quick successive setting changes.
        if (s.https) scope.launch(Dispatchers.IO) { startHttps(s) }
        else tls.stop()
    }

    /** Accept or decline an incoming nearby offer. */
    fun decideOffer(sessionId: String, accept: Boolean) {
        // The notification id is the session id hash, the same id notifyIncoming posted under, so
        // the pending prompt is removed once decided.
        nearby.decide(sessionId, accept)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(sessionId.hashCode())
    }

    /** Approve or decline a pending upload. */
    fun decideUpload(id: String, accept: Boolean) {
        // Runs on IO because accepting or declining touches files.
        scope.launch(Dispatchers.IO) { if (accept) received.accept(id) else received.decline(id) }
    }

    /** Wipe app data: accounts, chat, transfers, drops, links, logs, caches and settings. */
    fun eraseAll() {
        // The service is stopped first so nothing serves or writes while data is cleared; a
        // failure to stop does not abort the wipe.
        runCatching { ShelfService.stop(this) }
        auth.replaceUsers(emptyList())
        chat.clear()
        devices.setClip("")
        downloads.clearAll()
        nearby.clearAll()
        drops.clear()
        // Pending uploads are cleared before the received list.
        received.clearPending()
        received.clear()
        links.replace(emptyList())
        listOf(
            File(filesDir, "logs"), File(filesDir, "crashes"), File(filesDir, "tls"),
            File(cacheDir, "uploads"), File(cacheDir, "images")
        ).forEach { it.deleteRecursively() }
        // Settings are cleared asynchronously; the resulting emission reapplies defaults through
        // the settings collector.
        scope.launch { settings.clearAll() }
        // Re-initialized because the logs directory was just deleted.
        ShelfLog.init(File(filesDir, "logs"))
        ShelfLog.i("app", "App data erased by the user")
    }

    /** Role for an FTP login under the current access mode; null refuses it. */
    private fun ftpRole(user: String, pass: String): Role? {
        // Before settings load every login is refused.
        val s = current ?: return null
        return when (s.access) {
            AccessMode.OPEN -> Role.ADMIN
            // In PIN mode any user name works; an empty PIN refuses all logins, and a matching PIN
            // gives FULL, not ADMIN.
            AccessMode.PIN -> if (s.pin.isNotEmpty() && pass == s.pin) Role.FULL else null
            AccessMode.ACCOUNTS -> {
                // An empty password is refused before the account store is consulted; a failed
                // check gives null.
                if (pass.isEmpty()) null
                else auth.check(user, pass, "ftp")?.let { Role.of(it.role) }
            }
        }
    }

    /** High-priority "accept or decline" notification for an incoming offer. */
    private fun notifyIncoming(offer: NearbyTransfers.PendingOffer) {
        // Accept and Decline use request codes 2h and 2h+1 for hash h, one even and one odd, so
        // their PendingIntents never collide; FLAG_UPDATE_CURRENT refreshes the session extra on
        // reuse.
        fun action(action: String, code: Int): PendingIntent =
            PendingIntent.getBroadcast(
                this, code,
                Intent(this, NearbyActionReceiver::class.java)
                    .setAction(action).putExtra("session", offer.sessionId),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

        val openApp = PendingIntent.getActivity(
            this, offer.sessionId.hashCode(),
            Intent(this, MainActivity::class.java).putExtra("tab", "nearby"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(this, "shelf.nearby")
        builder.setSmallIcon(R.drawable.ic_splash)
        // Example: 1 file gives "Ann wants to send 1 file", 3 files give "…send 3 files".
        builder.setContentTitle("${offer.info.alias} wants to send ${offer.files.size} file${if (offer.files.size == 1) "" else "s"}")
        builder.setContentText(
            offer.files.joinToString { it.fileName } + " · " + offer.files.sumOf { it.size }.fmtBytes()
        )
        builder.setContentIntent(openApp)
        builder.addAction(0, "Accept", action("com.lannodor.nas.nearby.ACCEPT", offer.sessionId.hashCode() * 2))
        builder.addAction(0, "Decline", action("com.lannodor.nas.nearby.DECLINE", offer.sessionId.hashCode() * 2 + 1))
        // Auto-cancel on tap
        builder.setAutoCancel(true)
        // Withdraw the notification after a minute
        builder.setTimeoutAfter(60_000L)
        val n = builder.build()
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Posted under the session id hash so decideOffer can cancel it.
        nm.notify(offer.sessionId.hashCode(), n)
    }

    /** Storage locations on this device, keeping only those that exist. */
    private fun locations(): List<Location> {
        @Suppress("DEPRECATION")
        val external = android.os.Environment.getExternalStorageDirectory()
        @Suppress("DEPRECATION")
        fun pub(type: String) = android.os.Environment.getExternalStoragePublicDirectory(type)
        val list = mutableListOf(
            Location("phone", "Phone storage", external, "phone"),
            Location("downloads", "Downloads", pub(android.os.Environment.DIRECTORY_DOWNLOADS), "download"),
            Location("camera", "Camera", File(external, "DCIM"), "camera"),
            Location("pictures", "Pictures", pub(android.os.Environment.DIRECTORY_PICTURES), "image"),
            Location("movies", "Movies", pub(android.os.Environment.DIRECTORY_MOVIES), "movie"),
            Location("music", "Music", pub(android.os.Environment.DIRECTORY_MUSIC), "music"),
            Location("documents", "Documents", pub(android.os.Environment.DIRECTORY_DOCUMENTS), "doc"),
        )
        // Each per-volume app directory is cut back to the volume root before "/Android/"; the
        // primary volume is dropped as it equals external, and duplicates are merged.
        runCatching { getExternalFilesDirs(null) }.getOrNull()
            ?.filterNotNull()
            ?.map { it.absolutePath.substringBefore("/Android/") }
            ?.filter { it != external.absolutePath && File(it).isDirectory }
            ?.distinct()
            ?.forEachIndexed { i, path -> list += Location("sd${i + 1}", if (i == 0) "SD card" else "SD card ${i + 1}", File(path), "sd") }
        // Entries whose directory is missing, including any public folder not present on this
        // device, are dropped.
        return list.filter { it.dir.isDirectory }
    }

    override fun newImageLoader(): ImageLoader {
        val builder = ImageLoader.Builder(this)
        // Video files show a frame as their thumbnail
        builder.components { add(VideoFrameDecoder.Factory()) }
        // Memory cache: a fifth of the available memory
        builder.memoryCache { buildImageCache(this) }
        // Disk cache: a fixed 96 MiB under cache/images
        builder.diskCache { buildDiskCache(this) }
        // HTTP cache headers are ignored, so images are cached regardless of what the server
        // sends.
        builder.respectCacheHeaders(false)
        // Crossfade lasts 100 ms.
        builder.crossfade(100)
        return builder.build()
    }

    companion object {
        /**
         * Assigned at the start of onCreate; reading it earlier throws.
         */
        lateinit var instance: ShelfApp
            private set

        // The bodies of the app's lambdas, under the names that app.lambdas.ShelfAppGetter and
        // app.lambdas.Function2Adapter call.
        @JvmStatic fun getMdnsHostName(app: ShelfApp) = app.current?.mdnsName ?: "shelf"
        /**
         * Both read the server, so they must not be called before onCreate has assigned it.
         */
        @JvmStatic fun getServerInfo(app: ShelfApp) = app.server.me()
        @JvmStatic fun getLocalInfo(app: ShelfApp) = app.server.me()
        /**
         * Before settings load, the fallbacks are no trusted devices, EVERYONE visibility and
         * notifications on.
         */
        @JvmStatic fun getTrustedDevices(app: ShelfApp) = app.current?.trusted ?: emptySet()
        @JvmStatic fun currentVisibility(app: ShelfApp) = app.current?.visibility ?: Visibility.EVERYONE
        @JvmStatic fun currentSettings(app: ShelfApp) = app.current
        @JvmStatic fun isProActive(app: ShelfApp) = app.pro.active
        @JvmStatic fun shouldNotifyTransfers(app: ShelfApp) = app.current?.notifyTransfers ?: true
        // A file that arrived over nearby from the device called alias.
        @JvmStatic fun handleIncomingFile(app: ShelfApp, alias: String, f: File) = with(app) {
            // Records the file under source "nearby", which the received-items collector then
            // skips for notification.
            received.add("nearby", alias, listOf(files.entry(f)))
        }

        /**
         * 0.2 is the fraction of available memory given to the in-memory image cache.
         */
        @JvmStatic fun buildImageCache(app: ShelfApp): MemoryCache =
            MemoryCache.Builder(app).maxSizePercent(0.2).build()

        /**
         * This directory is among those eraseAll deletes.
         */
        @JvmStatic fun buildDiskCache(app: ShelfApp): DiskCache =
            DiskCache.Builder()
                .directory(app.cacheDir.resolve("images"))
                .maxSizeBytes(96L * 1024 * 1024)
                .build()
    }

}
