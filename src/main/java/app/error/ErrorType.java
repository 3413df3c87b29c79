/*
 * Six error categories. name() and valueOf() use these exact lower camel case spellings.
 */
package app.error;

public enum ErrorType {
    badConnection,
    cantLoadPlayer,
    cantPlayVideo,
    liveStreamDown,
    protectedContent,
    technicalError;
}
