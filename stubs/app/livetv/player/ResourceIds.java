// Stand-in for the live TV SDK's view-id holder (app.livetv, not served). The SDK's own controller
// layout (custom_controller and its fullscreen, cast and audio-player icons) is not here, so those
// ids find no view; the time bar's ids are ExoPlayer's.
package app.livetv.player;

import android.view.View;

public final class ResourceIds {

    public static final int custom_controller = View.NO_ID;
    public static final int exo_fullscreen_icon = View.NO_ID;
    public static final int exo_cast_icon = View.NO_ID;
    public static final int audio_player_icon = View.NO_ID;
    public static final int exo_duration = com.disha.thedishaapp.R.id.exo_duration;
    public static final int exo_position = com.disha.thedishaapp.R.id.exo_position;
    public static final int exo_progress = com.disha.thedishaapp.R.id.exo_progress;

    private ResourceIds() {
    }
}
