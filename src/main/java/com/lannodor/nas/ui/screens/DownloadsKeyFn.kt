/*
 * DownloadsNullKey gives null for any job, while DownloadsKeyFn turns a list index into the key
 * that the supplied function gives for the job there.
 */
package com.lannodor.nas.ui.screens

object DownloadsNullKey : Function1<com.lannodor.nas.data.DownloadJob, Nothing?> {
    override fun invoke(@Suppress("UNUSED_PARAMETER") p1: com.lannodor.nas.data.DownloadJob): Nothing? = null
}

class DownloadsKeyFn(
    private val key: (com.lannodor.nas.data.DownloadJob) -> Any,
    private val items: List<com.lannodor.nas.data.DownloadJob>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
