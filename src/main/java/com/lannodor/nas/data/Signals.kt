/*
 * Holds signals per recipient under one lock on box; post adds and take reads, and both prune
 * expired entries, so readers never see stale signals.
 */
package com.lannodor.nas.data

import java.util.ArrayList

/** In-memory signal mailbox keyed by recipient; signals older than two minutes are pruned. */
class Signals {
    private val box = HashMap<String, ArrayList<Signal>>()
    private var seq = 0L

    private fun prune() {
        val cutoff = System.currentTimeMillis() - 120_000
        box.values.forEach { it.removeAll { s -> s.ts < cutoff } }
        // Dropping emptied lists keeps recipients with no live signals from staying as keys.
        box.entries.removeAll { it.value.isEmpty() }
    }

    fun post(from: String, to: String, data: String): Signal = synchronized(box) {
        require(data.length <= 64_000) { "Signal too large" }
        // The counter is shared across all recipients, so a caller can use the last seq it saw as
        // a cursor.
        seq++
        val s = Signal(seq, from, to, data, System.currentTimeMillis())
        box.getOrPut(to) { ArrayList() }.add(s)
        prune()
        s
    }

    fun take(me: String, since: Long): List<Signal> = synchronized(box) {
        prune()
        // Signals are not removed on read: since=5 returns seq 6 onward until they expire.
        box[me]?.filter { it.seq > since } ?: emptyList()
    }
}
