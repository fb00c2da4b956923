/*
 * Draws the download job at a given index as a JobRow tied to the shared ShelfViewModel; the scope
 * argument is not read.
 */
package com.lannodor.nas.ui.screens

import androidx.compose.runtime.Composable

import com.lannodor.nas.data.DownloadJob
import com.lannodor.nas.vm.ShelfViewModel

import v.k_2

class DownloadsItemContent(private val items: List<com.lannodor.nas.data.DownloadJob>, private val vm: ShelfViewModel) {
    @Composable
    operator fun invoke(
        scope: k_2,
        index: Int,
    ) {
        // The index must lie within items, or the list lookup throws.
        val job: DownloadJob = items[index]
        JobRow(job, vm)
    }
}
