/*
 * Content-type function that returns null for every item, whatever its argument.
 */
package com.lannodor.nas.ui.screens

import kotlin.jvm.internal.Lambda

@Suppress("UNCHECKED_CAST", "NOTHING_TO_INLINE")
object FilesScreenItems8DefaultContentType : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
