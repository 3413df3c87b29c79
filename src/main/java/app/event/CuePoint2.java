/*
 * Cue point value object whose getPosition() returns the int position given to the constructor.
 * The constructor also takes a tag, thumbnails and a duration string.
 */
package app.event;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class CuePoint2 {

    private final int position;

    public CuePoint2(int position, @NonNull String tag, @NonNull ArrayList<String> thumbnail, @NonNull String duration) {
        this.position = position;

    }

    public int getPosition() {
        return position;
    }
}
