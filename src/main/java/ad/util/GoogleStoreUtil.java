/*
 * Answers whether the Play Store app and Google Play services are on the device, caching each
 * answer in a static field so later calls skip the check.
 */
package ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

public final class GoogleStoreUtil {
    /**
     * Null until the first check; afterwards holds the result for the life of the process, so
     * later installs are not seen.
     */
    private static Boolean hasPlayStore;
    private static Boolean hasPlayServices;

    public static boolean hasPlayStore(Context context) {
        if (hasPlayStore != null) {
            return hasPlayStore;
        }
        boolean found = false;
        List<PackageInfo> installedPackages =
                context.getApplicationContext().getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : installedPackages) {
            // Either package name counts as the store; the scan stops at the first match.
            if (packageInfo.packageName.equals("com.google.market") || packageInfo.packageName.equals("com.android.vending")) {
                found = true;
                break;
            }
        }
        hasPlayStore = found;
        return found;
    }

    public static boolean isPlayServicesAvailable(Context context) {
        if (hasPlayServices != null) {
            return hasPlayServices;
        }

        hasPlayServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        return hasPlayServices;
    }
}
