package com.lannodor.nas.data

import android.os.Build
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Uncaught-exception handler: writes a crash report (crash-<ts>.txt) with the last log lines
    into [dir], keeps the newest ten files, then defers to the previous handler. */
class CrashHandler(
    private val dir: File,
    private val previous: Thread.UncaughtExceptionHandler?,
    private val version: String,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        // Any failure while writing the report is swallowed, so the previous handler still runs.
        runCatching {
            dir.mkdirs()
            // The second-resolution stamp makes name order match time order, and two crashes in
            // the same second share one file.
            val stamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
            val report = buildString {
                appendLine("Shelf $version \u00b7 Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}) \u00b7 ${Build.MANUFACTURER} ${Build.MODEL}")
                appendLine("Thread: ${t.name}")
                appendLine(android.util.Log.getStackTraceString(e))
                appendLine("--- last log lines ---")
                ShelfLog.tail(80).forEach { appendLine(it) }
            }
            File(dir, "crash-$stamp.txt").writeText(report)
            // Keep only the most recent 10 files.
            dir.listFiles()?.sortedByDescending { it.name }?.drop(10)?.forEach { it.delete() }
        }
        // This entry is logged after the report is written, so it is not in the report's tail.
        ShelfLog.e("crash", "Uncaught on ${t.name}", e)
        // Hand off to the previous handler.
        previous?.uncaughtException(t, e)
    }

    companion object {
        /** Crash reports in [dir], newest first. */
        fun reports(dir: File): List<File> =
            dir.listFiles()?.filter { it.name.startsWith("crash-") }?.sortedByDescending { it.name } ?: emptyList()
    }
}
