/*
 * Delays a resume action by two seconds after ad metadata, and withdraws or reposts it as ad
 * requests, toggles and cue points arrive. Three flags drive it: viewable is set by metadata and
 * cleared by a request, enabled follows the latest toggle, and paused latches once the action runs
 * until a cue point resets it. Every delay goes through one Handler, and cancelling clears all of
 * its pending callbacks at once.
 */
package app.ads.resume;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.bridge.dispatch.EventRegistry;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.ViewableEvent;

import app.event.AdMetadataEvent;
import app.event.AdRequestedEvent;
import app.event.CuePointEvent;
import app.event.ToggleEvent2;
import app.events.CountListener;
import app.events.PauseListener;
import app.events.ProgressListener;
import app.events.ResumeListener;

/**
 * Runs the resume action once, two seconds after an ad event, while the player is viewable.
 */
public final class AdResumeController implements ProgressListener, PauseListener, ResumeListener, CountListener {
    public EventRegistry<AdEvent2> adEvents;
    public EventRegistry<ViewableEvent> viewEvents;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this controller,
     * so the delayed action runs on that thread.
     */
    private Handler handler = new Handler();
    private boolean enabled = true;
    private boolean paused = false;

    private Runnable resumeAction = null;
    private boolean viewable = false;

    public AdResumeController(EventRegistry<AdEvent2> adEvents,
                              EventRegistry<ViewableEvent> viewEvents,
                              Runnable resumeAction) {
        this.adEvents = adEvents;
        this.viewEvents = viewEvents;

        viewEvents.register(ViewableEvent.VIEWABLE, this);
        adEvents.register(AdEvent2.AD_COMPLETE, this);
        adEvents.register(AdEvent2.AD_PAUSE, this);
        adEvents.register(AdEvent2.AD_PLAY, this);

        this.resumeAction = resumeAction;
    }

    private void scheduleResume() {
        // Once the resume has fired, no new one is scheduled until an ad play (onCuePointEvent) clears this flag.
        if (paused) return;
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                // Checked again at run time because a second metadata event can post another
                // runnable before the first fires; only the first one to run sets paused and calls
                // the action.
                if (paused) return;
                paused = true;
                if (resumeAction != null) resumeAction.run();
            }
        }, 2000);
    }

    private void cancelResume() {
        // A null token removes every pending callback and message on this handler, so all queued
        // resumes go, not just the latest.
        handler.removeCallbacksAndMessages(null);
    }

    @Override public void onCuePointEvent(CuePointEvent event) {
        this.cancelResume();
        this.paused = false;
    }

    @Override public void onAdRequestedEvent(AdRequestedEvent event) {
        this.viewable = false;
        this.cancelResume();
    }

    @Override public void onAdMetadataEvent(AdMetadataEvent event) {
        this.viewable = true;
        // Only schedules while enabled; if disabled now, a later onToggleEvent to active
        // schedules it instead.
        if (this.enabled) this.scheduleResume();
    }

    @Override public void onToggleEvent(ToggleEvent2 event) {
        boolean active = event.getActive();

        // Only a change of state acts, so a repeated active toggle never posts a second resume.
        if (active != this.enabled) {
            if (!active) this.cancelResume();
            else if (viewable) this.scheduleResume();
        }

        this.enabled = active;
    }
}
