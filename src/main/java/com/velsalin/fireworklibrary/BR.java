/*
 * Binding code tells layout variables apart only by these numbers, so each must stay distinct and
 * match what the layouts were built with.
 */
package com.velsalin.fireworklibrary;

/**
 * Ids of the data-binding variables the library's layouts declare; 0 stands for every property.
 */
public class BR {
  public static final int all = 0;

  public static final int actionListener = 1;

  public static final int actions = 2;

  public static final int activity = 3;

  public static final int index = 4;

  public static final int item = 5;

  public static final int position = 6;

  public static final int shareEnabled = 7;

  public static final int viewModel = 8;
}
