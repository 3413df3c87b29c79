/*
 * Maintains the video-quality submenu: the list of renditions, the selected one, its visibility
 * and an "Auto" caption. A rendition list arriving in an event replaces the items. When a
 * rendition was already selected, the code looks for its counterpart in the new list by label,
 * resolution token, bitrate token, then numeric bitrate, and tells the player to switch if the
 * counterpart's group differs. Index events move the selection, request events rewrite the
 * caption, and a new playlist item clears the list and hides the menu.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.QualityDispatcher;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.QualityEvent;

import com.jwplayer.ui.HideTimer;

import player.api.ControlComponent;

import app.ui.config.PlayerConfig;

import app.event.IndexEvent;
import app.event.IndexedItemEvent;
import app.event.ItemsEvent;
import app.event.RequestEvent;

import app.events.IndexedItemListener;
import app.events.ListListener;
import app.events.RequestListener;
import app.events.DetachListener;

import app.media.VideoRendition;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QualityLevelSubmenu extends SubmenuViewModel<VideoRendition> implements ListListener, DetachListener, IndexedItemListener, RequestListener {
    private PlayerApi player;
    private QualityDispatcher qualityEvents;
    private PlaylistDispatcher playlistEvents;

    private MutableLiveData<String> label;

    public QualityLevelSubmenu(@NonNull PlayerApi player,
                               @NonNull QualityDispatcher qualityEvents,
                               @NonNull PlaylistDispatcher playlistEvents,
                               @NonNull ControlsEventDispatcher controlsEvents,
                               @NonNull HideTimer hideTimer) {
        super(controlsEvents, ControlComponent.SETTINGS_QUALITY_SUBMENU, hideTimer);
        this.player = player;
        this.qualityEvents = qualityEvents;
        this.playlistEvents = playlistEvents;
        this.label = new MutableLiveData<>();
    }

    /**
     * Out-of-range positions, including -1, leave the current selection untouched.
     */
    private void selectLevel(List<VideoRendition> levels, int level) {
        if (level >= 0 && level < levels.size()) {
            selected.setValue(levels.get(level));
        }
    }

    /**
     * The menu shows only with two or more renditions, since a single one offers no choice.
     */
    private boolean hasMultipleLevels() {
        return items.getValue() != null && items.getValue().size() > 1;
    }

    /**
     * find takes the first match, so "1080p60" yields "1080p"; the bitrate pattern allows one
     * optional space, so "800 kbps" and "800kbps" are captured as different strings and never
     * equal each other.
     */
    private static final Pattern resolutionPattern = Pattern.compile("([0-9]+p)", Pattern.CASE_INSENSITIVE);
    private static final Pattern bitratePattern = Pattern.compile("([0-9]+ ?kbps)", Pattern.CASE_INSENSITIVE);

    public void setQuality(VideoRendition quality) {
        super.selectItem(quality);
        // indexOf gives -1 for a rendition not in the list, in which case the player is not told
        // to switch.
        int level = items.getValue().indexOf(quality);
        if (level >= 0 && level < items.getValue().size()) {
            player.setCurrentQuality(level);
        }
    }

    @Override
    public void onIndexedItemEvent(IndexedItemEvent event) {
        // The selection is kept on purpose, so the next rendition list can be matched against it.
        items.setValue(null);
        visible.setValue(false);
    }

    @Override
    public void onItemsEvent(ItemsEvent event) {
        // Used unchanged when nothing was selected or no counterpart is found.
        int index = event.getIndex();

        if (selected.getValue() != null) {
            VideoRendition oldLevel = selected.getValue();

            VideoRendition matchedLevel = null;
            // Each candidate is tested against all three rules before the next one is looked at.
            // So an earlier candidate matching only by resolution beats a later exact label: old
            // "720p HD" against new ["720p", "720p HD"] picks "720p".
            for (VideoRendition newLevel : event.getItems()) {
                if (newLevel.getLabel().equals(oldLevel.getLabel())) {
                    matchedLevel = newLevel;
                    break;
                }

                // sometimes we can get more specific matches
                String newResolution = "";
                // An empty string means "no token", and the isEmpty checks stop two labels without
                // a token from counting as a match.
                Matcher newResolutionMatcher = resolutionPattern.matcher(newLevel.getLabel());
                if (newResolutionMatcher.find()) {
                    newResolution = newResolutionMatcher.group(1);
                }

                String oldResolution = "";
                Matcher oldResolutionMatcher = resolutionPattern.matcher(oldLevel.getLabel());
                if (oldResolutionMatcher.find()) {
                    oldResolution = oldResolutionMatcher.group(1);
                }

                if (!newResolution.isEmpty() && !oldResolution.isEmpty() && newResolution.equalsIgnoreCase(oldResolution)) {
                    matchedLevel = newLevel;
                    break;
                }

                String newBitrate = "";
                Matcher newBitrateMatcher = bitratePattern.matcher(newLevel.getLabel());
                if (newBitrateMatcher.find()) {
                    newBitrate = newBitrateMatcher.group(1);
                }

                String oldBitrate = "";
                Matcher oldBitrateMatcher = bitratePattern.matcher(oldLevel.getLabel());
                if (oldBitrateMatcher.find()) {
                    oldBitrate = oldBitrateMatcher.group(1);
                }

                if (!newBitrate.isEmpty() && !oldBitrate.isEmpty() && newBitrate.equalsIgnoreCase(oldBitrate)) {
                    matchedLevel = newLevel;
                    break;
                }
            }

            if (matchedLevel != null) {
                // The group value is both what the player receives and, below, the position used
                // to pick the selection from the new list.
                if (oldLevel.getGroup() != matchedLevel.getGroup()) {
                    player.setCurrentQuality(matchedLevel.getGroup());
                }

                index = matchedLevel.getGroup();
            } else {
                // Fallback when no label matched: the first rendition with exactly the same
                // numeric bitrate wins.
                for (VideoRendition newLevel : event.getItems()) {
                    if (newLevel.getBitrate() == oldLevel.getBitrate()) {

                        if (oldLevel.getGroup() != newLevel.getGroup()) {
                            player.setCurrentQuality(newLevel.getGroup());
                        }

                        index = newLevel.getGroup();
                        break;
                    }
                }
            }
        }
        // Selects from the event's list before the stored items are replaced, so it does not
        // depend on the old stored list.
        selectLevel(event.getItems(), index);

        items.setValue(event.getItems());
        visible.setValue(this.hasMultipleLevels());
    }

    @Override
    public LiveData<Boolean> getVisibility() {
        return visible;
    }

    @Override
    public void onIndexEvent(IndexEvent event) {
        selectLevel(items.getValue(), event.getIndex());
        visible.setValue(this.hasMultipleLevels());
    }

    @Override
    public void initialize(PlayerConfig config) {
        super.initialize(config);

        // All three quality events go to this one listener.
        qualityEvents.register(QualityEvent.LEVELS, this);
        qualityEvents.register(QualityEvent.LEVELS_CHANGED, this);
        qualityEvents.register(QualityEvent.VISUAL_QUALITY, this);
        playlistEvents.register(PlaylistEvent.PLAYLIST_ITEM, this);

        // Resets the caption and hides the menu until a rendition list arrives.
        label.setValue("Auto");
        visible.setValue(false);
        setVisible(false);
    }

    @Override
    public void onRequestEvent(RequestEvent requestEvent) {
        VideoRendition rendition = requestEvent.getSource();
        boolean isAuto
                = requestEvent.getItem() == RequestEvent.Source.AUTO ||
                requestEvent.getItem() == RequestEvent.Source.INITIAL;

        boolean needsAuto = false;
        // The caption names the rendition only in AUTO mode with an AUTO or INITIAL source; for
        // example, INITIAL source with a rendition labelled "720p" gives "Auto - 720p", and every
        // other case gives plain "Auto".
        if (requestEvent.getMode() == RequestEvent.Mode.AUTO) {
            needsAuto = isAuto;
        }

        String newLabel = "Auto";

        if (needsAuto) {
            newLabel = "Auto - " + rendition.getLabel();
        }

        label.setValue(newLabel);

        // Visibility is recomputed from the stored list, so a request event cannot show a menu
        // that has fewer than two renditions.
        visible.setValue(this.hasMultipleLevels());
    }

    @Override
    public void removeListeners() {
        super.removeListeners();

        qualityEvents.unregister(QualityEvent.LEVELS, this);
        qualityEvents.unregister(QualityEvent.LEVELS_CHANGED, this);
        qualityEvents.unregister(QualityEvent.VISUAL_QUALITY, this);
        playlistEvents.unregister(PlaylistEvent.PLAYLIST_ITEM, this);
        // Clearing both means a later initialize starts with no stale selection, so the next
        // rendition list uses the event's own index.
        items.setValue(null);
        selected.setValue(null);
    }

    @Override
    public void release() {
        // Must follow removeListeners, which still needs the dispatchers that are nulled here.
        super.release();
        playlistEvents = null;
        qualityEvents = null;
    }

}
