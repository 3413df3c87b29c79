/*
 * Builds a StreamAdController together with the DaiStreamPlayer it drives, with one log listener
 * shared between them. The player gets a fresh empty callback list. Its registry arguments come in
 * playlist-then-playback order, the reverse of the controller's order, so the same two registries
 * are passed swapped.
 */
package com.longtailvideo.jwplayer.ima.dai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventRegistry;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;

import app.provider.tracking.ActiveProviderSource;

import java.util.ArrayList;
import java.util.List;

public final class StreamAdControllerFactory {
    private static void logMessage(String str) {
    }

    public static StreamAdController create(Context context, Lifecycle lifecycle, PlayerApi playerBridge, EventRegistry<PlaybackEvent> eventRegistry, EventRegistry<PlaylistEvent> eventRegistry2, ViewGroup viewGroup, ActiveProviderSource activeProviderSource, List<View> list) {
        StreamAdController.LogListener logListener = message -> StreamAdControllerFactory.logMessage(message);
        DaiStreamPlayer daiStreamPlayer = new DaiStreamPlayer(new ArrayList<VideoStreamPlayer.VideoStreamPlayerCallback>(), logListener, activeProviderSource, eventRegistry2, eventRegistry, playerBridge);
        return new StreamAdController(context, lifecycle, daiStreamPlayer, logListener, playerBridge, eventRegistry, eventRegistry2, viewGroup, list);
    }
}
