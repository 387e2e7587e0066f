/*
 * Wraps one string as a cache key; equality, hashing, the URI string and toString all use that
 * string.
 */
package com.facebook.cache.common;

import android.net.Uri;

public final class SimpleCacheKey implements CacheKey {
  public final String a;
  /**
   * Always false, so isResourceIdentifier never reports true.
   */
  public final boolean b = false;

  public SimpleCacheKey(String key) {
    // Forces a NullPointerException for a null key, so a is never null.
    key.getClass();
    this.a = key;
  }

  @Override // com.facebook.cache.common.CacheKey
  public final boolean containsUri(Uri uri) {
    // This is a substring match, not equality: any key whose text includes the URI's string form
    // counts as a match.
    return this.a.contains(uri.toString());
  }

  @Override // com.facebook.cache.common.CacheKey
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof SimpleCacheKey)) {
      return false;
    }
    return this.a.equals(((SimpleCacheKey) obj).a);
  }

  @Override // com.facebook.cache.common.CacheKey
  public final String getUriString() {
    return this.a;
  }

  @Override // com.facebook.cache.common.CacheKey
  public final int hashCode() {
    return this.a.hashCode();
  }

  @Override // com.facebook.cache.common.CacheKey
  public final boolean isResourceIdentifier() {
    return this.b;
  }

  @Override
  public final String toString() {
    return this.a;
  }
}
