/*
 * A share sheet built from the activities that match the share intent. setShareIntent must be
 * called before show, and per-package intents must be registered before the user picks a target.
 * When nothing matches, the system chooser is shown instead.
 */
package com.ralvotor.whitelabel.CustomShare;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's own share sheet: lists the apps that take the share intent and starts the chosen one.
 * An app given its own intent (setIntentForPackage, e.g. text only for one app) gets that intent
 * instead.
 */
public class CustomShareDialog {

    private final Activity activity;
    private Intent shareIntent;
    private final HashMap<String, Intent> intentsByPackage = new HashMap<>();

    public CustomShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }

    public void setIntentForPackage(Intent intent, String packageName) {
        intentsByPackage.put(packageName, intent);
    }

    public void show() {
        // Without a share intent, show does nothing.
        if (shareIntent == null) {
            return;
        }
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> targets = packageManager.queryIntentActivities(shareIntent, 0);
        // With no matching activity, the system chooser is used. This list is then never shown.
        if (targets.isEmpty()) {
            activity.startActivity(Intent.createChooser(shareIntent, "Share via..."));
            return;
        }
        // The click handler indexes this list, which is in the same order as the labels array, so
        // which maps to the tapped row.
        final ArrayList<ResolveInfo> apps = new ArrayList<>(targets);
        CharSequence[] labels = new CharSequence[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            labels[i] = apps.get(i).loadLabel(packageManager);
        }
        new AlertDialog.Builder(activity)
                .setTitle("Share via")
                .setItems(labels, (dialog, which) -> {
                    ResolveInfo app = apps.get(which);
                    String packageName = app.activityInfo.packageName;
                    // Copies the stored intent, so setting the component does not change the
                    // intent kept for later shares.
                    Intent chosen = intentsByPackage.containsKey(packageName)
                            ? new Intent(intentsByPackage.get(packageName)) : new Intent(shareIntent);
                    // The explicit component sends the intent straight to the chosen activity,
                    // with no second chooser.
                    chosen.setComponent(new ComponentName(packageName, app.activityInfo.name));
                    activity.startActivity(chosen);
                })
                .show();
    }
}
