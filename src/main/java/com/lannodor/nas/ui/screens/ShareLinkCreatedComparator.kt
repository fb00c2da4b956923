package com.lannodor.nas.ui.screens

import com.lannodor.nas.data.ShareLink

import java.util.Comparator

// Orders share links by `created`, descending.
class ShareLinkCreatedComparator<T> : Comparator<T> {
    /**
     * Swapped arguments put the largest created first; any other T throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues((b as ShareLink).created, (a as ShareLink).created)
}
