/*
 * Binds two captured values to one of twenty-one no-argument actions chosen by an integer, so each
 * action can be passed wherever a () -> Any? is expected. Each call casts first and second to the
 * types that action needs and returns whatever the action returns. Kinds outside 0..20 yield null.
 * Many kinds take a ShelfViewModel as first and the record to act on as second.
 */
package app.lambdas

import M.a1_2
import M.c0_2
import M.e0_2

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher

import com.lannodor.nas.billing.ProOffer
import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.DownloadJob
import com.lannodor.nas.data.LsFile
import com.lannodor.nas.data.NearbyTransfers
import com.lannodor.nas.data.Peer
import com.lannodor.nas.data.ReceivedItem
import com.lannodor.nas.data.SessionRecord
import com.lannodor.nas.data.ShareLink
import com.lannodor.nas.data.Transfer
import com.lannodor.nas.data.UserRecord
import com.lannodor.nas.declineOffer
import com.lannodor.nas.toggleChosenFile
import com.lannodor.nas.ui.components.invokeCallbacks
import com.lannodor.nas.ui.screens.cancelTransfer
import com.lannodor.nas.ui.screens.copyShareLink
import com.lannodor.nas.ui.screens.deleteSessionAction
import com.lannodor.nas.ui.screens.eraseAllAndExit
import com.lannodor.nas.ui.screens.filesScreenPair
import com.lannodor.nas.ui.screens.jobProgress
import com.lannodor.nas.ui.screens.onContextAction
import com.lannodor.nas.ui.screens.peerPickerItem
import com.lannodor.nas.ui.screens.quickShareAction
import com.lannodor.nas.ui.screens.receivedCardDelete
import com.lannodor.nas.ui.screens.receivedItemsSelected
import com.lannodor.nas.ui.screens.removeUserAction
import com.lannodor.nas.ui.screens.requestNearbyPermissions
import com.lannodor.nas.ui.screens.retryTransfer
import com.lannodor.nas.ui.screens.selectProOffer
import com.lannodor.nas.ui.screens.settingsChoiceSelect
import com.lannodor.nas.ui.screens.shareLinkRevoke
import com.lannodor.nas.vm.ShelfViewModel

import app.backgesture.h_2

import io.ktor.http.CookieEncoding
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.RequestCookies
import io.ktor.websocket.WebSocketExtensionFactory
import io.ktor.websocket.WebSocketExtensionsConfig

import java.util.Locale

import kotlinx.serialization.descriptors.SerialDescriptor

import t.w_2

/**
 * All three fields are set once and never reassigned, so the same instance repeats the identical
 * call each time it is invoked.
 */
class Function0Adapter(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : () -> Any? {

    /**
     * The casts must match kind. For example, kind 9 expects first to be a ShelfViewModel and
     * second a Transfer. Swapping them fails with ClassCastException when invoke runs, not when
     * the adapter is built.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> declineOffer(first as ShelfViewModel, second as NearbyTransfers.PendingOffer)
            1 -> toggleChosenFile(first as LsFile, second as e0_2<Set<String>>)
            2 -> invokeCallbacks(first as () -> Any?, second as () -> Any?)
            3 -> eraseAllAndExit(first as ShelfViewModel, second as () -> Any?)
            4 -> filesScreenPair(first as e0_2<Boolean>, second as e0_2<Boolean>)
            5 -> receivedCardDelete(first as ReceivedItem, second as e0_2<ReceivedItem?>)
            6 -> {
                // The function comes from first and the list from second, so receivedItemsSelected
                // gets them in the reverse of their stored order.
                val callback = first as (Any?) -> Any?
                receivedItemsSelected(second as List<*>, callback)
            }
            7 -> peerPickerItem(first as Peer, second as e0_2<Set<String>>)
            8 -> cancelTransfer(first as Transfer, second as e0_2<Transfer?>)
            9 -> {
                val transfer = second as Transfer
                retryTransfer(first as ShelfViewModel, transfer)
            }
            10 -> {
                val link = second as ShareLink
                shareLinkRevoke(first as ShelfViewModel, link)
            }
            11 -> {
                val user = second as UserRecord
                removeUserAction(first as ShelfViewModel, user)
            }
            // The star projection lets the cast accept an a1_2 of any element type; only the raw
            // class is checked.
            12 -> jobProgress(first as DownloadJob, second as a1_2<*>)
            13 -> {
                val session = second as SessionRecord
                deleteSessionAction(first as ShelfViewModel, session)
            }
            14 -> settingsChoiceSelect(first as ShelfViewModel, second as c0_2)
            15 -> onContextAction(first as w_2, second as Context)
            // Only the launcher's class is checked at runtime. The Array<String> and Map<String,
            // Boolean> type arguments are erased, so a mismatched launcher passes this cast.
            16 -> requestNearbyPermissions(first as ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, second as e0_2<Boolean>)
            17 -> selectProOffer(first as ProOffer, second as e0_2<*>)
            18 -> quickShareAction(first as a1_2<List<Peer>>, second as e0_2<Boolean>)
            19 -> {
                val link = second as String
                copyShareLink(first as Context, link)
            }
            // This action is reached through ShelfViewModel.setAccessAction, with the view model
            // passed as an explicit argument rather than used as the receiver.
            20 -> ShelfViewModel.setAccessAction(first as ShelfViewModel, second as AccessMode)
            else -> {
                null
            }
        }
    }
}
