/*
 * Requests a banner through a PublisherAdView, with custom targeting keys built from the app name
 * plus the screen's content type and category. When a hashed user or device id is available, it is
 * attached as the publisher-provided id. The view is hidden in the constructor and shown only when
 * the listener reports onAdLoaded, so a failed or empty request leaves no blank space. Callers
 * construct an instance and then call loadBanner.
 */
package app.ads3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.disha.thedishaapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Holds one ad slot's settings; contentType and category are lowercased in loadBanner, so both
 * must be non-null.
 */
public class AdManagerBanner {
    private final Context context;
    private final PublisherAdView adManagerView;
    private String adUnitId = "";
    private String contentType;
    private String category;

    public AdManagerBanner(Context context, PublisherAdView adManagerView, String adUnit, String contentType, String category) {

        this.context = context;
        this.adManagerView = adManagerView;
        this.adUnitId = adUnit;
        this.contentType = contentType;
        this.category = category;
        // Keeps the slot collapsed until onAdLoaded makes it visible.
        adManagerView.setVisibility(View.GONE);
    }

    /**
     * Replaces each space with an underscore, then lowercases. For example, "content_type_" + "My
     * App" becomes "content_type_my_app". A null argument throws NullPointerException.
     */
    private String normalizeKey(String content) {
        return content
                .replaceAll(" ", "_")
                .toLowerCase();
    }

    public void loadBanner() {
        Log.d("rw: MyManagerBannerAd:", "getBannerAd");
        // With no ad unit nothing is requested, so the view stays GONE.
        if (adUnitId == null || adUnitId.isEmpty()) return;

        adManagerView.setAdUnitId(adUnitId);

        // Always the fixed standard banner size; no adaptive sizing on this path.
        adManagerView.setAdSizes(AdSize.BANNER);

        adManagerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // This is the only place the view becomes visible; the other callbacks leave it
                // hidden.
                adManagerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdFailedToLoad(int adError) {

            }

            @Override
            public void onAdClosed() {

            }
        });
        // The id from Helper.getUserOrDeviceId is passed through Helper.md5Hex; an empty result
        // means no publisher-provided id is sent.
        String ppid = Helper.md5Hex(Helper.getUserOrDeviceId(context));
        PublisherAdRequest adRequest;
        // Both branches add the same two targeting pairs and differ only in whether
        // setPublisherProvidedId is called.
        if (TextUtils.isEmpty(ppid)) {
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            builder.addCustomTargeting(normalizeKey("content_type_" + context.getString(R.string.app_name)), normalizeKey(contentType));
            builder.addCustomTargeting(normalizeKey("category_" + context.getString(R.string.app_name)), normalizeKey(category));

            adRequest = builder.build();
        } else {
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            builder.addCustomTargeting(normalizeKey("content_type_" + context.getString(R.string.app_name)), normalizeKey(contentType));
            builder.addCustomTargeting(normalizeKey("category_" + context.getString(R.string.app_name)), normalizeKey(category));
            builder.setPublisherProvidedId(ppid);
            adRequest = builder.build();
        }

        // Also calls toLowerCase on contentType and category, so a null value fails here too.
        Log.d("PPID content_type", contentType.toLowerCase() + "  category: " + category.toLowerCase() + " ppid: " + ppid);
        adManagerView.loadAd(adRequest);
    }

}
