package app.lambdas

import J.n3_2

import com.lannodor.nas.ShelfApp
import com.lannodor.nas.data.NearbyTransfers
import com.lannodor.nas.data.ReceivedItem
import com.lannodor.nas.data.UserRecord
import com.lannodor.nas.pendingOfferContent
import com.lannodor.nas.server.ShelfServer
import com.lannodor.nas.snackbarHost
import com.lannodor.nas.ui.screens.fileCountLabel
import com.lannodor.nas.ui.screens.receivedItemRow
import com.lannodor.nas.ui.screens.selectionContent
import com.lannodor.nas.ui.screens.userRecordRow

import io.ktor.http.URLBuilder
import io.ktor.http.URLParserKt
import io.ktor.openapi.DoublePropertyMixinSerializer
import io.ktor.server.application.ApplicationCall
import io.ktor.server.auth.OAuthServerSettings
import io.ktor.server.request.ApplicationRequest
import io.ktor.server.routing.RoutingPathTree

import java.io.File

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.internal.SafeCollector_commonKt
import kotlinx.coroutines.future.FutureKt

/**
 * Adapts a two-argument call. `kind` picks the target type and the callee. Composable kinds 0, 1
 * and 4 to 7 take the composer and then the changed flags.
 */
class Function2Adapter(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                pendingOfferContent(target as NearbyTransfers.PendingOffer, composer, changed)
            }
            1 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                snackbarHost(target as n3_2, composer, changed)
            }
            2 -> {
                // Kind 2 hands an incoming file, with its name, to ShelfApp.
                val name = p1 as String
                val file = p2 as File
                ShelfApp.handleIncomingFile(target as ShelfApp, name, file)
            }
            3 -> {
                // Kind 3 passes the call and the file to ShelfServer together with the server
                // instance.
                val call = p1 as ApplicationCall
                val file = p2 as File
                ShelfServer.upgradeConnection(target as ShelfServer, call, file)
            }
            4 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                selectionContent(target as l0.e_2, composer, changed)
            }
            5 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                receivedItemRow(target as ReceivedItem, composer, changed)
            }
            6 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                userRecordRow(target as UserRecord, composer, changed)
            }
            7 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                fileCountLabel(target as List<*>, composer, changed)
            }
            8 -> {
                // Kinds 8 to 14 use nullable casts, so a null argument reaches the callee instead
                // of failing here.
                val name = p1 as String?
                val values = p2 as List<*>?
                URLParserKt.a(target as URLBuilder?, name, values)
            }
            9 -> DoublePropertyMixinSerializer.a(target as ((Any?, Any?, Any?) -> Any?)?, p1, p2 as List<*>?)
            10 -> {
                val builder = p1 as URLBuilder?
                val request = p2 as ApplicationRequest?
                OAuthServerSettings.OAuth2ServerSettings.c(target as ((Any?) -> Any?)?, builder, request)
            }
            11 -> {
                val first = p1 as String?
                val second = p2 as String?
                RoutingPathTree.a(target as kotlin.jvm.internal.C_2?, first, second)
            }
            12 -> {
                // The count must be a non-null Int, or the cast fails.
                val count = p1 as Int
                val element = p2 as n3.g_2?
                SafeCollector_commonKt.a(target as SafeCollector<*>?, count, element)
            }
            // Any kind above 13 falls through to the Job overload.
            13 -> FutureKt.e(target as CompletableDeferred<*>?, p1, p2 as Throwable?)
            else -> FutureKt.c(target as Job?, p1, p2 as Throwable?)
        }
    }
}
