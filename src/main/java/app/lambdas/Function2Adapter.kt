/*
 * Wraps one captured target as a two-argument function whose meaning depends on kind. Kinds 0, 1
 * and 4 to 7 treat the arguments as an M.m_2 composer and an Int and forward the target inside a
 * block to runComposable. Kinds 2 and 3 treat them as a String name or an ApplicationCall plus a
 * File, and hand them with the target to ShelfApp or ShelfServer. Unknown kinds return null.
 */
package app.lambdas

import J.n3_2

import com.lannodor.nas.ShelfApp
import com.lannodor.nas.data.NearbyTransfers
import com.lannodor.nas.data.ReceivedItem
import com.lannodor.nas.data.UserRecord
import com.lannodor.nas.offerDialogTitle
import com.lannodor.nas.server.ShelfServer
import com.lannodor.nas.snackbarHost
import com.lannodor.nas.ui.screens.fileCountLabel
import com.lannodor.nas.ui.screens.receivedItemRow
import com.lannodor.nas.ui.screens.selectionContent
import com.lannodor.nas.ui.screens.userRecordRow

import io.ktor.http.URLBuilder
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.ApplicationRequest

import java.io.File

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

class Function2Adapter(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?, Any?) -> Any? {

    /**
     * The meaning of p1 and p2 changes with kind, so a caller must pass the matching pair. For
     * kind 3 that is an ApplicationCall first and the File second; reversing them throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                runComposable(composer, changed) { offerDialogTitle(target as NearbyTransfers.PendingOffer) }
            }
            1 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                runComposable(composer, changed) { snackbarHost(target as n3_2) }
            }
            2 -> {
                val name = p1 as String
                val file = p2 as File
                // target must be the ShelfApp instance, which is passed as an explicit argument
                // because handleIncomingFile is reached through the class name.
                ShelfApp.handleIncomingFile(target as ShelfApp, name, file)
            }
            3 -> {
                val call = p1 as ApplicationCall
                val file = p2 as File
                // Same pattern as kind 2, but target must be a ShelfServer and the first argument
                // is the request call rather than a name.
                ShelfServer.recordDavUpload(target as ShelfServer, call, file)
            }
            4 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                runComposable(composer, changed) { selectionContent(target as l0.e_2) }
            }
            5 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                runComposable(composer, changed) { receivedItemRow(target as ReceivedItem) }
            }
            6 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                runComposable(composer, changed) { userRecordRow(target as UserRecord) }
            }
            7 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                // The List<*> cast checks only that target is a List, not its element type.
                runComposable(composer, changed) { fileCountLabel(target as List<*>) }
            }
            else -> null
        }
    }
}
