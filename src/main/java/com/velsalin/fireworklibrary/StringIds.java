/*
 * Holds integer ids of string resources as static final fields. Most are compile-time constants
 * set in their declarations. Four fw_ fields (book now, buy, download, see more) are blank finals
 * assigned in the static block at the end, so they are read at run time after class initialization
 * instead of being copied into callers.
 */
package com.velsalin.fireworklibrary;

/**
 * Holds string resource ids of the library
 */
public final class StringIds {
    /**
     * Constants initialized in place are inlined by javac into each class that reads them, so
     * changing one needs those classes recompiled.
     */
    public static final int abc_action_bar_home_description = 0x7f120009;
    public static final int abc_action_bar_up_description = 0x7f12000a;
    public static final int abc_action_menu_overflow_description = 0x7f12000b;
    public static final int abc_action_mode_done = 0x7f12000c;
    public static final int abc_activity_chooser_view_see_all = 0x7f12000d;
    public static final int abc_activitychooserview_choose_application = 0x7f12000e;
    public static final int abc_capital_off = 0x7f12000f;
    public static final int abc_capital_on = 0x7f120010;
    public static final int abc_menu_alt_shortcut_label = 0x7f120011;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f120012;
    public static final int abc_menu_delete_shortcut_label = 0x7f120013;
    public static final int abc_menu_enter_shortcut_label = 0x7f120014;
    public static final int abc_menu_function_shortcut_label = 0x7f120015;
    public static final int abc_menu_meta_shortcut_label = 0x7f120016;
    public static final int abc_menu_shift_shortcut_label = 0x7f120017;
    public static final int abc_menu_space_shortcut_label = 0x7f120018;
    public static final int abc_menu_sym_shortcut_label = 0x7f120019;
    public static final int abc_prepend_shortcut_label = 0x7f12001a;
    public static final int abc_search_hint = 0x7f12001b;
    public static final int abc_searchview_description_clear = 0x7f12001c;
    public static final int abc_searchview_description_query = 0x7f12001d;
    public static final int abc_searchview_description_search = 0x7f12001e;
    public static final int abc_searchview_description_submit = 0x7f12001f;
    public static final int abc_searchview_description_voice = 0x7f120020;
    public static final int abc_shareactionprovider_share_with = 0x7f120021;
    public static final int abc_shareactionprovider_share_with_application = 0x7f120022;
    public static final int abc_toolbar_collapse_description = 0x7f120023;
    public static final int app_name = 0x7f120031;
    public static final int appbar_scrolling_view_behavior = 0x7f120032;
    public static final int bottom_sheet_behavior = 0x7f120041;
    public static final int character_counter_content_description = 0x7f120080;
    public static final int character_counter_pattern = 0x7f120082;
    public static final int copy = 0x7f1200bb;
    public static final int expand_button_title = 0x7f120114;
    public static final int fab_transformation_scrim_behavior = 0x7f120119;
    public static final int fab_transformation_sheet_behavior = 0x7f12011a;
    public static final int fw_ad = 0x7f12017b;
    /**
     * Blank final that gets its value in the static block; like fw_buy, fw_download and
     * fw_see_more, it is not a constant expression, so it cannot be a switch case label or an
     * annotation argument.
     */
    public static final int fw_book_now;
    public static final int fw_buy;
    /**
     * Initialized in place, this fw_ field is a plain constant again; only the four blank finals
     * differ.
     */
    public static final int fw_cancel = 0x7f12017e;
    public static final int fw_download;
    public static final int fw_error_details = 0x7f120180;
    public static final int fw_join_community = 0x7f120181;
    public static final int fw_next = 0x7f120182;
    public static final int fw_not_available_1 = 0x7f120183;
    public static final int fw_not_available_2 = 0x7f120184;
    public static final int fw_powered_by_firework = 0x7f120185;
    public static final int fw_previous = 0x7f120186;
    public static final int fw_reveal = 0x7f120187;
    public static final int fw_see_more;
    public static final int fw_share_video = 0x7f120189;
    public static final int fw_sponsored = 0x7f12018a;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f12019d;
    public static final int mtrl_chip_close_icon_content_description = 0x7f120234;
    public static final int not_set = 0x7f120271;
    public static final int password_toggle_content_description = 0x7f12028a;
    public static final int path_password_eye = 0x7f12028c;
    public static final int path_password_eye_mask_strike_through = 0x7f12028d;
    public static final int path_password_eye_mask_visible = 0x7f12028e;
    public static final int path_password_strike_through = 0x7f12028f;
    public static final int preference_copied = 0x7f12029f;
    public static final int search_menu_title = 0x7f1202d3;
    public static final int status_bar_notification_info_overflow = 0x7f1202f7;
    public static final int summary_collapsed_preference_list = 0x7f120306;
    public static final int v7_preference_off = 0x7f12031f;
    public static final int v7_preference_on = 0x7f120320;

    static {
        // Each of the four blank finals must be assigned exactly once here; the compiler rejects
        // the class if one is missing or assigned twice.
        fw_book_now = 0x7f12017c;
        fw_buy = 0x7f12017d;
        fw_download = 0x7f12017f;
        fw_see_more = 0x7f120188;
    }
}
