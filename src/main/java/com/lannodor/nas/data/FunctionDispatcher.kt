package com.lannodor.nas.data

import java.io.File
import java.util.ArrayList

import kotlin.jvm.internal.A_2

/**
 * A one-argument function that forwards to one of several callbacks,
 * chosen by [kind], passing the captured [target] and the call's argument.
 */
class FunctionDispatcher(
    val kind: Int,
    val target: Any?,
) : (Any?) -> Any? {
    /**
     * Target and argument are cast to each kind's expected types, so a mismatched pair throws. Any
     * kind other than 0 to 2 goes to the log line callback.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> FileRepositorySearch2.isSearchable(target as FileRepository, arg as File)
        1 -> DownloadManager.handle(target as File, arg as DownloadJob)
        2 -> NearbyTransfers.addReceivedBytes(target as A_2, arg as Transfer)
        else -> ShelfLog.addLine(target as ArrayList<String>, arg as String)
    }
}
