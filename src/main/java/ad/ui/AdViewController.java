/*
 * Shows an ad overlay view on top of the player and keeps it in step with ad events while the ad
 * plays. The constructor registers this object for six ad event types plus fullscreen and controls
 * events, and adds the overlay, hidden, to the ad container. release() must be called to remove
 * the view and drop exactly those registrations. The event callbacks hide the regular controls and
 * show the overlay, fill in skip offset, pod and countdown text, and hide it again. Taps on the
 * overlay go to the player through an inner listener, which reads the fullscreen flag and
 * click-through value that the callbacks store.
 */
package ad.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.core.c0;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventRegistry;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.vast.ui.e_2;

import app.metadata.StringIds;
import player.api.PlayerApi;
import app.ads.model.VastAdBase;
import app.ads.model.VastAdPod;
import app.ads.model.VastAdTag;
import app.event.AdMediaEvent;
import app.event.AdProgressEvent;
import app.event.AdRequestedEvent;
import app.event.BoundsEvent;
import app.event.CuePointEvent;
import app.event.FlagEvent;
import app.event.VisibilityEvent;
import com.longtailvideo.jwplayer.core.events.ControlsEvent;
import com.longtailvideo.jwplayer.core.events.FullscreenEvent;
import app.events.AdListener2;
import app.events.BoundsListener;
import app.events.ContentListener;
import app.events.ItemsChangeListener;
import app.events.ModeListener;
import app.events.PauseListener;
import app.events.ReadyListener;
import app.events.ResumeListener;
import app.ads.AdBreak;

public final class AdViewController implements AdListener2, ContentListener, ReadyListener,
                                               PauseListener, ResumeListener, BoundsListener, ModeListener,
                                               ItemsChangeListener {
    /**
     * Overlay created in the constructor; the event callbacks write its public fields, and
     * release() detaches it from adContainer.
     */
    private final e_2 adView;
    private final AdEventDispatcher playerEvents;
    private final c0 player;

    /**
     * Last value reported by onFlagEvent; starts false and is read by the fullscreen button
     * handler.
     */
    private  boolean fullscreen;
    private final FrameLayout adContainer;
    private final ControlsContainerView controlsView;

    private final VastAdBase ad;
    /**
     * True when the ad is a VastAdTag; otherwise onCuePointEvent treats the ad as a VastAdPod to
     * look up a per-break skip offset.
     */
    private final boolean isVastAd;

    /**
     * Starts empty, so ad taps do nothing until onAdMediaEvent stores a value.
     */
    private String clickThroughUrl;
    private final EventRegistry<FullscreenEvent> fullscreenEvents;
    private final ControlsEventDispatcher controlsEvents;

    /**
     * Receives the overlay's button taps and turns each one into player calls; only the fullscreen
     * and ad-click handlers read controller state.
     */
    private final AdViewListener adViewListener = new AdViewListener() {
        @Override
        public final void onFullscreenClicked() {
            // Passes the opposite of the cached flag, so the button's effect relies on onFlagEvent
            // having kept that flag current.
            AdViewController.this.player.a(!AdViewController.this.fullscreen);
        }

        @Override
        public final void onPlayClicked() {
            AdViewController.this.player.s(false);
        }

        @Override
        public final void onPauseClicked() {
            AdViewController.this.player.s(true);
        }

        @Override
        public final void onSkipClicked() {
            AdViewController.this.player.f();
        }

        @Override
        public final void onAdClicked() {
            // A null or empty value makes the tap a no-op, with neither player call made.
            if (AdViewController.this.clickThroughUrl != null && !AdViewController.this.clickThroughUrl.isEmpty()) {
                AdViewController.this.player.a();
                // A value starting with // gets https: prepended, so a scheme-relative address
                // still parses to a URI that has a scheme.
                Intent intent = new Intent("android.intent.action.VIEW",
                                           Uri.parse(AdViewController.this.clickThroughUrl.startsWith("//") ? "https:" + AdViewController.this.clickThroughUrl
                                                         : AdViewController.this.clickThroughUrl));
                try {
                    AdViewController.this.adContainer.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open the click-through URL.
                }
                // Runs whether or not an activity was found, because the missing-activity case is
                // caught above.
                AdViewController.this.player.d();
            }
        }
    };

    public AdViewController(@NonNull VastAdBase ad, @NonNull FrameLayout adContainer, @NonNull ControlsContainerView controlsView,
                            @NonNull c0 player, @NonNull AdEventDispatcher playerEvents,
                            @NonNull EventRegistry<FullscreenEvent> fullscreenEvents, @NonNull ControlsEventDispatcher controlsEvents, @NonNull
                                    PlayerApi playerApi) {
        this.adContainer = adContainer;
        this.controlsView = controlsView;
        this.playerEvents = playerEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.controlsEvents = controlsEvents;
        this.player = player;
        this.fullscreen = false;

        this.ad = ad;
        isVastAd = ad instanceof VastAdTag;
        clickThroughUrl = "";

        // These six registrations and the two below must match the eight unregister calls in
        // release(); adding one here without its counterpart leaves this object registered after
        // release.
        this.playerEvents.register(AdEvent2.AD_IMPRESSION, this);
        this.playerEvents.register(AdEvent2.AD_BREAK_START, this);
        this.playerEvents.register(AdEvent2.AD_BREAK_END, this);
        this.playerEvents.register(AdEvent2.AD_PLAY, this);
        this.playerEvents.register(AdEvent2.AD_PAUSE, this);
        this.playerEvents.register(AdEvent2.AD_TIME, this);

        fullscreenEvents.register(FullscreenEvent.FULLSCREEN, this);
        controlsEvents.register(ControlsEvent.CONTROLS, this);

        // Starts as GONE so nothing shows until onAdProgressEvent makes it visible; the layout
        // params make it fill the container.
        adView = new e_2(adContainer.getContext());
        adView.setVisibility(View.GONE);
        adContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adView.setOnPlaybackListener(adViewListener);
    }


    @Override
    public final void onAdRequestedEvent(AdRequestedEvent event) {
        // Clears the play button status; onCuePointEvent sets it back to true once the ad's texts
        // are filled in.
        adView.setPlayButtonStatus(false);
    }

    @Override
    public final void onCuePointEvent(CuePointEvent event) {
        controlsView.setVisibility(View.GONE);
        // Cue point positions count from 1, so position 1 maps to index 0; a missing cue point
        // gives -1, which fails the range check below and keeps the ad's own skip offset.
        int adBreakPos =
                event.getCuePoint() != null ? event.getCuePoint().getPosition() - 1 : -1;
        Integer skipOffset = ad.getSkipOffset();

        // A skip offset set on the current ad break replaces the default one.
        if (!isVastAd) {
            // Any ad that is not a VastAdTag must be a VastAdPod here, or this cast throws
            // ClassCastException.
            VastAdPod sp = (VastAdPod) ad;
            // Example: with three breaks only indexes 0 to 2 are looked up; index 3 or -1 leaves
            // skipOffset unchanged.
            if ((sp.getAds() != null) && adBreakPos >= 0
                        && adBreakPos < sp.getAds().size()) {
                AdBreak adBreak = sp.getAds().get(adBreakPos);
                Integer breakSkipOffset = adBreak.getSequence();
                if (breakSkipOffset != null) {
                    skipOffset = breakSkipOffset;
                }
            }
        }

        adView.setAdMessage(ad.getMediaUrl());
        // A missing offset is stored as -1; onVisibilityEvent shows view h only when this value is
        // above 0, so -1 or 0 keeps it hidden.
        if (skipOffset != null) {
            adView.b = skipOffset;
        } else {
            adView.b = -1;
        }
        adView.h.setSkipOffset(adView.b);
        adView.h.setSkipMessage(ad.getClickUrl());
        adView.h.setSkipText(ad.getTitle());
        adView.setPlayButtonStatus(true);
    }

    @Override
    public final void onAdProgressEvent(AdProgressEvent event) {
        // Swaps the regular controls for the overlay, hides the skip button and shows the loading
        // text until onBoundsEvent overwrites text view g with the countdown.
        controlsView.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);
        adView.setSkipButtonVisibility(false);
        adView.g.setText(StringIds.jw_vast_loading_text);
        adView.a();
    }

    @Override
    public final void onAdMediaEvent(AdMediaEvent impressionEvent) {
        // The stored value is what onAdClicked opens.
        clickThroughUrl = impressionEvent.getAdTitle();
        impressionEvent.getAdId();
        impressionEvent.getAdUrl();
        // Optional template whose __AD_POD_CURRENT__ and __AD_POD_LENGTH__ tokens are replaced
        // with the pod index and length.
        String adPodText = ad.getAdTagUri();

        int adPodLength = impressionEvent.getPodLength();
        int currentAdPod = impressionEvent.getPodIndex();
        // Example: template Ad __AD_POD_CURRENT__ of __AD_POD_LENGTH__ with index 2 and length 3
        // gives Ad 2 of 3; with no template the string resource is formatted with the same two
        // numbers, and a length of 1 or less gives an empty string.
        if (adPodLength > 1) {
            if (adPodText == null || adPodText.equals("")) {
                adPodText =
                        adView.getContext().getString(StringIds.jw_vast_ad_pod_text, currentAdPod, adPodLength);
            } else {
                adPodText =
                        adPodText.replace("__AD_POD_CURRENT__", Integer.toString(currentAdPod)).replace("__AD_POD_LENGTH__",
                                                                                                   Integer.toString(adPodLength));
            }
        } else {
            adPodText = "";
        }
        // This text becomes the start of the countdown format pattern in onBoundsEvent.
        adView.k = adPodText;
    }


    /**
     * Undoes the constructor: hides and detaches the overlay, restores the controls and drops all
     * eight registrations, so no registered callback reaches this object afterwards.
     */
    public final void release() {
        adView.c();
        adView.setVisibility(View.GONE);
        controlsView.setVisibility(View.VISIBLE);
        adContainer.removeView(adView);
        playerEvents.unregister(AdEvent2.AD_IMPRESSION, this);
        playerEvents.unregister(AdEvent2.AD_BREAK_START, this);
        playerEvents.unregister(AdEvent2.AD_BREAK_END, this);
        playerEvents.unregister(AdEvent2.AD_PLAY, this);
        playerEvents.unregister(AdEvent2.AD_PAUSE, this);
        playerEvents.unregister(AdEvent2.AD_TIME, this);
        fullscreenEvents.unregister(FullscreenEvent.FULLSCREEN, this);
        controlsEvents.unregister(ControlsEvent.CONTROLS, this);
    }

    @Override
    public final void onAdEvent(app.event.AdEvent2 breakEndEvent) {
        // Hides the overlay and restores the controls but, unlike release(), keeps the view
        // attached and the registrations live, so a later event can show it again.
        adView.c();
        adView.setVisibility(View.GONE);
        controlsView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onBoundsEvent(BoundsEvent timeEvent) {
        double position = timeEvent.getHeight();
        double duration = timeEvent.getWidth();

        // Example: duration 30.0 and position 12.4 give round(17.6) = 18 seconds remaining.
        int remainingTime = (int) Math.round(duration - position);
        // Pod text k and pattern j are joined before formatting, so k is read as part of the
        // pattern; the remaining seconds are the only format argument.
        String remainingString =
                String.format(adView.k + adView.j, remainingTime);
        adView.g.setText(remainingString);
        adView.h.c(position, duration);
        // Progress and maximum are in milliseconds, for example 12400 of 30000 for the numbers
        // above; Math.abs keeps both non-negative after the int cast.
        int progress = Math.abs((int) (position * 1000.0));
        adView.i.setMax(Math.abs((int) (duration * 1000.0)));
        adView.i.setProgress(progress);
    }

    @Override
    public final void onVisibilityEvent(VisibilityEvent event) {
        boolean enabled = event.getVisible();
        // Views e, f, g and i follow the event directly; h also needs the positive skip offset
        // stored by onCuePointEvent.
        adView.e.setVisibility(enabled ? View.VISIBLE : View.GONE);
        adView.f.setVisibility(enabled ? View.VISIBLE : View.GONE);
        adView.g.setVisibility(enabled ? View.VISIBLE : View.GONE);
        adView.h.setVisibility(enabled && adView.b > 0 ? View.VISIBLE : View.GONE);
        adView.i.setVisibility(!enabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onFlagEvent(FlagEvent fullscreenEvent) {
        // Caching the state lets onFullscreenClicked request the opposite one.
        fullscreen = fullscreenEvent.getEnabled();
        adView.setIsFullscreen(fullscreen);
    }

}
