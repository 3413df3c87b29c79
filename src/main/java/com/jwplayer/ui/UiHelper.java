/*
 * Declares an empty final class with no fields or methods.
 */
package com.jwplayer.ui;

public final class UiHelper {

}
