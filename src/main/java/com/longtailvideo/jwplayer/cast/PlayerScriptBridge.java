/*
 * Prefixes each script with the casting plugin path before executing it; setState2 lowercases the
 * state name with the root locale, so PLAYING becomes setState('playing'); on any device.
 */
package com.longtailvideo.jwplayer.cast;

import com.longtailvideo.jwplayer.core.ScriptExecutor;

import java.util.Locale;

import player.api.PlayerState;

public final class PlayerScriptBridge {
    private final ScriptExecutor player;

    public PlayerScriptBridge(ScriptExecutor player) {
        this.player = player;
    }

    public final void setState2(PlayerState state) {
        runScript("setState('" + state.name().toLowerCase(Locale.ROOT) + "');");
    }

    final void runScript(String script) {
        this.player.executeScript("playerInstance.plugins.casting." + script);
    }
}
