/*
 * Installs the player's web core in the background. It copies bundled assets into a timestamped
 * temporary directory under basePath, swaps that in as jw_core, then reports the outcome on the
 * main thread. Stale temporary directories are removed first. The install is skipped when jw_core
 * exists and the stored version equals targetVersion, unless CueDefaults.defaultEnabled is set,
 * and the stored version is updated only after a successful swap. InstallResult code -1 means
 * success, while 3, 4 and 5 mark failures.
 */
package com.longtailvideo.jwplayer.core.update;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.longtailvideo.jwplayer.core.PreferenceStore;

import app.metadata.CueDefaults;
import app.metadata.StringIds;
import sdk.common.core.util.AssetCopier;
import sdk.common.core.util.FileUtils;

import java.io.File;

public final class CoreInstallTask extends AsyncTask {
   /**
    * Bit flags passed to onInstalled: 0 when the core was already current, and bit 1 set after a
    * fresh install.
    */
   byte status = 0;
   private final Context context;
   private final String basePath;
   private final String targetVersion;
   private final InstallCallback callback;

   public CoreInstallTask(Context context, String basePath, String targetVersion, InstallCallback callback) {
      this.context = context;
      this.basePath = basePath;
      this.targetVersion = targetVersion;
      this.callback = callback;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      File baseDir = new File(basePath);
      boolean installed = false;
      if (baseDir.exists()) {
         File[] children = baseDir.listFiles();
         int count = children.length;

         // remove leftovers of earlier interrupted installs
         for(int i = 0; i < count; ++i) {
            File child = children[i];
            if (child.isDirectory() && child.getName().startsWith("jw_tmp_")) {
               FileUtils.deleteRecursively(child);
            }
         }
      }

      String corePath = basePath + "/jw_core";
      String installedVersion = PreferenceStore.get(context, "version");
      File coreDir = new File(corePath);
      // Example: a stored version of "1" and a target of "2" forces a reinstall even though
      // jw_core exists.
      if (CueDefaults.defaultEnabled || !coreDir.exists() || !TextUtils.equals(targetVersion, installedVersion)) {
         this.status = (byte)(status | 1);
         // The timestamp suffix keeps each attempt's directory distinct and matches the jw_tmp_
         // prefix swept at the start of the next run.
         String tmpPath = basePath + "/jw_tmp_" + System.currentTimeMillis();
         File tmpDir = new File(tmpPath);
         if (!tmpDir.mkdirs()) {
            return new InstallResult(3, context.getString(StringIds.first_run_file_copy_error));
         }

         String[] assetPaths = new String[]{"com/longtailvideo/android", "com/longtailvideo/player"};
         int assetCount = assetPaths.length;

         for(int i = 0; i < assetCount; ++i) {
            String assetPath = assetPaths[i];
            // Any failed copy discards the partial temporary directory and aborts with code 5.
            if (!AssetCopier.copyAssets(context, assetPath, tmpPath)) {
               FileUtils.deleteRecursively(tmpDir);
               return new InstallResult(5, context.getString(StringIds.first_run_file_copy_error));
            }
         }

         coreDir = new File(corePath);
         File backupDir = null;
         // swap the freshly copied directory in place of the current core, keeping a backup until it succeeds
         swap: {
            if (coreDir.exists()) {
               backupDir = new File(corePath + ".tmp");
               if (!coreDir.renameTo(backupDir)) {
                  // If the current core cannot be moved aside, nothing is replaced and the code 4
                  // failure below follows.
                  break swap;
               }
            }

            if (!(new File(tmpPath)).renameTo(coreDir)) {
               if (backupDir != null) {
                  // The rename failed after the backup was made, so the old core is put back under
                  // jw_core.
                  backupDir.renameTo(coreDir);
               }
            } else {
               if (backupDir != null) {
                  FileUtils.deleteRecursively(backupDir);
               }
               installed = true;
            }
         }

         if (!installed) {
            FileUtils.deleteRecursively(tmpDir);
            return new InstallResult(4, context.getString(StringIds.first_run_file_copy_error));
         }

         // Written last, so an interrupted install leaves the old version recorded and triggers
         // another attempt on the next run.
         PreferenceStore.put(context, "version", targetVersion);
      }

      return new InstallResult(-1, "");
   }

   @Override
   protected final void onPostExecute(Object result) {
      InstallResult installResult = (InstallResult)result;
      // A cancelled task reports nothing to the callback.
      if (!isCancelled()) {
         if (installResult.code == -1) {
            this.callback.onInstalled(this.status);
         } else {
            this.callback.onInstallFailed(installResult);
         }
      }

   }

   public interface InstallCallback {
      void onInstalled(byte status);

      void onInstallFailed(InstallResult result);
   }
}
