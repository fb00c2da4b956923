package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/** Résumé sérialisable d'un emplacement, avec son espace total et libre. */
@Serializable
data class LocationInfo(
    val id: String,
    val name: String,
    val path: String,
    val icon: String,
    val total: Long = 0,
    val free: Long = 0,
)
