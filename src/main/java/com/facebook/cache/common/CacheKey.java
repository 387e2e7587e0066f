/*
 * Contract for cache keys: URI matching, a URI string, equality and hashing.
 */
package com.facebook.cache.common;

import android.net.Uri;

public interface CacheKey {
  boolean containsUri(Uri uri);

  @Override
  boolean equals(Object obj);

  String getUriString();

  @Override
  int hashCode();

  boolean isResourceIdentifier();
}
