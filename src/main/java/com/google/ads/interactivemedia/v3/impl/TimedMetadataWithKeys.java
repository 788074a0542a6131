/*
 * Immutable value wrapping one non-null TXXX string. It equals any
 * TimedMetadataHolder.TimedMetadata with an equal TXXX, and has a matching hash and string form.
 */
package com.google.ads.interactivemedia.v3.impl;

/**
 * Timed metadata holding a TXXX value.
 */
final class TimedMetadataWithKeys extends TimedMetadataHolder.TimedMetadata {
  private final String TXXX;

  public TimedMetadataWithKeys(String TXXX) {
    if (TXXX == null) {
      throw new NullPointerException("Null TXXX");
    }
    this.TXXX = TXXX;
  }

  @Override
  public final String TXXX() {
    return TXXX;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality spans any TimedMetadata subtype, so hashCode depends only on TXXX to stay
    // consistent with it.
    if (o instanceof TimedMetadataHolder.TimedMetadata) {
      TimedMetadataHolder.TimedMetadata that = (TimedMetadataHolder.TimedMetadata) o;
      return (this.TXXX.equals(that.TXXX()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.TXXX.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    String TXXX = this.TXXX;
    // Capacity 28 is the 27 fixed leading characters plus the closing brace, added to the value's
    // length, so the builder need not grow.
    return new StringBuilder(String.valueOf(TXXX).length() + 28)
        .append("TimedMetadataWithKeys{TXXX=").append(TXXX).append("}").toString();
  }

}
