/*
 * Holds recent file drops in memory and publishes them as a StateFlow. create resolves paths
 * through the file repository and appends a drop, remove deletes by id, and since filters by time
 * and recipient. Writes retry compareAndSet, so concurrent updates are not lost.
 */
package com.lannodor.nas.data

import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class Drops(private val files: FileRepository) {
    private val _drops = MutableStateFlow<List<Drop>>(emptyList())
    val drops: StateFlow<List<Drop>> = _drops

    fun clear() {
        _drops.value = emptyList()
    }

    fun create(paths: List<String>, to: String = "all", from: String = "phone", note: String? = null): Drop {
        // Directories are dropped after resolving, so picking only folders fails the require
        // below.
        val entries = paths.map { files.entry(files.resolve(it)) }.filter { !it.dir }
        require(entries.isNotEmpty()) { "Pick at least one file" }
        val drop = Drop(UUID.randomUUID().toString().take(8), from, to, entries, entries.sumOf { it.size }, note, System.currentTimeMillis())
        while (true) {
            val cur = _drops.value
            // With 100 drops held, adding one evicts the oldest.
            val next = (cur + drop).takeLast(100) // keep recent
            if (_drops.compareAndSet(cur, next)) return drop
        }
    }

    fun remove(id: String) {
        while (true) {
            val cur = _drops.value
            if (_drops.compareAndSet(cur, cur.filterNot { it.id == id })) return
        }
    }

    /**
     * Strict comparison: a drop whose ts equals after is excluded.
     */
    fun since(after: Long, me: String): List<Drop> =
        _drops.value.filter { it.ts > after && (it.to == "all" || it.to == me) }
}
