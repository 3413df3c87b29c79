/*
 * Empty final class with no fields or methods, holding no state.
 */
package com.jwplayer.ima.loader;

public final class AdsSetupParams {
}
