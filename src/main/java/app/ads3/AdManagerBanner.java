package app.ads3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.disha.thedishaapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Fills a caller-owned ad manager view, hidden until an ad loads, with targeting by content type
 * and category.
 */
public class AdManagerBanner {
    private final Context context;
    private final AdManagerAdView adManagerView;
    private String adUnitId = "";
    private String contentType;
    private String category;

    public AdManagerBanner(Context context, AdManagerAdView adManagerView, String adUnit, String contentType, String category) {

        this.context = context;
        this.adManagerView = adManagerView;
        this.adUnitId = adUnit;
        this.contentType = contentType;
        this.category = category;
        // Kept hidden so no empty slot shows; the load listener makes it visible.
        adManagerView.setVisibility(View.GONE);
    }

    /**
     * Lowercases the key and turns spaces into underscores, e.g. "News Hub" becomes "news_hub"; it
     * throws on null input.
     */
    private String normalizeKey(String content) {
        return content
                .replaceAll(" ", "_")
                .toLowerCase();
    }

    public void loadBanner() {
        Log.d("rw: MyManagerBannerAd:", "getBannerAd");
        // A null or empty unit returns before the view is changed.
        if (adUnitId == null || adUnitId.isEmpty()) return;

        adManagerView.setAdUnitId(adUnitId);

        adManagerView.setAdSizes(AdSize.i);

        adManagerView.setAdListener(new AdListener() {
            @Override
            public void x() {
                adManagerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void z() {

            }

            @Override
            public void v(LoadAdError adError) {

            }

            @Override
            public void l() {

            }
        });
        // The hashed device identifier is sent as the publisher-provided id only when it is
        // non-empty.
        String ppid = Helper.md5Hex(Helper.getUserOrDeviceId(context));
        AdManagerAdRequest adRequest;
        if (TextUtils.isEmpty(ppid)) {
            AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
            // Keys are suffixed with the app name, so each app build targets its own keys.
            builder.j(normalizeKey("content_type_" + context.getString(R.string.app_name)), normalizeKey(contentType));
            builder.j(normalizeKey("category_" + context.getString(R.string.app_name)), normalizeKey(category));

            adRequest = builder.c();
        } else {
            AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
            builder.j(normalizeKey("content_type_" + context.getString(R.string.app_name)), normalizeKey(contentType));
            builder.j(normalizeKey("category_" + context.getString(R.string.app_name)), normalizeKey(category));
            builder.l(ppid);
            adRequest = builder.c();
        }

        // contentType and category must not be null here or in the targeting above.
        Log.d("PPID content_type", contentType.toLowerCase() + "  category: " + category.toLowerCase() + " ppid: " + ppid);
        adManagerView.e(adRequest);
    }

}
