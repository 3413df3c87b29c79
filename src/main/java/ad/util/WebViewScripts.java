/*
 * Runs a JavaScript string in a WebView without reading its result.
 */
package ad.util;

import android.os.Build;
import android.webkit.WebView;

public final class WebViewScripts {

    public static void evaluateScript(WebView webView, String script) {
        // Older versions lack evaluateJavascript, so the script is run as a javascript: URL
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

}
