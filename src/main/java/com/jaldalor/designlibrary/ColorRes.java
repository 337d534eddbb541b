/*
 * Holds compile-time int constants, one per color resource, for code to pass to Android resource
 * lookups such as Resources.getColor or Resources.getColorStateList. The class has no methods and
 * no mutable state; ThemeColors reads design_textinput_error_color from it to fetch the error
 * color. Many names come in _dark and _light pairs, and each member of a pair is a separate id
 * that the caller picks directly. Because every field is a static final int with a constant
 * initializer, Java inlines the value into each class that reads it, so changing a value means
 * recompiling those classes too.
 */
package com.jaldalor.designlibrary;

// Color resource ids.
public final class ColorRes {
    /**
     * Fields are declared in alphabetical order of their names, not in order of value. A lookup
     * must name the field itself and never derive one id from a neighbouring one.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131558541;
    public static final int abc_background_cache_hint_selector_material_light = 2131558542;
    public static final int abc_color_highlight_material = 2131558543;
    public static final int abc_input_method_navigation_guard = 2131558400;
    public static final int abc_primary_text_disable_only_material_dark = 2131558544;
    public static final int abc_primary_text_disable_only_material_light = 2131558545;
    public static final int abc_primary_text_material_dark = 2131558546;
    public static final int abc_primary_text_material_light = 2131558547;
    public static final int abc_search_url_text = 2131558548;
    public static final int abc_search_url_text_normal = 2131558401;
    public static final int abc_search_url_text_pressed = 2131558402;
    public static final int abc_search_url_text_selected = 2131558403;
    public static final int abc_secondary_text_material_dark = 2131558549;
    public static final int abc_secondary_text_material_light = 2131558550;
    /**
     * Nothing here links a _dark id to its _light partner; code that follows a theme must choose
     * the right field of each pair itself.
     */
    public static final int accent_material_dark = 2131558404;
    public static final int accent_material_light = 2131558405;
    public static final int background_floating_material_dark = 2131558406;
    public static final int background_floating_material_light = 2131558407;
    public static final int background_material_dark = 2131558408;
    public static final int background_material_light = 2131558409;
    public static final int bright_foreground_disabled_material_dark = 2131558410;
    public static final int bright_foreground_disabled_material_light = 2131558411;
    public static final int bright_foreground_inverse_material_dark = 2131558412;
    public static final int bright_foreground_inverse_material_light = 2131558413;
    public static final int bright_foreground_material_dark = 2131558414;
    public static final int bright_foreground_material_light = 2131558415;
    public static final int button_material_dark = 2131558416;
    public static final int button_material_light = 2131558417;
    /**
     * The design_fab entries keep shadow colors (start, mid, end) and stroke colors (inner and
     * outer, top and end) as separate ids, so each one is resolved on its own.
     */
    public static final int design_fab_shadow_end_color = 2131558473;
    public static final int design_fab_shadow_mid_color = 2131558474;
    public static final int design_fab_shadow_start_color = 2131558475;
    public static final int design_fab_stroke_end_inner_color = 2131558476;
    public static final int design_fab_stroke_end_outer_color = 2131558477;
    public static final int design_fab_stroke_top_inner_color = 2131558478;
    public static final int design_fab_stroke_top_outer_color = 2131558479;
    public static final int design_snackbar_background_color = 2131558480;
    /**
     * ThemeColors.getErrorColor reads this id and passes it to Resources.getColor, with the
     * current theme on API 23 and above and without it below that, so renaming or removing it
     * breaks that method.
     */
    public static final int design_textinput_error_color = 2131558481;
    public static final int dim_foreground_disabled_material_dark = 2131558482;
    public static final int dim_foreground_disabled_material_light = 2131558483;
    public static final int dim_foreground_material_dark = 2131558484;
    public static final int dim_foreground_material_light = 2131558485;
    public static final int foreground_material_dark = 2131558486;
    public static final int foreground_material_light = 2131558487;
    public static final int highlighted_text_material_dark = 2131558488;
    public static final int highlighted_text_material_light = 2131558489;
    public static final int hint_foreground_material_dark = 2131558490;
    public static final int hint_foreground_material_light = 2131558491;
    /**
     * The material_ palette entries have no _dark or _light variant; each shade is its own id.
     */
    public static final int material_blue_grey_800 = 2131558492;
    public static final int material_blue_grey_900 = 2131558493;
    public static final int material_blue_grey_950 = 2131558494;
    public static final int material_deep_teal_200 = 2131558495;
    public static final int material_deep_teal_500 = 2131558496;
    public static final int material_grey_100 = 2131558497;
    public static final int material_grey_300 = 2131558498;
    public static final int material_grey_50 = 2131558499;
    public static final int material_grey_600 = 2131558500;
    public static final int material_grey_800 = 2131558501;
    public static final int material_grey_850 = 2131558502;
    public static final int material_grey_900 = 2131558503;
    public static final int primary_dark_material_dark = 2131558505;
    public static final int primary_dark_material_light = 2131558506;
    public static final int primary_material_dark = 2131558507;
    public static final int primary_material_light = 2131558508;
    public static final int primary_text_default_material_dark = 2131558509;
    public static final int primary_text_default_material_light = 2131558510;
    public static final int primary_text_disabled_material_dark = 2131558511;
    public static final int primary_text_disabled_material_light = 2131558512;
    public static final int ripple_material_dark = 2131558513;
    public static final int ripple_material_light = 2131558514;
    public static final int secondary_text_default_material_dark = 2131558515;
    public static final int secondary_text_default_material_light = 2131558516;
    public static final int secondary_text_disabled_material_dark = 2131558517;
    public static final int secondary_text_disabled_material_light = 2131558518;
    /**
     * The switch_thumb entries come in disabled, normal and plain forms, each with a dark and a
     * light id.
     */
    public static final int switch_thumb_disabled_material_dark = 2131558523;
    public static final int switch_thumb_disabled_material_light = 2131558524;
    public static final int switch_thumb_material_dark = 2131558555;
    public static final int switch_thumb_material_light = 2131558556;
    public static final int switch_thumb_normal_material_dark = 2131558525;
    public static final int switch_thumb_normal_material_light = 2131558526;
}
