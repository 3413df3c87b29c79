/*
 * Builds one ExoPlayer source that plays the main content together with sideloaded caption files.
 * Each track with a non-empty label becomes a single-sample text source, and all of them are
 * merged with the content, which stays first. For a null or empty track list it returns null, so
 * callers then keep the plain content source.
 */
package com.longtailvideo.jwplayer.player.captions;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.longtailvideo.jwplayer.player.UserAgentProvider;

import app.media.track.TextTrack;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleSourceMerger {

    public static MergingMediaSource createMergedSource(Context context, MediaSource content, List<TextTrack> tracks) {
        MergingMediaSource mediaSource = null;

        if (tracks != null && !tracks.isEmpty()) {
            // Any amount of captions+main stream gets served through muxed source
            final List<MediaSource> mediaSources = new ArrayList<>();
            // The content goes in first, so it is the first child of the merge, with the caption
            // sources after it.
            mediaSources.add(content);

            for (int i = 0; i < tracks.size(); i++) {
                TextTrack track = tracks.get(i);
                final String label = track.getLabel();
                // Tracks with a null or empty label are skipped; if all are skipped, the merge
                // wraps the content alone.
                if (label != null && !label.isEmpty()) {
                    final DataSource.Factory dataSourceFactory;
                    // The test runs on the label before toAssetUri, so "http" and "https" labels
                    // get the HTTP factory; every other label, including relative ones later
                    // rewritten to asset URIs, uses the default factory with the same user agent.
                    if (track.getLabel().startsWith("http")) {
                        dataSourceFactory = new DefaultHttpDataSourceFactory(UserAgentProvider.getUserAgent(context));
                    } else {
                        dataSourceFactory = new DefaultDataSourceFactory(context, UserAgentProvider.getUserAgent(context));
                    }

                    // The rewrite comes before toFormat, so the JSON stored in the format id and
                    // the URI parsed below both use the rewritten label.
                    track = CaptionUtils.toAssetUri(track);
                    final Format format = CaptionUtils.toFormat(track);
                    final SingleSampleMediaSource.Factory mediaSourceFactory = new SingleSampleMediaSource.Factory(dataSourceFactory);
                    // TIME_UNSET leaves the caption file's duration unknown to the player.
                    SingleSampleMediaSource mediaSourceTemp = mediaSourceFactory.createMediaSource(
                        Uri.parse(track.getLabel()),
                        format,
                        C.TIME_UNSET);
                    mediaSources.add(mediaSourceTemp);
                }
            }

            MediaSource[] mediaSourcesArray = mediaSources.toArray(new MediaSource[0]);
            mediaSource = new MergingMediaSource(mediaSourcesArray);
        }

        return mediaSource;
    }
}
