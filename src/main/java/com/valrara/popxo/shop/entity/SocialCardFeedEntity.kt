package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName
import com.valrara.popxo.shop.ShopConstants

/**
 * The shop home "social" section: image cards (image, click_url) that open their link.
 */
class SocialCardFeedEntity(
    @SerializedName("social_card_item")
    private val items: List<ShopBannerEntity>? = null
) {
    /**
     * The cards, each marked to render as a social tile in a ShopHomeAdapter.
     */
    val socialCardItem: List<ShopBannerEntity>
        get() = items.orEmpty().onEach { it.itemType = ShopConstants.SHOP_SOCAIL }
}
