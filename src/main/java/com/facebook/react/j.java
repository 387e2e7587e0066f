/*
 * Declares a method-free holder of named int constants, so its only behaviour is the values
 * themselves. The names fall into groups by prefix, such as abc_, catalyst_ and state_, and many
 * end in _description. They are listed alphabetically and their values rise strictly down the
 * list, so each name maps to a distinct number.
 */
package com.facebook.react;

/**
 * Final with only static members, so it acts purely as a namespace. The fields are not final, so
 * any code in reach can overwrite a value at runtime, and every later read sees the new number.
 */
public final class j {
   /**
    * The abc_ run is consecutive: this field is 2131820550 and each following one adds one, so
    * abc_toolbar_collapse_description is 2131820576 and alert_description is 2131820577.
    */
   public static int abc_action_bar_home_description = 2131820550;
   public static int abc_action_bar_up_description = 2131820551;
   public static int abc_action_menu_overflow_description = 2131820552;
   public static int abc_action_mode_done = 2131820553;
   public static int abc_activity_chooser_view_see_all = 2131820554;
   public static int abc_activitychooserview_choose_application = 2131820555;
   public static int abc_capital_off = 2131820556;
   public static int abc_capital_on = 2131820557;
   public static int abc_menu_alt_shortcut_label = 2131820558;
   public static int abc_menu_ctrl_shortcut_label = 2131820559;
   public static int abc_menu_delete_shortcut_label = 2131820560;
   public static int abc_menu_enter_shortcut_label = 2131820561;
   public static int abc_menu_function_shortcut_label = 2131820562;
   public static int abc_menu_meta_shortcut_label = 2131820563;
   public static int abc_menu_shift_shortcut_label = 2131820564;
   public static int abc_menu_space_shortcut_label = 2131820565;
   public static int abc_menu_sym_shortcut_label = 2131820566;
   public static int abc_prepend_shortcut_label = 2131820567;
   public static int abc_search_hint = 2131820568;
   public static int abc_searchview_description_clear = 2131820569;
   public static int abc_searchview_description_query = 2131820570;
   public static int abc_searchview_description_search = 2131820571;
   public static int abc_searchview_description_submit = 2131820572;
   public static int abc_searchview_description_voice = 2131820573;
   public static int abc_shareactionprovider_share_with = 2131820574;
   public static int abc_shareactionprovider_share_with_application = 2131820575;
   public static int abc_toolbar_collapse_description = 2131820576;
   public static int alert_description = 2131820577;
   /**
    * The catalyst_ entries form a second consecutive run, from 2131820624 through 2131820653.
    * Because of the jump of 47 after alert_description, an offset from one run never lands in the
    * other.
    */
   public static int catalyst_change_bundle_location = 2131820624;
   public static int catalyst_copy_button = 2131820625;
   public static int catalyst_debug = 2131820626;
   public static int catalyst_debug_chrome = 2131820627;
   public static int catalyst_debug_chrome_stop = 2131820628;
   public static int catalyst_debug_connecting = 2131820629;
   public static int catalyst_debug_error = 2131820630;
   public static int catalyst_debug_open = 2131820631;
   public static int catalyst_debug_stop = 2131820632;
   public static int catalyst_devtools_open = 2131820633;
   public static int catalyst_dismiss_button = 2131820634;
   public static int catalyst_heap_capture = 2131820635;
   public static int catalyst_hot_reloading = 2131820636;
   public static int catalyst_hot_reloading_auto_disable = 2131820637;
   public static int catalyst_hot_reloading_auto_enable = 2131820638;
   public static int catalyst_hot_reloading_stop = 2131820639;
   public static int catalyst_inspector = 2131820640;
   public static int catalyst_inspector_stop = 2131820641;
   public static int catalyst_loading_from_url = 2131820642;
   public static int catalyst_open_flipper_error = 2131820643;
   public static int catalyst_perf_monitor = 2131820644;
   public static int catalyst_perf_monitor_stop = 2131820645;
   public static int catalyst_reload = 2131820646;
   public static int catalyst_reload_button = 2131820647;
   public static int catalyst_reload_error = 2131820648;
   public static int catalyst_report_button = 2131820649;
   public static int catalyst_sample_profiler_disable = 2131820650;
   public static int catalyst_sample_profiler_enable = 2131820651;
   public static int catalyst_settings = 2131820652;
   public static int catalyst_settings_title = 2131820653;
   /**
    * From here the values are sparse, for example 2131820729 and then 2131820895 for
    * header_description. There are only short consecutive pairs or triples, such as the three menu
    * fields from 2131820979 to 2131820981.
    */
   public static int combobox_description = 2131820729;
   public static int header_description = 2131820895;
   public static int image_description = 2131820909;
   public static int imagebutton_description = 2131820910;
   public static int link_description = 2131820925;
   public static int menu_description = 2131820979;
   public static int menubar_description = 2131820980;
   public static int menuitem_description = 2131820981;
   public static int progressbar_description = 2131821096;
   public static int radiogroup_description = 2131821098;
   /**
    * At 2131821117 this sits between radiogroup_description at 2131821098 and
    * scrollbar_description at 2131821120, which keeps the ascending order.
    */
   public static int rn_tab_description = 2131821117;
   public static int scrollbar_description = 2131821120;
   public static int search_menu_title = 2131821125;
   public static int spinbutton_description = 2131821141;
   /**
    * The state_ fields run consecutively from 2131821142 to 2131821148, and
    * status_bar_notification_info_overflow continues directly at 2131821149.
    */
   public static int state_busy_description = 2131821142;
   public static int state_collapsed_description = 2131821143;
   public static int state_expanded_description = 2131821144;
   public static int state_mixed_description = 2131821145;
   public static int state_off_description = 2131821146;
   public static int state_on_description = 2131821147;
   public static int state_unselected_description = 2131821148;
   public static int status_bar_notification_info_overflow = 2131821149;
   public static int summary_description = 2131821170;
   public static int tablist_description = 2131821171;
   public static int timer_description = 2131821177;
   /**
    * This is the largest value in the class, 2131821181; no two fields share a number, so a value
    * identifies its name uniquely.
    */
   public static int toolbar_description = 2131821181;
}
