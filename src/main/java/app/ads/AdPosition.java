/*
 * Lists the ad position values PRE, MID, POST, API and UNKNOWN.
 */
package app.ads;

public enum AdPosition {
    PRE, MID, POST, API, UNKNOWN
}
