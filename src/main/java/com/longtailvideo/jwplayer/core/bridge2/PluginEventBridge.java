/*
 * Subscribes to the events of one named player plugin rather than those of the player itself. Each
 * event is sent to the native onEvent with its enum index, as the base bridge does.
 */
package com.longtailvideo.jwplayer.core.bridge2;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge.EventFactory;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventDispatcherBase;
import com.longtailvideo.jwplayer.core.events.EventType;

public final class PluginEventBridge<T extends Enum<T> & EventType> extends ScriptEventBridge<T> {
    private final String pluginName;

    public PluginEventBridge(Handler webHandler, Handler accessHandler, WebView target, String bridgeName, Class<T> enumType,
                             EventFactory<T> mapper, EventDispatcherBase<T>[] listeners, String pluginName) {
        super(webHandler, accessHandler, target, bridgeName, enumType, mapper, listeners);
        this.pluginName = pluginName;
    }

    @Override
    public final String getScript() {
        String pluginVar = pluginName + "Plugin";
        StringBuilder builder = new StringBuilder();
        // The related plugin signals readiness with its own 'relatedReady' event; every other
        // plugin waits for the player's 'ready' event.
        String readyName = pluginName.equals("related") ? "'relatedReady'" : "'ready'";
        // The plugin is stored in a page global named after it, such as relatedPlugin for
        // pluginName related, matching the globals that the page-finished setup script declares.
        // Subscriptions are added only if getPlugin returned something.
        builder.append("playerInstance.on(").append(readyName).append(", function(params) { ").append(pluginVar).append(" = playerInstance.getPlugin('").append(pluginName).append("'); ");
        builder.append("if(").append(pluginVar).append(") { ");

        for (int i = 0; i < eventNames.length; i++) {
            builder.append(pluginVar).append(".on('").append(eventNames[i]).append("'")
            .append(", function(params) { ")
            .append(bridgeName).append(".onEvent(").append(i).append(", JSON.stringify(params)); })");
            builder.append(";");

        }

        builder.append("} });");
        return builder.toString();
    }
}
