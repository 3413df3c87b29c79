/*
 * Routes each ad event type to one listener callback. The subscriber set arrives from
 * EventDispatcherBase on the handler thread, and the event is cast to the class that its type
 * carries. Every subscriber is then cast to the matching listener interface and called. Each case
 * fixes the pairing of type, event class and listener, and a subscriber or event of another class
 * raises ClassCastException.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.AdCompanionEvent;
import app.event.AdLoadEvent;
import app.event.AdMediaEvent;
import app.event.AdMetadataEvent;
import app.event.AdPlayEvent;
import app.event.AdPodStartEvent;
import app.event.AdProgressEvent;
import app.event.AdRequestedEvent;
import app.event.AdTagEvent;
import app.event.BoundsEvent;
import app.event.CaptionsEvent;
import app.event.CuePointEvent;
import app.event.LoadEvent;
import app.event.NamedEvent;
import app.event.PairEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.ReadyEvent2;
import app.event.ScheduleEvent;
import app.event.StartEvent;
import app.event.VideoSizeEvent;
import app.events.AdListener2;
import app.events.BoundsListener;
import app.events.BreakListener;
import app.events.CountChangeListener;
import app.events.ContentListener;
import app.events.ErrorListener;
import app.events.LoadEventListener;
import app.events.LoadListener;
import app.events.MuteListener;
import app.events.NamedListener;
import app.events.PairListener;
import app.events.PauseListener;
import app.events.ProgressListener;
import app.events.ReadyListener;
import app.events.ResumeListener;
import app.events.SourceListener;
import app.events.StartListener;
import app.events.StartupListener;
import app.events.StopListener;
import app.events.VisibleListener;
import com.longtailvideo.jwplayer.core.events.AdEvent2;

import java.util.Set;

public final class AdEventDispatcher extends EventDispatcherBase<AdEvent2> {
    public AdEventDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    final void dispatchToSubscribers(AdEvent2 eventType, Set<PlayerEventListener> subscribers, PlayerEvent event) {
        // Each case returns after its loop; a type with no case here reaches no subscriber, since
        // there is no default branch.
        switch (eventType) {
            case AD_WARNING:
                // AD_WARNING carries a LoadEvent and goes to LoadEventListener.
                var e1 = (LoadEvent) event;
                for (var v : subscribers) {
                    ((LoadEventListener) v).onLoadEvent(e1);
                }
                return;
            case AD_META:
                // AD_META carries an AdPodStartEvent; its subscribers must implement StopListener.
                var e2 = (AdPodStartEvent) event;
                for (var v : subscribers) {
                    ((StopListener) v).onAdPodStartEvent(e2);
                }
                return;
            case AD_PLAY:
                // AD_PLAY carries a CuePointEvent and is delivered through ResumeListener.
                var e3 = (CuePointEvent) event;
                for (var v : subscribers) {
                    ((ResumeListener) v).onCuePointEvent(e3);
                }
                return;
            case AD_PAUSE:
                // AD_PAUSE carries an AdRequestedEvent and is delivered through PauseListener.
                var e4 = (AdRequestedEvent) event;
                for (var v : subscribers) {
                    ((PauseListener) v).onAdRequestedEvent(e4);
                }
                return;
            case AD_IMPRESSION:
                // AD_IMPRESSION carries an AdMediaEvent and is delivered through ReadyListener.
                var e5 = (AdMediaEvent) event;
                for (var v : subscribers) {
                    ((ReadyListener) v).onAdMediaEvent(e5);
                }
                return;

            case BEFORE_PLAY:
                // BEFORE_PLAY carries a StartEvent and is delivered through CountChangeListener.
                var e7 = (StartEvent) event;
                for (var v : subscribers) {
                    ((CountChangeListener) v).onStartEvent(e7);
                }
                return;

            case AD_SCHEDULE:
                // AD_SCHEDULE carries an AdCompanionEvent and is delivered through
                // VisibleListener.
                var e8 = (AdCompanionEvent) event;
                for (var v : subscribers) {
                    ((VisibleListener) v).onAdCompanionEvent(e8);
                }
                return;

            case AD_COMPANIONS:
                // AD_COMPANIONS carries a CaptionsEvent from app.event and is delivered through
                // LoadListener.
                var e9 = (CaptionsEvent) event;
                for (var v : subscribers) {
                    ((LoadListener) v).onCaptionsEvent(e9);
                }
                return;

            case BEFORE_COMPLETE:
                // BEFORE_COMPLETE carries a ReadyEvent2 and is delivered through StartupListener.
                var e10 = (ReadyEvent2) event;
                for (var v : subscribers) {
                    ((StartupListener) v).onReadyEvent(e10);
                }
                return;

            case AD_COMPLETE:
                // AD_COMPLETE carries an AdMetadataEvent and is delivered through
                // ProgressListener.
                var e11 = (AdMetadataEvent) event;
                for (var v : subscribers) {
                    ((ProgressListener) v).onAdMetadataEvent(e11);
                }
                return;

            case AD_BREAK_START:
                // AD_BREAK_START feeds onAdProgressEvent, which AdAwareEventDispatcher uses to set
                // its IMA DAI flag.
                var e12 = (AdProgressEvent) event;
                for (var v : subscribers) {
                    ((ContentListener) v).onAdProgressEvent(e12);
                }
                return;

            case AD_VIEWABLE_IMPRESSION:
                // AD_VIEWABLE_IMPRESSION carries a ScheduleEvent and is delivered through
                // ErrorListener.
                var e13 = (ScheduleEvent) event;
                for (var v : subscribers) {
                    ((ErrorListener) v).onScheduleEvent(e13);
                }
                return;

            case AD_REQUEST:
                // AD_REQUEST carries an AdPlayEvent and is delivered through MuteListener.
                var e14 = (AdPlayEvent) event;
                for (var v : subscribers) {
                    ((MuteListener) v).onAdPlayEvent(e14);
                }
                return;

            case AD_CLICK:
                // AD_CLICK carries an AdTagEvent and is delivered through SourceListener.
                var e15 = (AdTagEvent) event;
                for (var v : subscribers) {
                    ((SourceListener) v).onAdTagEvent(e15);
                }
                return;

            case AD_TIME:
                // AD_TIME carries a BoundsEvent and is delivered through BoundsListener.
                var e16 = (BoundsEvent) event;
                for (var v : subscribers) {
                    ((BoundsListener) v).onBoundsEvent(e16);
                }
                return;

            case AD_ERROR:
                // AD_ERROR carries a VideoSizeEvent and is delivered through StartListener.
                var e17 = (VideoSizeEvent) event;
                for (var v : subscribers) {
                    ((StartListener) v).onVideoSizeEvent(e17);
                }
                return;

            case AD_STARTED:
                // AD_STARTED carries a PairEvent and is delivered through PairListener.
                var e18 = (PairEvent) event;
                for (var v : subscribers) {
                    ((PairListener) v).onPairEvent(e18);
                }
                return;

            case AD_SKIPPED:
                // AD_SKIPPED carries a NamedEvent and is delivered through NamedListener.
                var e19 = (NamedEvent) event;
                for (var v : subscribers) {
                    ((NamedListener) v).onNamedEvent(e19);
                }
                return;

            case AD_BREAK_END:
                // The event class is fully qualified because the imported enum has the same simple
                // name, AdEvent2. This case is what clears AdAwareEventDispatcher's flag.
                var e20 = (app.event.AdEvent2) event;
                for (var v : subscribers) {
                    ((AdListener2) v).onAdEvent(e20);
                }
                return;

            case AD_BREAK_IGNORED:
                // AD_BREAK_IGNORED carries an AdLoadEvent and is delivered through BreakListener.
                var e21 = (AdLoadEvent) event;
                for (var v : subscribers) {
                    ((BreakListener) v).onAdLoadEvent(e21);
                }
                return;
        }
    }
}
