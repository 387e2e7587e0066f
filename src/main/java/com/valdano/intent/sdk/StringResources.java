/*
 * Holds int values under alphabetically sorted names, rising from 2131820547 to 2131821131. No
 * field is final, so none is a compile-time constant: Java does not inline them into other
 * classes, and they cannot serve as switch case labels.
 */
package com.valdano.intent.sdk;

/**
 * The fields are mutable public statics like those in LayoutResources, ordered alphabetically
 * with ascending values. The two classes use separate ranges: LayoutResources starts at 2131558400
 * and StringResources at 2131820547. A value taken from one class must not be looked up under the
 * other's names.
 */
public final class StringResources {
    /**
     * The first 27 fields, through abc_toolbar_collapse_description, form the longest unbroken
     * run, 2131820547 to 2131820573, with one value per name.
     */
    public static int abc_action_bar_home_description = 2131820547;
    public static int abc_action_bar_up_description = 2131820548;
    public static int abc_action_menu_overflow_description = 2131820549;
    public static int abc_action_mode_done = 2131820550;
    public static int abc_activity_chooser_view_see_all = 2131820551;
    public static int abc_activitychooserview_choose_application = 2131820552;
    public static int abc_capital_off = 2131820553;
    public static int abc_capital_on = 2131820554;
    public static int abc_menu_alt_shortcut_label = 2131820555;
    public static int abc_menu_ctrl_shortcut_label = 2131820556;
    public static int abc_menu_delete_shortcut_label = 2131820557;
    public static int abc_menu_enter_shortcut_label = 2131820558;
    public static int abc_menu_function_shortcut_label = 2131820559;
    public static int abc_menu_meta_shortcut_label = 2131820560;
    public static int abc_menu_shift_shortcut_label = 2131820561;
    public static int abc_menu_space_shortcut_label = 2131820562;
    public static int abc_menu_sym_shortcut_label = 2131820563;
    public static int abc_prepend_shortcut_label = 2131820564;
    public static int abc_search_hint = 2131820565;
    public static int abc_searchview_description_clear = 2131820566;
    public static int abc_searchview_description_query = 2131820567;
    public static int abc_searchview_description_search = 2131820568;
    public static int abc_searchview_description_submit = 2131820569;
    public static int abc_searchview_description_voice = 2131820570;
    public static int abc_shareactionprovider_share_with = 2131820571;
    public static int abc_shareactionprovider_share_with_application = 2131820572;
    public static int abc_toolbar_collapse_description = 2131820573;
    /**
     * Gaps open here, from 2131820573 to 2131820601, so the numbering is not a dense sequence and
     * cannot be iterated.
     */
    public static int back_button_warning = 2131820601;
    /**
     * Past this point adjacent values come only in pairs, such as 2131820623 and 2131820624 here;
     * the next step, up to error_message, is 169.
     */
    public static int cancel = 2131820623;
    public static int cancel_confirmation = 2131820624;
    public static int error_message = 2131820793;
    public static int getting_apps = 2131820859;
    public static int intent_sdk_name = 2131820892;
    public static int load_again = 2131820907;
    /**
     * The gaps are uneven: no_upi_app_found_error sits 107 above load_again, and ok sits only 14
     * above it.
     */
    public static int no_upi_app_found_error = 2131821014;
    public static int ok = 2131821028;
    public static int pay_via = 2131821050;
    public static int pay_with = 2131821051;
    /**
     * These two fields and the two package-name fields below hold 2131821060, 2131821061,
     * 2131821063 and 2131821064, so no name here has 2131821062.
     */
    public static int ph_merchantLogoUrl = 2131821060;
    public static int ph_merchantName = 2131821061;
    public static int phonepe_app_package = 2131821063;
    public static int phonepe_app_package_preprod = 2131821064;
    public static int progress = 2131821073;
    public static int retry = 2131821092;
    public static int search_menu_title = 2131821103;
    /**
     * This field has the highest value, 2131821131, and also the name that sorts last, so names
     * and values keep the same order all the way to the end.
     */
    public static int status_bar_notification_info_overflow = 2131821131;
}
