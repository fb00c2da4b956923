/*
 * Packs three captured values and a selector into one two-argument function object, so one class
 * serves several call sites that each forward fixed arguments. Every call treats its arguments as
 * an M.m_2 composer and an Int change mask, then passes them with a block to runComposable; kind
 * picks which function that block calls.
 */
package app.lambdas

import M.a1_2
import M.e0_2

import com.lannodor.nas.data.NearbyTransfers
import com.lannodor.nas.offerDialogChoices
import com.lannodor.nas.ui.components.stateTextField
import com.lannodor.nas.ui.screens.batchRenameDialog
import com.lannodor.nas.ui.screens.renameDialogField

import io.ktor.http.content.OutgoingContent
import io.ktor.server.engine.BaseApplicationResponse

/**
 * kind is fixed at construction and decides how first, second and third are cast; a kind outside
 * 0..3 makes invoke return null without calling anything.
 */
class CapturedFunction2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : (Any?, Any?) -> Any? {

    /**
     * Each as cast throws ClassCastException when the runtime class differs. Type arguments such
     * as Set<String> are erased, so they are not checked here and only fail later where an element
     * is used.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                runComposable(composer, changed) { offerDialogChoices(first as NearbyTransfers.PendingOffer, second as e0_2<Set<String>>, third as e0_2<Boolean>) }
            }
            1 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                val state = second as e0_2<String>
                val label = third as String
                runComposable(composer, changed) { stateTextField(first as (Any?) -> Any?, state, label) }
            }
            2 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                val firstState = second as e0_2<String>
                val secondState = third as e0_2<String>
                runComposable(composer, changed) { batchRenameDialog(first as (Any?, Any?) -> Any?, firstState, secondState) }
            }
            3 -> {
                val composer = p1 as M.m_2
                val changed = p2 as Int
                val value = second as String
                val state = third as a1_2<*>
                runComposable(composer, changed) { renameDialogField(first as String, value, state) }
            }
            else -> {
                null
            }
        }
    }
}
