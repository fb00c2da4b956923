/*
 * Turns a list index into the content type given for that log line.
 */
package com.lannodor.nas.ui.screens

class LogContentTypeFn(private val contentType: (String) -> Any?, private val items: List<String>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
