package app.lambdas

import M.a1_2
import M.c0_2
import M.e0_2

import android.content.Context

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
import com.lannodor.nas.handlePendingOffer
import com.lannodor.nas.onLsFileClick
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

import serialization.cache.x_2

import io.ktor.http.CookieEncoding
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.server.application.ApplicationCall
import io.ktor.server.plugins.partialcontent.PartialOutgoingContent
import io.ktor.server.request.RequestCookies
import io.ktor.server.sessions.SessionTrackerById
import io.ktor.websocket.WebSocketExtensionFactory
import io.ktor.websocket.WebSocketExtensionsConfig

import java.util.Locale

import k5.v_2

import kotlinx.serialization.descriptors.SerialDescriptor

import t.w_2

/**
 * A no-argument callback that binds two captured values. The casts run only when it is invoked, so
 * a wrong pairing fails then.
 */
class Function0Adapter(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> handlePendingOffer(first as ShelfViewModel, second as NearbyTransfers.PendingOffer)
            1 -> onLsFileClick(first as LsFile, second as e0_2<*>)
            2 -> invokeCallbacks(first as () -> Any?, second as () -> Any?)
            3 -> eraseAllAndExit(first as ShelfViewModel, second as () -> Any?)
            4 -> filesScreenPair(first as e0_2<*>, second as e0_2<*>)
            5 -> receivedCardDelete(first as ReceivedItem, second as e0_2<*>)
            6 -> {
                // receivedItemsSelected takes the list first and the callback second, the reverse
                // of the field order.
                val callback = first as (Any?) -> Any?
                receivedItemsSelected(second as List<*>, callback)
            }
            7 -> peerPickerItem(first as Peer, second as e0_2<*>)
            8 -> cancelTransfer(first as Transfer, second as e0_2<*>)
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
            12 -> jobProgress(first as DownloadJob, second as a1_2)
            13 -> {
                val session = second as SessionRecord
                deleteSessionAction(first as ShelfViewModel, session)
            }
            14 -> settingsChoiceSelect(first as ShelfViewModel, second as c0_2)
            15 -> onContextAction(first as w_2, second as Context)
            16 -> requestNearbyPermissions(first as h_2, second as e0_2<*>)
            17 -> selectProOffer(first as ProOffer, second as e0_2<*>)
            18 -> quickShareAction(first as a1_2, second as e0_2<*>)
            19 -> {
                val link = second as String
                copyShareLink(first as Context, link)
            }
            20 -> ShelfViewModel.setAccessAction(first as ShelfViewModel, second as AccessMode)
            21 -> {
                // Builds the enum descriptor on demand when the serializer has none yet.
                val serializer = first as x_2
                // An existing serializer.b is reused. Otherwise a new i5.w_2 is built with one
                // element per value, each added with false; three values give a length of 3 and
                // three k calls.
                var descriptor: i5.e0_2? = serializer.b
                if (descriptor == null) {
                    val values = serializer.a_3
                    val length = values.size
                    val serialName = second as String?
                    descriptor = i5.w_2(serialName, length)
                    for (value in values) {
                        descriptor.k(value.name, false)
                    }
                }
                descriptor
            }
            22 -> Url.b(first as List<*>?, second as Url?)
            23 -> PartialOutgoingContent.Bypass.a(first as OutgoingContent.ReadChannelContent?,
                second as PartialOutgoingContent.Bypass?)
            24 -> PartialOutgoingContent.Multiple.b(first as OutgoingContent.ReadChannelContent?,
                second as PartialOutgoingContent.Multiple?)
            25 -> PartialOutgoingContent.Single.a(first as OutgoingContent.ReadChannelContent?,
                second as PartialOutgoingContent.Single?)
            26 -> RequestCookies.a(first as String?, second as CookieEncoding?)
            27 -> SessionTrackerById.a(first as SessionTrackerById<*>?, second as ApplicationCall?)
            28 -> WebSocketExtensionsConfig.b(first as WebSocketExtensionFactory<*, *>?, second as ((Any?) -> Any?)?)
            else -> {
                // Maps every element name and alternative name of the descriptor to its index,
                // lower-cased when the configuration asks for case-insensitive enums.
                val map = LinkedHashMap<Any?, Any?>()
                val json = second as j5.d_2
                val caseInsensitive = json.a.m
                val descriptor = first as SerialDescriptor
                // Names are lowercased only when case-insensitive matching is on and the
                // descriptor kind equals g5.r.i.
                val lowercase = caseInsensitive && descriptor.b() == g5.r.i
                v_2.r(json, descriptor)
                val elementCount = descriptor.d()
                for (index in 0 until elementCount) {
                    // Each element's j5.t_2 annotations are collected and reduced by k3.p_2.a1. A
                    // null result adds no alternative names.
                    val annotations: Iterable<*> = descriptor.h(index)
                    val matches = ArrayList<Any?>()
                    for (annotation in annotations) {
                        if (annotation is j5.t_2) {
                            matches.add(annotation)
                        }
                    }
                    val jsonNames = k3.p_2.a1(matches) as j5.t_2?
                    if (jsonNames != null) {
                        val names = jsonNames.names()
                        if (names != null) {
                            for (alias in names) {
                                var key = alias
                                if (lowercase) {
                                    // Locale.ROOT keeps lowercasing the same whatever the device
                                    // locale is.
                                    key = key.lowercase(Locale.ROOT)
                                }
                                v_2.f(map, descriptor, key, index)
                            }
                        }
                    }
                    // The element's own name is added only when lowercasing. For example, "Red"
                    // and "Green" become keys "red" to 0 and "green" to 1.
                    val elementName = if (lowercase) descriptor.e(index).lowercase(Locale.ROOT) else null
                    if (elementName != null) {
                        v_2.f(map, descriptor, elementName, index)
                    }
                }
                // An empty result is replaced by the value k3.x_2.e instead of the new map.
                if (map.isEmpty()) k3.x_2.e else map
            }
        }
    }
}
