/*
 * Holds integer ids of layout resources as static final fields. Most get their value in the
 * declaration. The fw_ fields without one are blank finals, assigned once each in the static block
 * at the end, and the binder mapper reads six of them (web client, detail info, IMA view and the
 * three playback items) to build its lookup tables. Reading a blank final from another class first
 * runs this class's static initializer, so those values are set before any caller sees them.
 */
package com.velsalin.fireworklibrary;

/**
 * Holds the layout resource ids of the library
 */
public final class ResourceLayouts {

  /**
   * Fields with an initializer, like this one, are compile-time constants that javac copies into
   * every class reading them, so a changed value only takes effect after those classes are
   * rebuilt.
   */
  public static final int abc_action_bar_title_item = 0x7f0d0001;
  public static final int abc_action_bar_up_container = 0x7f0d0002;
  public static final int abc_action_menu_item_layout = 0x7f0d0003;
  public static final int abc_action_menu_layout = 0x7f0d0004;
  public static final int abc_action_mode_bar = 0x7f0d0005;
  public static final int abc_action_mode_close_item_material = 0x7f0d0006;
  public static final int abc_activity_chooser_view = 0x7f0d0007;
  public static final int abc_activity_chooser_view_list_item = 0x7f0d0008;
  public static final int abc_alert_dialog_button_bar_material = 0x7f0d0009;
  public static final int abc_alert_dialog_material = 0x7f0d000a;
  public static final int abc_alert_dialog_title_material = 0x7f0d000b;
  public static final int abc_cascading_menu_item_layout = 0x7f0d000c;
  public static final int abc_dialog_title_material = 0x7f0d000d;
  public static final int abc_expanded_menu_layout = 0x7f0d000e;
  public static final int abc_list_menu_item_checkbox = 0x7f0d000f;
  public static final int abc_list_menu_item_icon = 0x7f0d0010;
  public static final int abc_list_menu_item_layout = 0x7f0d0011;
  public static final int abc_list_menu_item_radio = 0x7f0d0012;
  public static final int abc_popup_menu_header_item_layout = 0x7f0d0013;
  public static final int abc_popup_menu_item_layout = 0x7f0d0014;
  public static final int abc_screen_content_include = 0x7f0d0015;
  public static final int abc_screen_simple = 0x7f0d0016;
  public static final int abc_screen_simple_overlay_action_mode = 0x7f0d0017;
  public static final int abc_screen_toolbar = 0x7f0d0018;
  public static final int abc_search_dropdown_item_icons_2line = 0x7f0d0019;
  public static final int abc_search_view = 0x7f0d001a;
  public static final int abc_select_dialog_material = 0x7f0d001b;
  public static final int abc_tooltip = 0x7f0d001c;
  public static final int custom_dialog = 0x7f0d00b2;
  public static final int design_bottom_navigation_item = 0x7f0d00bb;
  public static final int design_bottom_sheet_dialog = 0x7f0d00bc;
  public static final int design_layout_snackbar = 0x7f0d00bd;
  public static final int design_layout_snackbar_include = 0x7f0d00be;
  public static final int design_layout_tab_icon = 0x7f0d00bf;
  public static final int design_layout_tab_text = 0x7f0d00c0;
  public static final int design_menu_item_action_area = 0x7f0d00c1;
  public static final int design_navigation_item = 0x7f0d00c2;
  public static final int design_navigation_item_header = 0x7f0d00c3;
  public static final int design_navigation_item_separator = 0x7f0d00c4;
  public static final int design_navigation_item_subheader = 0x7f0d00c5;
  public static final int design_navigation_menu = 0x7f0d00c6;
  public static final int design_navigation_menu_item = 0x7f0d00c7;
  public static final int expand_button = 0x7f0d00f8;
  /**
   * No initializer: Java requires each blank final static field to be assigned exactly once in a
   * static initializer, which the block at the end does; removing an assignment there is a compile
   * error.
   */
  public static final int fw_activity_playback;
  /**
   * Not being a constant expression, this value cannot be a switch case label; the binder mapper
   * puts it into a SparseIntArray and switches on its own local codes instead.
   */
  public static final int fw_activity_web_client;
  public static final int fw_admob_fragment;
  public static final int fw_autoplay_grid_item;
  public static final int fw_autoplay_item;
  public static final int fw_autoplay_loading_horizontal_next;
  public static final int fw_autoplay_loading_vertical_next;
  public static final int fw_autoplay_vertical_item;
  public static final int fw_fragment_ad_container;
  public static final int fw_fragment_detailinfo;
  public static final int fw_fragment_firework_player;
  public static final int fw_fragment_ima_view;
  public static final int fw_fragment_video_not_available;
  public static final int fw_fragment_videofeed;
  /**
   * Initialized in place, so unlike its blank neighbours this fw_ field is a compile-time
   * constant; fw_playbackview_item and fw_videoplayer_grid_item below are the same.
   */
  public static final int fw_fragment_web_client = 0x7f0d0138;
  public static final int fw_grid_video_item;
  public static final int fw_ima_videoview;
  public static final int fw_loading_horizontal_next;
  public static final int fw_loading_vertical_next;
  /**
   * With the next two fields, keyed in the binder mapper to three different binding classes.
   */
  public static final int fw_playback_item;
  public static final int fw_playback_item_video_fit;
  public static final int fw_playback_item_video_full_bleed;
  public static final int fw_playbackview_item = 0x7f0d0141;
  public static final int fw_vertical_video_item;
  public static final int fw_video_item;
  public static final int fw_videoplayer_grid_item = 0x7f0d0144;
  public static final int fw_videoview_item;
  public static final int image_frame = 0x7f0d0151;
  public static final int mtrl_layout_snackbar = 0x7f0d01c1;
  public static final int mtrl_layout_snackbar_include = 0x7f0d01c2;
  public static final int notification_action = 0x7f0d01d4;
  public static final int notification_action_tombstone = 0x7f0d01d5;
  public static final int notification_template_custom_big = 0x7f0d01dc;
  public static final int notification_template_icon_group = 0x7f0d01dd;
  public static final int notification_template_part_chronometer = 0x7f0d01e1;
  public static final int notification_template_part_time = 0x7f0d01e2;
  public static final int preference = 0x7f0d01fb;
  public static final int preference_category = 0x7f0d01fc;
  public static final int preference_category_material = 0x7f0d01fd;
  public static final int preference_dialog_edittext = 0x7f0d01fe;
  public static final int preference_dropdown = 0x7f0d01ff;
  public static final int preference_dropdown_material = 0x7f0d0200;
  public static final int preference_information = 0x7f0d0201;
  public static final int preference_information_material = 0x7f0d0202;
  public static final int preference_list_fragment = 0x7f0d0203;
  public static final int preference_material = 0x7f0d0204;
  public static final int preference_recyclerview = 0x7f0d0205;
  public static final int preference_widget_checkbox = 0x7f0d0206;
  public static final int preference_widget_seekbar = 0x7f0d0207;
  public static final int preference_widget_seekbar_material = 0x7f0d0208;
  public static final int preference_widget_switch = 0x7f0d0209;
  public static final int preference_widget_switch_compat = 0x7f0d020a;
  public static final int select_dialog_item_material = 0x7f0d0225;
  public static final int select_dialog_multichoice_material = 0x7f0d0226;
  public static final int select_dialog_singlechoice_material = 0x7f0d0227;
  public static final int support_simple_spinner_dropdown_item = 0x7f0d0235;

  static {
    // Assigns each blank final fw_ field declared above, once each; the order of these statements
    // does not matter, because none of them reads another.
    fw_activity_playback = 0x7f0d0128;
    fw_activity_web_client = 0x7f0d0129;
    fw_admob_fragment = 0x7f0d012c;
    fw_autoplay_grid_item = 0x7f0d012d;
    fw_autoplay_item = 0x7f0d012e;
    fw_autoplay_loading_horizontal_next = 0x7f0d012f;
    fw_autoplay_loading_vertical_next = 0x7f0d0130;
    fw_autoplay_vertical_item = 0x7f0d0131;
    fw_fragment_ad_container = 0x7f0d0132;
    fw_fragment_detailinfo = 0x7f0d0133;
    fw_fragment_firework_player = 0x7f0d0134;
    fw_fragment_ima_view = 0x7f0d0135;
    fw_fragment_video_not_available = 0x7f0d0136;
    fw_fragment_videofeed = 0x7f0d0137;
    fw_grid_video_item = 0x7f0d0139;
    fw_ima_videoview = 0x7f0d013a;
    fw_loading_horizontal_next = 0x7f0d013b;
    fw_loading_vertical_next = 0x7f0d013c;
    fw_playback_item = 0x7f0d013e;
    fw_playback_item_video_fit = 0x7f0d013f;
    fw_playback_item_video_full_bleed = 0x7f0d0140;
    fw_vertical_video_item = 0x7f0d0142;
    fw_video_item = 0x7f0d0143;
    fw_videoview_item = 0x7f0d0145;
  }
}
