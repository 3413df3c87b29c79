/*
 * Shows a category's link as a live web page inside a feed card, and hides the whole card when
 * there is no category or no link.
 */
package lib.app.modules.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.Category;

/**
 * A home feed card that shows the web page of a category (its link) inline (layout webview_card).
 */
public class WebViewCard {

    private final Activity activity;

    public WebViewCard(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, Category category) {
        WebView webView = itemView.findViewById(R.id.cardWebView);
        if (category == null || TextUtils.isEmpty(category.link)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The view tag holds the link last loaded, so binding the same card to the same link again
        // leaves the page as it is instead of reloading it; a different link replaces the tag and
        // loads.
        if (!category.link.equals(webView.getTag())) {
            webView.setTag(category.link);
            webView.loadUrl(category.link);
        }
    }
}
