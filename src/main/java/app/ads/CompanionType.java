/*
 * Kinds of companion ad content: static, iframe or HTML.
 */
package app.ads;

public enum CompanionType {
    STATIC, IFRAME, HTML
}
