/*
 * Binds one feed item. It hides the item when the category has no link; otherwise it shows the
 * category name and loads the link into a WebView with JavaScript and DOM storage on.
 */
package com.ralvotor.whitelabel.Cricket;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.Category;

/**
 * The cricket score card of the home feed (layout frag_cricket): the score widget page given as
 * the category's link, under the category's name.
 */
public class CricketCard {

    private final Activity activity;

    public CricketCard(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, Category category) {
        TextView title = itemView.findViewById(R.id.cricketTitle);
        WebView scores = itemView.findViewById(R.id.cricketWebView);
        if (category == null || TextUtils.isEmpty(category.link)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        title.setText(category.Name);
        WebSettings settings = scores.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps links opened from the widget inside this WebView instead of
        // handing them to a browser.
        scores.setWebViewClient(new WebViewClient());
        // The view's tag holds the URL it last loaded, so binding the same category again does not
        // reload the page.
        if (!category.link.equals(scores.getTag())) {
            scores.setTag(category.link);
            scores.loadUrl(category.link);
        }
    }
}
