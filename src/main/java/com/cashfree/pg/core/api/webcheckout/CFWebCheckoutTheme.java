package com.cashfree.pg.core.api.webcheckout;

import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.base.util.ColorValidationUtil;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

/**
 * Class used by CF SDK to apply theme based configurations for the web checkout screen
 * Only the colors received from user are validated, All other properties will take default values
 */
public class CFWebCheckoutTheme extends CFTheme {

    /**
     * Only the two navigation bar colors come from the caller. The other five theme slots are
     * fixed at "#000000". This constructor does no validation; only the builder checks colors.
     */
    public CFWebCheckoutTheme(String navigationBarBackgroundColor,
                              String navigationBarTextColor) {

        super(
                "#000000",
                "#000000",
                "#000000",
                navigationBarBackgroundColor,
                navigationBarTextColor,
                "#000000",
                "#000000"
        );
    }


    /**
     * Builder class to create `CFWebCheckoutTheme` instances with default theme.
     * This builder allows customization of the navigation bar colors, while providing
     * default values for them.
     * <p>
     * Example usage:
     * CFWebCheckoutTheme theme = new CFWebCheckoutTheme.CFWebCheckoutThemeBuilder()
     * .setNavigationBarBackgroundColor("#6642E1")
     * .setNavigationBarTextColor("#FFFFFF")
     * .build();
     * </p>
     */
    public final static class CFWebCheckoutThemeBuilder {

        /**
         * These defaults apply when a setter is never called, and they go through the same checks
         * in build().
         */
        private String navigationBarBackgroundColor = "#6A3FD3";
        private String navigationBarTextColor = "#FFFFFF";

        /**
         * Empty strings are rejected before the format check runs.
         */
        private boolean invalidColor(String color){
            return CFTextUtil.isEmpty(color) || !ColorValidationUtil.isValidColor(color);
        }

        /**
         * The text color is checked first, so when both colors are invalid,
         * INVALID_NAVIGATION_TEXT_COLOR is the one thrown.
         */
        public CFWebCheckoutTheme build() throws CFInvalidArgumentException {
            if(invalidColor(navigationBarTextColor)){
                throw CFError.INVALID_NAVIGATION_TEXT_COLOR.getException();
            }

            if(invalidColor(navigationBarBackgroundColor)){
                throw CFError.INVALID_NAVIGATION_BACKGROUND_COLOR.getException();
            }

            return new CFWebCheckoutTheme(navigationBarBackgroundColor, navigationBarTextColor);
        }

        /**
         * Sets the color of the navigation bar's background.
         *
         * @param navigationBarBackgroundColor The background color as a hex string (e.g., "#FFFFFF").
         * @return The builder instance for chaining.
         */
        public CFWebCheckoutThemeBuilder setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
            // No check happens here. A bad value only surfaces when build() is called.
            this.navigationBarBackgroundColor = navigationBarBackgroundColor;
            return this;
        }

        /**
         * Sets the color of the navigation bar's text.
         *
         * @param navigationBarTextColor The text color as a hex string (e.g., "#FFFFFF").
         * @return The builder instance for chaining.
         */
        public CFWebCheckoutThemeBuilder setNavigationBarTextColor(String navigationBarTextColor) {
            this.navigationBarTextColor = navigationBarTextColor;
            return this;
        }
    }
}
