/*
 * A single function object that ignores its argument and always returns null.
 */
package com.lannodor.nas.ui.screens

internal object LargestSheetNullType : (Any?) -> Nothing? {
    override fun invoke(@Suppress("UNUSED_PARAMETER") index: Any?): Nothing? = null
}
