/*
 * Key function that returns null for every log line, whatever its text.
 */
package com.lannodor.nas.ui.screens

object LogNullKey : Function1<String, Nothing?> {
    override fun invoke(@Suppress("UNUSED_PARAMETER") p1: String): Nothing? = null
}
