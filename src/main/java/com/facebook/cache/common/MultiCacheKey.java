/*
 * Combines a list of cache keys into one key that matches a URI when any of its members does.
 */
package com.facebook.cache.common;

import android.net.Uri;

import java.util.LinkedList;
import java.util.List;

public final class MultiCacheKey implements CacheKey {
  public final List<CacheKey> a;

  /**
   * The list is kept as passed, not copied, so later changes to it alter equality and hash.
   */
  public MultiCacheKey(LinkedList cacheKeys) {
    this.a = cacheKeys;
  }

  @Override // com.facebook.cache.common.CacheKey
  public final boolean containsUri(Uri uri) {
    for (int i = 0; i < this.a.size(); i++) {
      if (this.a.get(i).containsUri(uri)) {
        return true;
      }
    }
    return false;
  }

  @Override // com.facebook.cache.common.CacheKey
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof MultiCacheKey)) {
      return false;
    }
    // Equality and hashing follow the list, so the same keys in a different order are not equal.
    return this.a.equals(((MultiCacheKey) obj).a);
  }

  @Override // com.facebook.cache.common.CacheKey
  public final String getUriString() {
    // Uses the first key's URI string; an empty list throws IndexOutOfBoundsException.
    return this.a.get(0).getUriString();
  }

  @Override // com.facebook.cache.common.CacheKey
  public final int hashCode() {
    return this.a.hashCode();
  }

  @Override // com.facebook.cache.common.CacheKey
  public final boolean isResourceIdentifier() {
    return false;
  }

  @Override
  public final String toString() {
    return "MultiCacheKey:" + this.a.toString();
  }
}
