package com.lannodor.nas.billing

/**
 * One purchasable Pro option: the product, its plan, the price and period
 * text to show, an optional [trial] line and an optional [offerToken].
 */
data class ProOffer(
    val productId: String,
    val plan: String,
    val title: String,
    val price: String,
    val period: String,
    val trial: String?,
    val offerToken: String?,
)
