package com.lannodor.nas.billing

/**
 * What the UI renders: the entitlement, whether purchasing is possible at all,
 * the options to offer, an optional [message] and a busy flag.
 */
data class ProState(
    val active: Boolean = false,
    val plan: String? = null,
    val available: Boolean = false,
    val offers: List<ProOffer> = emptyList(),
    val message: String? = null,
    val busy: Boolean = false,
)
