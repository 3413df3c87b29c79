/*
 * Receives each cue list that CueDispatcher parses from the webplayer's JSON.
 */
package com.longtailvideo.jwplayer.core.bridge;

import app.cue.Cue;

import java.util.List;

public interface CuesListener {
    void onCuesParsed(List<Cue> cues);
}
