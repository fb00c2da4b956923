/*
 * Turns a list index into the content type that the supplied function gives for the DownloadJob at
 * that position.
 */
package com.lannodor.nas.ui.screens

class DownloadsContentTypeFn(
    private val contentType: (com.lannodor.nas.data.DownloadJob) -> Any?,
    private val items: List<com.lannodor.nas.data.DownloadJob>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
