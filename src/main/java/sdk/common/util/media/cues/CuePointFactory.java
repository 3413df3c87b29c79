/*
 * Builds timeline cues of the "ads" type from a begin time given as text, such as "30".
 */
package sdk.common.util.media.cues;

import app.cue.Cue;

/** Makes the ad cue points the player shows on its timeline. */
public final class CuePointFactory {
    /** The type the page's timeline gives ad markers. */
    public static final String AD_CUE_TYPE = "ads";

    private CuePointFactory() {
    }

    /** An ad cue at the given time (seconds, as text). */
    public static Cue create(String begin) {
        return new Cue(begin, null, AD_CUE_TYPE);
    }
}
