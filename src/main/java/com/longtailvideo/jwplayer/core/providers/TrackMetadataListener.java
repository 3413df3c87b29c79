/*
 * Turns player track changes and timed metadata into outgoing events. On a track change it reads
 * the selected video and audio formats from the MediaPlayer, merges them into one accumulated
 * MediaFormat and sends that as JSON through the ProviderBridge under the provider id. On metadata
 * it splits the entries: ID3 frames go as a MediaEvent to the MetaEventBridge, and event messages
 * go to the MetadataDispatcher. State changes, size changes and errors are ignored.
 */
package com.longtailvideo.jwplayer.core.providers;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.jwplayer.api.MediaMetadataJsonParser;
import com.longtailvideo.jwplayer.core.ProviderBridge;
import com.longtailvideo.jwplayer.core.bridge2.MetaEventBridge;
import com.longtailvideo.jwplayer.player.MediaPlayer;

import app.metadata.MetadataDispatcher;
import sdk.common.core.output.MetadataOutputListener;
import sdk.common.core.output.PlayerStateListener;
import player.api.PlayerApi;
import app.event.MediaEvent;
import app.media.format.MediaFormat;

import java.util.ArrayList;
import java.util.List;

public final class TrackMetadataListener implements MetadataOutputListener, PlayerStateListener {
   private final MediaPlayer player;
   private final ProviderBridge webBridge;
   private final String providerId;
   private final MetaEventBridge eventSink;
   private MetadataDispatcher metadataReceiver;
   /**
    * Last built format; each new builder starts from it, so video and audio fields add up across
    * track changes instead of replacing each other.
    */
   private MediaFormat currentMediaInfo;
   private PlayerApi dataSourceFactory;

   public TrackMetadataListener(MediaPlayer player, ProviderBridge webBridge, MetaEventBridge eventSink, MetadataDispatcher metadataReceiver, String providerId, PlayerApi tasks) {
      this.player = player;
      this.webBridge = webBridge;
      this.eventSink = eventSink;
      this.providerId = providerId;
      this.metadataReceiver = metadataReceiver;
      dataSourceFactory = tasks;
   }

   @Override
   public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
   }

   @Override
   public final void onTracksChanged() {
      // renderer 0 is video, renderer 1 is audio
      List videoFormats = player.getTracks(0);
      int videoIndex = player.getSelectedTrackIndex(0);
      MediaFormat.Builder builder;
      // Video is reported only when more than one video track exists and one is selected; a
      // single-track stream or an index of -1 sends nothing.
      if(videoFormats.size() > 1 && videoIndex >= 0) {
         Format videoFormat = (Format)videoFormats.get(videoIndex);
         builder = this.newMediaInfoBuilder();
         builder.setIndex(videoFormat.bitrate);
         builder.setDuration(videoFormat.frameRate);
         builder.setHeight(videoFormat.height);
         builder.setWidth(videoFormat.width);
         builder.setLanguage(videoFormat.id);
         builder.setName(videoFormat.sampleMimeType);
         this.storeMediaInfo(builder);
      }

      // When both video and audio qualify, two messages go out: the first holds the video fields,
      // and the second holds both.
      List audioFormats = player.getTracks(1);
      // Same rule for audio: fewer than two tracks or no selection leaves the stored info
      // unchanged.
      if(audioFormats.size() > 1) {
         int audioIndex = player.getSelectedTrackIndex(1);
         if(audioIndex >= 0) {
            Format audioFormat = (Format)audioFormats.get(audioIndex);
            builder = this.newMediaInfoBuilder();
            builder.setChannelCount(audioFormat.channelCount);
            builder.setSampleRate(audioFormat.sampleRate);
            builder.setRotation(audioFormat.bitrate);
            builder.setCodecs(audioFormat.language);
            builder.setUri(audioFormat.sampleMimeType);
            this.storeMediaInfo(builder);
         }
      }

   }

   @Override
   public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
   }

   @Override
   public final void onPlayerError(Exception error) {
   }

   private MediaFormat.Builder newMediaInfoBuilder() {
      return this.currentMediaInfo == null?new MediaFormat.Builder():new MediaFormat.Builder(this.currentMediaInfo);
   }

   /**
    * The stored info is replaced before it is serialised, so the JSON sent always reflects every
    * field set so far.
    */
   private void storeMediaInfo(MediaFormat.Builder builder) {
      this.currentMediaInfo = builder.build();
      this.webBridge.send(this.providerId, (new MediaMetadataJsonParser()).toJson(this.currentMediaInfo).toString());
   }

   @Override
   public final void onMetadata(Metadata metadata) {
      // Null or empty metadata is ignored; entries that are neither ID3 frames nor event messages
      // are dropped.
      if(metadata != null && metadata.length() != 0) {
         ArrayList frames = new ArrayList();
         ArrayList eventMessages = new ArrayList();

         for(int i = 0; i < metadata.length(); ++i) {
            Metadata.Entry entry = metadata.get(i);
            if(entry instanceof Id3Frame) {
               frames.add((Id3Frame)entry);
            } else if(entry instanceof EventMessage) {
               eventMessages.add((EventMessage)entry);
            }
         }

         // Each group is sent only when non-empty, with event messages going first.
         if(eventMessages.size() > 0) {
            this.metadataReceiver.dispatch(eventMessages);
         }

         if(frames.size() > 0) {
            // Frames get a fresh builder rather than the accumulated track info, so this event
            // carries only the frames.
            MediaFormat.Builder builder = new MediaFormat.Builder();
            builder.setFrames(frames);
            MediaEvent event = new MediaEvent(dataSourceFactory, builder.build());
            this.eventSink.sendMeta(event);
         }

      }
   }
}
