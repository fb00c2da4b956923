/*
 * Serializable Long range from start to end; done defaults to zero when absent.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class Segment(val start: Long, val end: Long, val done: Long = 0)
