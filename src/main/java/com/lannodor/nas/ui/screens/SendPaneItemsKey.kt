/*
 * Maps a list index to the key computed for the item at that index.
 */
package com.lannodor.nas.ui.screens

internal class SendPaneItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = invoke((p1 as Number).toInt())

    fun invoke(p1: Int): Any? = key.invoke(items[p1])
}
