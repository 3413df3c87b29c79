/*
 * Each constant copies its R.dimen namesake, under the same name, when the class is first loaded.
 */
package com.velsalin.fireworklibrary;

/**
 * Holds the dimension resource ids of the library.
 */
public final class ResourceDimens {
  public static final int fw_font_size_14 = R.dimen.fw_font_size_14;
  public static final int fw_gutter_space = R.dimen.fw_gutter_space;
  public static final int fw_padding_8 = R.dimen.fw_padding_8;
}
