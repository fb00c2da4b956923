package com.lannodor.nas.data

import java.io.File

/** Un emplacement du partage, rattaché à un dossier sur disque. */
data class Location(val id: String, val name: String, val dir: File, val icon: String)
