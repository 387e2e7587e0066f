// Stand-in for Razorpay's ApplicationDetails (an app that can pay a UPI request: its name, package
// and icon as Base64), which the custom-UI SDK hands to CustomViews; com.razorpay:customui is not
// on Maven Central and the served checkout AAR has no such class.
package com.razorpay;

public class ApplicationDetails {
    private final String appName;
    private final String packageName;
    private final String iconBase64;

    public ApplicationDetails(String appName, String packageName, String iconBase64) {
        this.appName = appName;
        this.packageName = packageName;
        this.iconBase64 = iconBase64;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconBase64() {
        return iconBase64;
    }
}
