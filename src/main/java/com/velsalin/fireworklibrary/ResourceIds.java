/*
 * Gathers the view ids the library looks up into one class. Each constant copies its R.id namesake
 * when the class is first loaded and keeps the exact name, mixing snake_case and camelCase as the
 * layouts do. A renamed view id must therefore be renamed here too, or this class stops compiling.
 */
package com.velsalin.fireworklibrary;

/**
 * Holds the view ids of the library's layouts.
 */
public final class ResourceIds {
  /**
   * Entries run in alphabetical order by name, ignoring case.
   */
  public static final int ad_parent_layout = R.id.ad_parent_layout;
  public static final int ad_view_pager = R.id.ad_view_pager;
  public static final int animated_container = R.id.animated_container;
  public static final int auto_play_view = R.id.auto_play_view;
  public static final int back = R.id.back;
  public static final int caption = R.id.caption;
  public static final int colorful = R.id.colorful;
  public static final int cta = R.id.cta;
  public static final int cta_container = R.id.cta_container;
  public static final int description_container = R.id.description_container;
  public static final int detailInfoLayout = R.id.detailInfoLayout;
  public static final int imaPlayerView = R.id.imaPlayerView;
  public static final int imaVideoView = R.id.imaVideoView;
  public static final int light = R.id.light;
  public static final int loading = R.id.loading;
  public static final int logoLayout = R.id.logoLayout;
  public static final int native_ad_container = R.id.native_ad_container;
  public static final int overlay = R.id.overlay;
  public static final int player_view = R.id.player_view;
  public static final int player_view_texture = R.id.player_view_texture;
  public static final int profile_back_container = R.id.profile_back_container;
  public static final int progress_bar = R.id.progress_bar;
  public static final int recycler_view = R.id.recycler_view;
  public static final int reveal_container = R.id.reveal_container;
  public static final int reveal_icon = R.id.reveal_icon;
  public static final int share = R.id.share;
  public static final int shareBtn = R.id.shareBtn;
  public static final int thumbnail = R.id.thumbnail;
  public static final int titleLayout = R.id.titleLayout;
  public static final int topViewGuidelineStart = R.id.topViewGuidelineStart;
  public static final int video_type = R.id.video_type;
  public static final int webview = R.id.webview;
}
