/*
 * Summary of items to share: their count, size, names, and an optional url or error.
 */
package com.lannodor.nas.vm

data class QuickShare(val count: Int, val size: Long, val names: List<String>, val url: String? = null, val error: String? = null)
