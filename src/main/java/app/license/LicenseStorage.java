/*
 * Reads and writes the license key in PreferenceStore under "jw-license". A read returns "" when
 * nothing is stored, and a write is skipped when the key is null or empty.
 */
package app.license;

import android.content.Context;
import android.text.TextUtils;

import com.longtailvideo.jwplayer.core.PreferenceStore;

public class LicenseStorage {

    public static String getLicenseKey(Context context){
        String key = PreferenceStore.get(context, "jw-license");
        if (TextUtils.isEmpty(key)){
            return "";
        }
        return key;
    }

    public static void setLicenseKey(Context context, String key){
        // Because of this check, a stored key can't be cleared by passing null or "".
        if (!TextUtils.isEmpty(key)) {
            PreferenceStore.put(context, "jw-license", key);
        }
    }
}
