/*
 * Holds a set of display strings, a visibility flag and a received flag behind plain getters and
 * setters, with no logic between them. The one piece of logic is the static getDuration helper. It
 * turns a "yyyy-MM-dd HH:mm:ss" timestamp into the time elapsed until now and hands the
 * millisecond count to DateTimeHelper for formatting. It needs no Badge instance and reads none of
 * the fields.
 */
package com.valrara.popxo.entities;

import com.valrara.popxo.helper.DateTimeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Badge {
    private String badgeBgColor;
    private String badgeBootomBtnTextColor;
    private String badgeBottomBtnColor;
    private String badgeBottomBtnText;
    private String badgeBottomUrl;
    private String badgeCloseBtn;
    private String badgeDescriptionText;
    private String badgeDiscriptionTextColor;
    private String badgeFooterText;
    private String badgeFooterTextColor;
    private String badgeGivenOn;
    /**
     * A primitive boolean, so it is false until set, whereas isReceived below is a boxed Boolean
     * that stays null until setReceived is called.
     */
    private boolean badgeIsVisible;
    private String badgeName;
    private String badgeTitleColor;
    private String badgeUrl;
    private String badgeUrlLight;
    private Boolean isReceived;


    public String getBadgeBgColor() {
        return this.badgeBgColor;
    }

    public String getBadgeBootomBtnTextColor() {
        return this.badgeBootomBtnTextColor;
    }

    public String getBadgeBottomBtnColor() {
        return this.badgeBottomBtnColor;
    }

    public String getBadgeBottomBtnText() {
        return this.badgeBottomBtnText;
    }

    public String getBadgeBottomUrl() {
        return this.badgeBottomUrl;
    }

    public String getBadgeCloseBtn() {
        return this.badgeCloseBtn;
    }

    public String getBadgeDescriptionText() {
        return this.badgeDescriptionText;
    }

    public String getBadgeDiscriptionTextColor() {
        return this.badgeDiscriptionTextColor;
    }

    public String getBadgeFooterText() {
        return this.badgeFooterText;
    }

    public String getBadgeFooterTextColor() {
        return this.badgeFooterTextColor;
    }

    public String getBadgeGivenOn() {
        return this.badgeGivenOn;
    }

    public boolean getBadgeIsVisible() {
        return this.badgeIsVisible;
    }

    public String getBadgeName() {
        return this.badgeName;
    }

    public String getBadgeTitleColor() {
        return this.badgeTitleColor;
    }

    public String getBadgeUrl() {
        return this.badgeUrl;
    }

    public String getBadgeUrlLight() {
        return this.badgeUrlLight;
    }

    /**
     * May return null when setReceived was never called or was passed null, so unboxing the result
     * straight into a boolean would throw NullPointerException.
     */
    public Boolean getReceived() {
        return this.isReceived;
    }

    public void setBadgeBgColor(String badgeBgColor) {
        this.badgeBgColor = badgeBgColor;
    }

    public void setBadgeBootomBtnTextColor(String badgeBootomBtnTextColor) {
        this.badgeBootomBtnTextColor = badgeBootomBtnTextColor;
    }

    public void setBadgeBottomBtnColor(String badgeBottomBtnColor) {
        this.badgeBottomBtnColor = badgeBottomBtnColor;
    }

    public void setBadgeBottomBtnText(String badgeBottomBtnText) {
        this.badgeBottomBtnText = badgeBottomBtnText;
    }

    public void setBadgeBottomUrl(String badgeBottomUrl) {
        this.badgeBottomUrl = badgeBottomUrl;
    }

    public void setBadgeCloseBtn(String badgeCloseBtn) {
        this.badgeCloseBtn = badgeCloseBtn;
    }

    public void setBadgeDescriptionText(String badgeDescriptionText) {
        this.badgeDescriptionText = badgeDescriptionText;
    }

    public void setBadgeDiscriptionTextColor(String badgeDiscriptionTextColor) {
        this.badgeDiscriptionTextColor = badgeDiscriptionTextColor;
    }

    public void setBadgeFooterText(String badgeFooterText) {
        this.badgeFooterText = badgeFooterText;
    }

    public void setBadgeFooterTextColor(String badgeFooterTextColor) {
        this.badgeFooterTextColor = badgeFooterTextColor;
    }

    public void setBadgeGivenOn(String badgeGivenOn) {
        this.badgeGivenOn = badgeGivenOn;
    }

    public void setBadgeIsVisible(boolean badgeIsVisible) {
        this.badgeIsVisible = badgeIsVisible;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public void setBadgeTitleColor(String badgeTitleColor) {
        this.badgeTitleColor = badgeTitleColor;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public void setBadgeUrlLight(String badgeUrlLight) {
        this.badgeUrlLight = badgeUrlLight;
    }

    public void setReceived(Boolean isReceived) {
        this.isReceived = isReceived;
    }

    /**
     * Returns text for the time between the given timestamp and now. For example, a timestamp five
     * minutes before the current time gives a duration of 300000 ms. A timestamp in the future
     * gives a negative duration, which is passed on unchanged.
     */
    public static String getDuration(String entity_created_datetime) {
        // The pattern is read in the device's default time zone, and the device's default locale
        // is used, so the same string can map to different instants on differently configured
        // devices.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date createdTime;
        try {
            createdTime = sdf.parse(entity_created_datetime);
        } catch (ParseException e) {
            // Only ParseException is caught here. A malformed timestamp falls back to the current
            // time, so the duration comes out at or near zero instead of failing.
            e.printStackTrace();
            createdTime = new Date();
        }
        Date systemTime = new Date();
        // Both values are epoch milliseconds, so the difference is in milliseconds, which is the
        // unit passed to DateTimeHelper.getDurationInString.
        long duration = systemTime.getTime() - createdTime.getTime();
        return DateTimeHelper.getDurationInString(duration);
    }
}
