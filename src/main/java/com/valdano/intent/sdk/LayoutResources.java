/*
 * Holds a flat table of named int values, one public static field per layout name, with no methods
 * or logic, for other code to read by name.
 */
package com.valdano.intent.sdk;

/**
 * The class is final but declares no private constructor, so it can still be instantiated, though
 * it carries no instance state.
 */
public final class LayoutResources {
    /**
     * The fields are not final, so they are not compile-time constants: readers fetch the current
     * value at run time, and any code can reassign it.
     */
    public static int abc_action_bar_title_item = 2131558400;
    public static int abc_action_bar_up_container = 2131558401;
    public static int abc_action_menu_item_layout = 2131558402;
    public static int abc_action_menu_layout = 2131558403;
    public static int abc_action_mode_bar = 2131558404;
    public static int abc_action_mode_close_item_material = 2131558405;
    public static int abc_activity_chooser_view = 2131558406;
    public static int abc_activity_chooser_view_list_item = 2131558407;
    public static int abc_alert_dialog_button_bar_material = 2131558408;
    public static int abc_alert_dialog_material = 2131558409;
    public static int abc_alert_dialog_title_material = 2131558410;
    public static int abc_cascading_menu_item_layout = 2131558411;
    public static int abc_dialog_title_material = 2131558412;
    public static int abc_expanded_menu_layout = 2131558413;
    public static int abc_list_menu_item_checkbox = 2131558414;
    public static int abc_list_menu_item_icon = 2131558415;
    public static int abc_list_menu_item_layout = 2131558416;
    public static int abc_list_menu_item_radio = 2131558417;
    public static int abc_popup_menu_header_item_layout = 2131558418;
    public static int abc_popup_menu_item_layout = 2131558419;
    public static int abc_screen_content_include = 2131558420;
    public static int abc_screen_simple = 2131558421;
    public static int abc_screen_simple_overlay_action_mode = 2131558422;
    public static int abc_screen_toolbar = 2131558423;
    public static int abc_search_dropdown_item_icons_2line = 2131558424;
    public static int abc_search_view = 2131558425;
    public static int abc_select_dialog_material = 2131558426;
    public static int abc_tooltip = 2131558427;
    /**
     * Values rise with field order but are not contiguous, jumping after abc_tooltip, so no value
     * can be derived from another by offset.
     */
    public static int activity_phonepe_web = 2131558443;
    public static int custom_dialog = 2131558490;
    public static int notification_action = 2131558597;
    public static int notification_action_tombstone = 2131558598;
    public static int notification_template_custom_big = 2131558605;
    public static int notification_template_icon_group = 2131558606;
    public static int notification_template_part_chronometer = 2131558610;
    public static int notification_template_part_time = 2131558611;
    public static int progress_bar = 2131558612;
    public static int select_dialog_item_material = 2131558627;
    public static int select_dialog_multichoice_material = 2131558628;
    public static int select_dialog_singlechoice_material = 2131558629;
    public static int support_simple_spinner_dropdown_item = 2131558630;
    /**
     * Entries are sorted by name, and the values ascend in that same order throughout.
     */
    public static int upi_apps_dialog_layout = 2131558649;
    public static int upi_apps_dialog_unit_item = 2131558650;
    public static int v3_debit_response_error = 2131558653;
}
