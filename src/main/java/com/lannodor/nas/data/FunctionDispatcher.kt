package com.lannodor.nas.data

import java.util.ArrayList

/**
 * A one-argument function that forwards to one of several callbacks,
 * chosen by [kind], passing the captured [target] and the call's argument.
 */
class FunctionDispatcher(
    val kind: Int,
    val target: Any?,
) : (Any?) -> Any? {
    /**
     * Target and argument are cast to the expected types, so a mismatched pair throws. Every kind
     * goes to the log line callback.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (kind) {
        else -> ShelfLog.addLine(target as ArrayList<String>, arg as String)
    }
}
