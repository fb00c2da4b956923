/*
 * Both fields default to null, so a request may omit either.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
internal data class EditUserBody(val password: String? = null, val role: String? = null)
