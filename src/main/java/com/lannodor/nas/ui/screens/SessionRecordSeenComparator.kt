/*
 * Comparator that places sessions with larger seen values ahead of smaller ones.
 */
package com.lannodor.nas.ui.screens

import com.lannodor.nas.data.SessionRecord

import java.util.Comparator

// Orders sessions by `seen`, descending.
class SessionRecordSeenComparator<T> : Comparator<T> {
    /**
     * Both casts throw ClassCastException when an element is not a SessionRecord.
     */
    override fun compare(a: T, b: T): Int = compareValues((b as SessionRecord).seen, (a as SessionRecord).seen)
}
