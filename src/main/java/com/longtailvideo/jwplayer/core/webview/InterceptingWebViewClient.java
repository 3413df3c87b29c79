/*
 * Serves whitelisted player resources under one special URL prefix from local assets, content URIs
 * or plain URLs, and gives every other request under that prefix an empty response. When a page
 * finishes loading, it runs a setup script that defines page globals the bridge scripts use, such
 * as playerInstance and the plugin variables, and then tells each PageFinishedListener. The
 * WebView never follows a navigation itself; each one is handed to a StringListener.
 */
package com.longtailvideo.jwplayer.core.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.longtailvideo.jwplayer.analytics.AnalyticsListener;
import com.longtailvideo.jwplayer.core.bridge.UriIntentLauncher;

import sdk.common.web.util.RequestLogger;
import ad.util.WebViewScripts;

import app.events.StringListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArraySet;

public final class InterceptingWebViewClient extends WebViewClient {
    /**
     * Starts with the analytics listener, which may be null; the set accepts null, hence the check
     * when notifying.
     */
    private final CopyOnWriteArraySet<PageFinishedListener> listeners;
    private String licenseKey;
    private final Context context;
    public StringListener urlHandler;
    /**
     * Holds resource paths relative to the intercept prefix, compared exactly.
     */
    private HashSet<String> whitelist = new HashSet<>();

    public InterceptingWebViewClient(Context displayContext, AnalyticsListener analyticsListener, String licenseKey) {
        this.context = displayContext;
        this.listeners = new CopyOnWriteArraySet<>();
        this.listeners.add(analyticsListener);
        this.licenseKey = licenseKey;
    }

    private WebResourceResponse interceptAssetRequest(String url) {
        if (url.startsWith("https://intercept.jw/")) {
            final String relativeResource = url.substring(21);
            InputStream inputStream = null;

            if (whitelist.contains(relativeResource)) {
                try {
                    URI currentDir = new URI("file:///android_asset/");
                    URI resourceUri = currentDir.resolve(relativeResource);
                    // Rebuilds an asset URI that has an authority from its scheme-specific part,
                    // so that its location is read as a path below.
                    if (resourceUri.getScheme().equals("asset") && (resourceUri.getAuthority() != null) && !resourceUri.getAuthority().isEmpty()) {
                        final String currentScheme = "asset";
                        final String currentSchemeSpecific = "/" + resourceUri.getSchemeSpecificPart();
                        final String currentFragment = resourceUri.getFragment();
                        resourceUri = new URI(currentScheme, currentSchemeSpecific, currentFragment);
                    }

                    if (resourceUri.getScheme().equals("file") && resourceUri.getPath().startsWith("/android_asset")) {
                        final String currentScheme = "asset";
                        final String currentPath = resourceUri.getPath().substring(14);
                        final String currentQuery = resourceUri.getQuery();
                        final String currentFragment = resourceUri.getFragment();
                        resourceUri = new URI(currentScheme, currentPath, currentQuery, currentFragment);
                    }

                    String assetScheme = resourceUri.getScheme();
                    if ("asset".equals(assetScheme)) {
                        String currentPath = resourceUri.getPath();
                        if (currentPath.startsWith("/")) {
                            // AssetManager takes paths without a leading slash, so /js/a.js is
                            // opened as js/a.js.
                            currentPath = currentPath.substring(1);
                        }

                        inputStream = this.context.getAssets().open(currentPath);
                    } else if ("content".equals(assetScheme)) {
                        inputStream = this.context.getContentResolver().openInputStream(Uri.parse(resourceUri.toString()));
                    } else {
                        URL targetUrl = resourceUri.toURL();
                        inputStream = targetUrl.openStream();
                    }

                    if (inputStream != null) {
                        // The type comes from the extension of the original URL and falls back to
                        // octet-stream when it is unknown.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String type = mime.getMimeTypeFromExtension(extension);
                        if (type == null) {
                            type = "application/octet-stream";
                        }

                        return new WebResourceResponse(type, "UTF-8", inputStream);
                    }
                } catch (IOException | URISyntaxException e) {
                       // A failed open falls through to the empty response below.
                       e.printStackTrace();
                }
            }

            // The resource is not whitelisted or could not be opened: answer with an empty response.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(new byte[0]);
            final String mimeType = "text/plain";
            // Only API 21 and later can set a status, so older versions get an empty response
            // without the 403.
            if (Build.VERSION.SDK_INT >= 21) {
                return new WebResourceResponse(mimeType, "UTF-8", 403, "Resource not whitelisted", new HashMap(), byteArrayInputStream);
            } else {
                return new WebResourceResponse(mimeType, "UTF-8", byteArrayInputStream);
            }
        }

        // Null lets shouldInterceptRequest log the request and load it normally.
        return null;
    }

    /**
     * The argument must be the path after the intercept prefix, not a full URL, because that path
     * is what gets looked up.
     */
    public final void allowUrl(String url) {
        this.whitelist.add(url);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // The script reports the key's edition, token and expiration (-1 when there is none),
        // along with the player version, to the InitializationHandler interface. It replaces
        // jwplayer.key with 'INVALID_KEY' for the free, premium and platinum editions. It creates
        // playerInstance for the container element; the 'internal' plugin swaps that for the
        // internal player API and then runs licenseKey as script text. relatedPlugin and
        // sharingPlugin are declared for the plugin bridges' scripts.
        WebViewScripts.evaluateScript(webView,
                "var licenseInfo = {};" +
                "licenseInfo.key = new jwplayer.utils.key(jwplayer.key);" +
                "licenseInfo.edition = licenseInfo.key.edition();" +
                "if (['free','premium','platinum'].indexOf(licenseInfo.edition) !== -1){" +
                "   jwplayer.key = 'INVALID_KEY';" +
                "}" +
                "licenseInfo.token = licenseInfo.key.token();" +
                "licenseInfo.expiration = licenseInfo.key.expiration();" +
                "licenseInfo.expiration = licenseInfo.expiration == null ? -1 : licenseInfo.expiration.getTime();" +
                "InitializationHandler.storeKeyInformation(licenseInfo.edition, licenseInfo.token, licenseInfo.expiration);" +
                "InitializationHandler.storeWebplayerVersion(jwplayer.version);" +
                "var playerInstance = jwplayer(\"container\");" +
                "Object.assign(RelatedPluginSDK.prototype, playerInstance.Events);" +
                "playerInstance.registerPlugin('related', '8.0', RelatedPluginSDK);" +
                "playerInstance.registerPlugin('internal', '8.0', function(internalPlayerApi) {" +
                "    playerInstance = internalPlayerApi;" +
                "  "+this.licenseKey+" });" +
                "var sharingPlugin = null;" +
                "var relatedPlugin = null;"
        );

        // Listeners are told after the setup script has been submitted.
        for (PageFinishedListener listener : this.listeners) {
            if (listener != null) {
                listener.onPageReady(webView);
            }
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest resourceRequest) {
        String url = resourceRequest.getUrl().toString();
        WebResourceResponse dataResponse = this.interceptAssetRequest(url);
        if (dataResponse != null) {
            return dataResponse;
        }
        RequestLogger.log(url);
        return super.shouldInterceptRequest(webView, resourceRequest);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The launcher is created on first use, unless a handler was assigned from outside.
        if (urlHandler == null) {
            this.urlHandler = new UriIntentLauncher(this.context);
        }

        this.urlHandler.onString(url);
        // Returning true keeps the WebView from loading any navigated URL itself.
        return true;
    }

    public interface PageFinishedListener {
        void onPageReady(WebView view);
    }
}
