/*
 * Ad media source built from a file, size, type, companion type and categories.
 */
package app.ads;

import java.util.List;

public class AdSource {

    public AdSource(String file, int width, int height, String type, CompanionType companionType, List<String> adCategory) {
    }
}
