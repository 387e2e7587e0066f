// Stand-in for React Native's JSBundleLoader (the RN runtime can't run on the JVM): it only names
// the bundle.
package com.facebook.react.bridge;

public class JSBundleLoader {
    private final String sourceUrl;

    private JSBundleLoader(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public static JSBundleLoader createFileLoader(String fileName) {
        return new JSBundleLoader(fileName);
    }

    public String getSourceUrl() {
        return sourceUrl;
    }
}
