/*
 * Adapts a per-item content-type function into an index lookup by calling it on items[index].
 */
package com.lannodor.nas.ui.screens

import kotlin.jvm.internal.Lambda

@Suppress("UNCHECKED_CAST", "NOTHING_TO_INLINE")
class FilesScreenItems4ContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
