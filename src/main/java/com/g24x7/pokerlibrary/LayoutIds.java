/*
 * Holds named integer identifiers as public static fields, each a distinct value between
 * 2131558400 and 2131558656. The fields are not final, so they are not compile-time constants:
 * readers fetch the current value at run time, and any code can reassign one.
 */
package com.g24x7.pokerlibrary;

public final class LayoutIds
{
  /**
   * Values rise by one per field from here, 2131558401 up to 2131558427, with no gaps in this
   * first run.
   */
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
   * A jump follows: after 2131558427 the next listed value is 2131558455, so the 27 values in
   * between belong to no field here.
   */
  public static int browser_actions_context_menu_page = 2131558455;
  public static int browser_actions_context_menu_row = 2131558456;
  /**
   * Stands alone at 2131558498; neither 2131558497 nor 2131558499 is held by any field.
   */
  public static int custom_dialog = 2131558498;
  /**
   * Starts a run at 2131558504; its predecessor 2131558503 belongs to
   * design_bottom_navigation_item at the end of the class.
   */
  public static int design_bottom_sheet_dialog = 2131558504;
  public static int design_layout_snackbar = 2131558505;
  public static int design_layout_snackbar_include = 2131558506;
  public static int design_layout_tab_icon = 2131558507;
  public static int design_layout_tab_text = 2131558508;
  public static int design_menu_item_action_area = 2131558509;
  /**
   * Skips 2131558510 here; design_navigation_item at the end of the class takes it, between
   * 2131558509 above and 2131558511 here.
   */
  public static int design_navigation_item_header = 2131558511;
  public static int design_navigation_item_separator = 2131558512;
  public static int design_navigation_item_subheader = 2131558513;
  public static int design_navigation_menu = 2131558514;
  public static int design_navigation_menu_item = 2131558515;
  public static int design_text_input_end_icon = 2131558516;
  public static int design_text_input_start_icon = 2131558517;
  /**
   * Sits alone at 2131558528, and the next value listed, 2131558571, leaves a gap of 42 values.
   */
  public static int empty_activity = 2131558528;
  public static int mtrl_alert_dialog = 2131558571;
  public static int mtrl_alert_dialog_actions = 2131558572;
  public static int mtrl_alert_dialog_title = 2131558573;
  public static int mtrl_alert_select_dialog_item = 2131558574;
  public static int mtrl_alert_select_dialog_multichoice = 2131558575;
  public static int mtrl_alert_select_dialog_singlechoice = 2131558576;
  /**
   * No field holds 2131558577, so after the dialog entries end at 2131558576 this run resumes at
   * 2131558578.
   */
  public static int mtrl_calendar_day = 2131558578;
  public static int mtrl_calendar_day_of_week = 2131558579;
  public static int mtrl_calendar_days_of_week = 2131558580;
  public static int mtrl_calendar_horizontal = 2131558581;
  public static int mtrl_calendar_month = 2131558582;
  public static int mtrl_calendar_month_labeled = 2131558583;
  public static int mtrl_calendar_month_navigation = 2131558584;
  public static int mtrl_calendar_months = 2131558585;
  public static int mtrl_calendar_vertical = 2131558586;
  public static int mtrl_calendar_year = 2131558587;
  public static int mtrl_layout_snackbar = 2131558588;
  public static int mtrl_layout_snackbar_include = 2131558589;
  /**
   * 2131558590 is likewise held by no field; this run covers 2131558591 to 2131558600 without
   * gaps.
   */
  public static int mtrl_picker_actions = 2131558591;
  public static int mtrl_picker_dialog = 2131558592;
  public static int mtrl_picker_fullscreen = 2131558593;
  public static int mtrl_picker_header_dialog = 2131558594;
  public static int mtrl_picker_header_fullscreen = 2131558595;
  public static int mtrl_picker_header_selection_text = 2131558596;
  public static int mtrl_picker_header_title_text = 2131558597;
  public static int mtrl_picker_header_toggle = 2131558598;
  public static int mtrl_picker_text_input_date = 2131558599;
  public static int mtrl_picker_text_input_date_range = 2131558600;
  /**
   * Values now come in pairs separated by gaps: 2131558607 and 608, 2131558615 and 616, then
   * 2131558620 and 621.
   */
  public static int notification_action = 2131558607;
  public static int notification_action_tombstone = 2131558608;
  public static int notification_template_custom_big = 2131558615;
  public static int notification_template_icon_group = 2131558616;
  public static int notification_template_part_chronometer = 2131558620;
  public static int notification_template_part_time = 2131558621;
  /**
   * 2131558639 is unused, so the three values 2131558636 to 2131558638 are followed directly by
   * 2131558640.
   */
  public static int select_dialog_item_material = 2131558636;
  public static int select_dialog_multichoice_material = 2131558637;
  public static int select_dialog_singlechoice_material = 2131558638;
  public static int support_simple_spinner_dropdown_item = 2131558640;
  public static int test_action_chip = 2131558641;
  public static int test_chip_zero_corner_radius = 2131558642;
  public static int test_design_checkbox = 2131558643;
  public static int test_design_radiobutton = 2131558644;
  /**
   * Two values, 2131558645 and 2131558646, are skipped before this field; the run then continues
   * without gaps to 2131558656, the largest value in the class.
   */
  public static int test_reflow_chipgroup = 2131558647;
  public static int test_toolbar = 2131558648;
  public static int test_toolbar_custom_background = 2131558649;
  public static int test_toolbar_elevation = 2131558650;
  public static int test_toolbar_surface = 2131558651;
  public static int text_view_with_line_height_from_appearance = 2131558652;
  public static int text_view_with_line_height_from_layout = 2131558653;
  public static int text_view_with_line_height_from_style = 2131558654;
  public static int text_view_with_theme_line_height = 2131558655;
  public static int text_view_without_line_height = 2131558656;
  /**
   * The last three fields break the ascending order: 2131558400 is the smallest value of all, and
   * 2131558503 and 2131558510 fill holes left in the runs above, so code must not assume the
   * fields are sorted by value.
   */
  public static int abc_action_bar_title_item = 2131558400;
  public static int design_bottom_navigation_item = 2131558503;
  public static int design_navigation_item = 2131558510;
}
