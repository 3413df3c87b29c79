/*
 * Parses one chapter cue with CueListJsonParser and writes it back, checking that end, which the
 * Cue constructor does not take, is set by parse and written again by toJson.
 */
package com.jwplayer.api;

import static org.junit.Assert.assertEquals;

import app.cue.Cue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The cues the page reports, read from JSON and written back. */
@RunWith(RobolectricTestRunner.class)
public class CueListJsonParserTest {

    @Test
    public void aCueKeepsItsEndThroughARoundTrip() {
        CueListJsonParser parser = new CueListJsonParser();

        List<Cue> cues = parser.parse("[{\"begin\":\"10\",\"end\":\"25\",\"text\":\"Chapter one\",\"cueType\":\"chapters\"}]");

        assertEquals("25", cues.get(0).end);
        // Text is written back alongside end.
        JSONObject out = parser.toJson(cues.get(0));
        assertEquals("25", out.optString("end"));
        assertEquals("Chapter one", out.optString("text"));
    }
}
