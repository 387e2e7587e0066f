package com.bralanor.nae.NativeAttributionModule.Attribution;

/**
 * Told once the attribution call made by initialize has been answered or has failed.
 */
public interface NativeAppAttributionCallback {
  void onAttributionCompleted();

  void onAttributionFailed();
}
