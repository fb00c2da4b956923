package com.lannodor.nas.vm

import com.lannodor.nas.data.ReceivedItem

/** Counts the received items whose timestamp is newer than [since]. */
fun countReceivedUnread(list: List<ReceivedItem>, since: Long): Int = list.count { it.ts > since }
