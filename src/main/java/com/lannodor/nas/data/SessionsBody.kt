package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/** `{ sessions: [...] }` の形。 */
@Serializable
data class SessionsBody(val sessions: List<SessionInfo>)
