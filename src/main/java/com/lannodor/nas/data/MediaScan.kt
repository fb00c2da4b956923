package com.lannodor.nas.data

import android.media.MediaScannerConnection
import com.lannodor.nas.ShelfApp
import java.io.File

/** Asks Android's MediaStore to index specific files right away, so
 *  photos/videos show up in Gallery, audio shows up in Music, and PDFs in other
 *  apps' file pickers — not just the app that saved them — without the user
 *  having to wait for / force a MediaStore rescan. */
object MediaScan {
    /** Extensions MediaStore indexes into a useful media collection (images,
     *  video, audio, PDFs). Anything else (or an unknown extension) we skip so we
     *  don't pollute MediaStore. */
    private val mediaExt = setOf(
        "jpg", "jpeg", "png", "gif", "webp", "heic", "heif",
        "bmp", "mp4", "mkv", "mov", "webm", "3gp", "avi",
        "mp3", "m4a", "flac", "ogg", "wav", "opus", "aac",
        "pdf",
    )

    /** Fire-and-forget: hand only the existing, media-type files among [files] to
     *  [MediaScannerConnection] in one call. Errors from the scan are only logged. */
    fun scan(vararg files: File) {
        // isFile drops directories and missing paths. The extension is lowercased first, so
        // "PHOTO.JPG" matches "jpg".
        val toScan = files.filter { f ->
            f.isFile && f.extension.lowercase() in mediaExt
        }
        // When nothing qualifies, including a call with no arguments, the scanner is never
        // contacted.
        if (toScan.isEmpty()) return
        try {
            MediaScannerConnection.scanFile(
                ShelfApp.instance,
                toScan.map { it.absolutePath }.toTypedArray(),
                null, // let MediaScanner guess the MIME type from the extension
                null, // no completion callback — fire-and-forget
            )
        } catch (e: Throwable) {
            // Any Throwable is logged and swallowed, so a scan failure never reaches the caller.
            ShelfLog.e("media", "Scan failed", e)
        }
    }
}
