package com.lannodor.nas.data

import android.util.Log

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object ShelfLog {
    private val ring = ArrayDeque<String>(600)
    @Volatile private var dir: File? = null
    private val fmt = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)
    /** Счётчики предупреждений и ошибок. */
    @Volatile var errors = 0; private set
    @Volatile var warnings = 0; private set
    /** Асинхронный writer: SingleThreadExecutor сохраняет порядок строк, а put()
     *  не блокируется на записи. */
    private val writer: ExecutorService = Executors.newSingleThreadExecutor(ShelfThreadFactory())

    /** The writer's thread: a low-priority daemon, so logging never keeps the app alive. */
    @JvmStatic fun createWriterThread(r: Runnable): Thread =
        Thread(r, "shelf-log").apply { isDaemon = true; priority = Thread.MIN_PRIORITY }

    /** The body of the marker task that flush() waits for: every line queued before it is written. */
    @JvmStatic fun flushPending() = Unit

    @JvmStatic fun addLine(lines: ArrayList<String>, line: String) = lines.add(line)

    fun init(logDir: File) {
        dir = logDir
        // The directory is created on the writer thread, so it exists before any append queued
        // after it.
        writer.execute { runCatching { logDir.mkdirs() } }
        i("app", "Log started")
    }

    fun i(tag: String, msg: String) { Log.i("Shelf", "[$tag] $msg"); put("I", tag, msg) }
    fun w(tag: String, msg: String, t: Throwable? = null) {
        Log.w("Shelf", "[$tag] $msg", t); synchronized(this) { warnings++ }
        put("W", tag, msg + (t?.let { ": ${it.javaClass.simpleName} ${it.message ?: ""}" } ?: ""))
    }
    fun e(tag: String, msg: String, t: Throwable?) {
        Log.e("Shelf", "[$tag] $msg", t); synchronized(this) { errors++ }
        put("E", tag, msg + (t?.let { ": ${it.javaClass.simpleName} ${it.message ?: ""}" } ?: ""))
    }

    private fun put(level: String, tag: String, msg: String) {
        // SimpleDateFormat is not thread-safe, and any thread may log.
        val ts = synchronized(fmt) { fmt.format(Date()) }
        // Newlines are flattened and text is capped at 600 chars, so each entry stays one line for
        // text() and tail().
        val line = "$ts $level/$tag: ${msg.replace('\n', ' ').take(600)}"
        synchronized(ring) {
            // Keeps the newest 600 lines and evicts the oldest.
            if (ring.size >= 600) ring.removeFirst()
            ring.addLast(line)
        }
        // Запись на диск — асинхронно, чтобы не блокировать вызывающий поток.
        val d = dir ?: return
        writer.execute {
            runCatching {
                val f = File(d, "shelf.log")
                // Primitive rotation: >512KB -> rename to .1 (overwriting).
                if (f.length() > 512 * 1024) {
                    // The old backup is deleted first, so only shelf.log and one rotated file ever
                    // exist.
                    File(d, "shelf.log.1").delete()
                    f.renameTo(File(d, "shelf.log.1"))
                }
                f.appendText(line + "\n", Charsets.UTF_8)
            }
        }
    }

    /**
     * Gives up silently after two seconds.
     */
    fun flush() {
        // Дожидаемся очереди writer'а — иначе вызывающий может прочитать файл
        // раньше, чем эти строки попадут на диск.
        runCatching { writer.submit(ShelfLogTask()).get(2, TimeUnit.SECONDS) }
    }

    fun tail(n: Int): List<String> = synchronized(ring) { ring.toList().takeLast(n) }

    /** Текст лога: из файлов, если задан каталог, иначе из памяти. */
    fun text(maxLines: Int): String {
        val d = dir
        if (d == null) return tail(maxLines).joinToString("\n")
        flush()
        val lines = ArrayList<String>()
        // The rotated file is read first, so lines run oldest to newest before the last maxLines
        // are taken.
        for (name in listOf("shelf.log.1", "shelf.log")) {
            runCatching {
                val f = File(d, name)
                if (f.exists()) f.forEachLine(Charsets.UTF_8) { addLine(lines, it) }
            }
        }
        return lines.takeLast(maxLines).joinToString("\n")
    }
}
