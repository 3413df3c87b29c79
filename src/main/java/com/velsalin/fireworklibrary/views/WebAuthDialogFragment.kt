/*
 * Shows a full-screen WebView for a sign-in page whose address and redirect URI come from the
 * "action_url" and "redirect_uri" arguments. AuthWebViewClient shows a progress bar while a page
 * loads. When a navigated URL carries the redirect URI and a code, it dismisses the dialog and
 * passes the code to FwSDK.exchangeCode. Before loading, the cache, history and cookies are
 * cleared, and a dismissal notifies the DismissListener once and then drops it.
 */
package com.velsalin.fireworklibrary.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.ResourceIds
import com.velsalin.fireworklibrary.ResourceLayouts

internal class WebAuthDialogFragment : DialogFragment() {
    private var rootView: View? = null
    private var progressBar: ProgressBar? = null

    interface DismissListener {
        fun onDismissed()
    }

    /**
     * Nulled after the first onDismissed and again in onDestroy, so each listener set here fires
     * at most once.
     */
    private var dismissListener: DismissListener? = null

    class AuthWebViewClient(val fragment: DialogFragment, private var progressBar: ProgressBar?, private val redirectUri: String?) : WebViewClient() {

        /**
         * Commit-visible or finished hides the bar and page start shows it, so the bar follows
         * each navigation.
         */
        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)
            progressBar?.visibility = View.GONE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar?.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar?.visibility = View.VISIBLE
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            super.onReceivedSslError(view, handler, error)

        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Only URLs that contain both the redirect URI and "code=" are intercepted. The text
            // after "code=" up to the next "&" is taken as the code. Returning
            // false still lets the WebView load the URL.
            if(redirectUri != null && url!!.contains(redirectUri) && url.contains("code=")) {
                // For a URL ending in ?code=abc&state=x the code is abc; with no later & the whole
                // rest of the URL is taken.
                val token = url.substringAfter("code=").substringBefore("&")
                fragment.dismiss()
                FwSDK.exchangeCode(token)

            }
            return false
        }

    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    fun clearWebCookies(context: Context?) {
        // From API 22 all cookies are removed and flushed; older versions go through
        // CookieSyncManager and clear nothing when context is null.
        if ( Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else if(context != null) {
            val cookieSyncMngr: CookieSyncManager = CookieSyncManager.createInstance(context)
            cookieSyncMngr.startSync()
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncMngr.stopSync()
            cookieSyncMngr.sync()
        }
    }

    fun setDismissListener(dismissListener: DismissListener?) {
        this.dismissListener = dismissListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The translucent, title-less fullscreen theme makes the dialog cover the whole screen.
        setStyle(STYLE_NORMAL,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(ResourceLayouts.fw_activity_web_client,container,false)
        return rootView
    }

    override fun onDestroy() {

        dismissListener = null
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        dismissListener?.onDismissed()
        dismissListener = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments become empty strings, which skip both the user-agent override and the
        // page load.
        val url = arguments?.getString("action_url") ?: ""
        val redirectUri = arguments?.getString("redirect_uri") ?: ""
        progressBar = view.findViewById(ResourceIds.loading)
        val webView = view.findViewById<WebView>(ResourceIds.webview)!!
        // JavaScript and DOM storage are switched on for the sign-in page; the client gets the
        // same progressBar found above.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = AuthWebViewClient(this,progressBar,redirectUri)
        if(redirectUri.isNotEmpty()){
            // A fixed mobile browser user-agent string replaces the WebView default whenever a
            // redirect URI is given.
            webView.settings.userAgentString  =
                "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.105 Mobile Safari/537.36"
        }
        if(url.isNotEmpty()) {
            // Cache, history and cookies are cleared before loading so no earlier session carries
            // into this sign-in.
            webView.clearCache(true)
            webView.clearHistory()
            clearWebCookies(context)
            webView.loadUrl(url)
        }
        rootView?.apply {
            // The back control dismisses the dialog, which also fires the dismiss listener.
            findViewById<View>(ResourceIds.back)?.setOnClickListener { v ->
                dismissOnClick(v)
            }
        }
    }

}
