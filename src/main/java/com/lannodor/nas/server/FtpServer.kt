/*
 * A minimal FTP server serves a FileRepository over passive-mode data connections only. start
 * binds a listening socket and accepts clients in a loop, and each connection runs its own Session
 * on a child coroutine. A Session reads one command line at a time and dispatches it through
 * handle, which checks the Role rank before any file command. Per-connection state lives in the
 * Session: the root-relative working directory, the restart offset, the pending rename source and
 * one passive socket. Every transfer goes through withDataIO, which uses the passive socket once
 * and then closes it, so each listing or transfer needs its own PASV or EPSV first.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.FileRepository
import com.lannodor.nas.data.Role

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.io.RandomAccessFile
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 极简 FTP 服务器（控制连接明文）。
 *
 * 支持：USER PASS(登录) / SYST FEAT OPTS TYPE PWD CWD XCWD CDUP MKD RMD DELE RNFR RNTO
 *       PASV EPSV SIZE MDTM MLSD MLST LIST NLST REST STOR RETR APPE NOOP QUIT
 *
 * 限制：
 * - 仅被动模式（PASV/EPSV），不支持主动模式/TLS。
 * - 权限：只读禁止 STOR/APPE/DELE/RMD/MKD/RNFR/RNTO；DELE/RMD/RNFR/RNTO 需 FULL；低于 FULL 的上传不覆盖已有文件。
 */
class FtpServer(
    private val files: FileRepository,
    private val auth: (String, String) -> Role?,   // (user, pass) -> Role?
) {
    /**
     * The SupervisorJob keeps a failing session coroutine from cancelling the accept loop or the
     * other sessions.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var server: ServerSocket? = null
    private var job: Job? = null
    /**
     * Read by openPassive on session threads, which try the 20 ports above this one.
     */
    @Volatile var port = 2121
    /**
     * True from start until stop, because only those two methods set server.
     */
    val running get() = server != null

    fun start(port: Int) {
        // A second start while a server exists is ignored, and the new port is not applied.
        if (server != null) return
        this.port = port
        // The one-second accept timeout lets the loop wake regularly to recheck isActive and
        // server.
        val ss = ServerSocket(port).apply { reuseAddress = true; soTimeout = 1000 }
        server = ss
        job = scope.launch {
            while (isActive && server != null) {
                // A timeout just loops again; any other exception ends the loop, such as the one
                // accept throws after stop closes the socket.
                val client = try { ss.accept() } catch (e: SocketTimeoutException) { continue } catch (e: Exception) { break }
                // Each client gets a child coroutine; runCatching swallows session errors so the
                // socket is still closed afterwards.
                launch { runCatching { Session(client).run() }; runCatching { client.close() } }
            }
        }
    }

    fun stop() {
        // Cancelling first means that when closing the socket wakes accept with an exception, the
        // loop is already on its way out.
        job?.cancel(); job = null
        runCatching { server?.close() }; server = null
    }

    inner class Session(private val sock: Socket) {
        private val reader = BufferedReader(InputStreamReader(sock.getInputStream(), Charsets.UTF_8))
        private val writer = PrintWriter(OutputStreamWriter(sock.getOutputStream(), Charsets.UTF_8), true)

        /**
         * Held without leading or trailing slashes, because it is always built by rel or by CDUP
         * trimming a segment.
         */
        private var cwd = ""                      // 相对 root，"" = 根
        private var role: Role? = null
        private var user = ""
        /**
         * Byte offset set by REST; the next RETR, STOR or APPE reads it and resets it to 0.
         */
        private var rest: Long = 0
        private var pasv: ServerSocket? = null
        /**
         * Set by RNFR and cleared after RNTO tries, so each RNTO needs a fresh RNFR.
         */
        private var renameFrom: String? = null

        // SimpleDateFormat is not thread-safe, so each session, which runs on one coroutine, has its own.
        private val mlsdTime = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        /**
         * Used for entries changed within 180 days; unlike mlsdTime it keeps the default time
         * zone.
         */
        private val listRecent = SimpleDateFormat("MMM dd HH:mm", Locale.US)
        private val listOld = SimpleDateFormat("MMM dd  yyyy", Locale.US)

        fun run() {
            // After 10 idle minutes readLine throws outside the inner try, so run ends through
            // finally and the caller closes the socket.
            sock.soTimeout = 600_000
            reply(220, "Shelf FTP ready")
            try {
                while (true) {
                    val line = reader.readLine() ?: break
                    // For "cwd  docs" this gives "CWD" and, after trimming, "docs"; a line with no
                    // space gives an empty arg.
                    val cmd = line.substringBefore(' ').uppercase()
                    val arg = line.substringAfter(' ', "").trim()
                    try {
                        // Only QUIT returns false; every other command keeps the loop reading.
                        if (!handle(cmd, arg)) break
                    } catch (e: FileRepository.Denied) {
                        // Errors from one command become a reply, and the session keeps running.
                        reply(550, e.message ?: "Denied")
                    } catch (e: Exception) {
                        reply(451, "Error: ${e.message}")
                    }
                }
            } finally {
                // A PASV or EPSV socket that no transfer used would otherwise stay bound.
                runCatching { pasv?.close() }
            }
        }

        /** 返回 false = 结束会话 */
        private fun handle(cmd: String, arg: String): Boolean {
            // The commands in this outer when work before sign-in; USER calls auth with an empty
            // password, and a role from that signs in without PASS.
            when (cmd) {
                "USER" -> { user = arg; role = auth(user, ""); reply(if (role != null) 230 else 331, if (role != null) "Signed in" else "Password please") }
                "PASS" -> { role = auth(user, arg); reply(if (role != null) 230 else 530, if (role != null) "Signed in" else "Wrong sign-in") }
                "QUIT" -> { reply(221, "Bye"); return false }
                "SYST" -> reply(215, "UNIX Type: L8")
                "FEAT" -> replyMulti(211, listOf("Features:", "UTF8", "MLSD", "MLST type*;size*;modify*;", "SIZE", "MDTM", "REST STREAM", "EPSV", "PASV", "TVFS"), "End")
                "OPTS", "NOOP" -> reply(200, "OK")
                "AUTH", "EPRT", "PORT" -> reply(502, "Not supported (use passive mode, no TLS)")
                else -> {
                    // Commands from an unsigned session get 530, but the connection stays open.
                    val r = role ?: run { reply(530, "Please sign in"); return true }
                    // Writing commands need at least UPLOAD rank, and the check below also
                    // requires FULL for deleting and renaming.
                    if (cmd in setOf("STOR", "APPE", "DELE", "RMD", "XRMD", "MKD", "XMKD", "RNFR", "RNTO") && r.rank < Role.UPLOAD.rank) {
                        reply(550, "Read only"); return true
                    }
                    if (cmd in setOf("DELE", "RMD", "XRMD", "RNFR", "RNTO") && r.rank < Role.FULL.rank) {
                        reply(550, "Needs full access"); return true
                    }
                    // RETR skips rest bytes before copying; RNTO tries renameTo first, then falls
                    // back to a recursive copy that overwrites, followed by deleting the source.
                    when (cmd) {
                        "PWD", "XPWD" -> reply(257, "\"/${cwd}\" is current")
                        "CWD", "XCWD" -> {
                            // The path is normalised against cwd before resolving, and cwd changes
                            // only if the result is a directory.
                            val p = rel(arg)
                            if (files.resolve(p, true).isDirectory) { cwd = p; reply(250, "OK") } else reply(550, "No such folder")
                        }
                        "CDUP", "XCUP" -> { cwd = if (cwd.contains('/')) cwd.substringBeforeLast('/') else ""; reply(250, "OK") }
                        "MKD", "XMKD" -> { val d = files.resolve(rel(arg), true); val ok = d.mkdirs() || d.isDirectory; reply(if (ok) 257 else 550, if (ok) "\"/${files.relative(d)}\" created" else "Can't create") }
                        "RMD", "XRMD" -> { val p = rel(arg); val d = files.resolve(p, true); if (d.isDirectory && p.isNotEmpty() && !p.startsWith("@") || p.startsWith("@") && p.contains('/')) { d.deleteRecursively(); reply(250, "Removed") } else reply(550, "Can't remove") }
                        "DELE" -> { val p = rel(arg); if (files.resolve(p, true).isFile) { files.resolve(p).delete(); reply(250, "Deleted") } else reply(550, "Not a file") }
                        "RNFR" -> { val p = rel(arg); if (files.resolve(p, true).exists()) { renameFrom = p; reply(350, "Ready") } else reply(550, "Not found") }
                        "RNTO" -> { val from = renameFrom; if (from == null) reply(503, "RNFR first") else { val src = files.resolve(from); val dst = files.resolve(rel(arg), true); dst.parentFile?.mkdirs(); val ok = src.renameTo(dst) || (src.copyRecursively(dst, true) && src.deleteRecursively()); if (ok) reply(250, "Renamed") else reply(550, "Rename failed"); renameFrom = null } }
                        "REST" -> { rest = arg.toLongOrNull() ?: 0; reply(350, "Restarting at $rest") }
                        "PASV" -> { val ss = openPassive(); val ip = sock.localAddress.hostAddress.replace('.', ',')
                            // The port is sent as high and low bytes: 2122 gives 8,74, since 8 *
                            // 256 + 74 = 2122.
                            reply(227, "Entering Passive Mode ($ip,${ss.localPort / 256},${ss.localPort % 256})") }
                        "EPSV" -> { val ss = openPassive(); reply(229, "Entering Extended Passive Mode (|||${ss.localPort}|)") }
                        "SIZE" -> { val f = files.resolve(rel(arg), true); if (f.isFile) reply(213, f.length().toString()) else reply(550, "Not a file") }
                        "MDTM" -> { val f = files.resolve(rel(arg), true); if (f.exists()) reply(213, mlsdTime.format(Date(f.lastModified()))) else reply(550, "Not found") }
                        "MLST" -> { val f = files.resolve(rel(arg), true); if (f.exists()) replyMulti(250, listOf("Listing", mlst(f)), "End") else reply(550, "Not found") }
                        "TYPE" -> reply(200, "Binary")
                        "MODE" -> reply(200, "OK")
                        "STRU" -> reply(200, "OK")
                        "MLSD", "LIST", "NLST" -> {
                            // 去掉 ls 风格的 -la / -l / -a 选项
                            val target = files.resolve(rel(arg.trim().removePrefix("-la").removePrefix("-l").removePrefix("-a").trim()), true)
                            // A missing path and a path that is a file both get 550 here, before
                            // any data connection.
                            if (!target.isDirectory) { reply(550, "No such folder") }
                            else {
                                // Dot-names are hidden, folders come before files, and names sort
                                // without regard to case; a null listFiles becomes empty.
                                val entries = target.listFiles().orEmpty().filter { !it.name.startsWith(".") }.sortedWith(compareBy({ !it.isDirectory }, { it.name.lowercase() }))
                                withData { out ->
                                    val ps = PrintWriter(OutputStreamWriter(out, Charsets.UTF_8))
                                    entries.forEach { f ->
                                        ps.print(when (cmd) { "NLST" -> f.name; "MLSD" -> mlst(f); else -> list(f) }); ps.print("\r\n")
                                    }
                                    // This flushes the writer's buffer into out before withDataIO
                                    // flushes and closes the underlying stream.
                                    ps.flush()
                                }
                            }
                        }
                        "RETR" -> { val f = files.resolve(rel(arg), true); if (f.isFile) { val off = rest; rest = 0; withData { out -> FileInputStream(f).use { if (off > 0) it.skip(off); it.copyTo(out, 256 * 1024) } } } else reply(550, "Not a file") }
                        "STOR", "APPE" -> { val fileIn = rel(arg); val f = files.resolve(fileIn, true)
                            // The early return skips withDataIn, so no 150 is sent and rest stays
                            // set.
                            if (f.isDirectory) { reply(550, "Is a folder"); return true }
                            // Below FULL, an existing name is replaced by files.uniqueName, so the
                            // upload goes to a new file and the old one stays.
                            val target = if (f.exists() && r.rank < Role.FULL.rank) files.uniqueName(f) else f
                            target.parentFile?.mkdirs()
                            // APPE starts at the end of the target; STOR uses REST, so REST 1000
                            // then STOR writes from byte 1000, while an offset of 0 truncates
                            // first.
                            val off = if (cmd == "APPE") target.length() else rest; rest = 0
                            withDataIn { inp ->
                                RandomAccessFile(target, "rw").use { raf ->
                                    if (off == 0L) raf.setLength(0) else raf.seek(off)
                                    // Data is copied in 256 KiB chunks until the client closes its
                                    // end and read returns -1.
                                    val buf = ByteArray(256 * 1024)
                                    while (true) {
                                        val n = inp.read(buf)
                                        if (n < 0) break
                                        raf.write(buf, 0, n)
                                    }
                                }
                            }
                        }
                        else -> reply(502, "Not implemented")
                    }
                }
            }
            // Reaching here keeps the session reading commands.
            return true
        }

        private fun list(f: File): String {
            // 180 days in milliseconds; recent entries show the time and older ones show the year,
            // as ls does.
            val recent = System.currentTimeMillis() - f.lastModified() <= 180L * 24 * 3600 * 1000
            val date = (if (recent) listRecent else listOld).format(Date(f.lastModified()))
            val perm = if (f.isDirectory) "drwxr-xr-x" else "-rw-r--r--"
            // Folders report a fixed 4096 because only files have a meaningful length.
            val size = if (f.isFile) f.length() else 4096L
            // The size is right-aligned in 12 columns, so the date and name columns line up.
            return "$perm 1 shelf shelf ${"%12d".format(size)} $date ${f.name}"
        }

        private fun mlst(f: File): String {
            // MDTM and the MLSD/MLST modify fact share this UTC yyyyMMddHHmmss format.
            val mod = mlsdTime.format(Date(f.lastModified()))
            // The facts end with "; " and then the name, as MLSD lines are laid out.
            return if (f.isDirectory) "type=dir;modify=$mod;perm=cdelfmp; ${f.name}"
            else "type=file;size=${f.length()};modify=$mod;perm=adfrw; ${f.name}"
        }

        // ---- 被动数据连接 ----
        private fun openPassive(): ServerSocket {
            // Only one passive socket is kept per session, so an earlier unused one is closed
            // first.
            runCatching { pasv?.close() }
            // With the default 2121 this tries 2122 to 2141.
            val base = port + 1                                   // 依次尝试控制端口之后的 20 个端口
            var ss: ServerSocket? = null
            for (p in base..(base + 19)) {
                // The backlog is 1, and binding to the control connection's local address keeps
                // data on the same interface.
                ss = runCatching { ServerSocket(p, 1, sock.localAddress) }
                .getOrNull() ?: continue
                break   // binds 成功
            }
            // If all 20 ports are taken, the system picks a free one.
            if (ss == null) ss = ServerSocket(0, 1, sock.localAddress)  // 兜底 port 0（系统分配）
            // accept gives up after 30 seconds, which withDataIO reports as 426.
            ss.soTimeout = 30_000
            pasv = ss
            return ss
        }

        /**
         * Outbound transfers such as listings and RETR pass an output-stream callback.
         */
        private fun withData(k: (OutputStream) -> Unit) = withDataIO(false, k, null)        // 出站（服务器→客户端）
        /**
         * Inbound transfers pass an input-stream callback instead.
         */
        private fun withDataIn(k: (InputStream) -> Unit) = withDataIO(true, null, k)        // 入站（客户端→服务器，STOR/APPE 用）

        private fun withDataIO(takeInput: Boolean, k: ((OutputStream) -> Unit)?, kIn: ((InputStream) -> Unit)?) {
            val ss = pasv
            // Without a prior PASV or EPSV the transfer is refused and the callback never runs.
            if (ss == null) { reply(425, "Use PASV first"); return }
            // The 150 goes out before accept blocks, so the client knows to connect.
            reply(150, "Opening data connection")
            try {
                try {
                    // Exactly one data connection is accepted per passive socket.
                    ss.accept().use { ds ->
                        ds.soTimeout = 60_000
                        if (takeInput) {
                            ds.getInputStream().use { kIn!!(it) }
                        } else {
                            // A 256 KiB buffer, matching the copy sizes used by RETR and STOR.
                            val out = ds.getOutputStream().buffered(262144)
                            out.use { k!!(it); out.flush() }
                        }
                    }
                    // 226 is sent only after the data socket has closed, so the client sees all
                    // the data first.
                    reply(226, "Done")
                } catch (e: Exception) {
                    reply(426, "Transfer failed: ${e.message}")
                }
            } finally {
                // The passive socket is closed and forgotten whether the transfer worked or not.
                runCatching { ss.close() }
                pasv = null
            }
        }


        /**
         * Every reply is one "code text" line ending in CRLF and is flushed at once.
         */
        private fun reply(code: Int, text: String) { writer.print("$code $text\r\n"); writer.flush() }
        private fun replyMulti(code: Int, lines: List<String>, end: String) {
            // For FEAT this writes "211-Features:", then each further line with a leading space,
            // then "211 End".
            writer.print("$code-${lines.first()}\r\n")
            lines.drop(1).forEach { writer.print(" $it\r\n") }
            writer.print("$code $end\r\n"); writer.flush()
        }

        /** 客户端路径 → 相对 root 的 "/"分隔路径（处理 .. 和绝对路径） */
        private fun rel(arg: String): String {
            // An absolute argument ignores cwd; a relative one is joined to it.
            val full = if (arg.startsWith("/") || cwd.isEmpty()) arg else "$cwd/$arg"
            val parts = mutableListOf<String>()
            // With cwd "a/b" and arg "../c/./d", the segments a, b, .., c, ., d reduce to a, c, d;
            // a ".." at the root is dropped, so "/../x" becomes "x".
            for (seg in full.split('/')) when (seg) {
                "", "." -> {}
                ".." -> { if (parts.isNotEmpty()) parts.removeAt(parts.size - 1) }
                else -> parts.add(seg)
            }
            // The root comes back as an empty string, which cwd also uses for the root.
            return parts.joinToString("/")
        }
    }
}
