package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/** An API error; [retry] is the seconds a locked-out client must wait before signing in again. */
@Serializable
data class ErrorBody(val message: String, val retry: Int? = null)
