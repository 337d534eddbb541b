/*
 * Republishes the view identifiers generated in R.id, each under the same name as its R.id entry.
 * Callers pass these values to findViewById, or to setId when creating views in code, to reach
 * views in trees inflated from LayoutIds. The layout_about_view_ and layout_pin_view_ entries
 * share their prefixes with the two LayoutIds fields of those names. The class has no methods and
 * no state beyond these static fields.
 */
package com.jaldalor.designlibrary;

/**
 * R resolves to this package's R, as in the other two classes, and the same rule holds: a field is
 * a compile-time constant, folded into callers, only if the R.id field it copies is one.
 */
public final class ViewIds {
  /**
   * An identifier says nothing about which layout holds it. findViewById returns null when the
   * searched tree has no view with that id, so callers should check the result or search only a
   * view inflated from a layout that contains it. When several views in one tree share an id,
   * findViewById returns the first one its traversal reaches.
   */
  public final static int action0 = R.id.action0;
  public final static int action_bar = R.id.action_bar;
  public final static int action_bar_activity_content = R.id.action_bar_activity_content;
  public final static int action_bar_container = R.id.action_bar_container;
  public final static int action_bar_root = R.id.action_bar_root;
  public final static int action_bar_spinner = R.id.action_bar_spinner;
  public final static int action_bar_subtitle = R.id.action_bar_subtitle;
  public final static int action_bar_title = R.id.action_bar_title;
  public final static int action_context_bar = R.id.action_context_bar;
  public final static int action_divider = R.id.action_divider;
  public final static int action_menu_divider = R.id.action_menu_divider;
  public final static int action_menu_presenter = R.id.action_menu_presenter;
  public final static int action_mode_bar = R.id.action_mode_bar;
  public final static int action_mode_bar_stub = R.id.action_mode_bar_stub;
  public final static int action_mode_close_button = R.id.action_mode_close_button;
  public final static int activity_chooser_view_content = R.id.activity_chooser_view_content;
  public final static int alertTitle = R.id.alertTitle;
  public final static int alignBounds = R.id.alignBounds;
  public final static int alignMargins = R.id.alignMargins;
  /**
   * Entries such as always, center or wrap_content are resource identifiers like the rest, not
   * Gravity or LayoutParams constants with similar names. They belong in findViewById, not in
   * setGravity or a LayoutParams size.
   */
  public final static int always = R.id.always;
  public final static int beginning = R.id.beginning;
  public final static int bottom = R.id.bottom;
  public final static int buttonPanel = R.id.buttonPanel;
  public final static int cancel_action = R.id.cancel_action;
  public final static int center = R.id.center;
  public final static int center_horizontal = R.id.center_horizontal;
  public final static int center_vertical = R.id.center_vertical;
  public final static int checkbox = R.id.checkbox;
  public final static int chronometer = R.id.chronometer;
  public final static int clip_horizontal = R.id.clip_horizontal;
  public final static int clip_vertical = R.id.clip_vertical;
  public final static int collapseActionView = R.id.collapseActionView;
  public final static int contentPanel = R.id.contentPanel;
  public final static int custom = R.id.custom;
  public final static int customPanel = R.id.customPanel;
  public final static int decor_content_parent = R.id.decor_content_parent;
  public final static int default_activity_button = R.id.default_activity_button;
  public final static int disableHome = R.id.disableHome;
  public final static int edit_query = R.id.edit_query;
  public final static int end = R.id.end;
  public final static int end_padder = R.id.end_padder;
  public final static int enterAlways = R.id.enterAlways;
  public final static int enterAlwaysCollapsed = R.id.enterAlwaysCollapsed;
  public final static int exitUntilCollapsed = R.id.exitUntilCollapsed;
  public final static int expand_activities_button = R.id.expand_activities_button;
  public final static int expanded_menu = R.id.expanded_menu;
  public final static int fill = R.id.fill;
  public final static int fill_horizontal = R.id.fill_horizontal;
  public final static int fill_vertical = R.id.fill_vertical;
  public final static int fixed = R.id.fixed;
  public final static int home = R.id.home;
  public final static int homeAsUp = R.id.homeAsUp;
  public final static int horizontal = R.id.horizontal;
  public final static int icon = R.id.icon;
  public final static int ifRoom = R.id.ifRoom;
  public final static int image = R.id.image;
  public final static int info = R.id.info;
  /**
   * The eight layout_about_view_ identifiers are looked up one by one. No grouping is offered, so
   * code that fills that screen names each field it needs and gets null from findViewById for any
   * view the inflated tree lacks.
   */
  public final static int layout_about_view_button_info = R.id.layout_about_view_button_info;
  public final static int layout_about_view_image_view_logo = R.id.layout_about_view_image_view_logo;
  public final static int layout_about_view_text_view_application_name = R.id.layout_about_view_text_view_application_name;
  public final static int layout_about_view_text_view_client_name = R.id.layout_about_view_text_view_client_name;
  public final static int layout_about_view_text_view_copyright = R.id.layout_about_view_text_view_copyright;
  public final static int layout_about_view_text_view_internal_version_name = R.id.layout_about_view_text_view_internal_version_name;
  public final static int layout_about_view_text_view_project_name = R.id.layout_about_view_text_view_project_name;
  public final static int layout_about_view_text_view_version_name = R.id.layout_about_view_text_view_version_name;
  /**
   * Ten digit buttons, 0 through 9, each have their own field. Nothing here guarantees that their
   * values are consecutive or ordered. Mapping a digit to its button, or a clicked id back to its
   * digit, has to compare against these fields, for example through an int array built from them,
   * rather than adding the digit to layout_pin_view_button_0.
   */
  public final static int layout_pin_view_button_0 = R.id.layout_pin_view_button_0;
  public final static int layout_pin_view_button_1 = R.id.layout_pin_view_button_1;
  public final static int layout_pin_view_button_2 = R.id.layout_pin_view_button_2;
  public final static int layout_pin_view_button_3 = R.id.layout_pin_view_button_3;
  public final static int layout_pin_view_button_4 = R.id.layout_pin_view_button_4;
  public final static int layout_pin_view_button_5 = R.id.layout_pin_view_button_5;
  public final static int layout_pin_view_button_6 = R.id.layout_pin_view_button_6;
  public final static int layout_pin_view_button_7 = R.id.layout_pin_view_button_7;
  public final static int layout_pin_view_button_8 = R.id.layout_pin_view_button_8;
  public final static int layout_pin_view_button_9 = R.id.layout_pin_view_button_9;
  /**
   * The pin input field, its clear and confirm buttons and the layout that wraps the field have
   * their own identifiers, apart from the digit buttons. Click handling that compares the clicked
   * id has to list them as well.
   */
  public final static int layout_pin_view_edit_text_pin = R.id.layout_pin_view_edit_text_pin;
  public final static int layout_pin_view_image_button_clear = R.id.layout_pin_view_image_button_clear;
  public final static int layout_pin_view_image_button_confirm = R.id.layout_pin_view_image_button_confirm;
  public final static int layout_pin_view_text_input_layout_pin = R.id.layout_pin_view_text_input_layout_pin;
  public final static int left = R.id.left;
  public final static int line1 = R.id.line1;
  public final static int line3 = R.id.line3;
  /**
   * This entry does not carry the layout_pin_view_ prefix, so a search of this class by that
   * prefix skips it.
   */
  public final static int linear_pinview_main = R.id.linear_pinview_main;
  public final static int listMode = R.id.listMode;
  public final static int list_item = R.id.list_item;
  public final static int media_actions = R.id.media_actions;
  public final static int middle = R.id.middle;
  public final static int mini = R.id.mini;
  public final static int multiply = R.id.multiply;
  public final static int never = R.id.never;
  public final static int none = R.id.none;
  public final static int normal = R.id.normal;
  public final static int parallax = R.id.parallax;
  public final static int parentPanel = R.id.parentPanel;
  public final static int pin = R.id.pin;
  public final static int progress_circular = R.id.progress_circular;
  public final static int progress_horizontal = R.id.progress_horizontal;
  public final static int radio = R.id.radio;
  public final static int right = R.id.right;
  public final static int screen = R.id.screen;
  public final static int scroll = R.id.scroll;
  public final static int scrollView = R.id.scrollView;
  public final static int scrollable = R.id.scrollable;
  public final static int search_badge = R.id.search_badge;
  public final static int search_bar = R.id.search_bar;
  public final static int search_button = R.id.search_button;
  public final static int search_close_btn = R.id.search_close_btn;
  public final static int search_edit_frame = R.id.search_edit_frame;
  public final static int search_go_btn = R.id.search_go_btn;
  public final static int search_mag_icon = R.id.search_mag_icon;
  public final static int search_plate = R.id.search_plate;
  public final static int search_src_text = R.id.search_src_text;
  public final static int search_voice_btn = R.id.search_voice_btn;
  public final static int select_dialog_listview = R.id.select_dialog_listview;
  public final static int shortcut = R.id.shortcut;
  public final static int showCustom = R.id.showCustom;
  public final static int showHome = R.id.showHome;
  public final static int showTitle = R.id.showTitle;
  public final static int snackbar_action = R.id.snackbar_action;
  public final static int snackbar_text = R.id.snackbar_text;
  public final static int split_action_bar = R.id.split_action_bar;
  /**
   * Like the alignment names above, these are view identifiers, not PorterDuff.Mode values, and
   * cannot stand in for a blending mode.
   */
  public final static int src_atop = R.id.src_atop;
  public final static int src_in = R.id.src_in;
  public final static int src_over = R.id.src_over;
  public final static int start = R.id.start;
  public final static int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
  public final static int submit_area = R.id.submit_area;
  public final static int tabMode = R.id.tabMode;
  public final static int text = R.id.text;
  public final static int text2 = R.id.text2;
  public final static int textSpacerNoButtons = R.id.textSpacerNoButtons;
  public final static int time = R.id.time;
  public final static int title = R.id.title;
  public final static int title_template = R.id.title_template;
  public final static int top = R.id.top;
  public final static int topPanel = R.id.topPanel;
  public final static int up = R.id.up;
  public final static int useLogo = R.id.useLogo;
  public final static int vertical = R.id.vertical;
  public final static int view_offset_helper = R.id.view_offset_helper;
  public final static int withText = R.id.withText;
  public final static int wrap_content = R.id.wrap_content;
}
