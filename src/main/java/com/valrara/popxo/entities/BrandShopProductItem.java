/*
 * Holds one product entry for a shop card: prices and discount as strings, a link, an image URL, a
 * product id, a title and a sort index. It implements Serializable so a list of these can travel
 * through Parcel.writeSerializable. Only the image URL setter transforms its input.
 */
package com.valrara.popxo.entities;

import com.valrara.popxo.helper.Utils;

import java.io.Serializable;

public class BrandShopProductItem implements Serializable {
    /**
     * The prices and the discount percentage are kept as the raw strings from the JSON, with no
     * numeric parsing.
     */
    private String cost;
    private String discountPercentage;
    private String discountPrice;
    private String link;
    private String originalImageUrl;
    private String productId;
    /**
     * Boxed, and null for the trailing last card, which is never given a sort index.
     */
    private Integer sortIndex;
    private String title;

    public String getCost() {
        return cost;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getLink() {
        return link;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public String getProductId() {
        return productId;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setOriginalImageUrl(String originalImageUrl) {
        // Stores the result of Utils.getCustomUrl, not the raw argument, so getOriginalImageUrl
        // can return something other than what was passed in.
        this.originalImageUrl = Utils.getCustomUrl(originalImageUrl);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
