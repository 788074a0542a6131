/*
 * Immutable value pairing an app version with a non-null package name. It has value equality
 * against any AppInfoHolder.AppInfo, a hash consistent with it, and a readable string form.
 */
package com.google.ads.interactivemedia.v3.impl;

/**
 * Value holding an app's version and package name.
 */
final class MarketAppInfo extends AppInfoHolder.AppInfo {

  private final int appVersion;
  private final String packageName;

  public MarketAppInfo(int appVersion, String packageName) {
    this.appVersion = appVersion;
    // Rejecting null here lets equals, hashCode and toString dereference packageName without
    // checks.
    if (packageName == null) {
      throw new NullPointerException("Null packageName");
    }
    this.packageName = packageName;
  }

  @Override
  public final int appVersion() {
    return appVersion;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any AppInfo subtype with the same version and package name compares equal, not only
    // MarketAppInfo instances.
    if (o instanceof AppInfoHolder.AppInfo) {
      AppInfoHolder.AppInfo that = (AppInfoHolder.AppInfo) o;
      return (this.appVersion == that.appVersion())
           && (this.packageName.equals(that.packageName()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Each field is folded in by multiplying by 1000003 and XOR-ing. For example, appVersion 2
    // turns 1000003 into 1000001, which is then multiplied by 1000003 (wrapping in int) before the
    // name's hash is XOR-ed in.
    int h = 1;
    h *= 1000003;
    h ^= this.appVersion;
    h *= 1000003;
    h ^= this.packageName.hashCode();
    return h;
  }

  @Override
  public final String packageName() {
    return packageName;
  }

  @Override
  public final String toString() {
    int appVersion = this.appVersion;
    String packageName = this.packageName;
    return new StringBuilder(String.valueOf(packageName).length() + 51)
        .append("MarketAppInfo{appVersion=").append(appVersion).append(", packageName=")
        .append(packageName).append("}").toString();
  }

}
