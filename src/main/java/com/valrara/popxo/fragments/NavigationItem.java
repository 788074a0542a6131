/*
 * Holds a caption and an Integer image value for one navigation entry, in public mutable fields
 * set by the constructor.
 */
package com.valrara.popxo.fragments;

public class NavigationItem {

    public String navigationItemCaption;
    public Integer navigationItemImage;

    public NavigationItem(String navigationItemCaption, Integer navigationItemImage) {
        this.navigationItemCaption = navigationItemCaption;
        this.navigationItemImage = navigationItemImage;
    }
}
