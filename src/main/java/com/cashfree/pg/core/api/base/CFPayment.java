/*
 * Holds the settings shared by every payment request type: the session, a theme, loader and flow
 * choices, and a lowercase, hyphen-joined source tag. The tag is built from the SDK framework, the
 * flavour, their versions, a browser version and the Android API level. updateSource rebuilds it
 * whenever the framework, flavour or browser version is set through this class, so getSource
 * reflects the latest of those. Setting the flow, loader or theme leaves the tag unchanged.
 * Subclasses add the payment instrument and supply getDescription.
 */
package com.cashfree.pg.core.api.base;

import android.os.Build;

import com.cashfree.pg.base.IDescription;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

public abstract class CFPayment implements IDescription {

    private final CFSession cfSession;

    /**
     * Defaults used in the source tag until a setter changes them; they are assigned before the
     * constructor body runs, so the first updateSource call already sees them.
     */
    private CFSDKFramework cfsdkFramework = CFSDKFramework.ANDROID;
    private CFSDKFlavour cfSDKFlavour = CFSDKFlavour.ELEMENT;
    private CFSDKFlow cfSDKFlow = CFSDKFlow.WITH_WEB_LOADER;
    private String browserVersion = "x";
    /**
     * Derived value, written only by updateSource and never set directly.
     */
    private String source;
    private boolean isLoaderEnable = false;

    private CFTheme theme;

    public CFPayment(CFSession session) {
        // A failure to build the default theme is logged and swallowed, which leaves theme null
        // until setTheme is called.
        try {
            theme = new CFTheme.CFThemeBuilder().build();
        } catch (CFInvalidArgumentException exception) {
            CFLoggerService.getInstance().e("CFPayment", exception.getMessage());
        }
        this.cfSession = session;
        updateSource();
    }

    public CFSDKFlavour getCfSDKFlavour() {
        return cfSDKFlavour;
    }

    public CFSDKFlow getCfSDKFlow() {
        return cfSDKFlow;
    }

    public CFSession getCfSession() {
        return cfSession;
    }

    public CFSDKFramework getCfsdkFramework() {
        return cfsdkFramework;
    }

    public String getSource() {
        return source;
    }

    public CFTheme getTheme() {
        return theme;
    }

    public boolean isLoaderEnable() {
        return isLoaderEnable;
    }

    public void setCfSDKFlavour(CFSDKFlavour cfSDKFlavour) {
        this.cfSDKFlavour = cfSDKFlavour;
        updateSource();
    }

    /**
     * Unlike the flavour and framework setters, this does not rebuild the source tag, because the
     * flow is not part of it.
     */
    public void setCfSDKFlow(CFSDKFlow cfSDKFlow) {
        this.cfSDKFlow = cfSDKFlow;
    }

    public void setCfsdkFramework(CFSDKFramework cfsdkFramework) {
        this.cfsdkFramework = cfsdkFramework;
        updateSource();
    }

    public void setLoaderEnable(boolean loaderEnable) {
        isLoaderEnable = loaderEnable;
    }

    private void updateSource() {
        // Joins nine parts with hyphens and lowercases the result. With all defaults and API level
        // 33 this gives andx-e-2.1.23-x-m-w-x-a-33. Versions are read from the enum constants at
        // call time, so a later withVersion on an enum takes effect only when this runs again.
        this.source =
                String.format("%s-%s-%s-%s-%s-%s-%s-%s-%s",
                        //  SDK Meta
                        cfsdkFramework.getId(),
                        cfSDKFlavour.getId(),
                        cfSDKFlavour.version,
                        cfsdkFramework.version,

                        // Platform Meta
                        "m",
                        "w",

                        // OS Meta
                        browserVersion,
                        "a",
                        Build.VERSION.SDK_INT + "").toLowerCase();
    }

    public final void setTheme(CFTheme theme) {
        this.theme = theme;
    }

    /**
     * Fluent setter that stores the version, rebuilds the source tag and returns this payment for
     * chaining.
     */
    public CFPayment withBrowserVersion(String browserVersion) {
        this.browserVersion = browserVersion;
        updateSource();
        return this;
    }

    public enum CFSDKFramework {
        ANDROID("andx"),
        REACT_NATIVE("arnx"),
        FLUTTER("aflt"),
        CORDOVA("acor"),
        CAPACITOR("acap"),
        XAMARIN_FORMS("axmf"),
        XAMARIN("axmx"),
        UNITY("auni"),
        UNREAL("aunr");

        private final String id;

        /**
         * Mutable state on the enum constant itself, so a value set through withVersion is shared
         * by every use of that constant in the process; withVersion returns the same constant for
         * chaining.
         */
        private String version = "x";

        CFSDKFramework(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public CFSDKFramework withVersion(String version) {
            this.version = version;
            return this;
        }

        /**
         * Matches ids case-insensitively, so "ANDX" finds ANDROID; returns null when no id
         * matches.
         */
        public static CFSDKFramework fromString(String id) {
            for (CFSDKFramework framework : CFSDKFramework.values()) {
                if (framework.id.equalsIgnoreCase(id)) {
                    return framework;
                }
            }

            return null;
        }
    }

    public enum CFSDKFlavour {
        DROP("d"),
        WEB_CHECKOUT("c"),
        ELEMENT("e"),
        INTENT("i");

        private final String id;

        private String version = "2.1.23";

        CFSDKFlavour(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public CFSDKFlavour withVersion(String version) {
            this.version = version;
            return this;
        }

        /**
         * Same lookup as CFSDKFramework.fromString: a case-insensitive id match, or null when
         * nothing matches.
         */
        public static CFSDKFlavour fromString(String id) {
            for (CFSDKFlavour framework : CFSDKFlavour.values()) {
                if (framework.id.equalsIgnoreCase(id)) {
                    return framework;
                }
            }

            return null;
        }
    }

    public enum CFSDKFlow {
        WITH_WEB_LOADER,
        WITH_CASHFREE_FULLSCREEN_LOADER
    }
}
