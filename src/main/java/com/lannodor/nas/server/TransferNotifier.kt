/*
 * Turns the live lists of nearby transfers and download jobs into shade notifications, and posts
 * one-off notifications for received files and incoming upload requests. The init block merges
 * both flows into one list of Item values, samples it, and hands each sample to render. render
 * keeps seenActive so that a completion summary (id 43) appears only for items it watched running,
 * while id 42 carries the ongoing progress. Received and pending notifications derive their ids
 * from a hash of the item id, so cancelPending can rebuild the same id later.
 */
package com.lannodor.nas.server

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.lannodor.nas.MainActivity
import com.lannodor.nas.R
import com.lannodor.nas.ui.components.fmtBytes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch

/**
 * Transfer notifications:
 *  • an ongoing progress notification for active nearby transfers and downloads,
 *  • an actionable "wants to send N files" notification with Accept/Decline
 *    for an incoming upload request,
 *  • a "Received N files from …" notification, and a short completion summary
 *    when tracked transfers finish.
 * Respects the user toggle; progress is skipped when notifications are disabled.
 */
class TransferNotifier(
    private val ctx: Context,
    scope: CoroutineScope,
    transfers: StateFlow<List<com.lannodor.nas.data.Transfer>>,
    jobs: StateFlow<List<com.lannodor.nas.data.DownloadJob>>,
    private val enabled: () -> Boolean,
) {
    /**
     * Common shape for transfers and jobs; the "t:" and "j:" id prefixes stop a transfer and a job
     * with the same raw id from colliding in seenActive.
     */
    data class Item(val id: String, val title: String, val done: Long, val total: Long, val speed: Long, val active: Boolean, val finished: Boolean, val error: String?)

    private fun base(title: String, text: String?): NotificationCompat.Builder {
        val open = PendingIntent.getActivity(ctx, 7, Intent(ctx, MainActivity::class.java).putExtra("tab", "downloads"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Tapping opens the app on the downloads tab.
        return NotificationCompat.Builder(ctx, "shelf.transfers")
            .setSmallIcon(R.drawable.ic_splash).setContentTitle(title).setContentText(text).setContentIntent(open).setSilent(true)
    }
    private val nm get() = NotificationManagerCompat.from(ctx)

    /**
     * Read and changed only in render; an item that starts and finishes between two samples is
     * never added, so it gets no summary.
     */
    private val seenActive = HashSet<String>()

    init {
        scope.launch {
            // combine emits whenever either flow changes; sample(900) keeps only the latest list
            // per 900 ms window, so notifications are rebuilt at most about once per window.
            combine(transfers, jobs) { tr, ds ->
                val t = tr.map { Item("t:" + it.id, if (it.direction == "in") "Receiving " + (it.names.firstOrNull() ?: "${it.files} files") + (if (it.files > 1) " +${it.files - 1}" else "") + " from ${it.peerAlias}"
                                                          else "Sending " + (it.names.firstOrNull() ?: "${it.files} files") + (if (it.files > 1) " +${it.files - 1}" else "") + " to ${it.peerAlias}",
                        it.done, it.total, 0L, it.state == "active", it.state == "done", if (it.state == "error") it.error else null) }
                // Only jobs report a speed; transfers use 0, so the speed shown later counts
                // downloads only.
                val d = ds.map { Item("j:" + it.id, "Downloading ${it.name}", it.done, it.size, it.speed, it.state == "active", it.state == "done", if (it.state == "error") it.error else null) }
                (t + d)
            }.sample(900).collect { render(it) }
        }
    }

    @SuppressLint("MissingPermission")
    internal fun render(items: List<Item>) {
        // seenActive is left as is here, so items seen before notifications were turned off can
        // still get a summary once they are back on.
        if (!enabled() || !nm.areNotificationsEnabled()) { nm.cancel(null, 42); return }

        // Show running transfers in the shade while they move data.
        val active = items.filter { it.active }
        active.forEach { seenActive.add(it.id) }

        // Short completion message for transfers that were seen running and
        // have just finished or failed.
        val done = items.filter { !it.active && it.id in seenActive && (it.finished || it.error != null) }
        // Ids are removed so that each finished item is summarised once, even if it stays in the
        // lists.
        if (done.isNotEmpty()) {
            done.forEach { seenActive.remove(it.id) }
            val finished = done.filter { it.error == null }
            val failed = done.filter { it.error != null }
            // One finished item, no failures, reuses its title with the verb changed, e.g.
            // "Downloading a.zip" becomes "Downloaded a.zip"; two finished and one failed gives "2
            // done, 1 failed".
            val title = if (finished.size == 1 && failed.isEmpty()) finished[0].title
                            .replace("Receiving", "Received").replace("Sending", "Sent").replace("Downloading", "Downloaded")
                        else if (failed.isNotEmpty() && finished.isEmpty()) "${failed.size} transfer${if (failed.size == 1) "" else "s"} failed"
                        else "${finished.size} done, ${failed.size} failed"
            // With any failure, the first error message is shown; otherwise the sizes are
            // comma-joined, using the larger of total and done so an unknown total still shows the
            // bytes moved.
            val text = (failed.firstOrNull()?.error ?: finished.joinToString { fmtBytes(it.total.coerceAtLeast(it.done)) })
            // Id 43 is reused, so a newer summary replaces an older one, and it disappears on its
            // own after 10 seconds.
            nm.notify(43, base(title, text).setAutoCancel(true).setTimeoutAfter(10_000).build())
        }

        if (active.isEmpty()) { nm.cancel(null, 42); return }
        // Negative totals count as 0 here, but any total of 0 or less also makes the bar
        // indeterminate.
        val total = active.sumOf { it.total.coerceAtLeast(0) }
        val done2 = active.sumOf { it.done }
        val determinate = active.all { it.total > 0 }
        val title = if (active.size == 1) active[0].title else "${active.size} transfers"
        val speedSum = active.sumOf { it.speed }
        // For example, done 250 of total 1000 gives "25%" and progress 250 of 1000;
        // coerceAtLeast(1) guards the division.
        val line = (if (determinate) "${(done2 * 100 / total.coerceAtLeast(1))}% · ${fmtBytes(done2)} of ${fmtBytes(total)}" else com.lannodor.nas.ui.components.fmtBytes(done2))
        val text = line + (if (speedSum > 0) " · ${fmtBytes(speedSum)}/s" else "")
        nm.notify(42, base(title, text).setOngoing(true).setOnlyAlertOnce(true)
            .setProgress(if (determinate) 1000 else 0, if (determinate) (done2 * 1000 / total.coerceAtLeast(1)).toInt() else 0, !determinate)
            .build())
    }

    @SuppressLint("MissingPermission")
    fun received(item: com.lannodor.nas.data.ReceivedItem) {
        // Only the app toggle is checked here, not the system setting; a failing notify is
        // swallowed below.
        if (!enabled()) return
        val n = item.files.size
        val title = "Received $n file${if (n == 1) "" else "s"} from ${item.from}"
        val sub = item.files.joinToString { it.name } + " · ${fmtBytes(item.total)} · Inbox"
        val open = PendingIntent.getActivity(ctx, 9, Intent(ctx, MainActivity::class.java).putExtra("tab", "nearby"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val n1 = NotificationCompat.Builder(ctx, "shelf.transfers").setSmallIcon(R.drawable.ic_splash)
            .setContentTitle(title).setContentText(sub)
            .setStyle(NotificationCompat.BigTextStyle().bigText(sub))
            .setContentIntent(open).setSilent(true).setAutoCancel(true).setOnlyAlertOnce(true).build()
        // Ids fall in 100000..165535; two items whose hashes share the low 16 bits replace each
        // other's notification.
        try { nm.notify(100000 + (item.id.hashCode() and 0xFFFF), n1) } catch (_: Throwable) {}
    }

    /** Actionable "wants to send you N files" notification with Accept/Decline,
     *  which are handled by NearbyActionReceiver. */
    @SuppressLint("MissingPermission")
    fun pendingUpload(p: com.lannodor.nas.data.PendingUpload) {
        // Ids fall in 200000..265535; cancelPending must use the same formula to remove this
        // notification.
        val notifId = 200000 + (p.id.hashCode() and 0xFFFF)
        val open = PendingIntent.getActivity(ctx, notifId, Intent(ctx, MainActivity::class.java).putExtra("tab", "nearby"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val n = p.files.size
        val title = "${p.from} wants to send $n file${if (n == 1) "" else "s"}"
        val sub = p.files.joinToString { it.name } + " · ${fmtBytes(p.total)}"
        // The Accept and Decline request codes differ (notifId*2 and notifId*2+1), so
        // FLAG_UPDATE_CURRENT does not make one PendingIntent overwrite the other.
        fun act(action: String, code: Int): PendingIntent =
            PendingIntent.getBroadcast(ctx, code, Intent(ctx, NearbyActionReceiver::class.java).setAction(action).putExtra("upload", p.id),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Posted on a separate channel, not silent, with no enabled() check, and it stays up until
        // cancelPending removes it.
        val notif = NotificationCompat.Builder(ctx, "shelf.nearby").setSmallIcon(R.drawable.ic_splash)
            .setContentTitle(title).setContentText(sub)
            .setStyle(NotificationCompat.BigTextStyle().bigText(p.files.joinToString("\n") { it.name } + "\n" + fmtBytes(p.total) + " · tap to review in Shelf"))
            .setContentIntent(open).setOnlyAlertOnce(true).setAutoCancel(false)
            .addAction(0, "Accept", act("com.lannodor.nas.upload.ACCEPT", notifId * 2))
            .addAction(0, "Decline", act("com.lannodor.nas.upload.DECLINE", notifId * 2 + 1))
            .build()
        try { nm.notify(notifId, notif) } catch (_: Throwable) {}
    }

    /** Removes the actionable notification of a pending upload. */
    fun cancelPending(pendingId: String) {
        // Rebuilds the id from pendingUpload; an unknown id just cancels nothing.
        try { nm.cancel(null, 200000 + (pendingId.hashCode() and 0xFFFF)) } catch (_: Throwable) {}
    }

    companion object
}
