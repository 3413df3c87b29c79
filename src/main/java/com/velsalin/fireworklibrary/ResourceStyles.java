/*
 * Republishes two style ids from R as public constants of a class that cannot be subclassed.
 */
package com.velsalin.fireworklibrary;

/**
 * Holds the style resource ids of the library.
 */
public final class ResourceStyles {
  public static final int FWFeedTextStyle = R.style.FWFeedTextStyle;
  public static final int FwFeeThumbnailStyle = R.style.FwFeeThumbnailStyle;
}
