/*
 * Serializable wrapper carrying a list of public account views.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class UsersBody(val users: List<UserInfo>)
