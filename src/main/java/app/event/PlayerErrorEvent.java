/*
 * Error event holding a message, an optional Exception cause and an int code, each set once and
 * returned by its getter. getCause() returns null when no exception was supplied. The code is kept
 * as passed, with no range check.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import player.api.PlayerApi;

public class PlayerErrorEvent extends PlayerEvent {

    @NonNull
    private final String message;
    @Nullable
    private final Exception cause;
    private final int code;

    public PlayerErrorEvent(@NonNull PlayerApi api, @NonNull String message, @Nullable Exception cause, int code) {
        super(api);
        this.message = message;
        this.cause = cause;
        this.code = code;

    }

    public int getCode() {
        return code;
    }

    @Nullable
    public Exception getCause() {
        return cause;
    }

    @NonNull
    public String getMessage() {
        return message;
    }
}
