/*
 * Ad creative type whose constructor takes an id, duration, type and unique ad id.
 */
package app.ads;

public class AdCreative {

    public AdCreative(String id, Integer duration, String type, String uniqueAdId) {
    }
}
