package com.lannodor.nas.server

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.lannodor.nas.MainActivity
import com.lannodor.nas.R
import com.lannodor.nas.ShelfApp
import kotlinx.coroutines.runBlocking

/**
 * Auto-start after a reboot or an app update.
 *
 * Only runs when Pro is active and the boot-start toggle is on:
 *
 *  • Android 14 and below — start [ShelfService] directly.
 *
 *  • Android 15+ — post a one-tap notification instead; tapping it opens
 *    [MainActivity] with the "start" extra.
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any broadcast other than boot-completed or package-replaced returns here, before
        // settings are read.
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED -> Unit // both continue below
            else -> return
        }
        val app = context.applicationContext as ShelfApp
        // At boot the first settings emission has usually not arrived, so current is still null
        // and Pro is not yet seeded from its cache: the stored settings are read here.
        val settings = app.current ?: runBlocking { app.settings.current() }
        // Pro as ProManager.start seeds it from the cached entitlement.
        if (!app.pro.active && !settings.proCached) return
        if (!settings.bootStart) return

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // A start that throws is swallowed, so the receiver never crashes on boot.
            runCatching { ShelfService.start(context) }
            return
        }

        // The fixed request code 7 and FLAG_UPDATE_CURRENT make every boot reuse one PendingIntent
        // and refresh its extras rather than adding another.
        val tap = PendingIntent.getActivity(
            context,
            7,
            Intent(context, MainActivity::class.java).putExtra("start", true),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification =
            NotificationCompat.Builder(context, "shelf.server")
                .setSmallIcon(R.drawable.ic_splash)
                .setContentTitle("Shelf is ready to share")
                .setContentText("Tap to start sharing on your WiFi")
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build()
        val nm =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 41 replaces an earlier boot notification instead of stacking a second one.
        nm.notify(41, notification)
    }
}
