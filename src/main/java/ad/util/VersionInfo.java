/*
 * Returns a fixed base version with the build id appended after a plus sign.
 */
package ad.util;

import ad.BuildInfo;

public final class VersionInfo {

    public static String getVersion() {
        return "4.0.0+" + BuildInfo.BUILD_ID;
    }
}
