/*
 * Ad extension type built from an id, a type and an AdCreative.
 */
package app.ads;

public class AdExtension {

    public AdExtension(String id, String type, AdCreative creative) {
    }
}
