/*
 * Holds a flat table of int color resource identifiers as public static fields, one per named
 * color, with no methods or logic. Callers read a field and pass the int to whatever API takes a
 * color resource ID, and nothing here checks or resolves it. The values rise strictly in
 * declaration order, and that order is the character order of the names. The class is final and
 * declares no constructor, so it still has the default public one, though only the static fields
 * are ever meaningful.
 */
package com.valdano.intent.sdk;

/**
 * The fields are static but not final, so they are not compile-time constants. They cannot be used
 * as switch case labels or annotation values, and any code may reassign one at run time, after
 * which every reader sees the new number.
 */
public final class ColorResources {
    /**
     * Names ending in _dark and _light sit next to each other and differ by exactly one, as
     * 2131099648 and 2131099649 do here. To keep the table ascending, a new entry must go at its
     * sorted position.
     */
    public static int abc_background_cache_hint_selector_material_dark = 2131099648;
    public static int abc_background_cache_hint_selector_material_light = 2131099649;
    public static int abc_btn_colored_borderless_text_material = 2131099650;
    public static int abc_btn_colored_text_material = 2131099651;
    public static int abc_color_highlight_material = 2131099652;
    public static int abc_decor_view_status_guard = 2131099653;
    public static int abc_decor_view_status_guard_light = 2131099654;
    public static int abc_hint_foreground_material_dark = 2131099655;
    public static int abc_hint_foreground_material_light = 2131099656;
    public static int abc_primary_text_disable_only_material_dark = 2131099657;
    public static int abc_primary_text_disable_only_material_light = 2131099658;
    public static int abc_primary_text_material_dark = 2131099659;
    public static int abc_primary_text_material_light = 2131099660;
    /**
     * The four abc_search_url_text entries run from 2131099661 to 2131099664 without a gap. The
     * bare name sorts before its _normal, _pressed and _selected variants.
     */
    public static int abc_search_url_text = 2131099661;
    public static int abc_search_url_text_normal = 2131099662;
    public static int abc_search_url_text_pressed = 2131099663;
    public static int abc_search_url_text_selected = 2131099664;
    public static int abc_secondary_text_material_dark = 2131099665;
    public static int abc_secondary_text_material_light = 2131099666;
    /**
     * The six abc_tint_ entries take consecutive values from 2131099667 to 2131099672.
     */
    public static int abc_tint_btn_checkable = 2131099667;
    public static int abc_tint_default = 2131099668;
    public static int abc_tint_edittext = 2131099669;
    public static int abc_tint_seek_thumb = 2131099670;
    public static int abc_tint_spinner = 2131099671;
    public static int abc_tint_switch_track = 2131099672;
    public static int accent_material_dark = 2131099673;
    public static int accent_material_light = 2131099674;
    /**
     * This is the first gap: accent_material_light is 2131099674 and the next value is 2131099677,
     * so 2131099675 and 2131099676 have no field. No code in the class depends on the numbers
     * being dense.
     */
    public static int androidx_core_ripple_material_light = 2131099677;
    public static int androidx_core_secondary_text_default_material_light = 2131099678;
    public static int background_floating_material_dark = 2131099682;
    public static int background_floating_material_light = 2131099683;
    public static int background_material_dark = 2131099684;
    public static int background_material_light = 2131099685;
    public static int bright_foreground_disabled_material_dark = 2131099710;
    public static int bright_foreground_disabled_material_light = 2131099711;
    public static int bright_foreground_inverse_material_dark = 2131099712;
    public static int bright_foreground_inverse_material_light = 2131099713;
    public static int bright_foreground_material_dark = 2131099714;
    public static int bright_foreground_material_light = 2131099715;
    public static int button_material_dark = 2131099724;
    public static int button_material_light = 2131099725;
    /**
     * Uppercase letters sort before the underscore, so colorTextSecondary (2131099762) comes ahead
     * of color_green_ic_radio_button_checked (2131099765).
     */
    public static int colorBackgroundPrimary = 2131099745;
    public static int colorBrandPrimary = 2131099746;
    public static int colorButtonBrandFillDisabled = 2131099747;
    public static int colorButtonBrandText = 2131099748;
    public static int colorButtonBrandTextDisabled = 2131099749;
    public static int colorButtonBrandTextFocused = 2131099750;
    public static int colorButtonBrandTextPressed = 2131099751;
    public static int colorFillDisabled = 2131099752;
    public static int colorFillHint = 2131099753;
    public static int colorFillPrimary = 2131099754;
    public static int colorFillSecondary = 2131099755;
    /**
     * colorFillSecondary is 2131099755 and colorText is 2131099759, a step of four within the same
     * prefix.
     */
    public static int colorText = 2131099759;
    public static int colorTextDisabled = 2131099760;
    public static int colorTextPrimary = 2131099761;
    public static int colorTextSecondary = 2131099762;
    public static int color_green_ic_radio_button_checked = 2131099765;
    public static int dim_foreground_disabled_material_dark = 2131099857;
    public static int dim_foreground_disabled_material_light = 2131099858;
    public static int dim_foreground_material_dark = 2131099859;
    public static int dim_foreground_material_light = 2131099860;
    public static int error_color_material_dark = 2131099870;
    public static int error_color_material_light = 2131099871;
    public static int foreground_material_dark = 2131099887;
    public static int foreground_material_light = 2131099888;
    public static int highlighted_text_material_dark = 2131099895;
    public static int highlighted_text_material_light = 2131099896;
    /**
     * The four jsonViewer_ entries take 2131099905 to 2131099908 in order Bool, Null, Number,
     * String.
     */
    public static int jsonViewer_textColorBool = 2131099905;
    public static int jsonViewer_textColorNull = 2131099906;
    public static int jsonViewer_textColorNumber = 2131099907;
    public static int jsonViewer_textColorString = 2131099908;
    /**
     * This is the largest step in the table: from 2131099908 for jsonViewer_textColorString to
     * 2131100249 here, a jump of 341.
     */
    public static int material_blue_grey_800 = 2131100249;
    public static int material_blue_grey_900 = 2131100250;
    public static int material_blue_grey_950 = 2131100251;
    public static int material_deep_teal_200 = 2131100253;
    public static int material_deep_teal_500 = 2131100254;
    /**
     * Suffixes compare as text, not as numbers. material_grey_100 (2131100321) and
     * material_grey_300 (2131100322) both sort before material_grey_50 (2131100323), because the
     * character 5 comes after 3.
     */
    public static int material_grey_100 = 2131100321;
    public static int material_grey_300 = 2131100322;
    public static int material_grey_50 = 2131100323;
    public static int material_grey_600 = 2131100324;
    public static int material_grey_800 = 2131100325;
    public static int material_grey_850 = 2131100326;
    public static int material_grey_900 = 2131100327;
    public static int notification_action_color_filter = 2131100415;
    public static int notification_icon_bg_color = 2131100416;
    /**
     * The five ph_ entries run from 2131100429 to 2131100433. The two gradient fields after them
     * hold 2131100434 and 2131100435, with _end_ first because e sorts before s.
     */
    public static int ph_colorAccent = 2131100429;
    public static int ph_colorPrimary = 2131100430;
    public static int ph_colorPrimaryDark = 2131100431;
    public static int ph_textColor = 2131100432;
    public static int ph_textColorAccent = 2131100433;
    public static int phone_pe_gradient_end_color = 2131100434;
    public static int phone_pe_gradient_start_color = 2131100435;
    public static int primary_dark_material_dark = 2131100442;
    public static int primary_dark_material_light = 2131100443;
    public static int primary_material_dark = 2131100444;
    public static int primary_material_light = 2131100445;
    public static int primary_text_default_material_dark = 2131100446;
    public static int primary_text_default_material_light = 2131100447;
    public static int primary_text_disabled_material_dark = 2131100448;
    public static int primary_text_disabled_material_light = 2131100449;
    public static int ripple_material_dark = 2131100468;
    public static int ripple_material_light = 2131100469;
    public static int secondary_text_default_material_dark = 2131100506;
    public static int secondary_text_default_material_light = 2131100507;
    public static int secondary_text_disabled_material_dark = 2131100508;
    public static int secondary_text_disabled_material_light = 2131100509;
    /**
     * The six switch_thumb entries are consecutive from 2131100518 to 2131100523, grouped as
     * disabled, plain, then normal, each with dark before light.
     */
    public static int switch_thumb_disabled_material_dark = 2131100518;
    public static int switch_thumb_disabled_material_light = 2131100519;
    public static int switch_thumb_material_dark = 2131100520;
    public static int switch_thumb_material_light = 2131100521;
    public static int switch_thumb_normal_material_dark = 2131100522;
    public static int switch_thumb_normal_material_light = 2131100523;
    /**
     * The tooltip pair holds the highest values, so the whole table spans 2131099648 to
     * 2131100540, a range of 892.
     */
    public static int tooltip_background_dark = 2131100539;
    public static int tooltip_background_light = 2131100540;
}
