/*
 * Bridges back dispatcher callbacks to a BackSession: gesture start opens one, progress queues
 * events into it, and completion closes its channel.
 */
package app.backgesture

import backdispatch.BackCallbackBase
import backdispatch.BackEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class PredictiveBackHandler(enabled: Boolean) : BackCallbackBase(enabled) {
    /**
     * Both must be set before any callback fires, since each new session reads them.
     */
    lateinit var scope: CoroutineScope
    lateinit var block: suspend (Flow<BackEvent>) -> Unit
    var session: BackSession? = null

    override fun handleOnBackPressed() {
        val s = session
        // A stale, non-enabled session is dropped so a press without a live gesture gets a fresh
        // one.
        if (s != null && !s.enabled) { s.cancelSession(); session = null }
        if (session == null) session = BackSession(scope, false, block, this)
        session?.events?.close()
        session?.enabled = false
    }

    override fun handleOnBackStarted(backEvent: BackEvent) {
        super.handleOnBackStarted(backEvent)
        session?.cancelSession()
        if (enabled) session = BackSession(scope, true, block, this)
    }

    override fun handleOnBackProgressed(backEvent: BackEvent) {
        super.handleOnBackProgressed(backEvent)
        session?.events?.trySend(backEvent)
    }

    override fun handleOnBackCancelled() {
        session?.cancelSession()
        session?.enabled = false
    }
}
