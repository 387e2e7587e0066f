/*
 * Defines a UPI intent theme in which only the primary text color and the background color can
 * vary. Its builder starts from default colors, checks both colors on build, and throws
 * CFInvalidArgumentException for an empty or malformed value.
 */
package com.cashfree.pg.ui.api.upi.intent;

import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.base.util.ColorValidationUtil;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

public class CFIntentTheme extends CFTheme {

    public CFIntentTheme(String primaryTextColor, String backgroundColor) {
        // The other five CFTheme colors are fixed here, so the builder's two setters are the only
        // way to customise the theme.
        super(primaryTextColor, "#808080", backgroundColor, "#6A3FD3", "#FFFFFF", "#6A3FD3", "#FFFFFF");
    }

    public static final class CFIntentThemeBuilder {

        private String primaryTextColor = "#11385b";
        private String backgroundColor = "#FFFFFF";

        public CFIntentThemeBuilder setPrimaryTextColor(String primaryTextColor) {
            this.primaryTextColor = primaryTextColor;
            return this;
        }

        public CFIntentThemeBuilder setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Empty strings are rejected first, and any other value must pass ColorValidationUtil.
         */
        private boolean invalidColor(String color) {
            return CFTextUtil.isEmpty(color) || !ColorValidationUtil.isValidColor(color);
        }

        public CFIntentTheme build() throws CFInvalidArgumentException {
            // The primary text color is checked first, so when both colors are bad only
            // INVALID_PRIMARY_COLOR is thrown.
            if (invalidColor(primaryTextColor)) {
                throw CFError.INVALID_PRIMARY_COLOR.getException();
            }
            if (invalidColor(backgroundColor)) {
                throw CFError.INVALID_BACKGROUND_COLOR.getException();
            }

            return new CFIntentTheme(primaryTextColor, backgroundColor);
        }
    }
}
