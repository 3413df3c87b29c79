/*
 * Checks that UiConfigJson reads the uiConfig flags into a UiConfig and writes every flag back, so
 * that a round trip keeps the same enabled groups.
 */
package com.jwplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.config.UiConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player's "uiConfig" section read from JSON and written back. */
@RunWith(RobolectricTestRunner.class)
public class UiConfigJsonTest {

    @Test
    public void readsOnlyTheFlagsSetTrueAndWritesThemBack() throws Exception {
        JSONObject in = new JSONObject("{\"hasControlbar\":true,\"hasNextUp\":true,\"hasError\":false}");

        UiConfig config = new UiConfigJson().parse(in);

        assertTrue(config.isControlBar());
        assertTrue(config.isNextUp());
        // A flag set to false (hasError) and a flag left out (the overlay) both read as false.
        assertFalse(config.isError());
        assertFalse(config.isOverlay());

        JSONObject out = new UiConfigJson().toJson(config);
        // The writer emits all 13 flags, including false ones such as hasCastingMenu that were
        // never in the input.
        assertEquals(13, out.length());
        assertTrue(out.getBoolean("hasControlbar"));
        assertFalse(out.getBoolean("hasCastingMenu"));
        assertEquals(config.getEnabledGroups(), new UiConfigJson().parse(out).getEnabledGroups());
    }
}
