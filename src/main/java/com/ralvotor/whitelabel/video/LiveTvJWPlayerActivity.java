package com.ralvotor.whitelabel.video;

/**
 * Live TV screen for configs whose player type is "jwplayer". It takes the same "video_url"
 * extra as NativeVideoPlayActivity (plus "jw_player_key", which this screen does not need) and
 * plays the stream the same way.
 */
public class LiveTvJWPlayerActivity extends NativeVideoPlayActivity {
}
