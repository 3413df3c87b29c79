/*
 * PlayerEventListener whose implementers receive NoticeEvent objects via onNoticeEvent.
 */
package app.events;

import app.event.NoticeEvent;
import app.event.PlayerEventListener;

public interface NoticeListener extends PlayerEventListener {
    void onNoticeEvent(NoticeEvent event);
}
