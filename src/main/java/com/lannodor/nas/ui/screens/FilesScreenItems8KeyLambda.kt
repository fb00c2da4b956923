package com.lannodor.nas.ui.screens

import kotlin.jvm.internal.Lambda

@Suppress("UNCHECKED_CAST", "NOTHING_TO_INLINE")
class FilesScreenItems8KeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * Key of items[index]; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
