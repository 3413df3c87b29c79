/*
 * Builds an off-screen share card for a news story, waits for its image to load, snapshots the
 * card as a bitmap, and then shares or saves it. Creating the object starts the flow: setupView
 * inflates the card into the caller's container, fills its text and logos, and hands the story
 * image to BitmapLoadTarget. That target's callbacks end in loadBitmapDelayed, which captures the
 * card and chooses a gallery save, a Firebase dynamic link share or a plain share. Sharing and
 * saving finish by emptying and hiding the container, so the card serves one share or save.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import app.core.log.AppLogger;

import com.disha.thedishaapp.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.ralvotor.whitelabel.CustomShare.CustomShareDialog;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;

public class ShareImageIntent {

    private NewsStory newsStory;
    private FeaturesConfig featuresConfig;
    /**
     * This field is package-visible so the load targets can log and reload it. setupView sets it
     * to the full image URL, falling back to the thumbnail.
     */
    String imageUrl;
    /**
     * This is the constructor's context cast to Activity, and the load targets use it for display
     * metrics and BlurTransformation.
     */
    Activity activity;
    private LinearLayout container;
    private String shareAction;
    /**
     * Copied from featuresConfig.isNativeShare when that config exists; false keeps the custom
     * dialog.
     */
    private boolean nativeShare = false;
    /**
     * Set only by the second constructor. When true, the captured card is saved rather than
     * shared, even if dynamic linking is on.
     */
    private boolean saveToGallery = false;
    /**
     * Shown after a successful gallery save, and stays empty unless the second constructor
     * supplies it.
     */
    private String toastMessage = "";

    /**
     * The context must be an Activity or the cast throws. setupView runs last, so the card and its
     * image loads start as soon as the object exists, and nothing else needs calling.
     */
    public ShareImageIntent(Context context, NewsStory newsStory, LinearLayout container, String shareAction) {
        this.activity = (Activity) context;
        this.newsStory = newsStory;
        this.container = container;
        this.shareAction = shareAction;
        if (AppConfiguration.getInstance()
                .platFormConfig.featuresConfig !=null) {
            featuresConfig = AppConfiguration.getInstance()
                    .platFormConfig.featuresConfig;
            nativeShare = featuresConfig.isNativeShare;
        }
        setupView();

    }

    /**
     * Same as the first constructor, plus gallery saving and its toast text.
     */
    public ShareImageIntent(Context context, NewsStory newsStory, LinearLayout container, String shareAction,boolean saveToGallery,String toastMessage) {
        this.activity = (Activity) context;
        this.newsStory = newsStory;
        this.container = container;
        this.shareAction = shareAction;
        this.saveToGallery = saveToGallery;
        this.toastMessage = toastMessage;
        if (AppConfiguration.getInstance()
                .platFormConfig.featuresConfig !=null) {
            featuresConfig = AppConfiguration.getInstance()
                    .platFormConfig.featuresConfig;
            nativeShare = featuresConfig.isNativeShare;
        }
        setupView();

    }


    /**
     * Builds a Firebase dynamic link to link, then shares bitmap with the resulting URL. It is
     * called only from loadBitmapDelayed after that method has checked that featuresConfig and its
     * dynamic-linking config are non-null, which the getDynamicLinkingConfig() calls below rely
     * on.
     */
    private void buildDynamicLink(final Bitmap bitmap, String link) {
        AppLogger.logDebugWithTag("LOG_TAG", "buildDynamicLink ");
        final DynamicLink.Builder dynamicUrl =
                FirebaseDynamicLinks.getInstance().createDynamicLink();
        dynamicUrl.setLink(Uri.parse(link));

        DynamicLink.AndroidParameters.Builder builder = new DynamicLink.AndroidParameters.Builder(
                "com.example.newsapp");
        builder.setMinimumVersion(0);
        dynamicUrl.setAndroidParameters(builder.build());
        if (Helper.isNonEmpty(featuresConfig.getDynamicLinkingConfig().getDomainPreFix())) {
            dynamicUrl.setDomainUriPrefix(featuresConfig.getDynamicLinkingConfig().getDomainPreFix());
        } else {
            dynamicUrl.setDomainUriPrefix("https://" + activity.getString(R.string.deep_link_host));
        }

        // iOS parameters are added only when an iOS bundle is configured.
        if (Helper.isNonEmpty(featuresConfig.getDynamicLinkingConfig().getIosBundle())) {
            DynamicLink.IosParameters.Builder iosParams = new DynamicLink.IosParameters.Builder(
                    featuresConfig.getDynamicLinkingConfig().getIosBundle());
            iosParams.setAppStoreId(featuresConfig.getDynamicLinkingConfig().getAppStoreId());
            dynamicUrl.setIosParameters(iosParams.build());
        }

        // A short link needs an asynchronous task, so sharing waits for its listeners. The else
        // branch builds the long link locally and shares at once.
        if (featuresConfig.getDynamicLinkingConfig().isShortLink()) {
            Task<ShortDynamicLink> shortLinkTask = dynamicUrl.buildShortDynamicLink();
            shortLinkTask.addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                @Override
                public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                    // With a successful result this listener only logs, because the success
                    // listener does the sharing. A failed task or an empty result shares the long
                    // link instead.
                    if (task.isSuccessful()) {
                        if (task.getResult() != null) {
                            Uri shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            AppLogger.logDebugWithTag("LOG_TAG", "shortLink: " + shortLink);
                            AppLogger.logDebugWithTag("LOG_TAG", "flowchartLink: " + flowchartLink);
                        } else {
                            AppLogger.logDebugWithTag("LOG_TAG", "error");
                            shareWithLink(bitmap, dynamicUrl);

                        }
                    } else {
                        AppLogger.logDebugWithTag("LOG_TAG", "error");
                        shareWithLink(bitmap, dynamicUrl);
                    }
                }
            });
            shortLinkTask.addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    AppLogger.logDebugWithTag("LOG_TAG", e.getLocalizedMessage());
                }
            });
            shortLinkTask.addOnSuccessListener(activity, new OnSuccessListener<ShortDynamicLink>() {
                @Override
                public void onSuccess(ShortDynamicLink shortDynamicLink) {
                    AppLogger.logDebugWithTag("LOG_TAG", "shortDynamic Link: " + shortDynamicLink.getShortLink());
                    // Shares with the short link's string form.
                    shareBitmap(bitmap, shortDynamicLink.getShortLink().toString());
                }
            });

        } else {
            shareWithLink(bitmap, dynamicUrl);
        }
    }

    private void shareWithLink(Bitmap bitmap, DynamicLink.Builder dynamicUrl) {
        // buildDynamicLink().getUri() assembles the long link locally from the builder's settings.
        shareBitmap(bitmap, dynamicUrl.buildDynamicLink().getUri().toString());

    }

    /**
     * The text is the title line, the story's shareUrl, the download-app prefix and the app URL,
     * each on its own line. The title line is left out only when a config exists and
     * hideStoryTitleFromShareText is set. With title T and shareUrl U the text is
     * T\nU\n<prefix>\n<appUrl>, and a null bitmap makes the intent text/plain.
     */
    @NonNull
    private Intent buildShareIntent(Bitmap bitmap) {
        String text = "";
        if (featuresConfig == null || !featuresConfig.hideStoryTitleFromShareText) {
            text = newsStory.title + "\n";
        }
        text = text + newsStory.shareUrl +
                "\n" + Helper.getDownloadAppPrefix(activity) + "\n" + AppConfiguration
                .getInstance(activity).appUrl;
        final Intent intent_share = new Intent(Intent.ACTION_SEND);
        intent_share.putExtra(Intent.EXTRA_TEXT, text);
        intent_share.putExtra(Intent.EXTRA_SUBJECT, newsStory.title);
        // The bitmap travels as a cached JPEG behind a content URI, and the read-permission flag
        // lets the receiving app open that URI.
        if (bitmap != null) {
            intent_share.setType("image/*");
            Uri fileUri = saveBitmapToCache(bitmap, activity);
            intent_share.putExtra(Intent.EXTRA_STREAM, saveBitmapToCache(bitmap, activity));
            intent_share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (fileUri != null) {
                intent_share
                        .setDataAndType(fileUri, activity.getContentResolver().getType(fileUri));

            }
            intent_share.putExtra(Intent.EXTRA_STREAM, fileUri);
        } else {
            intent_share.setType("text/plain");
        }

        // Each recognised shareAction, compared ignoring case, narrows the intent to the first
        // handler whose package contains that action's package string. An unknown action or no
        // installed match leaves the intent open to every handler.
        if(Helper.isNonEmpty(shareAction)) {
            if (shareAction.equalsIgnoreCase("fbShare")) {
                String packageName = findPackage(intent_share, "com.facebook.katana");
                if (packageName != null) {
                    intent_share.setPackage(packageName);
                }
            } else if (shareAction.equalsIgnoreCase("gmailShare")) {
                String packageName = findPackage(intent_share, "com.google.android.gm");
                if (packageName != null) {
                    intent_share.setPackage(packageName);
                }
            } else if (shareAction.equalsIgnoreCase("twitterShare")) {
                String packageName = findPackage(intent_share, "com.twitter.android");
                if (packageName != null) {
                    intent_share.setPackage(packageName);
                }
            } else if (shareAction.equalsIgnoreCase("whatsappShare")) {
                String packageName = findPackage(intent_share, "com.whatsapp");
                if (packageName != null) {
                    intent_share.setPackage(packageName);
                }
            } else if (shareAction.equalsIgnoreCase("instagramShare")) {
                String packageName = findPackage(intent_share, "com.instagram.android");
                if (packageName != null) {
                    intent_share.setPackage(packageName);
                }
            }
        }
        return intent_share;
    }

    @NonNull
    private Intent buildShareIntentWithUrl(Bitmap bitmap,String link) {
        String text = "";
        if (!featuresConfig.hideStoryTitleFromShareText) {
            text = newsStory.title + "\n" ;
        }
        text=text+link;
        final Intent intent_share = new Intent(Intent.ACTION_SEND);
        intent_share.putExtra(Intent.EXTRA_TEXT, text);
        intent_share.putExtra(Intent.EXTRA_SUBJECT, newsStory.title);
        if (bitmap != null) {
            intent_share.setType("image/*");
            Uri fileUri = saveBitmapToCache(bitmap, activity);
            intent_share.putExtra(Intent.EXTRA_STREAM, saveBitmapToCache(bitmap, activity));
            intent_share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (fileUri != null) {
                intent_share
                        .setDataAndType(fileUri, activity.getContentResolver().getType(fileUri));

            }
            intent_share.putExtra(Intent.EXTRA_STREAM, fileUri);
        } else {
            intent_share.setType("text/plain");
        }

        if(Helper.isNonEmpty(shareAction)) {
            if (shareAction.equalsIgnoreCase("fbShare")) {
                String packageName = findPackage(intent_share, "com.facebook.katana");
                if (packageName != null) {
                    intent_share.setPackage(packageName);
                }
            } else if (shareAction.equalsIgnoreCase("gmailShare")) {
                String packageName = findPackage(intent_share, "com.google.android.gm");
                if (packageName != null) {
                    intent_share.setPackage(packageName);
                }
            } else if (shareAction.equalsIgnoreCase("twitterShare")) {
                String packageName = findPackage(intent_share, "com.twitter.android");
                if (packageName != null) {
                    intent_share.setPackage(packageName);
                }
            } else if (shareAction.equalsIgnoreCase("whatsappShare")) {
                String packageName = findPackage(intent_share, "com.whatsapp");
                if (packageName != null) {
                    intent_share.setPackage(packageName);
                }
            } else if (shareAction.equalsIgnoreCase("instagramShare")) {
                String packageName = findPackage(intent_share, "com.instagram.android");
                if (packageName != null) {
                    intent_share.setPackage(packageName);
                }
            }
        }
        return intent_share;
    }

    /**
     * Writes the bitmap as a quality-90 JPEG to images/image.jpeg in the app cache, replacing the
     * previous share image each time, and returns a FileProvider content URI for it. The authority
     * is the package name plus .fileprovider and must match a provider declared for the app. An
     * IOException returns null.
     */
    private Uri saveBitmapToCache(Bitmap imageBitmap, Context context) {
        // Initialize a new file instance to save bitmap object
        try {
            File cachePath = new File(context.getCacheDir(), "images");
            if (!cachePath.isDirectory()) {
                cachePath.mkdirs();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(
                    cachePath + "/image.jpeg");
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);

            // Flush the stream
            fileOutputStream.close();

            // Get the access URI for the content to be shared
            File imagePath = new File(context.getCacheDir(), "images");
            File newFile = new File(imagePath, "image.jpeg");

            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", newFile);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies the view's drawing cache into a new bitmap, so switching the cache off afterwards
     * leaves the returned copy intact. A view with no size has no cache, so createBitmap throws
     * and null is returned, which makes the share text-only.
     */
    private Bitmap captureView(View view) {
        try {

            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

            view.setDrawingCacheEnabled(false);

            return bitmap;

        } catch (Exception e) {

            e.printStackTrace();

        }
        return null;
    }

    /**
     * A text-only version of the default intent, which shareBitmap gives the custom dialog for one
     * specific package.
     */
    private Intent buildTextShareIntent() {
        return buildShareIntent(null);
    }

    /**
     * Returns the real package name of the first activity that can handle the intent and whose
     * lowercased package contains packageName. It returns null when nothing matches or the query
     * throws.
     */
    private String findPackage(Intent intent_share, String packageName) {
        try {
            List<ResolveInfo> matches =
                    activity.getPackageManager().queryIntentActivities(intent_share, 0);
            if (!matches.isEmpty()) {
                for (ResolveInfo info : matches) {
                    String pkg = info.activityInfo.packageName.toLowerCase();
                    if (pkg.contains(packageName)) {
                        return info.activityInfo.packageName;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * This is where the card is captured. The capture runs 100 ms later on a Handler bound to the
     * calling thread's looper, which gives layout changes requested in the load callbacks time to
     * apply. When isPrepareLoad is true the capture is taken and dropped; otherwise the bitmap
     * goes to the gallery, a dynamic link share or a plain share, in that order of precedence.
     */
    final void loadBitmapDelayed(final LinearLayout parentLayout, final boolean isPrepareLoad) {


        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                parentLayout.getHeight();
                parentLayout.getWidth();
                parentLayout.getMeasuredHeight();
                parentLayout.getMeasuredWidth();
                final Bitmap bitmap = captureView(parentLayout);
                if (!isPrepareLoad) {
                    // A gallery save asked for takes precedence; otherwise dynamic linking, when
                    // on, shares the card with its link.
                    if(!saveToGallery && null!=featuresConfig && featuresConfig.getDynamicLinkingConfig()!=null
                            && featuresConfig.getDynamicLinkingConfig().isStatus()){
                        buildDynamicLink(bitmap,newsStory.shareUrl);
                    }else if(saveToGallery){
                        saveToGallery(bitmap,activity, newsStory.title);
                    }else {

                        // An empty link selects buildShareIntent, whose text carries shareUrl and
                        // the app URL instead of a dynamic link.
                        shareBitmap(bitmap,"");
                    }


                }
            }
        }, 100);
    }

    /**
     * On API 29 and up it inserts a MediaStore image named after the story title under
     * Pictures/<app name> and writes it at JPEG quality 50 on the calling thread. Older versions
     * pass the bitmap to SaveBitmapTask, which writes <title>.jpg into the Photos folder under the
     * app storage directory. Both paths end by emptying and hiding the container.
     */
    private void saveToGallery(Bitmap bitmap,Context context, String fileName) {

        File cachePath = new File(Helper.getAppStorageDir(context),  "Photos");
        if (!cachePath.isDirectory()) {
            cachePath.mkdirs();
        }

        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName+".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + context.getResources().getString(R.string.app_name));
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            try {
                OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                Objects.requireNonNull(fos);
                // The toast shows only when compress runs without throwing; any exception skips
                // it, but the container is still cleared below.
                Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            container.removeAllViews();
            container.setVisibility(View.GONE);

        }else{

            new SaveBitmapTask(cachePath,fileName).execute(bitmap);

        }

    }

    /**
     * Writes the first bitmap argument as a quality-50 JPEG named fileName.jpg in directory, off
     * the main thread. doInBackground returns "ok" on success and an empty string on any
     * exception, and onPostExecute shows the toast only for "ok".
     */
    class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {
        File directory;
        String fileName = "";

        public SaveBitmapTask(File f, String fileName) {
            directory = f;
            this.fileName = fileName;
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(
                        directory + "/" + fileName + ".jpg");
                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);

                // Flush the stream
                fileOutputStream.close();
                return "ok";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                Toast.makeText(ShareImageIntent.this.activity, toastMessage, Toast.LENGTH_SHORT).show();
            }
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }


    }

    /**
     * Records the share in analytics when a story exists and builds the intent with link when one
     * is given. It then shows the system chooser or the custom dialog. The card is removed and the
     * container hidden right after, because the bitmap was already captured.
     */
    private void shareBitmap(final Bitmap bitmap,String link) {
        if (newsStory != null) {
            Analytics.getInstance(this.activity).trackStoryShare(newsStory);
        }
        Intent intent;
        if(Helper.isNonEmpty(link)){
            intent = buildShareIntentWithUrl(bitmap,link);
        }else{
            intent = buildShareIntent(bitmap);
        }
        if (nativeShare) {
            activity.startActivity(Intent.createChooser(intent, "Share image via..."));
        } else {
            CustomShareDialog customShare = new CustomShareDialog(activity);
            customShare.setShareIntent(intent);
            // The dialog also gets a text-only intent tied to one package, so that choice shares
            // without the image.
            customShare.setIntentForPackage(buildTextShareIntent(), "com.twitter.android");
            customShare.show();
        }

        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    /**
     * Inflates the card into the container, fills the title, excerpt and logos, and starts loading
     * the story image. The capture comes later, from a load callback or, when there is no image,
     * from loadBitmapDelayed directly.
     */
    private void setupView() {

        container.setVisibility(View.VISIBLE);

        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // inflate the layout resource file here

        View convertView = layoutInflater
                .inflate(R.layout.share_story_layout, null, true);
        container.addView(convertView);
        // An INVISIBLE card is still laid out, so it has a size and can be drawn into a bitmap
        // while staying hidden from the user.
        container.setVisibility(View.INVISIBLE);

        TextView tvTitle = convertView.findViewById(
                R.id.featuredCellTitle);

        TextView tvDescription = convertView.findViewById(
                R.id.description);

        CardView cardView = convertView.findViewById(R.id.cardLayout);


        final ImageView thumbView = convertView.findViewById(
                R.id.featuredCellImageView);

        final ImageView centreImageView = convertView.findViewById(
                R.id.featuredCellCentreImageView);

        ImageView bottomLogoView = convertView.findViewById(
                R.id.bottomLogoIV);
        ImageView logoView = convertView.findViewById(
                R.id.logoIV);
        ImageView appleLogoView = convertView.findViewById(
                R.id.appleIV);
        FrameLayout frameLayout = convertView.findViewById(R.id.imageFL);
        // The toolbar logo is preferred, with the app-wide logo as fallback when it is empty; the
        // capture does not wait for these logo loads.
        String logoUrl = AppConfiguration.getInstance(activity).design.toolbarConfig.appWideLogo;
        if (TextUtils.isEmpty(logoUrl)) {
            logoUrl = AppConfiguration.getInstance(activity).appWideLogo;
        }

        if (logoUrl != null && !TextUtils.isEmpty(logoUrl)) {
            Picasso.get()
                    .load(logoUrl)
                    .placeholder(R.drawable.splash_text)
                    .into(logoView);
            Picasso.get()
                    .load(logoUrl)
                    .placeholder(R.drawable.splash_text)
                    .into(bottomLogoView);
        }
        RelativeLayout topBannerRLView = convertView.findViewById(R.id.topBannerRL);
        LinearLayout parentLayout = convertView.findViewById(R.id.parentLL);
        String shareCardLogoStatus =
                activity.getResources().getString(R.string.share_card_logo);
        // A share_card_logo of "1" shows the top banner and hides the bottom logo. "2" also moves
        // the banner to the bottom, puts the logo at the bottom right and lets the excerpt run to
        // 30 lines. Any other value shows only the bottom logo.
        if (shareCardLogoStatus.equalsIgnoreCase("1")) {
            topBannerRLView.setVisibility(View.VISIBLE);
            bottomLogoView.setVisibility(View.GONE);
        } else if (shareCardLogoStatus.equalsIgnoreCase("2")) {
            topBannerRLView.setVisibility(View.VISIBLE);
            bottomLogoView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            logoView.setLayoutParams(params);
            FrameLayout.LayoutParams objParams = (FrameLayout.LayoutParams)
                    topBannerRLView.getLayoutParams();

            objParams.gravity = Gravity.BOTTOM;
            topBannerRLView.setLayoutParams(objParams);
            tvDescription.setMaxLines(30);
        } else {
            topBannerRLView.setVisibility(View.GONE);
            bottomLogoView.setVisibility(View.VISIBLE);
        }
        String appleCardLogoStatus =
                activity.getResources().getString(R.string.apple_card_logo);
        // Only "1" shows appleIV.
        if (appleCardLogoStatus.equalsIgnoreCase("1")) {
            appleLogoView.setVisibility(View.VISIBLE);
        } else {
            appleLogoView.setVisibility(View.GONE);
        }

        // set story details to views
        String storyExcerpt = this.newsStory.excerpt;
        if (storyExcerpt != null && !storyExcerpt.isEmpty()) {

            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(this.newsStory.excerpt);
        } else {
            tvDescription.setVisibility(View.GONE);
        }
        tvTitle.setText(this.newsStory.title);
        // loadText and image.
        imageUrl = newsStory.fullImage;
        // The full image is preferred, and the thumbnail is used when it is empty.
        if (!Helper.isNonEmpty(imageUrl)) {
            imageUrl = newsStory.thumbImage;
        }
        if (Helper.isNonEmpty(imageUrl)) {

            try {
                BitmapLoadTarget bitmapLoadTarget = new BitmapLoadTarget(this, centreImageView, frameLayout, parentLayout, thumbView);
                // The tag keeps the target strongly reachable because Picasso holds targets by
                // weak reference, and the target's callbacks clear it.
                centreImageView.setTag(bitmapLoadTarget);
                Picasso.get()
                        .load(imageUrl)
                        .placeholder(R.drawable.placeholder_default_image)
                        .into(bitmapLoadTarget);
            } catch (Exception e) {
                // If starting the load throws, the card is captured with the placeholder.
                e.printStackTrace();
                centreImageView.setImageResource(R.drawable.placeholder_default_image);
                loadBitmapDelayed(parentLayout, false);
            }
        } else {
            // With no image, both image views leave the layout and the text-only card is captured.
            centreImageView.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);
            loadBitmapDelayed(parentLayout, false);
        }
    }
}
