/*
 * Declares what a media playback provider must do for the player. It is set up with an id and a
 * source, and it drives playback through play, pause, seek, volume, rate and mute. It reports
 * position, duration, buffering and tick data, and it lets callers choose quality, audio and
 * subtitle tracks.
 */
package com.longtailvideo.jwplayer.core.providers;

import com.longtailvideo.jwplayer.player.PlayerComponent;

public interface MediaProvider {
   void init(String providerId, String sourceUrl);

   void setSource(String src, String type, String label, float defaultQuality, boolean outAutoplay, float outMute);

   PlayerComponent getPlayer();

   void setProviderId(String webViewId);

   void play();

   void pause();

   void volume(float percent);

   void seek(float position);

   void load();

   void stop();

   void setPlaybackRate(float rate);

   float getCurrentPositionJS();

   float getDurationJS();

   float getPositionJS();

   int getTickInterval();

   String getWebTickData();

   void mute(boolean state);

   void destroy();

   int getBufferPercentage();

   String getQualityLevels();

   String getAudioTracks();

   int getCurrentAudioTrack();

   void setCurrentAudioTrack(int index);

   void setCurrentQuality(int index);

   void setSubtitlesTrack(int index);

   boolean supports(String mimetype);

   boolean isAudioFile();

   String getProviderId();
}
