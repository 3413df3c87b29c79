/*
 * Value type constructed from a non-null text string; it declares no fields.
 */
package app.event;

import androidx.annotation.NonNull;

public class TextValue {

    public TextValue(@NonNull String text) {

    }
}
