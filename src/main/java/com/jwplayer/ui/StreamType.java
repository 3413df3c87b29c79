/*
 * Enumerates five stream kinds: live, DVR, VOD, ads and unknown.
 */
package com.jwplayer.ui;

public enum StreamType {
  LIVE,
  DVR,
  VOD,
  ADS,
  UNKNOWN
}
