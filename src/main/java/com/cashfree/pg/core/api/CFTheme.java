package com.cashfree.pg.core.api;

import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.base.util.ColorValidationUtil;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

/**
 * Seven colour strings for the payment screens. The builder validates them, but this public
 * constructor stores whatever it is given.
 */
public class CFTheme {
  private final String primaryTextColor;
  private final String secondaryTextColor;
  private final String backgroundColor;

  private final String navigationBarBackgroundColor;
  private final String navigationBarTextColor;

  private final String buttonBackgroundColor;
  private final String buttonTextColor;

  /**
   * Arguments are positional and all Strings, so a swapped pair compiles and silently exchanges
   * two colours.
   */
  public CFTheme(String primaryTextColor, String secondaryTextColor, String backgroundColor,
                 String navigationBarBackgroundColor, String navigationBarTextColor,
                 String buttonBackgroundColor, String buttonTextColor) {
    this.primaryTextColor = primaryTextColor;
    this.secondaryTextColor = secondaryTextColor;
    this.backgroundColor = backgroundColor;
    this.navigationBarBackgroundColor = navigationBarBackgroundColor;
    this.navigationBarTextColor = navigationBarTextColor;
    this.buttonBackgroundColor = buttonBackgroundColor;
    this.buttonTextColor = buttonTextColor;
  }

  public String getBackgroundColor() {
    return backgroundColor;
  }

  public String getButtonBackgroundColor() {
    return buttonBackgroundColor;
  }

  public String getButtonTextColor() {
    return buttonTextColor;
  }

  public String getNavigationBarBackgroundColor() {
    return navigationBarBackgroundColor;
  }

  public String getNavigationBarTextColor() {
    return navigationBarTextColor;
  }

  public String getPrimaryTextColor() {
    return primaryTextColor;
  }

  public String getSecondaryTextColor() {
    return secondaryTextColor;
  }

  /**
   * Every colour has a default, so build succeeds with no setter called. A setter is only needed
   * to change one colour.
   */
  public static final class CFThemeBuilder {
    private String primaryTextColor = "#11385b";
    private String secondaryTextColor = "#808080";
    private String backgroundColor = "#FFFFFF";

    private String navigationBarBackgroundColor = "#6A3FD3";
    private String navigationBarTextColor = "#FFFFFF";

    private String buttonBackgroundColor = "#6A3FD3";
    private String buttonTextColor = "#FFFFFF";

    /**
     * A colour passes only when it is non-empty and ColorValidationUtil accepts it. Null and ""
     * fail here before the validator is reached.
     */
    private boolean validColor(String color) {
      return !CFTextUtil.isEmpty(color) && ColorValidationUtil.isValidColor(color);
    }

    /**
     * Colours are checked in field order and the first bad one throws its own error. When several
     * are invalid, only the earliest one is reported, so fixing it may expose the next.
     */
    public CFTheme build() throws CFInvalidArgumentException {
      if (!validColor(primaryTextColor)) {
        throw CFError.INVALID_PRIMARY_COLOR.getException();
      }
      if (!validColor(secondaryTextColor)) {
        throw CFError.INVALID_SECONDARY_COLOR.getException();
      }
      if (!validColor(backgroundColor)) {
        throw CFError.INVALID_BACKGROUND_COLOR.getException();
      }
      if (!validColor(navigationBarBackgroundColor)) {
        throw CFError.INVALID_NAVIGATION_BACKGROUND_COLOR.getException();
      }
      if (!validColor(navigationBarTextColor)) {
        throw CFError.INVALID_NAVIGATION_TEXT_COLOR.getException();
      }
      if (!validColor(buttonBackgroundColor)) {
        throw CFError.INVALID_BUTTON_BACKGROUND_COLOR.getException();
      }
      if (!validColor(buttonTextColor)) {
        throw CFError.INVALID_BUTTON_TEXT_COLOR.getException();
      }

      return new CFTheme(
        primaryTextColor,
        secondaryTextColor,
        backgroundColor,
        navigationBarBackgroundColor,
        navigationBarTextColor,
        buttonBackgroundColor,
        buttonTextColor
      );
    }

    /**
     * This will be used to set the primary text color
     *
     * @param primaryTextColor color value
     * @return {@link CFThemeBuilder} Object of {@link CFThemeBuilder}
     */
    public CFThemeBuilder setPrimaryTextColor(String primaryTextColor) {
      // Setters do no checking. Null, empty or malformed values are stored and only rejected when
      // build runs.
      this.primaryTextColor = primaryTextColor;
      return this;
    }

    /**
     * This will be used to set the secondary text color
     *
     * @param secondaryTextColor color value
     * @return {@link CFThemeBuilder} Object of {@link CFThemeBuilder}
     */
    public CFThemeBuilder setSecondaryTextColor(String secondaryTextColor) {
      this.secondaryTextColor = secondaryTextColor;
      return this;
    }

    /**
     * This will be used to set the background color
     *
     * @param backgroundColor color value
     * @return {@link CFThemeBuilder} Object of {@link CFThemeBuilder}
     */
    public CFThemeBuilder setBackgroundColor(String backgroundColor) {
      this.backgroundColor = backgroundColor;
      return this;
    }

    /**
     * This will be used to set the navigation bar background color
     *
     * @param navigationBarBackgroundColor color value for the background
     * @return {@link CFThemeBuilder} Object of {@link CFThemeBuilder}
     */
    public CFThemeBuilder setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
      // Independent of the button background, even though both share the same default. Changing
      // one leaves the other at its own value.
      this.navigationBarBackgroundColor = navigationBarBackgroundColor;
      return this;
    }

    /**
     * This will be used to set the navigation bar text color
     *
     * @param navigationBarTextColor color value for the text
     * @return {@link CFThemeBuilder} Object of {@link CFThemeBuilder}
     */
    public CFThemeBuilder setNavigationBarTextColor(String navigationBarTextColor) {
      // Like every text colour here, this is validated on its own, with no check of contrast
      // against its background.
      this.navigationBarTextColor = navigationBarTextColor;
      return this;
    }

    /**
     * This will be used to set the button background color
     *
     * @param buttonBackgroundColor color value for the background
     * @return {@link CFThemeBuilder} Object of {@link CFThemeBuilder}
     */
    public CFThemeBuilder setButtonBackgroundColor(String buttonBackgroundColor) {
      this.buttonBackgroundColor = buttonBackgroundColor;
      return this;
    }

    /**
     * This will be used to set the button text color
     *
     * @param buttonTextColor color value for the text
     * @return {@link CFThemeBuilder} Object of {@link CFThemeBuilder}
     */
    public CFThemeBuilder setButtonTextColor(String buttonTextColor) {
      this.buttonTextColor = buttonTextColor;
      return this;
    }

  }
}
