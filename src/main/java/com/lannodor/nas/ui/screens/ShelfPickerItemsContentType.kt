/*
 * Maps a list index to the content type of the item at that index. An index that is not a Number
 * throws.
 */
package com.lannodor.nas.ui.screens

internal class ShelfPickerItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = invoke((p1 as Number).toInt())

    fun invoke(p1: Int): Any? = contentType.invoke(items[p1])
}
