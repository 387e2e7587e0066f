package com.bralanor.assetdownloader;

public final class R {
  private R() {}
}
