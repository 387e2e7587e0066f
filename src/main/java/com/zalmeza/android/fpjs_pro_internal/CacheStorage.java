/*
 * An interface with no methods that FileCache implements, so it can be used as a CacheStorage.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface CacheStorage {
}
