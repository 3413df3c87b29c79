/*
 * Coordinates the web core install with the players waiting for it. getInstance creates one shared
 * instance, and the lifecycle observer clears it on destroy. When CoreInstallTask succeeds,
 * onInstalled reads the installed manifest and reduces it to file names. loadPlayers then builds
 * and loads the container page for each still-live registered player and tells the update
 * listeners. On failure, error bridges get a warning and update listeners get the result.
 * installTask is cleared after either outcome.
 */
package com.longtailvideo.jwplayer.core.update;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.api.AnalyticsInfoSerializer;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge2.ErrorEventBridge;

import app.metadata.CueDefaults;
import sdk.common.core.util.FileUtils;
import ad.util.PluginModule;
import ad.util.cipher.ByteCipher;
import app.license.LicenseStorage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UpdateManager implements CoreInstallTask.InstallCallback {
   /**
    * Cleared by PrivateLifecycleObserverLfm on ON_DESTROY.
    */
   static UpdateManager instance;
   public final Context context;
   public final String licenseKey;
   public final String coreDirectory;
   public CoreInstallTask installTask;
   /**
    * Players, error bridges and listeners are held weakly; collected entries are skipped during
    * iteration but not removed.
    */
   public final List<WeakReference<PlayerApi>> playerRefs;
   public final List<WeakReference<ErrorEventBridge>> statusListeners;
   public final List<WeakReference<UpdateListener>> updateListeners;

   private UpdateManager(Context context, Lifecycle lifecycle, String licenseKey) {
      this.context = context;
      this.licenseKey = licenseKey;
      this.coreDirectory = context.getFilesDir() + "/jwplayer";
      this.playerRefs = new ArrayList<>();
      this.statusListeners = new ArrayList<>();
      this.updateListeners = new ArrayList<>();
      new PrivateLifecycleObserverLfm(lifecycle, this);
   }

   /**
    * Once an instance exists, the arguments are ignored until a lifecycle destroy clears it.
    */
   public static synchronized UpdateManager getInstance(Context context, Lifecycle lifecycle, String licenseKey) {
      if (instance == null) {
         instance = new UpdateManager(context, lifecycle, licenseKey);
      }

      return instance;
   }

   private static List<String> toFileNames(List<String> lines) {
      ArrayList names = new ArrayList();
      Iterator lineIterator = lines.iterator();

      while(lineIterator.hasNext()) {
         String line = (String)lineIterator.next();
         // Keeps the text after the last slash: "js/jwplayer.js" gives "jwplayer.js", and a line
         // with no slash is kept whole because lastIndexOf returns -1.
         names.add(line.substring(line.lastIndexOf("/") + 1));
      }

      return names;
   }

   private void loadPlayers(List<String> manifestLines, byte updateStatus) {
      Iterator playerIterator = this.playerRefs.iterator();

      while (playerIterator.hasNext()) {
         PlayerApi player = (PlayerApi) ((WeakReference) playerIterator.next()).get();
         if (player != null) {
            // Paths are built from each player's own context.
            String corePath = player.context.getFilesDir().getAbsolutePath() + "/jwplayer/jw_core";
            String baseUrl = "https://intercept.example/" + corePath + "/";
            String storedKey = LicenseStorage.getLicenseKey(player.context);
            String html;
            // The debug container page is used on API 19 and above when defaultEnabled is set or
            // defaultFlag is clear.
            if (Build.VERSION.SDK_INT >= 19 && (CueDefaults.defaultEnabled || !CueDefaults.defaultFlag)) {
               html = FileUtils.readText(new File(corePath + "/jwplayer_container_debug.html"));
            } else {
               html = FileUtils.readText(new File(corePath + "/jwplayer_container.html"));
            }

            // Only these scripts, plus the plugin scripts when their modules are installed, are
            // injected; other non-CSS manifest files are only allowed through the intercept
            // client.
            ArrayList scriptFiles = new ArrayList();
            scriptFiles.add("mobile_workarounds.js");
            scriptFiles.add("jwplayer.js");
            scriptFiles.add("jwplayer.core.js");
            scriptFiles.add("vast.js");
            scriptFiles.add("jwpsrv.js");
            scriptFiles.add("html5_provider_mobile.js");
            scriptFiles.add("native_provider_pool.js");
            scriptFiles.add("native-intersection-observer.js");
            scriptFiles.add("native-playlistItem-callback.js");
            scriptFiles.add("related-sdk.js");
            if (PluginModule.IMA.isInstalled()) {
               scriptFiles.add("dai-plugin-sdk.js");
               scriptFiles.add("ima-plugin-sdk.js");
            }

            if (PluginModule.CHROMECAST.isInstalled()) {
               scriptFiles.add("casting-provider-sdk.js");
               scriptFiles.add("casting-plugin-sdk.js");
            }

            if (Build.VERSION.SDK_INT < 21) {
               // Every insertion goes just before </head>, so this polyfill, added first, precedes
               // all later script tags.
               html = html.replace("</head>", "<script>" + FileUtils.readText(new File(corePath + "/polyfills.parseFromString.js")) + "</script></head>");
            }

            Iterator fileIterator = manifestLines.iterator();

            // Tags appear in manifest order, because each one is inserted immediately before the
            // closing head tag.
            while (fileIterator.hasNext()) {
               String fileName = (String) fileIterator.next();
               if (scriptFiles.contains(fileName)) {
                  html = html.replace("</head>", "<script type=\"text/javascript\" src=\"" + fileName + "\"></script></head>");
               } else if (fileName.endsWith(".css")) {
                  html = html.replace("</head>", "<link rel=\"stylesheet\" type=\"text/css\" href=\"css/" + fileName + "\" /></head>");
               }

               // Every manifest file is allowed, with .css files under the css/ subdirectory to
               // match the href used above.
               player.interceptClient.allowUrl(corePath + "/" + (fileName.endsWith(".css") ? "css/" + fileName : fileName));
            }

            // The stored key is decrypted with the player's decryption key and re-encrypted with
            // its encryption key; a null result is written into the script as the text null.
            byte[] keyBytes = ByteCipher.encrypt(ByteCipher.decryptBase64(storedKey, player.keys.getDecryptionKey()), player.keys.getEncryptionKey());
            // Flag 2 is Base64.NO_WRAP, which keeps the value on one line inside the quoted
            // string.
            html = html.replace("</head>", "<script>jwplayer.key='" + (keyBytes == null ? null : Base64.encodeToString(keyBytes, 2)) + "';</script></head>");
            html = html.replace("</head>", "<script>analyticsValues=" + (new AnalyticsInfoSerializer()).toJson(player.analytics).toString() + ";</script></head>");
            player.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", "about:blank");
         }
      }

      // Registered players are loaded once; any added afterwards wait for the next install
      // callback.
      this.playerRefs.clear();
      Iterator listenerIterator = this.updateListeners.iterator();

      while (listenerIterator.hasNext()) {
         UpdateListener listener = (UpdateListener) ((WeakReference) listenerIterator.next()).get();
         if (listener != null) {
            listener.onUpdated(updateStatus);
         }
      }
   }

   private static List<String> filterManifestLines(List<String> lines) {
      List<String> filtered = new ArrayList<>();
      for (String line : lines) {
         // Drops blank lines and lines starting with #.
         if (!line.isEmpty() && !line.startsWith("#")) {
            filtered.add(line);
         }
      }
      return filtered;
   }

   @Override
   public final void onInstallFailed(InstallResult result) {
      // Warnings go to every live error bridge before update listeners hear of the failure.
      Iterator bridgeIterator = this.statusListeners.iterator();

      ErrorEventBridge bridge;
      while (bridgeIterator.hasNext()) {
         bridge = (ErrorEventBridge) ((WeakReference) bridgeIterator.next()).get();
         if (bridge != null) {
            bridge.sendWarning(result.message);
         }
      }

      Iterator listenerIterator = this.updateListeners.iterator();

      while (listenerIterator.hasNext()) {
         UpdateListener listener = (UpdateListener) ((WeakReference) listenerIterator.next()).get();
         if (listener != null) {
            listener.onUpdateFailed(result);
         }
      }

      this.installTask = null;
   }

   @Override
   public final void onInstalled(byte updateState) {
      final String manifestPath = this.coreDirectory + "/jw_core";
      // The manifest is read from jw_core under this manager's own files directory.
      final List<String> manifestLines = filterManifestLines(FileUtils.readLines(new File(manifestPath + "/manifest")));
      final List<String> fileNames = toFileNames(manifestLines);

      loadPlayers(fileNames, updateState);
      this.installTask = null;
   }

   public interface UpdateListener {
      void onUpdated(byte status);

      void onUpdateFailed(InstallResult result);
   }
}
