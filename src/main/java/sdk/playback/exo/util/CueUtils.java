/*
 * Static helper that cleans a caption cue list in place before display, dropping empty cues and
 * trimming text.
 */
package sdk.playback.exo.util;

import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/** Helpers on caption cues. */
public final class CueUtils {
    private CueUtils() {
    }

    /**
     * Tidies cues in place before they are shown: cues with neither text nor bitmap are removed,
     * and surrounding white space is trimmed from text cues. Only a list the caller may change
     * (an ArrayList) is tidied; the player's own read-only lists are left as they are.
     */
    public static void process(List<Cue> cues) {
        if (!(cues instanceof ArrayList)) {
            return;
        }
        ListIterator<Cue> iterator = cues.listIterator();
        while (iterator.hasNext()) {
            Cue cue = iterator.next();
            if (cue.text == null && cue.bitmap == null) {
                iterator.remove();
            } else if (cue.text != null) {
                String text = cue.text.toString();
                String trimmed = text.trim();
                if (trimmed.isEmpty() && cue.bitmap == null) {
                    iterator.remove();
                } else if (!trimmed.equals(text)) {
                    // The cue is rebuilt with only its text changed and swapped in at the same
                    // position.
                    iterator.set(cue.buildUpon().setText(trimmed).build());
                }
            }
        }
    }
}
