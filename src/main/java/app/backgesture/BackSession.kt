/*
 * Runs a back gesture's handler block in a coroutine, feeding it BackEvents through a buffered
 * channel that PredictiveBackHandler fills and closes.
 */
package app.backgesture

import backdispatch.BackEvent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

class BackSession(
    scope: CoroutineScope,
    var enabled: Boolean,
    block: suspend (Flow<BackEvent>) -> Unit,
    owner: PredictiveBackHandler,
) {
    val events = Channel<BackEvent>(Channel.BUFFERED, BufferOverflow.SUSPEND)

    // Hands the progress events to the block, which has to collect them.
    val collectJob: Job = scope.launch {
        // A disabled owner skips the block entirely.
        if (!owner.enabled) return@launch
        var fin = false
        block(events.consumeAsFlow().onCompletion { fin = true })
        // fin is set only when the flow completes, so returning without collecting fails here.
        check(fin) { "You must collect the progress flow" }
    }

    fun cancelSession() {
        // Cancelling the channel ends the collected flow before the job is cancelled.
        events.cancel(CancellationException("onBack cancelled"))
        collectJob.cancel()
    }
}
