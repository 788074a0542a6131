/*
 * Holds one UPI app's display name, icon and package name, and can be sent through a Parcel.
 * Equality and hashing both go only by the package name, ignoring case, so two entries for the
 * same package match even when their names or icons differ. When parcelled, the icon is turned
 * into a Bitmap, and it is rebuilt as a BitmapDrawable when read back.
 */
package com.payu.upisdk.upiintent;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import com.payu.upisdk.util.UpiUtils;

public final class AppInfo implements Parcelable {
    /**
     * Android uses this to rebuild instances from a Parcel; it hands off to the private Parcel
     * constructor below.
     */
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator() {
        public final AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        public final AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
    public String appName;
    public Drawable appIcon;
    public String packageName;

    public final boolean equals(Object appInfo2) {
        if (this == appInfo2) {
            return true;
        }
        if (appInfo2 == null || !(appInfo2 instanceof AppInfo))
            return false;
        AppInfo app2 = (AppInfo) appInfo2;
        // Only packageName is compared, ignoring case, so a server entry and an installed entry
        // for the same package count as equal.
        return packageName.equalsIgnoreCase(app2.packageName);
    }

    public final int hashCode() {
        int hash = 7;
        // Lowercasing with Locale.ROOT makes names that differ only in case hash alike; for
        // example, "Com.X" and "com.x" both give 7 * 31 + "com.x".hashCode().
        hash = hash * 31 + packageName.toLowerCase(Locale.ROOT).hashCode();
        return hash;
    }

    public AppInfo(String name, Drawable icon, String packageName) {
        this.appName = name;
        this.appIcon = icon;
        this.packageName = packageName;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        // A null icon is written as a null Parcelable, which the reading constructor turns back
        // into a null icon.
        dest.writeParcelable(appIcon == null ? null : UpiUtils.drawableToBitmap(appIcon), 0);
        dest.writeString(packageName);
    }

    /**
     * Fields are read in the same order writeToParcel writes them (name, icon bitmap, package
     * name); changing either order breaks the round trip.
     */
    private AppInfo(Parcel in) {
        appName = in.readString();
        Bitmap iconBitmap = in.readParcelable(AppInfo.class.getClassLoader());
        appIcon = iconBitmap == null ? null : new BitmapDrawable(iconBitmap);
        packageName = in.readString();
    }
}
