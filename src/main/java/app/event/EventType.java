/*
 * Lists player event kinds as enum constants, grouped loosely by area. The groups are captions,
 * buffering and controls, metadata, sharing, picture-in-picture, related media, ads, and the core
 * setup, playback, quality and audio kinds. ordinal() follows declaration order, so inserting a
 * constant mid-list shifts the ordinal of each constant after it.
 */
package app.event;

public enum EventType {
    CAPTIONS_LIST,
    CAPTIONS_CHANGED,

    META,
    BUFFER_CHANGE,

    CONTROLS,
    CONTROLBAR_VISIBILITY,
    PLAYLIST_COMPLETE,
    COMPLETE,
    DISPLAY_CLICK,
    FIRST_FRAME,
    SEEKED,
    PLAYBACK_RATE_CHANGED,
    VIEWABLE,

    // Metadata Events
    IN_PLAYLIST_TIMED_METADATA,
    EVENT_MESSAGE_METADATA,
    EXTERNAL_METADATA,

    // Social Sharing
    SHARING_CLICK,
    SHARING_OPEN,
    SHARING_CLOSE,

    // Picture-in-Picture
    PIP_OPEN,
    PIP_CLOSE,

    // Related Media
    RELATED_PLAY,
    RELATED_OPEN,
    RELATED_CLOSE,

    // Ad Events
    BEFORE_COMPLETE,
    BEFORE_PLAY,
    AD_BREAK_START,
    AD_BREAK_END,
    AD_BREAK_IGNORED,
    AD_CLICK,
    AD_COMPANIONS,
    AD_COMPLETE,
    AD_ERROR,
    AD_IMPRESSION,
    AD_WARNING,
    AD_META,
    AD_PAUSE,
    AD_PLAY,
    AD_REQUEST,
    AD_SCHEDULE,
    AD_SKIPPED,
    AD_STARTED,
    AD_TIME,
    AD_VIEWABLE_IMPRESSION,

    /**
     * Lifecycle, playback, quality and audio constants follow here with no group heading.
     */
    SETUP,
    READY,
    SETUP_ERROR,
    PLAYLIST,
    PLAYLIST_ITEM,
    PLAY,
    PAUSE,
    BUFFER,
    IDLE,
    WARNING,
    ERROR,
    SEEK,
    TIME,
    FULLSCREEN,
    CAST,
    LEVELS,
    LEVELS_CHANGED,
    VISUAL_QUALITY,
    AUDIO_TRACKS,
    MUTE,
    VOLUME,
    AUDIO_TRACK_CHANGED,
}
