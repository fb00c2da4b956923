/*
 * Maps client paths to real files and back, and runs every file operation on them: listing,
 * recursive search, size ranking, stat and hashing, zip and unzip, copy, move, rename, delete and
 * thumbnails. A path is either relative to [root] or written as "@id/..." for a configured
 * location. [resolve] and [contained] check a path by comparing canonical paths against its base.
 * [relative] and [locationOf] reverse the mapping by picking the deepest matching location.
 * Suspend methods do their disk work on Dispatchers.IO, and refusals reach the caller as [Denied]
 * with a readable message.
 */
package com.lannodor.nas.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.os.Build
import android.os.StatFs
import android.util.Size
import android.webkit.MimeTypeMap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.PriorityQueue
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * File access scoped to [root] and the configured [locations]. Every method that takes a
 * client-controlled relative path runs it through [resolve], which rejects anything
 * that escapes them (path traversal).
 */
class FileRepository(root: File, locations: List<Location>) {

    /**
     * Its message is shown as-is, so it is written as user-facing text rather than a technical
     * detail.
     */
    class Denied(msg: String) : Exception(msg)

    /**
     * Each call reads this field anew, so assigning a new root takes effect on the next request.
     */
    @Volatile var root: File = root

    /** Extra folders, addressed as "@id/..." paths. */
    @Volatile private var locations: List<Location> = locations

    /** When true, browsing the whole phone is allowed (gated in [resolve]). */
    @Volatile var externalLocations: Boolean = false


    /** Resolve a client path to a File inside root or a location, or throw [Denied]. */
    fun resolve(rel: String, external: Boolean = false): File {
        // Strips surrounding whitespace and slashes and turns backslashes into slashes, so " /a\b/
        // " becomes "a/b".
        val clean = rel.trim().trim('/').replace("\\", "/")
        if (clean.startsWith("@")) {
            if (external && !externalLocations)
                throw Denied("Browsing the whole phone is off (Settings → Sharing)")
            val rest = clean.substring(1)
            // For "@sd1/DCIM/x" the id is "sd1"; for a bare "@sd1" the whole rest is the id.
            val id = rest.substringBefore('/', rest)
            val loc = locations.firstOrNull { it.id == id } ?: throw Denied("Unknown location")
            // The part after the first slash ("DCIM/x"), or "" when there is none, meaning the
            // location folder itself.
            return contained(loc.dir, clean.substringAfter('/', ""))
        }
        // Any path without "@" is relative to root, and the empty path is root itself.
        return contained(root, clean)
    }

    private fun contained(base: File, sub: String): File {
        val file = if (sub.isEmpty()) base else File(base, sub)
        val baseCanon = base.canonicalPath
        val canon = file.canonicalPath
        // Canonical paths fold ".." and symlinks, so "a/../../x" or a link pointing outside is
        // caught. Adding the separator stops a sibling such as "/shelf2" from passing as inside
        // "/shelf". The non-canonical file is returned.
        if (canon != baseCanon && !canon.startsWith(baseCanon + File.separator)) {
            throw Denied("Path outside shared folder")
        }
        return file
    }

    /** One of the configured roots themselves (can't be moved or deleted). */
    private fun isRoot(f: File): Boolean {
        val c = f.canonicalPath
        // Compared canonically, so a root reached through ".." or a link still counts as a root.
        return c == root.canonicalPath || locations.any { it.dir.canonicalPath == c }
    }

    /** Virtual path that resolves back to [f]: "" for Shelf root, "@id/..." for a location. */
    fun relative(f: File): String {
        val c = f.canonicalPath
        val rootCanon = root.canonicalPath
        // Root is checked before the locations, so a file that lies under both maps to a
        // root-relative path.
        if (c == rootCanon) return ""
        if (c.startsWith(rootCanon + File.separator))
            return c.removePrefix(rootCanon).trim('/')
        // With nested locations the longest canonical prefix wins. A file in ".../0/DCIM"
        // therefore gets the DCIM location's id, not its parent's.
        val loc = locations.filter {
            val lc = it.dir.canonicalPath
            c == lc || c.startsWith(lc + File.separator)
        }.maxByOrNull { it.dir.canonicalPath.length } ?: throw Denied("Path outside shared folder")
        val lc = loc.dir.canonicalPath
        val inside = c.removePrefix(lc).trim('/')
        return if (inside.isEmpty()) "@${loc.id}" else "@${loc.id}/$inside"
    }

    /**
     * Throws Denied through [relative] when f lies outside every root. Folders get size 0 and no
     * mime type.
     */
    fun entry(f: File) = FileEntry(
        name = f.name,
        path = relative(f),
        dir = f.isDirectory,
        size = if (f.isFile) f.length() else 0,
        mtime = f.lastModified(),
        mime = if (f.isFile) mimeOf(f.name) else null,
    )

    /**
     * Used only as an onEnter filter, so it prunes directories. Dot-named plain files still appear
     * in walks.
     */
    private fun skip(f: File): Boolean =
        f.name.startsWith(".") || (f.isDirectory && f.name == "Android")

    /** Walk roots for the recursive views: Shelf, plus the "phone" and "sd…" locations
     *  when [all] is set and browsing them is allowed. */
    private fun walkRoots(all: Boolean, external: Boolean): List<File> {
        // Falls back to root alone when [all] is off, or when external access is requested but
        // switched off.
        if (!all || (external && !externalLocations)) return listOf(root)
        val internalDisk = locations.firstOrNull { it.id == "phone" }?.dir
        // dedupe by canonical path
        val seen = HashSet<String>()
        // Keeps only existing "phone" and "sd…" folders. seen.add is false on a repeated canonical
        // path, which drops duplicate locations. Root is not in seen, so callers dedupe files
        // themselves.
        return listOf(root) + locations.filter { it.id == "phone" || it.id.startsWith("sd") }
            .map { it.dir }.filter { it.isDirectory }.filter { seen.add(it.canonicalPath) }
    }

    /** Write [rels] (files or folders, as paths) as a ZIP to [out]. Folders keep
     *  their own name as the top of their content. */
    fun zipTo(rels: List<String>, out: java.io.OutputStream) {
        // Closing the ZipOutputStream at the end also closes [out].
        val buffered = if (out is java.io.BufferedOutputStream) out else java.io.BufferedOutputStream(out, 8192)
        ZipOutputStream(buffered).use { zip ->
            for (rel in rels) {
                // Paths are resolved one by one, so a bad path throws Denied after earlier entries
                // are already written.
                val f = resolve(rel)
                if (f.isDirectory) {
                    // Names are relative to the folder's parent, so "Photos" yields
                    // "Photos/trip/x.jpg". Only files become entries, so empty subfolders are left
                    // out.
                    f.walk().filter { it.isFile }.forEach { file ->
                            addZip(zip, file, f.parentFile!!.toPath().relativize(file.toPath()).toString())
                        }
                } else addZip(zip, f, f.name)
            }
        }
    }

    private fun addZip(zip: ZipOutputStream, file: File, entryName: String) {
        // ZIP names use forward slashes, and each entry carries the file's modification time.
        zip.putNextEntry(ZipEntry(entryName.replace("\\", "/")).apply { time = file.lastModified() })
        file.inputStream().use { it.copyTo(zip, 8192) }
        zip.closeEntry()
    }

    /** Biggest files across the walk roots. Bounded by file count and time. */
    suspend fun largest(limit: Int = 50, external: Boolean = false): List<FileEntry> = withContext(Dispatchers.IO) {
        var seen = 0
        // Gives the scan a 20-second budget.
        val deadline = System.currentTimeMillis() + 20_000
        val seenPaths = HashSet<String>()
        // A min-heap ordered by size, so its head is always the smallest file kept so far.
        val heap = PriorityQueue<File>(limit + 1, compareBy { it.length() })
        // Once the deadline passes, onEnter refuses further directories, so the walk winds down.
        outer@ for (base in walkRoots(true, external)) { val it = base.walk().onEnter { !skip(it) && System.currentTimeMillis() < deadline }.iterator()
        while (it.hasNext()) {
            val f = it.next()
            // Canonical dedupe stops a file that is reachable from both root and the phone
            // location from being counted twice.
            if (f.isFile && seenPaths.add(f.canonicalPath)) {
                seen++
                if (seen > 60_000 || System.currentTimeMillis() > deadline) break@outer
                heap.add(f)
                // Dropping the head keeps the limit largest files. With limit 2 and sizes 5, 9, 3,
                // the 3 is polled, leaving {5, 9}. A limit of 0 ends empty.
                if (heap.size > limit) heap.poll()
            }
        } }
        // Sorted largest first. Files whose entry fails are dropped.
        heap.sortedByDescending { it.length() }.mapNotNull { runCatching { entry(it) }.getOrNull() }
    }

    /** Recursive name search across the walk roots, stopping at [limit] results. */
    suspend fun search(query: String, limit: Int = 200, all: Boolean = false, external: Boolean = false): List<FileEntry> = withContext(Dispatchers.IO) {
        // Case-insensitive substring match, so an empty query matches every walked item.
        val q = query.lowercase()
        val out = ArrayList<FileEntry>()
        val seen = HashSet<String>()
        for (base in walkRoots(all, external)) {
            for (f in base.walk().onEnter { !skip(it) }) {
                // Checked before each item, so at most [limit] results come back.
                if (out.size >= limit) return@withContext out
                // The walk roots themselves are never results.
                if (f == base) continue
                if (f.name.lowercase().contains(q) && seen.add(f.canonicalPath))
                    // Items whose entry fails are skipped silently.
                    runCatching { out.add(entry(f)) }
            }
        }
        out
    }

    suspend fun stat(rel: String, hash: Boolean): FileStat = withContext(Dispatchers.IO) {
        val target = resolve(rel)
        if (!target.exists()) throw Denied("Not found")
        var items = 0; var size = 0L
        if (target.isDirectory) {
            val it = target.walk().iterator()
            // Counts every descendant, files and folders, but adds only file lengths to size.
            while (it.hasNext()) { val f = it.next(); if (f == target) continue; items++; if (f.isFile) size += f.length() }
        }
        // A hash is computed only for a single file, and only when asked, reading it in 1 MiB
        // chunks.
        val sha256 = if (!target.isDirectory && hash) {
            val md = java.security.MessageDigest.getInstance("SHA-256")
            target.inputStream().use { ins ->
                val buf = ByteArray(1 shl 20)
                while (true) { val n = ins.read(buf); if (n < 0) break; md.update(buf, 0, n) }
            }
            // Lowercase hex, 64 characters for SHA-256.
            md.digest().joinToString("") { "%02x".format(it) }
        } else null
        FileStat(
            entry = entry(target),
            items = if (target.isDirectory) items else null,
            bytes = if (target.isDirectory) size else null,
            sha256 = sha256,
            location = locationOf(target),
        )
    }

    /**
     * Unlike [relative] this never throws. Paths outside every root are labelled "Phone", and
     * nested locations resolve to the deepest match.
     */
    fun locationOf(f: File): String {
        val c = f.canonicalPath
        if (c == root.canonicalPath || c.startsWith(root.canonicalPath + File.separator)) return "Shelf"
        return locations.filter {
            val lc = it.dir.canonicalPath
            c == lc || c.startsWith(lc + File.separator)
        }.maxByOrNull { it.dir.canonicalPath.length }?.name ?: "Phone"
    }

    /** List a directory's children — folders first, then by [sort] (name|date|size). */
    suspend fun list(rel: String, sort: String = "name", desc: Boolean = false, hidden: Boolean = false): FileListing = withContext(Dispatchers.IO) {
        val dir = resolve(rel)
        // A missing folder under root is created on demand. A missing "@" path falls through to
        // the "Not a folder" error.
        if (!dir.exists() && !rel.startsWith("@")) dir.mkdirs()
        if (!dir.isDirectory) throw Denied("Not a folder")
        val keyOf: Comparator<FileEntry> = when (sort) {
            "size" -> compareBy { it.size }
            "date" -> compareBy { it.mtime }
            else -> compareBy { it.name.lowercase() }
        }
        // desc reverses only the chosen key, so folders still come first. The sort is stable, so
        // equal keys keep listing order.
        val comparator = keyOf.let { if (desc) it.reversed() else it }.let { c -> compareBy<FileEntry> { !it.dir }.then(c) }
        // listFiles returns null for an unreadable folder, which is treated as empty.
        val entries = (dir.listFiles().orEmpty().toList())
            .filter { hidden || !it.name.startsWith(".") }
            .map { entry(it) }
        FileListing(relative(dir), entries.sortedWith(comparator))
    }

    /** Shelf root first, then each location that is a folder. */
    fun locationInfos(external: Boolean): List<LocationInfo> {
        val (shelfTotal, shelfFree) = storage(root)
        // The Shelf entry uses id "" and icon "shelf", matching the empty path that [resolve] maps
        // to root.
        val shelfEntry = LocationInfo("", "Shelf", root.absolutePath, "shelf", shelfTotal, shelfFree)
        // With external access off, only the Shelf is reported.
        if (external && !externalLocations) return listOf(shelfEntry)
        return listOf(shelfEntry) + locations
            .filter { it.dir.isDirectory }
            .map {
                val (total, free) = storage(it.dir)
                LocationInfo("@${it.id}", it.name, it.dir.absolutePath, it.icon, total, free)
            }
    }

    /**
     * StatFs throws on a bad path, which is reported as 0 total and 0 free.
     */
    fun storage(dir: File = root): Pair<Long, Long> = runCatching {
        val s = StatFs(dir.path)
        s.totalBytes to s.availableBytes
    }.getOrDefault(0L to 0L)

    suspend fun mkdir(rel: String, name: String): FileEntry = withContext(Dispatchers.IO) {
        // The name goes through [safeName], so "a/b" creates a single folder "a_b" rather than a
        // nested one.
        val target = File(resolve(rel), safeName(name))
        // mkdirs returns false when the folder already exists, so an existing folder counts as
        // success.
        if (!target.mkdirs() && !target.isDirectory) throw Denied("Could not create folder")
        entry(target)
    }

    /** Rename a file or folder within its parent. */
    suspend fun rename(rel: String, name: String): FileEntry = withContext(Dispatchers.IO) {
        val src = resolve(rel)
        if (isRoot(src)) throw Denied("Can't rename a location")
        val dest = File(src.parentFile!!, safeName(name))
        // Refuses a clash instead of choosing a new name, unlike [batchRename].
        if (dest.exists()) throw Denied("A file with that name already exists")
        if (!src.renameTo(dest)) throw Denied("Rename failed")
        entry(dest)
    }

    /** Bulk-rename via a pattern; "{n}" is replaced by a counter from [start]. */
    suspend fun batchRename(rels: List<String>, pattern: String, start: Int): List<FileEntry> = withContext(Dispatchers.IO) {
        if (pattern.isBlank()) throw IllegalArgumentException("Pattern?")
        // A pattern without "{n}" gets " {n}" appended, so "Trip" becomes "Trip 1", "Trip 2"...
        val pat = if (pattern.contains("{n}")) pattern else "$pattern {n}"
        val out = ArrayList<FileEntry>()
        rels.forEachIndexed { i, rel ->
            val src = resolve(rel)
            // Missing sources are skipped but still use up their index, so numbering follows the
            // position in [rels].
            if (!src.exists()) return@forEachIndexed
            // Throwing here leaves earlier renames in place.
            if (isRoot(src)) throw Denied("Can't rename a location")
            // Files keep their extension. With "Trip {n}" and start 1, the second item "b.JPG"
            // becomes "Trip 2.JPG".
            val keepExt = if (src.isFile) src.extension.let { if (it.isNotEmpty()) ".$it" else "" } else ""
            val newName = pat.replace("{n}", (start + i).toString()) + keepExt
            // A clash becomes "Trip 2 (2).JPG". A failed renameTo leaves the item out of the
            // result.
            val dest = uniqueName(File(src.parentFile!!, safeName(newName)))
            if (src.renameTo(dest)) out.add(entry(dest))
        }
        out
    }

    /** Bundle [rels] (files or folders) under [destRel] into <name>.zip. */
    suspend fun archive(rels: List<String>, destRel: String?, name: String?): FileEntry = withContext(Dispatchers.IO) {
        require(rels.isNotEmpty()) { "Nothing to zip" }
        val first = resolve(rels.first())
        // Without [destRel], the archive goes beside the first item.
        val dir = destRel?.let { resolve(it) } ?: first.parentFile!!
        val base = name?.takeIf { it.isNotBlank() }
            ?: if (rels.size == 1) first.nameWithoutExtension else "archive"
        // A given "x.zip" stays "x.zip" instead of "x.zip.zip"; a clash gets a " (2)" suffix.
        val out = uniqueName(File(dir, safeName(base.removeSuffix(".zip") + ".zip")))
        try {
            FileOutputStream(out).use { zipTo(rels, it) }
        } catch (e: Exception) {
            // The partial archive is removed before the error is rethrown.
            out.delete()
            throw e
        }
        entry(out)
    }

    /** Unpack a .zip into a new folder beside it (or under [destRel]). Rejects entries that escape it. */
    suspend fun extract(rel: String, destRel: String? = null): FileEntry = withContext(Dispatchers.IO) {
        val src = resolve(rel)
        if (!src.isFile) throw Denied("Not a file")
        val dir = destRel?.let { resolve(it) } ?: src.parentFile!!
        // Extracts into a folder named after the archive, or "unzipped" when that name is blank. A
        // taken name gets a numbered suffix.
        val target = uniqueName(File(dir, safeName(src.nameWithoutExtension.ifBlank { "unzipped" })))
        target.mkdirs()
        val targetCanon = target.canonicalPath
        ZipInputStream(src.inputStream().buffered()).use { zip ->
            while (true) {
                val e = zip.nextEntry ?: break
                val out = File(target, e.name)
                // Entries such as "../x" are rejected before writing. Files already extracted stay
                // in place.
                if (!out.canonicalPath.startsWith(targetCanon + File.separator)) throw Denied("Zip contains unsafe paths")
                if (e.isDirectory) out.mkdirs() else {
                    // Creates parent folders for entries whose folder entry is absent or comes
                    // later.
                    out.parentFile?.mkdirs()
                    FileOutputStream(out).use { zip.copyTo(it, 8192) }
                }
                zip.closeEntry()
            }
        }
        entry(target)
    }



    /** Copy files/folders (recursively) into [destRel], suffixing clashes. */
    suspend fun copy(rels: List<String>, destRel: String) = withContext(Dispatchers.IO) {
        val dir = resolve(destRel)
        dir.mkdirs()
        for (rel in rels) {
            val src = resolve(rel)
            // A name clash in the destination becomes "name (2)" and so on.
            val out = uniqueName(File(dir, src.name))
            // Copying a folder into its own subtree would keep recursing into the new copy, so it
            // is refused.
            if (out.canonicalPath.startsWith(src.canonicalPath + File.separator)) throw Denied("Can't copy a folder into itself")
            if (src.isDirectory) src.copyRecursively(out, overwrite = false) else src.copyTo(out, overwrite = false)
        }
    }

    /** Move files/folders into [destRel]. Tries rename, falls back to copy+delete. */
    suspend fun move(rels: List<String>, destRel: String) = withContext(Dispatchers.IO) {
        val dir = resolve(destRel)
        dir.mkdirs()
        for (rel in rels) {
            val src = resolve(rel)
            if (isRoot(src)) throw Denied("Can't move a location")
            val out = uniqueName(File(dir, src.name))
            if (out.canonicalPath.startsWith(src.canonicalPath + File.separator)) throw Denied("Can't move a folder into itself")
            // renameTo fails across filesystems, for example between storage volumes, so the
            // fallback copies and then deletes.
            if (!src.renameTo(out)) {
                src.copyRecursively(out, overwrite = false)
                src.deleteRecursively()
            }
        }
    }

    suspend fun delete(rels: List<String>) = withContext(Dispatchers.IO) {
        for (rel in rels) {
            val target = resolve(rel)
            // Earlier targets in [rels] are already deleted when a later one throws.
            if (isRoot(target)) throw Denied("Can't delete the shared folder") // never nuke a location
            target.deleteRecursively()
        }
    }

    suspend fun thumbnail(rel: String, px: Int = 320): ByteArray? = withContext(Dispatchers.IO) {
        val f = resolve(rel)
        val mime = mimeOf(f.name)
        val bmp = when {
            mime.startsWith("image/") -> {
                // Decode with inSampleSize so a large photo isn't loaded at full size for a thumbnail.
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(f.path, bounds)
                var sample = 1
                // The sample doubles until both sides are at most 2·px. For 4000×3000 at px 320
                // the limit is 640, giving sample 8 (500×375).
                while (bounds.outWidth / sample > px * 2 || bounds.outHeight / sample > px * 2) sample *= 2
                BitmapFactory.decodeFile(f.path, BitmapFactory.Options().apply { inSampleSize = sample })
                    ?.let { ThumbnailUtils.extractThumbnail(it, px, px * 3 / 4) }
            }
            mime.startsWith("video/") -> runCatching {
                // API 29 and above use the File and Size overload; older versions fall back to the
                // deprecated path-based call.
                if (Build.VERSION.SDK_INT >= 29) ThumbnailUtils.createVideoThumbnail(f, Size(px, px * 3 / 4), null)
                else @Suppress("DEPRECATION") ThumbnailUtils.createVideoThumbnail(f.path, android.provider.MediaStore.Images.Thumbnails.MINI_KIND)
            }.getOrNull()
            else -> null
        } ?: return@withContext null
        // Encoded as JPEG at quality 80.
        ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray()
    }

    // --- helpers ----------------------------------------------------------

    fun uniqueName(target: File): File {
        if (!target.exists()) return target
        val base = target.nameWithoutExtension
        val ext = target.extension.let { if (it.isEmpty()) "" else ".$it" }
        var n = 2
        while (true) {
            // "a.txt" becomes "a (2).txt", then "a (3).txt". A dotted folder name splits the same
            // way: "my.folder" becomes "my (2).folder".
            val candidate = File(target.parentFile, "$base ($n)$ext")
            if (!candidate.exists()) return candidate
            n++
        }
    }

    companion object {
        /** Replace path separators and reserved characters in a single name segment; reject empty or dot names. */
        fun safeName(name: String): String {
            // Each separator or reserved character becomes "_", so "a:b" becomes "a_b".
            val n = name.trim().replace(Regex("""[/\\:*?"<>|\u0000]"""), "_")
            if (n.isEmpty() || n == "." || n == "..") throw Denied("Invalid name")
            return n
        }

        fun mimeOf(name: String): String {
            // The extension is lowercased, so "X.MKV" matches. A name without a dot gives "".
            val ext = name.substringAfterLast('.', "").lowercase()
            // The platform table is tried first; the list below covers only what it lacks, and
            // unknown types fall back to octet-stream.
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
                ?: when (ext) {
                    "mkv" -> "video/x-matroska"
                    "flac" -> "audio/flac"
                    "opus" -> "audio/ogg"
                    "md", "log", "csv", "kt", "java", "py", "json", "xml" -> "text/plain"
                    else -> "application/octet-stream"
                }
        }
    }
}
