// Stand-in for ExoPlayer's IMA extension (com.google.android.exoplayer2:extension-ima), which Maven
// Central does not serve. Only the members the project calls. It requests no ads: each ads media
// source it is started for gets an ad playback state without ad groups, so the content plays on
// its own and no ad events reach the listener.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;

public final class ImaAdsLoader implements AdsLoader {

  public static final class Builder {
    private final Context context;
    @Nullable private AdEvent.AdEventListener adEventListener;
    @Nullable private VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback;

    public Builder(Context context) {
      this.context = context.getApplicationContext();
    }

    public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
      this.adEventListener = adEventListener;
      return this;
    }

    /** Kept for the ad player's events; no ads are played, so it is never called. */
    public Builder setVideoAdPlayerCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
      this.videoAdPlayerCallback = videoAdPlayerCallback;
      return this;
    }

    public ImaAdsLoader build() {
      return new ImaAdsLoader(context, adEventListener);
    }
  }

  private final Context context;
  @Nullable private final AdEvent.AdEventListener adEventListener;
  private final Handler handler = new Handler(Looper.getMainLooper());
  @Nullable private Player player;
  private boolean released;

  private ImaAdsLoader(Context context, @Nullable AdEvent.AdEventListener adEventListener) {
    this.context = context;
    this.adEventListener = adEventListener;
  }

  /** The older constructor, with the ad tag; no ads are requested either way. */
  public ImaAdsLoader(Context context, Uri adTagUri) {
    this(context.getApplicationContext(), (AdEvent.AdEventListener) null);
  }

  /** The IMA SDK's ads loader under this one: it loads nothing, so its listeners are never called. */
  public com.google.ads.interactivemedia.v3.api.AdsLoader getAdsLoader() {
    return imaSdkAdsLoader;
  }

  private final com.google.ads.interactivemedia.v3.api.AdsLoader imaSdkAdsLoader = new com.google.ads.interactivemedia.v3.api.AdsLoader() {
    @Override public void contentComplete() {}
    // Gives null; the IMA SDK's own loader returns its settings.
    @Override public com.google.ads.interactivemedia.v3.api.ImaSdkSettings getSettings() { return null; }
    @Override public void requestAds(com.google.ads.interactivemedia.v3.api.AdsRequest request) {}
    @Override public String requestStream(com.google.ads.interactivemedia.v3.api.StreamRequest request) { return null; }
    @Override public void addAdsLoadedListener(AdsLoadedListener listener) {}
    @Override public void removeAdsLoadedListener(AdsLoadedListener listener) {}
    @Override public void addAdErrorListener(com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener listener) {}
    @Override public void removeAdErrorListener(com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener listener) {}
    @Override public void release() {}
  };

  /**
   * No looper or player checks here; the extension requires setPlayer, on the IMA looper, before
   * any start.
   */
  @Override
  public void setPlayer(@Nullable Player player) {
    this.player = player;
  }

  @Override
  public void release() {
    released = true;
    player = null;
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void setSupportedContentTypes(int... contentTypes) {}

  @Override
  public void start(
      AdsMediaSource adsMediaSource,
      DataSpec adTagDataSpec,
      Object adsId,
      AdViewProvider adViewProvider,
      EventListener eventListener) {
    // Works without setPlayer having been called; the extension fails that check.
    if (released) {
      return;
    }
    // No ads: the content plays without ad groups.
    AdPlaybackState noAds = new AdPlaybackState(adsId);
    handler.post(() -> eventListener.onAdPlaybackState(noAds));
  }

  @Override
  public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    // Clears every pending post, also those for other ads media sources; the extension's stop only
    // detaches the given source's listener.
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {}

  @Override
  public void handlePrepareError(
      AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {}
}
