/*
 * Copies the FireworkFeed attribute array and the index of each of its attributes out of R into
 * public static final fields, so other code reads them from one class instead of from R.
 */
package com.velsalin.fireworklibrary;

/**
 * Holds the styleable of the feed view: the attribute array and each attribute's index in it.
 */
public final class ResourceStyleable {
  /**
   * The field holds the same array object as R, not a copy, so a write to any element is seen by
   * every reader of either name.
   */
  public static final int[] FireworkFeed = R.styleable.FireworkFeed;
  /**
   * Each index below is a position inside the FireworkFeed array and means nothing when used with
   * any other attribute array.
   */
  public static final int FireworkFeed_autoPlay = R.styleable.FireworkFeed_autoPlay;
  public static final int FireworkFeed_channelId = R.styleable.FireworkFeed_channelId;
  public static final int FireworkFeed_clip = R.styleable.FireworkFeed_clip;
  public static final int FireworkFeed_columns = R.styleable.FireworkFeed_columns;
  public static final int FireworkFeed_feedId = R.styleable.FireworkFeed_feedId;
  public static final int FireworkFeed_feedLayout = R.styleable.FireworkFeed_feedLayout;
  public static final int FireworkFeed_feedType = R.styleable.FireworkFeed_feedType;
  public static final int FireworkFeed_gutterSpace = R.styleable.FireworkFeed_gutterSpace;
  public static final int FireworkFeed_imageStyle = R.styleable.FireworkFeed_imageStyle;
  public static final int FireworkFeed_itemLayout = R.styleable.FireworkFeed_itemLayout;
  public static final int FireworkFeed_maxLines = R.styleable.FireworkFeed_maxLines;
  public static final int FireworkFeed_pageSize = R.styleable.FireworkFeed_pageSize;
  public static final int FireworkFeed_playlistId = R.styleable.FireworkFeed_playlistId;
  public static final int FireworkFeed_showTitle = R.styleable.FireworkFeed_showTitle;
  public static final int FireworkFeed_textStyle = R.styleable.FireworkFeed_textStyle;
  public static final int FireworkFeed_titlePosition = R.styleable.FireworkFeed_titlePosition;
}
