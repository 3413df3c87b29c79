/*
 * show first records in prefs named after the class that the dialog was shown. Then, only on SDK
 * 33 or later and while the notification permission is not granted, it opens an alert whose allow
 * button requests that permission with REQUEST_NOTIFICATIONS. The host activity gets the result in
 * its own permission callback, matched by that code.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The dialog of the app's first start: it asks the user to let the app send news alerts and,
 * where the system needs it (Android 13+), asks for the notification permission. It is shown
 * once; {@link #isShown} tells whether it was.
 */
public class StartupDialog {

    /**
     * The request code the host's permission result callback receives for this request.
     */
    public static final int REQUEST_NOTIFICATIONS = 4101;
    private static final String KEY_SHOWN = "startup_dialog_shown";

    private final Activity activity;

    public StartupDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean isShown(Activity activity) {
        return Helper.loadBooleanPref(activity, StartupDialog.class.getName(), KEY_SHOWN, false);
    }

    public void show(final Activity host) {
        if (host == null || host.isFinishing()) {
            return;
        }
        // Saved before the checks, so the dialog counts as shown even when the SDK level or an
        // already granted permission means nothing appears.
        Helper.saveBooleanPref(host, StartupDialog.class.getName(), KEY_SHOWN, true);
        if (Build.VERSION.SDK_INT < 33
                || ContextCompat.checkSelfPermission(host, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        new AlertDialog.Builder(host)
                .setTitle(R.string.app_name)
                .setMessage(R.string.startup_dialog_text)
                .setPositiveButton(R.string.startup_dialog_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(host, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS);
                    }
                })
                .setNegativeButton(R.string.startup_dialog_later, null)
                .show();
    }
}
