package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/** The backup-file representation of the app config. */
@Serializable
data class BackupFile(
    val app: String = "shelf",
    val format: Int = 1,
    val version: String,
    val created: Long,
    val device: String,
    val settings: Map<String, String>,
    val users: List<UserRecord> = emptyList(),
    val links: List<ShareLink> = emptyList(),
)
