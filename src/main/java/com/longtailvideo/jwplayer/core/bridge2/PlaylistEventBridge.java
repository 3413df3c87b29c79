/*
 * Bridges quality events from the page script. Before listeners see an ItemsEvent, each rendition
 * whose group is -1 gets a group from the bitrate resolver, when one is set; all other events pass
 * through unchanged.
 */
package com.longtailvideo.jwplayer.core.bridge2;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge.EventFactory;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventDispatcherBase;
import com.longtailvideo.jwplayer.core.events.QualityEvent;
import com.longtailvideo.jwplayer.player.BitrateGroupResolver;

import app.event.ItemsEvent;
import app.event.PlayerEvent;
import app.media.VideoRendition;

public final class PlaylistEventBridge extends ScriptEventBridge {
    /**
     * Assigned from outside; while it is null, ItemsEvents are passed on without resolving groups.
     */
    public BitrateGroupResolver playerApi;

    public PlaylistEventBridge(Handler webHandler, Handler accessHandler, WebView target, String bridgeName, EventFactory<QualityEvent> mapper, EventDispatcherBase<QualityEvent>[] listeners) {
        super(webHandler, accessHandler, target, bridgeName, QualityEvent.class, mapper, listeners);
    }

    @Override
    protected final void notifyListeners(Enum qualityEvent, PlayerEvent playerEvent) {
        if (playerEvent instanceof ItemsEvent && playerApi != null) {
            ItemsEvent itemsEvent = (ItemsEvent)playerEvent;
            for (int i = 0; i < itemsEvent.getItems().size(); ++i) {
                VideoRendition video = itemsEvent.getItems().get(i);
                if (video.getGroup() == -1) {
                    int group = playerApi.resolveGroup(video.getBitrate());
                    VideoRendition.RenditionBuilder builder = new VideoRendition.RenditionBuilder(video);
                    builder.setGroup(group);
                    // The rebuilt rendition replaces the original in the event's own list, so
                    // listeners see the resolved group. For example, a rendition with group -1 and
                    // bitrate 800000 gets whatever group resolveGroup(800000) returns.
                    itemsEvent.getItems().set(i, builder.build());
                }
            }
        }

        super.notifyListeners((QualityEvent)qualityEvent, playerEvent);
    }
}
