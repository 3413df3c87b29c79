/*
 * Holds shared default values set once in a static block; defaultFlag copies defaultEnabled, so
 * both start false.
 */
package app.metadata;

public final class CueDefaults {
    public static final Integer defaultLimit;
    public static final Boolean defaultEnabled;
    public static final Boolean defaultFlag;

    static {
        defaultLimit = 2;
        defaultEnabled = Boolean.FALSE;
        defaultFlag = CueDefaults.defaultEnabled;
    }
}
