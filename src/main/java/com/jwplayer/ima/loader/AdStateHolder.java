/*
 * Empty final class; ImaNativeBridge hands an instance to AdsController.
 */
package com.jwplayer.ima.loader;

public final class AdStateHolder {
}
