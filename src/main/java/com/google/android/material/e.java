/*
 * Gives names to int identifiers through public static fields and declares no methods, so the
 * class is a flat, shared table read directly by name. Values rise strictly in declaration order,
 * from 2131230865 to 2131231434. Because of this, no two names share a number, and sorting the
 * fields by value gives back the declaration order. The fields are not final, so any use reads the
 * value at run time. Assigning one field a value another field already holds would map two names
 * to the same number and break that one-to-one lookup.
 */
package com.google.android.material;

/**
 * This is a helper class which is used as a drawable entry holder for resources.
 */
public final class e {

    /**
     * The abc_ names take consecutive values, one apart. For example, abc_btn_check_material is
     * 2131230868 and the following name, abc_btn_check_material_anim, is 2131230869.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 2131230865;
    public static int abc_action_bar_item_background_material = 2131230866;
    public static int abc_btn_borderless_material = 2131230867;
    public static int abc_btn_check_material = 2131230868;
    public static int abc_btn_check_material_anim = 2131230869;
    public static int abc_btn_check_to_on_mtrl_000 = 2131230870;
    public static int abc_btn_check_to_on_mtrl_015 = 2131230871;
    public static int abc_btn_colored_material = 2131230872;
    public static int abc_btn_default_mtrl_shape = 2131230873;
    public static int abc_btn_radio_material = 2131230874;
    public static int abc_btn_radio_material_anim = 2131230875;
    public static int abc_btn_radio_to_on_mtrl_000 = 2131230876;
    public static int abc_btn_radio_to_on_mtrl_015 = 2131230877;
    public static int abc_btn_switch_to_on_mtrl_00001 = 2131230878;
    public static int abc_btn_switch_to_on_mtrl_00012 = 2131230879;
    public static int abc_cab_background_internal_bg = 2131230880;
    public static int abc_cab_background_top_material = 2131230881;
    public static int abc_cab_background_top_mtrl_alpha = 2131230882;
    public static int abc_control_background_material = 2131230883;
    public static int abc_dialog_material_background = 2131230884;
    public static int abc_edit_text_material = 2131230885;
    public static int abc_ic_ab_back_material = 2131230886;
    public static int abc_ic_arrow_drop_right_black_24dp = 2131230887;
    public static int abc_ic_clear_material = 2131230888;
    public static int abc_ic_commit_search_api_mtrl_alpha = 2131230889;
    public static int abc_ic_go_search_api_material = 2131230890;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 2131230891;
    public static int abc_ic_menu_cut_mtrl_alpha = 2131230892;
    public static int abc_ic_menu_overflow_material = 2131230893;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 2131230894;
    public static int abc_ic_menu_selectall_mtrl_alpha = 2131230895;
    public static int abc_ic_menu_share_mtrl_alpha = 2131230896;
    public static int abc_ic_search_api_material = 2131230897;
    public static int abc_ic_voice_search_api_material = 2131230898;
    public static int abc_item_background_holo_dark = 2131230899;
    public static int abc_item_background_holo_light = 2131230900;
    public static int abc_list_divider_material = 2131230901;
    public static int abc_list_divider_mtrl_alpha = 2131230902;
    public static int abc_list_focused_holo = 2131230903;
    public static int abc_list_longpressed_holo = 2131230904;
    public static int abc_list_pressed_holo_dark = 2131230905;
    public static int abc_list_pressed_holo_light = 2131230906;
    public static int abc_list_selector_background_transition_holo_dark = 2131230907;
    public static int abc_list_selector_background_transition_holo_light = 2131230908;
    public static int abc_list_selector_disabled_holo_dark = 2131230909;
    public static int abc_list_selector_disabled_holo_light = 2131230910;
    public static int abc_list_selector_holo_dark = 2131230911;
    public static int abc_list_selector_holo_light = 2131230912;
    public static int abc_menu_hardkey_panel_mtrl_mult = 2131230913;
    public static int abc_popup_background_mtrl_mult = 2131230914;
    public static int abc_ratingbar_indicator_material = 2131230915;
    public static int abc_ratingbar_material = 2131230916;
    public static int abc_ratingbar_small_material = 2131230917;
    public static int abc_scrubber_control_off_mtrl_alpha = 2131230918;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230919;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230920;
    public static int abc_scrubber_primary_mtrl_alpha = 2131230921;
    public static int abc_scrubber_track_mtrl_alpha = 2131230922;
    public static int abc_seekbar_thumb_material = 2131230923;
    public static int abc_seekbar_tick_mark_material = 2131230924;
    public static int abc_seekbar_track_material = 2131230925;
    public static int abc_spinner_mtrl_am_alpha = 2131230926;
    public static int abc_spinner_textfield_background_material = 2131230927;
    /**
     * The sequence skips here: abc_spinner_textfield_background_material is 2131230927 and this
     * field is 2131230930, so no field of this class holds 2131230928 or 2131230929.
     */
    public static int abc_switch_thumb_material = 2131230930;
    public static int abc_switch_track_mtrl_alpha = 2131230931;
    public static int abc_tab_indicator_material = 2131230932;
    public static int abc_tab_indicator_mtrl_alpha = 2131230933;
    public static int abc_text_cursor_material = 2131230934;
    /**
     * Another step of more than one: 2131230934 on abc_text_cursor_material to 2131230938 here,
     * leaving three values unnamed in this class.
     */
    public static int abc_textfield_activated_mtrl_alpha = 2131230938;
    public static int abc_textfield_default_mtrl_alpha = 2131230939;
    public static int abc_textfield_search_activated_mtrl_alpha = 2131230940;
    public static int abc_textfield_search_default_mtrl_alpha = 2131230941;
    public static int abc_textfield_search_material = 2131230942;
    public static int abc_vector_test = 2131230943;

    /**
     * This pair holds 2131230949 and 2131230950, six past abc_vector_test at 2131230943.
     */
    public static int avd_hide_password = 2131230949;
    public static int avd_show_password = 2131230950;

    /**
     * Eight consecutive values, 2131230984 through 2131230991. Each name without the _animation
     * suffix is followed by one with it.
     */
    public static int btn_checkbox_checked_mtrl = 2131230984;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230985;
    public static int btn_checkbox_unchecked_mtrl = 2131230986;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230987;
    public static int btn_radio_off_mtrl = 2131230988;
    public static int btn_radio_off_to_on_mtrl_animation = 2131230989;
    public static int btn_radio_on_mtrl = 2131230990;
    public static int btn_radio_on_to_off_mtrl_animation = 2131230991;

    /**
     * These five run from 2131231104 to 2131231108, which is 113 above
     * btn_radio_on_to_off_mtrl_animation at 2131230991.
     */
    public static int design_fab_background = 2131231104;
    public static int design_ic_visibility = 2131231105;
    public static int design_ic_visibility_off = 2131231106;
    public static int design_password_eye = 2131231107;
    public static int design_snackbar_background = 2131231108;

    /**
     * These two are eleven apart, 2131231214 and 2131231225, so the numbers here need not be
     * adjacent even between neighbouring names.
     */
    public static int ic_clock_black_24dp = 2131231214;
    public static int ic_keyboard_black_24dp = 2131231225;

    /**
     * This block takes 2131231231 to 2131231233 and the ic_mtrl_ block below takes 2131231236 to
     * 2131231239; no field here holds the two values in between.
     */
    public static int ic_m3_chip_check = 2131231231;
    public static int ic_m3_chip_checked_circle = 2131231232;
    public static int ic_m3_chip_close = 2131231233;

    public static int ic_mtrl_checked_circle = 2131231236;
    public static int ic_mtrl_chip_checked_black = 2131231237;
    public static int ic_mtrl_chip_checked_circle = 2131231238;
    public static int ic_mtrl_chip_close_circle = 2131231239;

    /**
     * The m3_ block runs without a break into the material_ block: 2131231297 through 2131231304
     * here, then 2131231305 at material_cursor_drawable up to 2131231314.
     */
    public static int m3_appbar_background = 2131231297;
    public static int m3_popupmenu_background_overlay = 2131231298;
    public static int m3_radiobutton_ripple = 2131231299;
    public static int m3_selection_control_ripple = 2131231300;
    public static int m3_tabs_background = 2131231301;
    public static int m3_tabs_line_indicator = 2131231302;
    public static int m3_tabs_rounded_line_indicator = 2131231303;
    public static int m3_tabs_transparent_background = 2131231304;

    public static int material_cursor_drawable = 2131231305;
    public static int material_ic_calendar_black_24dp = 2131231306;
    public static int material_ic_clear_black_24dp = 2131231307;
    public static int material_ic_edit_black_24dp = 2131231308;
    public static int material_ic_keyboard_arrow_left_black_24dp = 2131231309;
    public static int material_ic_keyboard_arrow_next_black_24dp = 2131231310;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 2131231311;
    public static int material_ic_keyboard_arrow_right_black_24dp = 2131231312;
    public static int material_ic_menu_arrow_down_black_24dp = 2131231313;
    public static int material_ic_menu_arrow_up_black_24dp = 2131231314;

    /**
     * Ten consecutive values, from 2131231328 to 2131231337.
     */
    public static int mtrl_dialog_background = 2131231328;
    public static int mtrl_dropdown_arrow = 2131231329;
    public static int mtrl_ic_arrow_drop_down = 2131231330;
    public static int mtrl_ic_arrow_drop_up = 2131231331;
    public static int mtrl_ic_cancel = 2131231332;
    public static int mtrl_ic_error = 2131231333;
    public static int mtrl_navigation_bar_item_background = 2131231334;
    public static int mtrl_popupmenu_background = 2131231335;
    public static int mtrl_popupmenu_background_overlay = 2131231336;
    public static int mtrl_tabs_default_indicator = 2131231337;

    /**
     * This value, 2131231340, is three above mtrl_tabs_default_indicator and four below
     * notification_action_background.
     */
    public static int navigation_empty_icon = 2131231340;


    public static int notification_action_background = 2131231344;

    /**
     * From here the values run without a break, 2131231345 through notification_tile_bg at
     * 2131231354. The blank lines in this part of the class mark no gaps in the numbers.
     */
    public static int notification_bg = 2131231345;

    public static int notification_bg_low = 2131231346;
    public static int notification_bg_low_normal = 2131231347;
    public static int notification_bg_low_pressed = 2131231348;
    public static int notification_bg_normal = 2131231349;
    public static int notification_bg_normal_pressed = 2131231350;

    public static int notification_icon_background = 2131231351;
    public static int notification_template_icon_bg = 2131231352;
    public static int notification_template_icon_low_bg = 2131231353;
    public static int notification_tile_bg = 2131231354;
    /**
     * This value breaks that run at 2131231357, three past notification_tile_bg.
     */
    public static int notify_panel_notification_icon_bg = 2131231357;


    /**
     * This field and the two tooltip_ fields hold the highest values in the class. The last,
     * 2131231434, is still below Integer.MAX_VALUE (2147483647), so every value fits in an int.
     */
    public static int test_custom_background = 2131231426;
    public static int tooltip_frame_dark = 2131231433;
    /**
     * As the last declared field, this holds the maximum value, which keeps the strictly rising
     * order up to the end.
     */
    public static int tooltip_frame_light = 2131231434;
}
