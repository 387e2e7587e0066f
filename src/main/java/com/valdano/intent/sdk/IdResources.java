/*
 * Holds a flat table of int view identifier resources as public static fields, with no methods or
 * logic. Callers read a field to get the number for a named ID. Nothing here looks the number up
 * or validates it. The values rise strictly in declaration order, and that order is the character
 * order of the names, so neighbouring names usually get neighbouring numbers. Every value here is
 * above 2131361820, while the highest value in ColorResources is 2131100540, so no ID in this
 * table equals a color ID.
 */
package com.valdano.intent.sdk;

/**
 * As in ColorResources, the fields are static but not final, so they cannot act as switch case
 * labels or annotation values. Any code can also overwrite them at run time.
 */
public final class IdResources {
    /**
     * The next field starts at 2131361825, leaving three unused numbers after this one.
     */
    public static int accessibility_action_clickable_span = 2131361821;
    /**
     * The 32 accessibility_custom_action_ fields fill 2131361825 to 2131361856 in string order,
     * not numeric order. So _10 is 2131361827, _2 is 2131361837 and _9 is 2131361856. Adding an
     * index to the _0 value does not give the field for that index; read the named field instead.
     */
    public static int accessibility_custom_action_0 = 2131361825;
    public static int accessibility_custom_action_1 = 2131361826;
    public static int accessibility_custom_action_10 = 2131361827;
    public static int accessibility_custom_action_11 = 2131361828;
    public static int accessibility_custom_action_12 = 2131361829;
    public static int accessibility_custom_action_13 = 2131361830;
    public static int accessibility_custom_action_14 = 2131361831;
    public static int accessibility_custom_action_15 = 2131361832;
    public static int accessibility_custom_action_16 = 2131361833;
    public static int accessibility_custom_action_17 = 2131361834;
    public static int accessibility_custom_action_18 = 2131361835;
    public static int accessibility_custom_action_19 = 2131361836;
    public static int accessibility_custom_action_2 = 2131361837;
    public static int accessibility_custom_action_20 = 2131361838;
    public static int accessibility_custom_action_21 = 2131361839;
    public static int accessibility_custom_action_22 = 2131361840;
    public static int accessibility_custom_action_23 = 2131361841;
    public static int accessibility_custom_action_24 = 2131361842;
    public static int accessibility_custom_action_25 = 2131361843;
    public static int accessibility_custom_action_26 = 2131361844;
    public static int accessibility_custom_action_27 = 2131361845;
    public static int accessibility_custom_action_28 = 2131361846;
    public static int accessibility_custom_action_29 = 2131361847;
    public static int accessibility_custom_action_3 = 2131361848;
    public static int accessibility_custom_action_30 = 2131361849;
    public static int accessibility_custom_action_31 = 2131361850;
    public static int accessibility_custom_action_4 = 2131361851;
    public static int accessibility_custom_action_5 = 2131361852;
    public static int accessibility_custom_action_6 = 2131361853;
    public static int accessibility_custom_action_7 = 2131361854;
    public static int accessibility_custom_action_8 = 2131361855;
    public static int accessibility_custom_action_9 = 2131361856;
    /**
     * The action_ entries from action_bar (2131361867) to activity_chooser_view_content
     * (2131361885) have no gaps. action_text (2131361883) comes before actions (2131361884)
     * because the underscore sorts before s.
     */
    public static int action_bar = 2131361867;
    public static int action_bar_activity_content = 2131361868;
    public static int action_bar_container = 2131361869;
    public static int action_bar_root = 2131361870;
    public static int action_bar_spinner = 2131361871;
    public static int action_bar_subtitle = 2131361872;
    public static int action_bar_title = 2131361873;
    public static int action_container = 2131361874;
    public static int action_context_bar = 2131361875;
    public static int action_divider = 2131361876;
    public static int action_image = 2131361877;
    public static int action_menu_divider = 2131361878;
    public static int action_menu_presenter = 2131361879;
    public static int action_mode_bar = 2131361880;
    public static int action_mode_bar_stub = 2131361881;
    public static int action_mode_close_button = 2131361882;
    public static int action_text = 2131361883;
    public static int actions = 2131361884;
    public static int activity_chooser_view_content = 2131361885;
    public static int add = 2131361886;
    public static int alertTitle = 2131361889;
    public static int app_icon = 2131361906;
    public static int app_name = 2131361911;
    public static int async = 2131361915;
    public static int blocking = 2131361932;
    /**
     * buttonPanel is 61 above blocking (2131361932), the widest step so far in this table.
     */
    public static int buttonPanel = 2131361993;
    public static int checkbox = 2131362030;
    public static int checked = 2131362031;
    public static int chronometer = 2131362037;
    /**
     * The circle_ names sort alphabetically, so numeric order does not follow their counting
     * words. circle_four is lowest at 2131362040 and circle_two is highest at 2131362043.
     */
    public static int circle_four = 2131362040;
    public static int circle_one = 2131362041;
    public static int circle_three = 2131362042;
    public static int circle_two = 2131362043;
    public static int content = 2131362081;
    public static int contentPanel = 2131362082;
    public static int custom = 2131362089;
    public static int customPanel = 2131362090;
    public static int decor_content_parent = 2131362108;
    public static int default_activity_button = 2131362109;
    public static int dialog_button = 2131362117;
    public static int edit_query = 2131362148;
    public static int error_container = 2131362174;
    public static int error_message = 2131362175;
    public static int expand_activities_button = 2131362230;
    public static int expanded_menu = 2131362231;
    public static int forever = 2131362256;
    public static int fragment_container_view_tag = 2131362258;
    public static int gridview = 2131362280;
    public static int group_divider = 2131362282;
    public static int home = 2131362297;
    public static int icon = 2131362304;
    public static int icon_group = 2131362305;
    public static int image = 2131362311;
    public static int info = 2131362319;
    public static int italic = 2131362324;
    /**
     * line1 and line3 are consecutive values, 2131362371 and 2131362372.
     */
    public static int line1 = 2131362371;
    public static int line3 = 2131362372;
    /**
     * listMode (2131362375) precedes list_item (2131362376) because uppercase M sorts before the
     * underscore.
     */
    public static int listMode = 2131362375;
    public static int list_item = 2131362376;
    public static int loading_animation = 2131362395;
    public static int message = 2131362428;
    public static int multiply = 2131362466;
    public static int none = 2131362490;
    public static int normal = 2131362491;
    /**
     * The notification_ entries are 2131362493, 2131362495 and 2131362496, with one number skipped
     * between the first two.
     */
    public static int notification_background = 2131362493;
    public static int notification_main_column = 2131362495;
    public static int notification_main_column_container = 2131362496;
    public static int off = 2131362506;
    public static int on = 2131362509;
    public static int parentPanel = 2131362528;
    public static int pay_via_text_view = 2131362534;
    public static int phonepe_webview = 2131362557;
    public static int progressBar = 2131362566;
    public static int progress_circular = 2131362568;
    public static int progress_horizontal = 2131362569;
    public static int radio = 2131362572;
    public static int right_icon = 2131362587;
    public static int right_side = 2131362588;
    public static int screen = 2131362630;
    public static int scrollIndicatorDown = 2131362632;
    public static int scrollIndicatorUp = 2131362633;
    public static int scrollView = 2131362634;
    /**
     * The ten search_ entries from search_badge to search_voice_btn occupy 2131362637 to
     * 2131362646 without a gap. select_dialog_listview follows directly at 2131362647.
     */
    public static int search_badge = 2131362637;
    public static int search_bar = 2131362638;
    public static int search_button = 2131362639;
    public static int search_close_btn = 2131362640;
    public static int search_edit_frame = 2131362641;
    public static int search_go_btn = 2131362642;
    public static int search_mag_icon = 2131362643;
    public static int search_plate = 2131362644;
    public static int search_src_text = 2131362645;
    public static int search_voice_btn = 2131362646;
    public static int select_dialog_listview = 2131362647;
    public static int shortcut = 2131362658;
    public static int spacer = 2131362673;
    public static int special_effects_controller_view_tag = 2131362674;
    public static int split_action_bar = 2131362678;
    /**
     * src_atop, src_in and src_over are consecutive, 2131362683 to 2131362685.
     */
    public static int src_atop = 2131362683;
    public static int src_in = 2131362684;
    public static int src_over = 2131362685;
    public static int submenuarrow = 2131362700;
    public static int submit_area = 2131362701;
    public static int tabMode = 2131362704;
    /**
     * The thirteen tag_ entries take every value from 2131362705 to 2131362717. Inserting a name
     * among them would shift their sorted positions, not only add a number.
     */
    public static int tag_accessibility_actions = 2131362705;
    public static int tag_accessibility_clickable_spans = 2131362706;
    public static int tag_accessibility_heading = 2131362707;
    public static int tag_accessibility_pane_title = 2131362708;
    public static int tag_on_apply_window_listener = 2131362709;
    public static int tag_on_receive_content_listener = 2131362710;
    public static int tag_on_receive_content_mime_types = 2131362711;
    public static int tag_screen_reader_focusable = 2131362712;
    public static int tag_state_description = 2131362713;
    public static int tag_transition_group = 2131362714;
    public static int tag_unhandled_key_event_manager = 2131362715;
    public static int tag_unhandled_key_listeners = 2131362716;
    public static int tag_window_insets_animation_callback = 2131362717;
    /**
     * text and text2 are 2131362725 and 2131362726. The textSpacer pair starts four numbers later
     * at 2131362730.
     */
    public static int text = 2131362725;
    public static int text2 = 2131362726;
    public static int textSpacerNoButtons = 2131362730;
    public static int textSpacerNoTitle = 2131362731;
    public static int time = 2131362770;
    /**
     * title, titleDividerNoCustom and title_template are consecutive, 2131362771 to 2131362773,
     * with the uppercase D again sorting before the underscore.
     */
    public static int title = 2131362771;
    public static int titleDividerNoCustom = 2131362772;
    public static int title_template = 2131362773;
    public static int topPanel = 2131362784;
    /**
     * unchecked jumps 84 above topPanel (2131362784).
     */
    public static int unchecked = 2131362868;
    public static int uniform = 2131362869;
    public static int up = 2131362873;
    /**
     * The view_tree_ entries are 2131362893, 2131362895 and 2131362896, with one number skipped
     * after the lifecycle entry.
     */
    public static int view_tree_lifecycle_owner = 2131362893;
    public static int view_tree_saved_state_registry_owner = 2131362895;
    public static int view_tree_view_model_store_owner = 2131362896;
    public static int visible_removing_fragment_view_tag = 2131362900;
    /**
     * wrap_content holds the highest value, so the table spans 2131361821 to 2131362910, a range
     * of 1089.
     */
    public static int wrap_content = 2131362910;
}
