/*
 * Republishes the layout resource identifiers generated in R.layout, one static field per layout,
 * with the same name as its R.layout entry. Callers pass a value to LayoutInflater.inflate or
 * Activity.setContentView to build a view tree. The identifiers of views inside those trees are
 * republished the same way by ViewIds.
 */
package com.jaldalor.designlibrary;

/**
 * As in DimenIds, R resolves to this package's R. Each field is a compile-time constant only if
 * the copied R.layout field is one, and that decides whether callers see a rebuilt value without
 * recompiling.
 */
public final class LayoutIds {
  /**
   * A value here must name a layout resource; giving inflate an identifier from ViewIds or
   * DimenIds makes it throw Resources.NotFoundException. inflate(id, parent, false) uses parent
   * only for layout parameters. Passing true attaches the result to parent and returns parent, not
   * the inflated root.
   */
  public final static int abc_action_bar_title_item = R.layout.abc_action_bar_title_item;
  public final static int abc_action_bar_up_container = R.layout.abc_action_bar_up_container;
  public final static int abc_action_bar_view_list_nav_layout = R.layout.abc_action_bar_view_list_nav_layout;
  public final static int abc_action_menu_item_layout = R.layout.abc_action_menu_item_layout;
  public final static int abc_action_menu_layout = R.layout.abc_action_menu_layout;
  public final static  int abc_action_mode_bar = R.layout.abc_action_mode_bar;
  public final static int abc_action_mode_close_item_material = R.layout.abc_action_mode_close_item_material;
  public final static int abc_activity_chooser_view = R.layout.abc_activity_chooser_view;
  public final static int abc_activity_chooser_view_list_item = R.layout.abc_activity_chooser_view_list_item;
  public final static int abc_alert_dialog_material = R.layout.abc_alert_dialog_material;
  public final static int abc_dialog_title_material = R.layout.abc_dialog_title_material;
  public final static int abc_expanded_menu_layout = R.layout.abc_expanded_menu_layout;
  public final static int abc_list_menu_item_checkbox = R.layout.abc_list_menu_item_checkbox;
  public final static int abc_list_menu_item_icon = R.layout.abc_list_menu_item_icon;
  public final static int abc_list_menu_item_layout = R.layout.abc_list_menu_item_layout;
  public final static int abc_list_menu_item_radio = R.layout.abc_list_menu_item_radio;
  public final static int abc_popup_menu_item_layout = R.layout.abc_popup_menu_item_layout;
  public final static int abc_screen_content_include = R.layout.abc_screen_content_include;
  public final static int abc_screen_simple = R.layout.abc_screen_simple;
  public final static int abc_screen_simple_overlay_action_mode = R.layout.abc_screen_simple_overlay_action_mode;
  public final static int abc_screen_toolbar = R.layout.abc_screen_toolbar;
  public final static int abc_search_dropdown_item_icons_2line = R.layout.abc_search_dropdown_item_icons_2line;
  public final static int abc_search_view = R.layout.abc_search_view;
  public final static int abc_select_dialog_material = R.layout.abc_select_dialog_material;
  public final static int design_layout_snackbar = R.layout.design_layout_snackbar;
  public final static int design_layout_snackbar_include = R.layout.design_layout_snackbar_include;
  public final static int design_layout_tab_icon = R.layout.design_layout_tab_icon;
  public final static int design_layout_tab_text = R.layout.design_layout_tab_text;
  public final static int design_navigation_item = R.layout.design_navigation_item;
  public final static int design_navigation_item_header = R.layout.design_navigation_item_header;
  public final static int design_navigation_item_separator = R.layout.design_navigation_item_separator;
  public final static int design_navigation_item_subheader = R.layout.design_navigation_item_subheader;
  public final static int design_navigation_menu = R.layout.design_navigation_menu;
  /**
   * These two layouts share their names as prefixes with groups of fields in ViewIds. Renaming
   * either field here does not rename the ViewIds fields that carry the same prefix.
   */
  public final static int layout_about_view = R.layout.layout_about_view;
  public final static int layout_pin_view = R.layout.layout_pin_view;
  public final static int notification_media_action = R.layout.notification_media_action;
  public final static int notification_media_cancel_action = R.layout.notification_media_cancel_action;
  public final static int notification_template_big_media = R.layout.notification_template_big_media;
  public final static int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
  public final static int notification_template_lines = R.layout.notification_template_lines;
  public final static int notification_template_media = R.layout.notification_template_media;
  public final static int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
  public final static int notification_template_part_time = R.layout.notification_template_part_time;
  public final static int select_dialog_item_material = R.layout.select_dialog_item_material;
  public final static int select_dialog_multichoice_material = R.layout.select_dialog_multichoice_material;
  public final static int select_dialog_singlechoice_material = R.layout.select_dialog_singlechoice_material;
  public final static int support_simple_spinner_dropdown_item = R.layout.support_simple_spinner_dropdown_item;
}
