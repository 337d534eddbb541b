/*
 * Republishes the dimension resource identifiers generated in R.dimen, one static field per entry
 * and under the same name, so callers can refer to DimenIds.x instead of the generated class. Each
 * field copies the matching R.dimen entry. No sizes are computed here: callers turn an identifier
 * into a measurement through Android's Resources, for example with getDimension or
 * getDimensionPixelSize. The class has only static fields and no methods, so nothing in it depends
 * on call order.
 */
package com.jaldalor.designlibrary;

/**
 * R is used unqualified and nothing is imported, so it resolves to a class named R in this
 * package. Whether a field here is a compile-time constant depends on whether the R.dimen field it
 * copies is one. If it is, javac folds the number into every caller, and a rebuilt R leaves those
 * callers stale until they are recompiled. If it is not, the field is assigned when DimenIds is
 * first initialized, and it cannot serve as a switch case label.
 */
public final class DimenIds {
    /**
     * Each value is an identifier, not a length. Adding it to a pixel offset or comparing it with
     * a width means nothing; it has to be passed to Resources to get a measurement. An identifier
     * with no dimen resource behind it makes getDimension throw Resources.NotFoundException.
     */
    public final static int abc_action_bar_content_inset_material = R.dimen.abc_action_bar_content_inset_material;
    public final static int abc_action_bar_default_height_material = R.dimen.abc_action_bar_default_height_material;
    public final static int abc_action_bar_default_padding_end_material = R.dimen.abc_action_bar_default_padding_end_material;
    public final static int abc_action_bar_default_padding_start_material = R.dimen.abc_action_bar_default_padding_start_material;
    public final static int abc_action_bar_icon_vertical_padding_material = R.dimen.abc_action_bar_icon_vertical_padding_material;
    public final static int abc_action_bar_overflow_padding_end_material = R.dimen.abc_action_bar_overflow_padding_end_material;
    public final static int abc_action_bar_overflow_padding_start_material = R.dimen.abc_action_bar_overflow_padding_start_material;
    /**
     * getDimensionPixelSize rounds to the nearest pixel and does not turn a positive value into
     * zero, while getDimensionPixelOffset truncates. A size that resolves to 0.3 px gives 1 from
     * the first and 0 from the second. A value of 16dp on a screen with density 2.0 gives 32.0f
     * from getDimension.
     */
    public final static int abc_action_bar_progress_bar_size = R.dimen.abc_action_bar_progress_bar_size;
    public final static int abc_action_bar_stacked_max_height = R.dimen.abc_action_bar_stacked_max_height;
    public final static int abc_action_bar_stacked_tab_max_width = R.dimen.abc_action_bar_stacked_tab_max_width;
    public final static int abc_action_bar_subtitle_bottom_margin_material = R.dimen.abc_action_bar_subtitle_bottom_margin_material;
    public final static int abc_action_bar_subtitle_top_margin_material = R.dimen.abc_action_bar_subtitle_top_margin_material;
    public final static int abc_action_button_min_height_material = R.dimen.abc_action_button_min_height_material;
    public final static int abc_action_button_min_width_material = R.dimen.abc_action_button_min_width_material;
    public final static int abc_action_button_min_width_overflow_material = R.dimen.abc_action_button_min_width_overflow_material;
    public final static int abc_alert_dialog_button_bar_height = R.dimen.abc_alert_dialog_button_bar_height;
    public final static int abc_button_inset_horizontal_material = R.dimen.abc_button_inset_horizontal_material;
    public final static int abc_button_inset_vertical_material = R.dimen.abc_button_inset_vertical_material;
    public final static int abc_button_padding_horizontal_material = R.dimen.abc_button_padding_horizontal_material;
    public final static int abc_button_padding_vertical_material = R.dimen.abc_button_padding_vertical_material;
    public final static int abc_config_prefDialogWidth = R.dimen.abc_config_prefDialogWidth;
    public final static int abc_control_corner_material = R.dimen.abc_control_corner_material;
    public final static int abc_control_inset_material = R.dimen.abc_control_inset_material;
    public final static int abc_control_padding_material = R.dimen.abc_control_padding_material;
    public final static int abc_dialog_list_padding_vertical_material = R.dimen.abc_dialog_list_padding_vertical_material;
    public final static int abc_dialog_min_width_major = R.dimen.abc_dialog_min_width_major;
    public final static int abc_dialog_min_width_minor = R.dimen.abc_dialog_min_width_minor;
    public final static int abc_dialog_padding_material = R.dimen.abc_dialog_padding_material;
    public final static int abc_dialog_padding_top_material = R.dimen.abc_dialog_padding_top_material;
    /**
     * The int type says nothing about what the resource holds. Whether an entry like this one is a
     * length or a plain fraction is fixed by its resource definition, and the accessor used to
     * read it has to match that definition.
     */
    public final static int abc_disabled_alpha_material_dark = R.dimen.abc_disabled_alpha_material_dark;
    public final static int abc_disabled_alpha_material_light = R.dimen.abc_disabled_alpha_material_light;
    public final static int abc_dropdownitem_icon_width = R.dimen.abc_dropdownitem_icon_width;
    public final static int abc_dropdownitem_text_padding_left = R.dimen.abc_dropdownitem_text_padding_left;
    public final static int abc_dropdownitem_text_padding_right = R.dimen.abc_dropdownitem_text_padding_right;
    public final static int abc_edit_text_inset_bottom_material = R.dimen.abc_edit_text_inset_bottom_material;
    public final static int abc_edit_text_inset_horizontal_material = R.dimen.abc_edit_text_inset_horizontal_material;
    public final static int abc_edit_text_inset_top_material = R.dimen.abc_edit_text_inset_top_material;
    public final static int abc_floating_window_z = R.dimen.abc_floating_window_z;
    public final static int abc_list_item_padding_horizontal_material = R.dimen.abc_list_item_padding_horizontal_material;
    public final static int abc_panel_menu_list_width = R.dimen.abc_panel_menu_list_width;
    public final static int abc_search_view_preferred_width = R.dimen.abc_search_view_preferred_width;
    public final static int abc_search_view_text_min_width = R.dimen.abc_search_view_text_min_width;
    public final static int abc_switch_padding = R.dimen.abc_switch_padding;
    /**
     * A text size read with getDimension is already in pixels, so it should reach TextView through
     * setTextSize(TypedValue.COMPLEX_UNIT_PX, value). The one-argument setTextSize treats its
     * argument as sp, so 14sp read as 28.0f at a scaled density of 2.0 would be drawn at 56 px.
     */
    public final static int abc_text_size_body_1_material = R.dimen.abc_text_size_body_1_material;
    public final static int abc_text_size_body_2_material = R.dimen.abc_text_size_body_2_material;
    public final static int abc_text_size_button_material = R.dimen.abc_text_size_button_material;
    public final static int abc_text_size_caption_material = R.dimen.abc_text_size_caption_material;
    public final static int abc_text_size_display_1_material = R.dimen.abc_text_size_display_1_material;
    public final static int abc_text_size_display_2_material = R.dimen.abc_text_size_display_2_material;
    public final static int abc_text_size_display_3_material = R.dimen.abc_text_size_display_3_material;
    public final static int abc_text_size_display_4_material = R.dimen.abc_text_size_display_4_material;
    public final static int abc_text_size_headline_material = R.dimen.abc_text_size_headline_material;
    public final static int abc_text_size_large_material = R.dimen.abc_text_size_large_material;
    public final static int abc_text_size_medium_material = R.dimen.abc_text_size_medium_material;
    public final static int abc_text_size_menu_material = R.dimen.abc_text_size_menu_material;
    public final static int abc_text_size_small_material = R.dimen.abc_text_size_small_material;
    public final static int abc_text_size_subhead_material = R.dimen.abc_text_size_subhead_material;
    public final static int abc_text_size_subtitle_material_toolbar = R.dimen.abc_text_size_subtitle_material_toolbar;
    public final static int abc_text_size_title_material = R.dimen.abc_text_size_title_material;
    public final static int abc_text_size_title_material_toolbar = R.dimen.abc_text_size_title_material_toolbar;
    /**
     * Field order has no effect on the values, because each entry is matched to R.dimen by name
     * alone. New entries can go anywhere, but a name with no R.dimen counterpart stops the class
     * from compiling.
     */
    public final static int default_gap = R.dimen.default_gap;
    public final static int design_appbar_elevation = R.dimen.design_appbar_elevation;
    public final static int design_fab_border_width = R.dimen.design_fab_border_width;
    public final static int design_fab_content_size = R.dimen.design_fab_content_size;
    public final static int design_fab_elevation = R.dimen.design_fab_elevation;
    public final static int design_fab_size_mini = R.dimen.design_fab_size_mini;
    public final static int design_fab_size_normal = R.dimen.design_fab_size_normal;
    public final static int design_fab_translation_z_pressed = R.dimen.design_fab_translation_z_pressed;
    public final static int design_navigation_elevation = R.dimen.design_navigation_elevation;
    public final static int design_navigation_icon_padding = R.dimen.design_navigation_icon_padding;
    public final static int design_navigation_icon_size = R.dimen.design_navigation_icon_size;
    public final static int design_navigation_max_width = R.dimen.design_navigation_max_width;
    public final static int design_navigation_padding_bottom = R.dimen.design_navigation_padding_bottom;
    public final static int design_navigation_padding_top_default = R.dimen.design_navigation_padding_top_default;
    public final static int design_navigation_separator_vertical_padding = R.dimen.design_navigation_separator_vertical_padding;
    /**
     * The minimum and maximum snackbar widths are separate resources, and nothing in this class
     * checks that the minimum does not exceed the maximum.
     */
    public final static int design_snackbar_action_inline_max_width = R.dimen.design_snackbar_action_inline_max_width;
    public final static int design_snackbar_background_corner_radius = R.dimen.design_snackbar_background_corner_radius;
    public final static int design_snackbar_elevation = R.dimen.design_snackbar_elevation;
    public final static int design_snackbar_extra_spacing_horizontal = R.dimen.design_snackbar_extra_spacing_horizontal;
    public final static int design_snackbar_max_width = R.dimen.design_snackbar_max_width;
    public final static int design_snackbar_min_width = R.dimen.design_snackbar_min_width;
    public final static int design_snackbar_padding_horizontal = R.dimen.design_snackbar_padding_horizontal;
    public final static int design_snackbar_padding_vertical = R.dimen.design_snackbar_padding_vertical;
    public final static int design_snackbar_padding_vertical_2lines = R.dimen.design_snackbar_padding_vertical_2lines;
    public final static int design_snackbar_text_size = R.dimen.design_snackbar_text_size;
    public final static int design_tab_max_width = R.dimen.design_tab_max_width;
    /**
     * The three dimen_ sizes are independent resources. This class keeps no ordering between
     * large, medium and small; their order is set only by the values declared for them.
     */
    public final static int dimen_large = R.dimen.dimen_large;
    public final static int dimen_medium = R.dimen.dimen_medium;
    public final static int dimen_small = R.dimen.dimen_small;
    public final static int disabled_alpha_material_dark = R.dimen.disabled_alpha_material_dark;
    public final static int disabled_alpha_material_light = R.dimen.disabled_alpha_material_light;
    public final static int highlight_alpha_material_colored = R.dimen.highlight_alpha_material_colored;
    public final static int highlight_alpha_material_dark = R.dimen.highlight_alpha_material_dark;
    public final static int highlight_alpha_material_light = R.dimen.highlight_alpha_material_light;
    /**
     * Height and width come through separate fields, so a caller building a square icon has to
     * read both, since nothing here makes them equal.
     */
    public final static int notification_large_icon_height = R.dimen.notification_large_icon_height;
    public final static int notification_large_icon_width = R.dimen.notification_large_icon_width;
    public final static int notification_subtext_size = R.dimen.notification_subtext_size;
    /**
     * The plain and activated dot sizes are separate identifiers, so a view that switches a dot
     * between states reads both. Each read goes back to Resources unless the caller caches the
     * pixel value.
     */
    public final static int patternview_dot_line_width = R.dimen.patternview_dot_line_width;
    public final static int patternview_dot_size = R.dimen.patternview_dot_size;
    public final static int patternview_dot_size_activated = R.dimen.patternview_dot_size_activated;
}
