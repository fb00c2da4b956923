package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/** Liste de liens de partage accompagnée de l'adresse de base. */
@Serializable data class LinksBody(val links: List<ShareLink>, val base: String)
