/*
 * Wraps a list of download jobs in one serializable object whose single field is jobs.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class DownloadsBody(val jobs: List<DownloadJob>)
