// Stand-in for Play Asset Delivery's com.google.android.play.core.assetpacks.AssetPackLocation
// (the asset-delivery library is not served here).
package com.google.android.play.core.assetpacks;

public class AssetPackLocation {
    private final String path;

    public AssetPackLocation(String path) {
        this.path = path;
    }

    public String path() {
        return path;
    }

    @Override
    public String toString() {
        return "AssetPackLocation{path=" + path + "}";
    }
}
