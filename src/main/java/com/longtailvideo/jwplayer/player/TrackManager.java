/*
 * Turns the player's video and audio formats into the lists the page shows, and turns the page's
 * choices back into player track selections. setVideoTracks keeps the formats and builds the
 * quality list, with "Auto" placed before them. setAudioTracks builds the audio list. Both reset
 * the current index and report the list to the bridge as a JSON string. setSelectedTrack moves the
 * other way: type 0 goes to the video renderer, type 1 to audio, and captions go to the caption
 * controller. findRendition and resolveGroup map a delivered format or bitrate back to an entry of
 * the lists that setVideoTracks last built.
 */
package com.longtailvideo.jwplayer.player;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.jwplayer.api.MediaTrackParser;
import com.jwplayer.api.QualityLevelJson;
import com.longtailvideo.jwplayer.core.ProviderBridge;
import com.longtailvideo.jwplayer.player.captions.CaptionTrackController;

import org.json.JSONArray;

import app.media.VideoRendition;
import app.media.source.SourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The quality levels, audio tracks and caption tracks of a provider's media player, as the web
 * player sees them: it reports the lists to the page and applies the page's choices to the player.
 * Quality level 0 is "Auto" (the player picks the video track); level n is video track n - 1.
 */
public final class TrackManager implements BitrateGroupResolver {
    public MediaPlayer player;
    public final CaptionTrackController captionsManager;
    /** Set once the track lists of the current item have been reported. */
    public boolean initialized;

    private final ProviderBridge bridge;
    private final String providerId;
    private final QualityLevelJson qualityLevelJson = new QualityLevelJson();
    private final MediaTrackParser audioTrackJson = new MediaTrackParser();
    private List<Format> videoTracks = new ArrayList<>();
    /**
     * Index 0 is the Auto entry with group -1. Entry i + 1 is video track i, with group i and
     * priority i + 1.
     */
    private final List<VideoRendition> qualityLevels = new ArrayList<>();
    private final List<SourceInfo> audioTracks = new ArrayList<>();
    private int currentQuality;
    private int currentAudioTrack;

    public TrackManager(MediaPlayer player, ProviderBridge bridge, String providerId,
                        CaptionTrackController captionsManager) {
        this.player = player;
        this.bridge = bridge;
        this.providerId = providerId;
        this.captionsManager = captionsManager;
    }

    /**
     * The label is the height, falling back to kilobits and then to the track index. For example,
     * height 720 gives "720p"; height 0 with bitrate 1500000 gives "1500 kbps"; with neither set,
     * track 3 gives "3".
     */
    private static VideoRendition rendition(Format format, int trackIndex, int position) {
        String label = format.height > 0 ? format.height + "p"
                : format.bitrate > 0 ? (format.bitrate / 1000) + " kbps" : String.valueOf(trackIndex);
        return new VideoRendition.RenditionBuilder()
                .setBitrate(format.bitrate)
                .setHeight(format.height)
                .setWidth(format.width)
                .setLabel(label)
                .setGroup(trackIndex)
                .setPriority(position)
                .build();
    }

    /** Reports the video tracks as quality levels, "Auto" first. */
    public final void setVideoTracks(List<Format> formats) {
        // Copies the list, so resolveGroup keeps the indices as they were at this call even if the
        // caller's list changes later.
        videoTracks = new ArrayList<>(formats);
        qualityLevels.clear();
        qualityLevels.add(new VideoRendition.RenditionBuilder().setLabel("Auto").setGroup(-1)
                .setPriority(0).build());
        for (int i = 0; i < formats.size(); i++) {
            qualityLevels.add(rendition(formats.get(i), i, i + 1));
        }
        // Every new video list returns the page to Auto, so a level picked for the previous item
        // is not carried over.
        currentQuality = 0;
        bridge.onQualityLevels(providerId, getQualityLevels(), currentQuality);
    }

    /** Reports the audio tracks. */
    public final void setAudioTracks(List<Format> formats) {
        audioTracks.clear();
        for (int i = 0; i < formats.size(); i++) {
            Format format = formats.get(i);
            // The name falls back from label to language to the track's position. For example, a
            // format with no label and language "hi" is named "hi".
            String name = format.label != null ? format.label
                    : format.language != null ? format.language : String.valueOf(i);
            boolean isDefault = (format.selectionFlags & com.google.android.exoplayer2.C.SELECTION_FLAG_DEFAULT) != 0;
            boolean autoselect = (format.selectionFlags & com.google.android.exoplayer2.C.SELECTION_FLAG_AUTOSELECT) != 0;
            audioTracks.add(new SourceInfo(name, format.language, format.id, isDefault, autoselect));
        }
        // A negative selected index is clamped to 0, so the page always gets an index that exists
        // in the reported list.
        int selected = player.getSelectedTrackIndex(1);
        currentAudioTrack = Math.max(selected, 0);
        bridge.onAudioTracks(providerId, getAudioTracks(), currentAudioTrack);
    }

    /**
     * Applies the page's choice for a track type: 0 a quality level, 1 an audio track, 2 a
     * caption track (position in the caption list, 0 being off).
     */
    public final void setSelectedTrack(int trackType, int index) {
        switch (trackType) {
            case 0:
                // Level 0 and any index outside the list both fall back to Auto (-1 to the
                // player), and no visual-quality notice is sent for them. Index 3 selects video
                // track 2, because level n is track n - 1.
                if (index <= 0 || index >= qualityLevels.size()) {
                    currentQuality = 0;
                    player.selectTrack(0, -1);
                } else {
                    currentQuality = index;
                    player.selectTrack(0, index - 1);
                    notifyQualityChanged(false, qualityLevels.get(index), "api");
                }
                break;
            case 1:
                // An out-of-range audio index is ignored, and the current track stays as it was.
                if (index >= 0 && index < audioTracks.size()) {
                    currentAudioTrack = index;
                    player.selectTrack(1, index);
                }
                break;
            case 2:
                captionsManager.selectTrack(index);
                break;
            default:
                break;
        }
    }

    /** The quality level of a delivered format, matched on size and bitrate; null if none. */
    @Nullable
    public final VideoRendition findRendition(Format format) {
        // Starts at 1 to skip Auto, which has no size. A format with no bitrate (zero or less)
        // matches on width and height alone. The first match wins.
        for (int i = 1; i < qualityLevels.size(); i++) {
            VideoRendition level = qualityLevels.get(i);
            if (level.getWidth() == format.width && level.getHeight() == format.height
                    && (format.bitrate <= 0 || level.getBitrate() == format.bitrate)) {
                return level;
            }
        }
        return null;
    }

    /** Tells the page which quality now plays; auto when the player chose it itself. */
    public final void notifyQualityChanged(boolean auto, VideoRendition level, String reason) {
        bridge.onVisualQuality(providerId, String.valueOf(qualityLevelJson.toJson(level)), auto, reason);
    }

    @Override
    public final int resolveGroup(int bitrate) {
        // Returns the video track index, which is the same number setVideoTracks stored as the
        // level's group. The first track with that exact bitrate wins, and -1 means no track has
        // it.
        for (int i = 0; i < videoTracks.size(); i++) {
            if (videoTracks.get(i).bitrate == bitrate) {
                return i;
            }
        }
        return -1;
    }

    public final String getQualityLevels() {
        JSONArray levels = qualityLevelJson.toJsonArray(qualityLevels);
        // A null result from the serializer is reported as an empty JSON array.
        return levels == null ? "[]" : levels.toString();
    }

    public final int getCurrentQuality() {
        return currentQuality;
    }

    public final String getAudioTracks() {
        JSONArray tracks = audioTrackJson.toJsonArray(audioTracks);
        return tracks == null ? "[]" : tracks.toString();
    }

    public final int getCurrentAudioTrack() {
        return currentAudioTrack;
    }
}
