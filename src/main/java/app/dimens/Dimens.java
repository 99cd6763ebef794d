/*
 * Holds public int constants, each a fixed number bound to a name so other code can refer to it by
 * that name. Most are set in their declarations, which makes them compile-time constants that the
 * compiler copies into any class using them. The two browser_actions fields are instead assigned
 * in the static initializer, so they are not constant variables. Callers read those two fields at
 * run time, and their values exist only once this class has been initialized.
 */
package app.dimens;

public final class Dimens {
    /**
     * Declared without a value, so Java requires the static block to assign it exactly once.
     */
    public static final int browser_actions_context_menu_max_width;
    public static final int browser_actions_context_menu_min_padding;
    public static final int compat_button_inset_horizontal_material = 2131099735;
    public static final int compat_button_inset_vertical_material = 2131099736;
    public static final int compat_button_padding_horizontal_material = 2131099737;
    public static final int compat_button_padding_vertical_material = 2131099738;
    public static final int compat_control_corner_material = 2131099739;
    public static final int compat_notification_large_icon_max_height = 2131099740;
    public static final int compat_notification_large_icon_max_width = 2131099741;
    public static final int notification_action_icon_size = 2131099850;
    public static final int notification_action_text_size = 2131099851;
    public static final int notification_big_circle_margin = 2131099852;
    public static final int notification_content_margin_start = 2131099853;
    public static final int notification_large_icon_height = 2131099854;
    public static final int notification_large_icon_width = 2131099855;
    public static final int notification_main_column_padding_top = 2131099856;
    public static final int notification_media_narrow_margin = 2131099857;
    public static final int notification_right_icon_size = 2131099858;
    public static final int notification_right_side_padding_top = 2131099859;
    public static final int notification_small_icon_background_padding = 2131099860;
    public static final int notification_small_icon_size_as_large = 2131099861;
    public static final int notification_subtext_size = 2131099862;
    public static final int notification_top_pad = 2131099863;
    public static final int notification_top_pad_large_text = 2131099864;

    static {
        browser_actions_context_menu_max_width = 2131099730;
        browser_actions_context_menu_min_padding = 2131099731;
    }
}
