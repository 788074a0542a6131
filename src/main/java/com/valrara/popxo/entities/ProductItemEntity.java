/*
 * Holds the fields of one product (brand, title, description, cost, discount values, image URLs,
 * link, id and a list index), each read and written through a plain getter and setter. All values
 * are stored as strings except the Integer index, so cost and discount are never parsed or checked
 * here. Setters store what they are given, including null. Most fields are public and can also be
 * set directly, but discountPercentage and discountPrice are private and can only be reached
 * through their accessors.
 */
package com.valrara.popxo.entities;

public class ProductItemEntity {


    public String brand;
    private String discountPercentage;
    private String discountPrice;
    /**
     * Boxed Integer, so it stays null until set, and unboxing an unset index throws
     * NullPointerException.
     */
    public Integer index;
    public String productBlurImageUrl;
    public String productCost;
    public String productDescriptionText;
    public String productID;
    public String productLink;
    public String productOriginalImageUrl;
    public String productTitle;

    public String getBrand() {
        return this.brand;
    }

    public String getDiscountPercentage() {
        return this.discountPercentage;
    }

    public String getDiscountPrice() {
        return this.discountPrice;
    }

    public Integer getIndex() {
        return this.index;
    }

    public String getProductBlurImageUrl() {
        return this.productBlurImageUrl;
    }

    public String getProductCost() {
        return this.productCost;
    }

    public String getProductDescriptionText() {
        return this.productDescriptionText;
    }

    public String getProductID() {
        return this.productID;
    }

    public String getProductLink() {
        return this.productLink;
    }

    public String getProductOriginalImageUrl() {
        return this.productOriginalImageUrl;
    }

    public String getProductTitle() {
        return this.productTitle;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setProductBlurImageUrl(String productBlurImageUrl) {
        this.productBlurImageUrl = productBlurImageUrl;
    }

    public void setProductCost(String productCost) {
        this.productCost = productCost;
    }

    public void setProductDescriptionText(String productDescriptionText) {
        this.productDescriptionText = productDescriptionText;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductLink(String productLink) {
        this.productLink = productLink;
    }

    public void setProductOriginalImageUrl(String productOriginalImageUrl) {
        this.productOriginalImageUrl = productOriginalImageUrl;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }
}
