/*
 * Shows the detail screen for one e-paper title and drives reading, buying and notification
 * sign-up for its latest volume. Startup reads a serialized title or a title id from the Intent
 * and fetches the title's volumes. setVolumeData2 copies the first volume into fields, then
 * refreshReadStatus decides Read versus Preview and hands off to the digicase chain:
 * checkDigicaseAvailability, checkRenewals, filterExpiringDigicases, loadDigicasesWithCurrency,
 * then showDigicaseList directly or through fetchPublisherGroups and buildDigicaseGroups. Login, a
 * custom registration form and a timed skip-login flag gate openReader, and their results return
 * through onActivityResult request codes. Push subscription state lives in SharedPreferences, and
 * three ad slots load as a chain from the top slot down while lifecycle methods pause, resume and
 * destroy them.
 */
package com.ralvotor.whitelabel.EPaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.viewerlib.ViewerManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.disha.thedishaapp.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.inmobi.ads.InMobiBanner;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicase;
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseGroup;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperTitle;
import com.ralvotor.whitelabel.EPaper.coreClasses.ExpandableGridView;
import com.ralvotor.whitelabel.EPaper.coreClasses.PrevIssueLoader;
import com.ralvotor.whitelabel.EPaper.digicase.DigicaseAdapter;
import com.ralvotor.whitelabel.EPaper.digicase.DigicaseGroupAdapter;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.EPaper.views.adapters.PrevIssuesAdapter;
import com.ralvotor.whitelabel.EPaper.views.adapters.RecentClipsAdapter;
import com.ralvotor.whitelabel.awsPush.model.AwsPushPayload;
import com.ralvotor.whitelabel.awsPush.model.PushTopic;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.entity.ActiveSubscriptions;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;
import com.ralvotor.whitelabel.entity.SkipLoginConfig;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareHelper;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import com.squareup.picasso.Picasso;

import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import app.ads3.BannerAdManager;
import app.currency.CurrencyFetcher;
import app.core.log.AppLogger;
import app.core.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleDescriptionActivity extends BaseActivity implements StoryContract.MenuChangeCallback {

    /**
     * Static, so one value is shared by every instance of this activity. Within this class it is
     * only ever written, being set to false when the user picks the Google checkout option from a
     * digicase purchase sheet.
     */
    public static boolean isCheckoutFlowActive;
    /**
     * Static copy of columnWidth taken in initViews. Because it is static, each new instance
     * overwrites the value left by an earlier one.
     */
    private static int lastColumnWidth;
    /**
     * Every clip returned by the clips API for this title. The Clips branch of ContentLoadTask
     * clears and refills it. The grid shows at most its first six entries, and the whole list goes
     * to ClipGalleryActivity, so a position tapped in the grid indexes straight into it.
     */
    public ArrayList<Clip> clips = new ArrayList<>();
    /**
     * Latest issue date after Helper.formatDateShort. populateVolumeDetails hides the date label
     * when this is null or empty.
     */
    String volumeDescription = "";
    private String logTag = "com.ralvotor.whitelabel.paper.TitleDescriptionActivity";
    private TitleDescriptionActivity activity;
    private Context context;
    /**
     * titleId starts empty, is filled first from the title_id extra, and is then replaced by the
     * volume's own id in setVolumeData2. saveTitleApiUrl is set in onResume and has the title id
     * appended when asking for a push topic. purchaseUrl feeds the buy dialog, and priceJson is
     * the raw plan price JSON that getPriceFromJson parses.
     */
    private String titleId = "", saveTitleApiUrl, type = "", category = "", language = "", title = "", purchaseUrl,
            priceJson, priceType, publisherGroupId = "";
    /**
     * Whether this device holds a push notification subscription for the title, not whether the
     * volume is bought. It is set from the stored subscription ARN and by the subscribe and
     * unsubscribe callbacks.
     */
    private Boolean isSubscribed = false;
    private String volumeId;
    /**
     * True when the volume reports price data. showSubscriptionButtons reads plan prices only
     * then, and onResume offers the notification layout only when it is true.
     */
    private boolean hasPriceData;
    /**
     * Parsed volume price, 0 until setVolumeData2 reads a valid number. Any value above 0 treats
     * the volume as paid, which switches on the shelf purchase check, Preview mode, hidden clips
     * and the stricter digicase visibility rule.
     */
    private double volumePrice;
    private double singleIssuePrice;
    private double oneMonthPrice;
    private double threeMonthPrice;
    private double sixMonthPrice;
    private double yearPrice;
    private Button singleIssueButton;
    private Button oneMonthButton;
    private Button threeMonthButton;
    private Button sixMonthButton;
    private Button yearButton;
    private Button addToCartButton;
    /**
     * Plan sent as subscription_id by addToCart. The default 1 matches the single issue button,
     * which initViews styles as selected.
     */
    private int subscriptionId = 1;
    public PrevIssueLoader prevIssueLoader;
    public int screenWidth;
    private LinearLayout subscriptionButtonsLayout, publicationLayout, addToCartLayout;
    private FancyButton loadMoreButton, loadMoreClipsButton;
    private RelativeLayout prevIssueLayout, clipsLayout;
    private TextView subscriptionPeriodText;
    private TextView activeSubscriptionText;
    /**
     * prevIssues comes from PrevIssueLoader in the background task, while relatedVolumes holds
     * every volume from loadVolumes after the first. The previous issues grid lists
     * relatedVolumes; prevIssues only decides whether the grid is shown or reloaded.
     */
    public ArrayList<EPaperTitle> prevIssues, relatedVolumes;
    public ArrayList<Clip> recentClips;
    private ContentLoadTask contentLoadTask;
    private ProgressDialog progressDialog;
    private LinearLayout parentLayout, infoLayout;
    /**
     * True while the volume is paid and not owned. It is passed to the viewer, blocks the
     * automatic title subscription in openReader, and lets every digicase through the visibility
     * rule.
     */
    private boolean isPreviewMode;
    private String prevIssueUrl, clipsUrl;
    FancyButton readButton;
    private FancyButton buyButton;
    private FancyButton subscribeButton;
    private LinearLayout buttonsLayout;
    private ProgressBar purchaseProgressBar;
    private RecyclerView digicaseRecyclerView;
    private DisplayMetrics displayMetrics;
    /**
     * Set when a digicase is tapped, and cleared by startDigicaseCheckout, openSsoLogin and
     * onPurchaseRequested. While it is set, onRestart skips its refresh. After login,
     * refreshReadStatus uses it to choose a digicase checkout link over the cart.
     */
    private boolean digicaseClicked;
    private SharedPreferences sharedPreferences;
    /**
     * Copied from the read-after-login config status in initViews. When it is false, onClickRead
     * skips the login and registration checks and opens the reader directly.
     */
    private boolean isLoginRequired = false;
    private TextView publisherText;
    private TextView latestTitleDateText;
    /**
     * Ownership flag written only from a shelf API response. The cover tap uses it to block paid
     * volumes the user does not own.
     */
    private boolean isVolumePurchased;
    private ImageView coverImage;
    private TextView subscribeText;
    /**
     * Shared manager for the three custom-size slots, created in onCreate without a container;
     * each slot passes its own layout when loading. The separate bannerAd field handles the bottom
     * banner.
     */
    private BannerAdManager bannerAdManager;
    private AppAdsConfig appAdsConfig;
    private ProgrammaticAdsConfig programmaticAdsConfig;
    private LinearLayout subscribeLayout;
    private View topAdView;
    private View recentIssueAdView;
    private View recentClipsAdView;
    AppConfiguration appConfiguration;
    ExpandableGridView prevIssueGrid, recentClipsGrid;
    ProgressDialog loadingDialog;
    private String sessionKey;
    /**
     * Every volume parsed from the title volumes response. Index 0 becomes the displayed volume
     * and the rest become relatedVolumes.
     */
    private ArrayList<EPaperTitle> loadedVolumes;
    private PlatformConfig platformConfig;
    private AdConfig recentClipsAdConfig;
    private AdConfig recentIssueAdConfig;
    private AdConfig topAdConfig;
    private TextView noDigicaseText;
    BannerAdManager bannerAd;// for bottom banner
    String coverImageUrl;
    /**
     * isPurchased becomes true only in the owned branch of refreshReadStatus and is never reset in
     * this class, so once set it stays true for this instance. It drives digicase filtering and
     * the no-digicase message. hidePrices suppresses the plan buttons.
     */
    private boolean isPurchased = false,
            hidePrices = false;
    /**
     * gridColumns is first derived from screen width in initViews and is overwritten from
     * Helper.getScreenDiagonalColumns whenever content arrives. columnWidth is a third of the
     * screen width after subtracting 110 pixels.
     */
    private int gridColumns, columnWidth;
    private UserSession userSession;
    ReadAfterLoginConfig readAfterLoginConfig;
    private SkipLoginConfig skipLoginConfig;
    /**
     * Result of checkSkipLogin. It is true only while the stored skip flag is set, is younger than
     * a day, and the title is not on the cannot-skip list.
     */
    private boolean canSkipLogin;

    private DigicaseAdapter digicaseAdapter;
    private DigicaseGroupAdapter digicaseGroupAdapter;
    private ArrayList<Digicase> digicases = new ArrayList<>();
    private ArrayList<DigicaseGroup> digicaseGroups = new ArrayList<>();

    private PaymentFlow paymentFlow;
    /**
     * Set by onLoginSuccess so that refreshReadStatus(true) resumes the purchase the user began
     * before logging in. addToCart and startDigicaseCheckout clear it, so that purchase resumes
     * only once.
     */
    private boolean pendingCheckout;
    /**
     * Digicase last tapped in a listing. It is kept so that a checkout link can still be generated
     * for it once login returns.
     */
    private Digicase selectedDigicase;

    /**
     * Appends to the checkout link an ru parameter that points at the digicase's show page, plus a
     * source marker. When the digicase is already purchased and not expired, a type=extend marker
     * is added as well. The result opens in CheckoutActivity together with the digicaseCheckout
     * flag.
     */
    private void startDigicaseCheckout(String url, Digicase digicase) {
        String digicaseAlreadyActive = "";
        if (digicase.isPurchased() && !digicase.isExpired()){
            digicaseAlreadyActive = "?source=com.example.epaper&type=extend";
           url = url + "?ru=https://www.epaper.example/read/digicasecheckout/show/" + digicase.getId() + digicaseAlreadyActive;
        }else {
            url = url + "?ru=https://www.epaper.example/read/digicasecheckout/show/" + digicase.getId() + "?source=com.example.epaper";
        }

        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("digicaseCheckout", true);
        startActivity(intent);
        // Clearing both flags lets the onRestart after checkout refresh read status again, and
        // keeps a later login result from starting another checkout.
        digicaseClicked = false;
        pendingCheckout = false;
    }

    /**
     * Keeps, in place, only the digicases whose currency equals the given code, ignoring case;
     * with code INR, entries marked inr or INR stay and USD entries go. The same list object is
     * kept, so any holder of that reference sees the result. If nothing matches, the list ends
     * empty. A null or empty list is left untouched.
     */
    private void filterDigicasesByCurrency(String currency) {
        if (digicases != null && digicases.size() > 0) {
            ArrayList<Digicase> filteredDigicases = new ArrayList<>();
            for (int i = 0; i < digicases.size(); i++) {
                Digicase digicase = digicases.get(i);
                AppLogger.logErrorWithTag(logTag,"CUURENCY OF ITEM IS - " + digicase.getCurrency());
                // getCurrency must not return null, because equalsIgnoreCase is called on its
                // result.
                if (digicase.getCurrency().equalsIgnoreCase(currency)) {
                    filteredDigicases.add(digicase);
                }
            }

            digicases.clear();
            digicases.addAll(filteredDigicases);
        }
    }

    /**
     * Filters by currency only when the platform's multi-currency digicase config exists and is
     * enabled; otherwise the list is left as it is. The code comes from the preference stored
     * under the CurrencyFetcher class name and the digicase currency key.
     */
    private void applyDigicaseCurrency() {
        if (AppConfiguration.getInstance(context).platFormConfig != null && AppConfiguration.getInstance(context).platFormConfig.getMultiCurrencyDigiCase() != null && AppConfiguration.getInstance(context).platFormConfig.getMultiCurrencyDigiCase().isMultiCurrencyDigiCaseEnabled()) {

            String currencyCodeFromPrefs = Helper.getCurrencyCode(context, CurrencyFetcher.class.getSimpleName(), NameConstant.CURRENCY_FOR_DIGICASE_KEY);
            if (!TextUtils.isEmpty(currencyCodeFromPrefs)) {
                AppLogger.logErrorWithTag(logTag,"CURRENCY_FOR_DIGICASE " + currencyCodeFromPrefs);
            } else {
                AppLogger.logErrorWithTag(logTag,"CURRENCY_FOR_DIGICASE is empty " + currencyCodeFromPrefs);
                // With no stored code, the list is filtered to INR, so entries in other currencies
                // are dropped until a code is saved.
                currencyCodeFromPrefs = "INR";

                AppLogger.logErrorWithTag(logTag,"CURRENCY_FOR_DIGICASE DEFAULT VALUE " + currencyCodeFromPrefs);
            }

            filterDigicasesByCurrency(currencyCodeFromPrefs);
        }
    }


    /**
     * Asks the session service for a checkout link, sending an empty parameter map, then passes
     * the returned link and the digicase to startDigicaseCheckout. A false status, missing data or
     * a null response shows a generic toast. A network error toasts its localized message instead.
     */
    private void generateCheckoutLink(Digicase digicase) {
        String url = AppConfiguration.API_BASE_STAGING + "v2/user/session/generatelink";

        HashMap<String, String> params = new HashMap<>();
        ApiClient.getInstance(context).post(url, params, new ApiClient.ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    AppLogger.logDebugWithTag(logTag, "$response");
                    boolean status = response.optBoolean("status");
                    JSONObject data = response.optJSONObject("data");
                    if (status && data != null) {
                        String link = data.optString("link");
                        startDigicaseCheckout(link, digicase);
                    } else {
                        Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Builds the push channel name that this title's topics are matched against; for example,
     * title id 42 gives ralvotor-titleid-42.
     */
    private String getNotificationChannel() {
        return "ralvotor-titleid-" + titleId;
    }

    /**
     * Asks whether the logged-in user has filled the custom registration profile for the
     * configured nick. The answer is stored under USER_DATA/USER_CUSTOM_PROFILE, which onClickRead
     * and the cover tap read, so once it is true later taps skip this call. Registered users go to
     * the reader. Others see CustomFormActivity, whose result returns under request code 1234.
     */
    private void checkRegistration(String apiKey) {
        String url = AppConfiguration.BUILD_BASED_BASE_API + "v1/customuserprofile/checkregistration"
                + "/session_key/" + apiKey + "/nick/" + AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig.getNick();
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLogger.logDebugWithTag(logTag, "response: " + response);
                boolean status = response.optBoolean("status");
                if (status) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        boolean isRegistered = data.optBoolean("registered");
                        Helper.saveBooleanPref(context, "USER_DATA", "USER_CUSTOM_PROFILE", isRegistered);
                        if (isRegistered) {
                            // navigate to reader
                            openReader();
                        } else {
                            // navigate to register form
                            Intent userIntent = new Intent(context, CustomFormActivity.class);
                            // Request code 1234 is matched in onActivityResult, which opens the
                            // reader when the form returns status true.
                            startActivityForResult(userIntent, 1234);
                        }
                    }
                } else {
                    // A false status only logs the server's error message. The user gets no
                    // feedback and nothing opens.
                    JSONObject errorObject = response.optJSONObject("error");
                    if (errorObject != null) {
                        errorObject.optInt("code");
                        String errorString = errorObject.optString("message");
                        AppLogger.logDebugWithTag(logTag, errorString);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.logDebugWithTag(logTag, error.getLocalizedMessage());
            }
        };
        ApiClient.getInstance(context).get(url, responseListener, errorListener, false, false);

    }

    /**
     * Shows the shared progress dialog and reads the title_object and title_id extras. A passed
     * volume is shown at once. A non-empty id also triggers loadVolumes, whose response replaces
     * that volume with the newest one from the server.
     */
    private void loadVolumeFromIntent() {

        if (!isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
            AppLogger.logDebugWithTag(logTag, "progress dialog not null " + progressDialog.isShowing());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        } else
            AppLogger.logDebugWithTag(logTag, "progress dialog null ");
        AppLogger.logDebugWithTag(logTag, "getVolumeData()");
        Bundle data = getIntent().getExtras();
        EPaperTitle volume = null;
        // This local shadows the field; the field is updated only when extras exist.
        String titleId = "";
        if (data != null) {
            volume = (EPaperTitle) data.getSerializable("title_object");
            titleId = data.getString("title_id");
            this.titleId = titleId;
        }

        // Cases: with both a volume and an id, both paths run. With no volume but an id, the
        // screen waits for loadVolumes. With neither, setVolumeData2 gets null and toasts No Data
        // Found.
        if (volume != null || !Helper.isNonEmpty(titleId)) {
            setVolumeData2(volume);
        }

        if (titleId != null && !titleId.isEmpty()) {
            loadVolumes(titleId);
        }
    }

    /**
     * Loads the publisher group collection for the volume's publisherGroupId. On a true status its
     * data array is turned into groups. Failures are ignored, which leaves the previous groups on
     * screen.
     */
    private void fetchPublisherGroups() {
        String url = AppConfiguration.getInstance(context).publisherGroupCollectionUrl + publisherGroupId;
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean status = response.optBoolean("status");
                if (status) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    buildDigicaseGroups(jsonArray);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
        ApiClient.getInstance(context).get(url, responseListener, errorListener, true, false);
    }

    /**
     * Fixes the layout's width to the read_bt_width dimension, truncated to whole pixels; for
     * example, 120.6 px becomes 120.
     */
    private void setReadButtonWidth(LinearLayout linearLayout) {
        float width = getResources().getDimension(R.dimen.read_bt_width);
        linearLayout.getLayoutParams().width = (int) width;
    }

    /**
     * Crosses the server's group collection with the volume's own digicases. A group is considered
     * only when at least one of the volume's digicases names it. Inside a group, only digicases
     * present in both lists that pass the visibility rule are added, split by type into recurring
     * and single lists. Any JSON error stops the build before showDigicaseList, leaving
     * digicaseGroups partly filled.
     */
    private void buildDigicaseGroups(JSONArray jsonArray) {
        List<String> idArray = new ArrayList<>();
        List<String> digicaseIds = new ArrayList<>();

        // digicaseIds follows the order of digicases, so indexOf(id) below finds the matching
        // Digicase; with duplicate ids the first one wins. idArray holds each group id once.
        for (int i = 0; i < digicases.size(); i++) {
            if (!idArray.contains(digicases.get(i).getGroupId()))
                idArray.add(digicases.get(i).getGroupId());
            digicaseIds.add(digicases.get(i).getId());
        }

        try {
            digicaseGroups = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                if (idArray.contains(jsonArray.getJSONObject(i).getString("id"))) { // include group
                    DigicaseGroup digicaseGroup = new DigicaseGroup();
                    digicaseGroup.setId(jsonArray.getJSONObject(i).getString("id"));
                    digicaseGroup.setName(jsonArray.getJSONObject(i).optString("name", ""));
                    digicaseGroup.setDescription(jsonArray.getJSONObject(i).optString("description", ""));

                    for (int j = 0; j < jsonArray.getJSONObject(i).getJSONArray("digicases").length(); j++) { // include digicases in the group
                        String id = jsonArray.getJSONObject(i).getJSONArray("digicases").getJSONObject(j).getString("id");
                        if (digicaseIds.contains(id)) { // if the digicase is in both the group's list and the digicase list
                            // Same visibility rule as filterExpiringDigicases. In preview mode or
                            // for a free volume, every digicase shows. Otherwise the volume must
                            // be owned, and the digicase bought and not expired. For example, an
                            // owned volume with a bought, unexpired digicase shows it; the same
                            // digicase once expired is hidden.
                            if ((!isPreviewMode && isPurchased
                                    && digicases.get(digicaseIds.indexOf(id)).isPurchased()
                                    && !digicases.get(digicaseIds.indexOf(id)).isExpired())
                                    || isPreviewMode
                                    || volumePrice == 0) {
                                // The group's JSON builds a fresh Digicase, so the purchased flag
                                // from the volume's matching entry is copied across.
                                Digicase digicase = new Digicase(jsonArray.getJSONObject(i).getJSONArray("digicases").getJSONObject(j));
                                digicase.setPurchased(digicases.get(digicaseIds.indexOf(id)).isPurchased());
                                // Any type other than recurring, compared ignoring case, goes to
                                // the single list.
                                if (digicase.getType().equalsIgnoreCase("recurring"))
                                    digicaseGroup.getRecurringList().add(digicase);
                                else
                                    digicaseGroup.getSingleList().add(digicase);
                            }
                        }
                    }
                    // Groups left with no eligible digicases are not added.
                    if (digicaseGroup.getSingleList().size() > 0 || digicaseGroup.getRecurringList().size() > 0)
                        digicaseGroups.add(digicaseGroup);
                }
            }
            showDigicaseList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds and styles the views, builds both progress dialogs, computes grid sizes, and reads the
     * login config and session key. It sets activity and context, which later methods use to build
     * dialogs and intents, so it must run before loadVolumeFromIntent.
     */
    private void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarColor(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appConfiguration = AppConfiguration.getInstance(this);
        activity = this;
        context = this;

        appConfiguration.platFormConfig.featuresConfig.readAfterLoginConfig.getLoginLabel();

        prevIssueGrid = (ExpandableGridView) findViewById(R.id.prevIssueGridView);
        prevIssueGrid.setVerticalScrollBarEnabled(false);
        prevIssueGrid.setExpanded(true);
        recentClipsGrid = (ExpandableGridView) findViewById(R.id.recentClipGridView);
        recentClipsGrid.setVerticalScrollBarEnabled(false);
        recentClipsGrid.setExpanded(true);
        publisherText = (TextView) findViewById(R.id.tv_publisher);

        loadMoreButton = (FancyButton) findViewById(R.id.btn_loadmore);
        styleFancyButton(loadMoreButton);

        loadMoreClipsButton = (FancyButton) findViewById(R.id.btn_loadmoreclips);
        styleFancyButton(loadMoreClipsButton);

        prevIssueLayout = (RelativeLayout) findViewById(R.id.ll_prev_issue);

        parentLayout = (LinearLayout) findViewById(R.id.parentLL);

        clipsLayout = (RelativeLayout) findViewById(R.id.ll_clips);
        activeSubscriptionText = findViewById(R.id.activeSubscriptionTV);
        subscriptionPeriodText = findViewById(R.id.subscriptionPeriodTV);

        readButton = findViewById(R.id.btn_pdf);
        buyButton = findViewById(R.id.buyBT);

        // Colours come from the toolbar design config as strings. Color.parseColor needs a valid
        // colour string such as #RRGGBB.
        readButton.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor));
        readButton.setRadius(4);
        readButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));

        digicaseRecyclerView = findViewById(R.id.digicaseRecyclerView);
        noDigicaseText = findViewById(R.id.noDigiTV);

        styleFancyButton(buyButton);

        readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));

        subscribeButton = (FancyButton) findViewById(R.id.btn_subscribe);
        styleFancyButton(subscribeButton);
        coverImage = (ImageView) findViewById(R.id.iv_latest_vol_image);
        subscribeLayout = (LinearLayout) findViewById(R.id.ll_subscribe);

        buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLL);
        subscribeText = (TextView) findViewById(R.id.tv_subscribe_text);
        latestTitleDateText = (TextView) findViewById(R.id.tv_latest_title_date);
        purchaseProgressBar = findViewById(R.id.purchasedPB);

        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Please wait ...");

        infoLayout = findViewById(R.id.infoLL);
        ImageView infoIV = findViewById(R.id.infoIV);

        // Hidden from the start. refreshReadStatus also sets it to GONE in its owned branch, its
        // unowned branch and its not-logged-in branch.
        buyButton.setVisibility(View.GONE);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping buy asks for confirmation, then opens purchaseUrl in an explicitly named
                // browser component. If that component is not installed, ActivityNotFoundException
                // falls back to a plain ACTION_VIEW intent for the same address.
                new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_Base))
                        .setTitle(AppConfiguration.getInstance(context).appName)
                        .setMessage("Please Open the website to purchase complete issue")
                        .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_MAIN);
                                    i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                                    i.setData(Uri.parse(purchaseUrl));
                                    startActivity(i);
                                } catch (ActivityNotFoundException ex) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(purchaseUrl));
                                    startActivity(i);
                                }

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();

            }
        });

        // Both sections stay hidden until showPrevIssues or showRecentClips has data for them.
        prevIssueLayout.setVisibility(View.GONE); //hide initially
        clipsLayout.setVisibility(View.GONE); // hide initially

        // Shared dialog, shown by loadVolumeFromIntent, setVolumeData2 and the subscribe button.
        // It is dismissed by populateVolumeDetails or by the push callbacks.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        displayMetrics = Helper.getDisplayMetrics2(this);
        int screenWidth = displayMetrics.widthPixels;
        // Integer arithmetic: a 1080 pixel wide screen gives (1080 - 110) / 3 = 970 / 3 = 323.
        columnWidth = ((screenWidth - 110) / 3);
        lastColumnWidth = columnWidth;

        // Provisional: onProgressUpdate and loadVolumes replace it with the diagonal-based column
        // count.
        gridColumns = Helper.getGridColumnsForWidth(screenWidth);

        readButton.setRadius(4);
        readButton.setBorderWidth(4);
        readButton.setBorderColor(ContextCompat.getColor(context, R.color.colorOnBackground));

        loadMoreClipsButton.setRadius(4);
        loadMoreClipsButton.setBorderWidth(4);
        loadMoreClipsButton.setBorderColor(ContextCompat.getColor(context, R.color.colorOnBackground));

        loadMoreButton.setRadius(4);
        loadMoreButton.setBorderWidth(4);
        loadMoreButton.setBorderColor(ContextCompat.getColor(context, R.color.colorOnBackground));

        subscribeButton.setRadius(4);
        subscribeButton.setBorderWidth(4);
        subscribeButton.setBorderColor(ContextCompat.getColor(context, R.color.colorOnBackground));

        readButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        loadMoreClipsButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        loadMoreButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        subscribeButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));

        subscriptionButtonsLayout = (LinearLayout) findViewById(R.id.ll_subbtns);
        publicationLayout = (LinearLayout) findViewById(R.id.publicationParentLL);
        addToCartLayout = (LinearLayout) findViewById(R.id.ll_addtocart);

        singleIssueButton = (Button) findViewById(R.id.single_issue);
        oneMonthButton = (Button) findViewById(R.id.onemonth_sub);
        threeMonthButton = (Button) findViewById(R.id.threemonth_sub);
        sixMonthButton = (Button) findViewById(R.id.sixmonth_sub);
        yearButton = (Button) findViewById(R.id.year_sub);
        addToCartButton = (Button) findViewById(R.id.addtocart);

        // Single issue starts selected, matching the default subscriptionId of 1.
        styleSelectedButton(singleIssueButton);
        styleButton(oneMonthButton);
        styleButton(threeMonthButton);
        styleButton(sixMonthButton);
        styleButton(yearButton);
        styleButton(addToCartButton);

        // On first creation coverImageUrl is still unset here, because setVolumeData2 runs later,
        // so the cover is normally loaded by populateVolumeDetails.
        if (Helper.isNonEmpty(coverImageUrl))
            Picasso.get().load(coverImageUrl).into(coverImage);

        // checkSkipLogin also reads this config for the list of titles that cannot skip login. A
        // null config leaves isLoginRequired false and skipLoginConfig null.
        readAfterLoginConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.readAfterLoginConfig;
        if (readAfterLoginConfig != null) {
            isLoginRequired = readAfterLoginConfig.isStatus();
            readAfterLoginConfig.isShowRalvoTorSignupStatus();
            skipLoginConfig = readAfterLoginConfig.skipLoginConfig;
        }

        //user session to check login
        userSession = new UserSession(context);
        // Snapshot of the session key. onResume, onLoginSuccess and loadActiveSubscriber read it
        // again because login can change while this screen exists.
        sessionKey = userSession.getSessionKey();
    }

    /**
     * Treats the title as subscribed when the push preferences hold a non-empty subscription ARN
     * under the title id, and stores that result in isSubscribed. With no preferences object it
     * returns false without touching the field.
     */
    private boolean loadSubscriptionState() {
        //getting state of subscription from SharedPreferences flags
        if (sharedPreferences != null) {
            String subscriptionArn = sharedPreferences.getString(titleId, "");
            isSubscribed = subscriptionArn != null && !TextUtils.isEmpty(subscriptionArn);
            return isSubscribed;
        }
        return false;
    }

    /**
     * Loads the bottom banner into the r_ad container when e-paper ads are on. The container is
     * cleared first so that a repeat call does not stack banners. When ads are off, the failure is
     * reported to analytics with the epaper_config_disable reason.
     */
    private void loadBannerAd() {
        if (context != null && AppConfiguration.getInstance().platFormConfig.appAdsConfig.epaperAdsConfig.status) {
            AppLogger.logDebug(logTag + " : load_ads()");
            RelativeLayout relativeLayout = findViewById(R.id.r_ad);
            LinearLayout linearLayout = relativeLayout.findViewById(R.id.linearLayout);
            linearLayout.removeAllViews();
            bannerAd = new BannerAdManager(linearLayout, (Activity) context, true, "Banner - bottom", false);
            bannerAd.loadBanner();
        } else {
            Analytics.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner - bottom", "epaper_config_disable", "banner_ad_failure");
        }
    }

    /**
     * Last slot in the ad chain. On first use it takes the recent clips config from the
     * programmatic ads config. It keeps the slot hidden unless that config is enabled and has an
     * ad unit id, then loads a banner of the configured size. The loaded view is kept in
     * recentClipsAdView for pause, resume and destroy.
     */
    final void loadRecentClipsAd() {

        try {
            if (recentClipsAdConfig == null && programmaticAdsConfig != null)
                recentClipsAdConfig = programmaticAdsConfig.recentClipsAdConfig;
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentClips", "config_in_catch_block", "banner_ad_failure");
        }

        if (context != null && AppConfiguration.getInstance().platFormConfig.appAdsConfig.epaperAdsConfig.status) {
            RelativeLayout relativeLayout = findViewById(R.id.r_ad_recent_clips);
            // Hidden before the checks, so a disabled or misconfigured slot takes no space.
            relativeLayout.setVisibility(View.GONE);
            LinearLayout linearLayout = relativeLayout.findViewById(R.id.linearLayoutRecentClips);

            if (recentClipsAdConfig != null && recentClipsAdConfig.isEnable()) {
                if (TextUtils.isEmpty(recentClipsAdConfig.getAdUnitID())) {
                    Analytics.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentClips", "ad_unit_id_empty", "banner_ad_failure");
                    return;
                }

                relativeLayout.setVisibility(View.VISIBLE);
                linearLayout.removeAllViews();

                Activity activity = ((Activity) context);

                // Width and height arrive as strings and must hold whole numbers for
                // Integer.parseInt, for example 320 and 50.
                AdSize adSize = new AdSize(Integer.parseInt(recentClipsAdConfig.getWidth()), Integer.parseInt(recentClipsAdConfig.getHeight()));
                // The load is posted to the UI thread and needs bannerAdManager, which onCreate
                // creates before the chain starts.
                activity.runOnUiThread(() -> {

                    if (bannerAdManager != null) {
                        recentClipsAdView = bannerAdManager.loadCustomSizeBanner(adSize, recentClipsAdConfig.getAdUnitID(), recentClipsAdConfig.getPubmaticAdUnitID(), null, false, true, "Banner- above RecentClips", linearLayout, null, recentClipsAdConfig.getAdType());
                    }
                });
            }
        } else {
            Analytics.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentClips", "epaper_config_disable", "banner_ad_failure");
        }
    }

    /**
     * Middle slot of the ad chain, above the recent issues grid. It follows the same config and
     * visibility steps as the clips slot. It moves on to loadRecentClipsAd when its config is
     * missing or disabled, or when the config lookup throws. When it does load a banner, this
     * method does not request the clips slot itself.
     */
    final void loadRecentIssuesAd() {

        try {
            if (recentIssueAdConfig == null && programmaticAdsConfig != null) {
                recentIssueAdConfig = programmaticAdsConfig.recentIssueAdConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadRecentClipsAd();
            Analytics.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentIssues", "config_in_catch_block", "banner_ad_failure");
        }

        if (context != null && AppConfiguration.getInstance().platFormConfig.appAdsConfig.epaperAdsConfig.status) {
            RelativeLayout relativeLayout = findViewById(R.id.r_ad_recent_issues);
            relativeLayout.setVisibility(View.GONE);
            LinearLayout linearLayout = relativeLayout.findViewById(R.id.linearLayoutRecentIssues);

            if (recentIssueAdConfig != null && recentIssueAdConfig.isEnable()) {
                if (TextUtils.isEmpty(recentIssueAdConfig.getAdUnitID()) && !recentIssueAdConfig.isEnable()) {
                    Analytics.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentIssues", "ad_unit_id_empty", "banner_ad_failure");
                    return;
                }
                linearLayout.removeAllViews();
                relativeLayout.setVisibility(View.VISIBLE);

                Activity activity = ((Activity) context);
                AdSize adSize = new AdSize(Integer.parseInt(recentIssueAdConfig.getWidth()), Integer.parseInt(recentIssueAdConfig.getHeight()));
                activity.runOnUiThread(() -> {
                    if (bannerAdManager != null)
                        recentIssueAdView = bannerAdManager.loadCustomSizeBanner(adSize, recentIssueAdConfig.getAdUnitID(), recentIssueAdConfig.getPubmaticAdUnitID(), null, false, true, "Banner- above RecentIssues", linearLayout, new RecentIssueAdListener(this), recentIssueAdConfig.getAdType());
                });

            } else {
                loadRecentClipsAd();
            }
        } else {
            Analytics.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentIssues", "epaper_config_disable", "banner_ad_failure");
        }
    }

    /**
     * Head of the ad chain, called from onCreate. A missing or disabled top config, an empty ad
     * unit id, or an exception in the config lookup calls loadRecentIssuesAd. When e-paper ads are
     * switched off entirely, only the failure is tracked and no later slot is requested from here.
     */
    private void loadTopAd() {

        try {
            if (topAdConfig == null && programmaticAdsConfig != null)
                topAdConfig = programmaticAdsConfig.topAdConfig;
        } catch (Exception e) {
            e.printStackTrace();
            loadRecentIssuesAd();
            Analytics.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner-top-epaper-detail", "config_in_catch_block", "banner_ad_failure");
        }

        if (context != null && AppConfiguration.getInstance().platFormConfig.appAdsConfig.epaperAdsConfig.status) {
            RelativeLayout relativeLayout = findViewById(R.id.r_ad_top);
            relativeLayout.setVisibility(View.GONE);
            LinearLayout linearLayout = relativeLayout.findViewById(R.id.linearLayoutTop);

            if (topAdConfig != null && topAdConfig.isEnable()) {
                if (TextUtils.isEmpty(topAdConfig.getAdUnitID())) {
                    Analytics.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner-top-epaper-detail", "ad_unit_id_empty", "banner_ad_failure");
                    loadRecentIssuesAd();
                    return;
                }
                relativeLayout.setVisibility(View.VISIBLE);
                linearLayout.removeAllViews();
                Activity activity = ((Activity) context);
                AdSize adSize = new AdSize(Integer.parseInt(topAdConfig.getWidth()), Integer.parseInt(topAdConfig.getHeight()));
                activity.runOnUiThread(() -> {
                    if (bannerAdManager != null)
                        topAdView = bannerAdManager.loadCustomSizeBanner(adSize, topAdConfig.getAdUnitID(), topAdConfig.getPubmaticAdUnitID(), null, false, true, "Banner-top-epaper-detail", linearLayout, new TopAdListener(this), topAdConfig.getAdType());
                });

            } else {
                loadRecentIssuesAd();
            }
        } else {
            Analytics.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner-top-epaper-detail", "epaper_config_disable", "banner_ad_failure");
        }
    }

    /**
     * Copies at most the first six clips into recentClips for the grid; for example, ten clips
     * give six tiles. A tile tap passes its position along with the full clips list, and the two
     * line up because the first six keep their order.
     */
    private void showRecentClips(int gridColumns) {

        recentClips = new ArrayList<Clip>();
        for (int i = 0; i < clips.size(); i++) {
            if (i < 6) {
                recentClips.add(clips.get(i));
            } else {
                break;
            }
        }

        RecentClipsAdapter myRecentAdapter = new RecentClipsAdapter(this, R.layout.recent_item, recentClips);
        recentClipsGrid.setAdapter(myRecentAdapter);

        recentClipsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                Intent clipIntent = new Intent(activity, ClipGalleryActivity.class);
                clipIntent.putExtra("position", position);
                clipIntent.putExtra("cliplist", clips);
                startActivity(clipIntent);
            }
        });


        // The section is then kept only for free volumes. Any price above 0 hides both grid and
        // section, so this method never shows clips for a paid volume.
        clipsLayout.setVisibility(View.VISIBLE);

        if (volumePrice > 0) {
            recentClipsGrid.setVisibility(View.GONE);
            clipsLayout.setVisibility(View.GONE);
        } else {
            recentClipsGrid.setVisibility(View.VISIBLE);
            clipsLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds relatedVolumes, not prevIssues, to the previous issues grid. A tap opens
     * VolumeDescriptionActivity with the tapped volume plus this title's category, language, type,
     * name and id. The section is visible only when relatedVolumes has entries.
     */
    private void showPrevIssues(int gridColumns) {
        PrevIssuesAdapter myAdapter = new PrevIssuesAdapter(this, R.layout.recent_item, relatedVolumes);
        prevIssueGrid.setAdapter(myAdapter);

        prevIssueGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                Intent titleDescIntent = new Intent(activity, VolumeDescriptionActivity.class);

                titleDescIntent.putExtra("productObj", relatedVolumes.get(position));
                titleDescIntent.putExtra("category", category);
                titleDescIntent.putExtra("language", language);
                titleDescIntent.putExtra("type", type);
                titleDescIntent.putExtra("title", title);
                titleDescIntent.putExtra("title_id", titleId);
                startActivity(titleDescIntent);
            }
        });

        if (relatedVolumes != null && relatedVolumes.size() > 0) {
            prevIssueLayout.setVisibility(View.VISIBLE);
        } else {
            prevIssueLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Subscribes to the push topic returned by the server, passing the subscription stored in the
     * push preferences under the topic ARN. On success, updateSubscriptionState refreshes the
     * button. callbackCancel says whether a progress dialog from the subscribe button must be
     * dismissed; openReader's silent call does not show one.
     */
    private void subscribeToTopic(final String titleId, String topicArn, boolean callbackCancel) {

        AwsPushPayload awsPushManager = AwsPushPayload.getInstance(context);

        if (awsPushManager != null) {

            // topic with its stored subscription ARN
            final PushTopic topic = new PushTopic(topicArn, sharedPreferences.getString(topicArn, ""));

            awsPushManager.subscribeToTopic(topic, titleId, new AwsPushPayload.PushSubscribeListener() {
                @Override
                public void onSuccess() {
                    updateSubscriptionState(topic);
                    AppLogger.logDebugWithTag(logTag, "subscribed >>" + TitleDescriptionActivity.this.titleId + " snstopic- " + topic.getName());
                    if (callbackCancel && progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                @Override
                public void onError() {
                    if (callbackCancel && progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds the previous issue and clip URLs, fills the date, title and cover, and sets the cover
     * tap rules. It then starts both content loads and the active subscription check, and
     * dismisses the loading dialog. onCreate can run it twice, once through setVolumeData2 and
     * once directly, and each run starts the loads again.
     */
    @SuppressLint("NewApi")
    private void populateVolumeDetails() {

        AppConfiguration.getInstance(this);
        // First page of 20 records; for example, title id 42 gives ALL_ISSUE_URL followed by
        // 42/page/1/record/20.
        prevIssueUrl = AppConfiguration.ALL_ISSUE_URL + titleId + "/page/1/record/20";

        AppConfiguration.getInstance(this);
        clipsUrl = AppConfiguration.SINGLE_TITLE_CLIPS_URL + titleId + "/page/1/record/20";

        if (volumeDescription != null && !volumeDescription.equalsIgnoreCase("")) {
            latestTitleDateText.setText(volumeDescription);
        } else {
            latestTitleDateText.setVisibility(View.GONE);
        }

        // The configured prefix and suffix are stripped from the title before display;
        // btn_loadmoreclipsClick strips them the same way.
        publisherText.setText(title.replace(AppConfiguration.getInstance(this).prefixStringToRemove, "").replace(AppConfiguration.getInstance(this).sufixStringToRemove, ""));

        if (coverImageUrl != null && !TextUtils.isEmpty(coverImageUrl))
            Picasso.get().load(coverImageUrl)
                    .error(R.drawable.placeholder_default_image)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(coverImage);

        // On a paid volume the user does not own, a cover tap stops after the optional login hint.
        // Otherwise the login-required rules mirror onClickRead, but there is no final else here.
        // So when login is not required, the reader opens only for a null session key on an owned
        // paid volume.
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check login
                String apiKey = sessionKey;
                AppLogger.logDebugWithTag("LOG_TAG", "sessionKey present: " + Helper.isNonEmpty(apiKey));
                if (apiKey == null && volumePrice > 0) {
                    Toast.makeText(getApplicationContext(), "If you have purchased this then please login to read complete issue", Toast.LENGTH_LONG).show();
                }
                if (volumePrice > 0 && !isVolumePurchased) {
                    return;
                }
                AppLogger.logDebugWithTag("LOG_TAG", "sessionKey present: " + Helper.isNonEmpty(apiKey));
                if (!Helper.isNonEmpty(apiKey) && isLoginRequired) {
                    // check skip login
                    if (canSkipLogin) {
                        // open reader
                        openReader();
                    } else {
                        // open sso login screen
                        Analytics.getInstance(context).trackEvent("login_opened");
                        openSsoLogin();
                    }
                } else if (Helper.isNonEmpty(apiKey) && isLoginRequired && !Helper.loadBooleanPref(context, "USER_DATA", "USER_CUSTOM_PROFILE", Boolean.FALSE)) {
                    // check custom form
                    checkRegistration(apiKey);
                } else if (apiKey == null && volumePrice > 0) {
                    openReader();
                }
            }
        });

        // Two separate tasks are needed because each execution handles one step string; the field
        // keeps a reference to the second.
        contentLoadTask = new ContentLoadTask();
        contentLoadTask.execute("PrevIssue");

        contentLoadTask = new ContentLoadTask();
        contentLoadTask.execute("Clips");

        loadActiveSubscriber();
        AppLogger.logDebug(logTag + " : loadNextScreen ends ");

        // Dismisses the dialog shown during load, even though the background loads started above
        // are still running.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Called when the SSO screen returns without a skip. It refreshes the session key first,
     * because the calls below read it. It marks a pending checkout so refreshReadStatus(true) can
     * resume the purchase begun before login, reloads the active subscription, and checks the
     * custom registration when login is required.
     */
    private void onLoginSuccess() {
        if (userSession != null && userSession.isLoggedIn()) {
            Analytics.getInstance(context).trackEvent("login_success");
            sessionKey = userSession.getSessionKey();
        }
        pendingCheckout = true;
        loadActiveSubscriber();
        refreshReadStatus(true);
        if (isLoginRequired)
            checkRegistration(sessionKey);
    }

    /**
     * Hides the list. The no-digicase text is shown only for a volume that is not owned while
     * multi-currency digicases are enabled; in every other case the text stays hidden too.
     */
    private void showNoDigicases() {
        AppLogger.logDebugWithTag(logTag, "digicase hide and  no digicase error case");
        digicaseRecyclerView.setVisibility(View.GONE);
        if (!isPurchased && AppConfiguration.getInstance(context).platFormConfig != null && AppConfiguration.getInstance(context).platFormConfig.getMultiCurrencyDigiCase() != null && AppConfiguration.getInstance(context).platFormConfig.getMultiCurrencyDigiCase().isMultiCurrencyDigiCaseEnabled()) {
            noDigicaseText.setVisibility(View.VISIBLE);
        } else {
            noDigicaseText.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the viewer and opens the volume. Reads are tracked only when SSO is enabled with
     * read tracking and a logged-in session has a key. The session key is set on the viewer, or
     * cleared, before opening. Clip support follows the paid or free config, and the volume opens
     * as a pdf, in preview when isPreviewMode is set.
     */
    private void openReader() {
        if ((AppConfiguration.getInstance().design.getSsoLogin() != null) &&
                AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable() &&
                AppConfiguration.getInstance().design.getSsoLogin().isTrackVolumeReadAfterLogin() &&
                (userSession != null && userSession.isLoggedIn()) &&
                Helper.isNonEmpty(userSession.getSessionKey())) {

            // track if user is logged in
            AppLogger.logErrorWithTag("track_login", " tracking");
            SubscriptionTracker.getInstance(context.getApplicationContext()).trackRead(titleId, volumeId);
        } else {
            AppLogger.logErrorWithTag("track_login", "not tracking");
        }
        String apiKey = sessionKey;
        if (Helper.isNonEmpty(apiKey)) {
            ViewerManager.getInstance().setSessionKey(context, apiKey);

        } else {
            ViewerManager.getInstance().clearSessionKey(context);

        }
        if (volumePrice > 0) {
            ViewerManager.getInstance().setClipEnabled(AppConfiguration.getInstance(context).platFormConfig.isShouldEnableClipInViewer());
        } else {
            ViewerManager.getInstance().setClipEnabled(AppConfiguration.getInstance(context).platFormConfig.isShouldEnableClipInViewerForFreeVolume());
        }

        try {
            ViewerManager.getInstance();
            // Initialises the e-paper SDK only when the viewer has no application context yet. A
            // failure here is printed and the open still goes ahead.
            if (ViewerManager.getAppContext() == null) {
                Helper.initEpaperSdk(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewerManager.getInstance().setHdEnabled(AppConfiguration.getInstance(context).platFormConfig.isHdEpaper);
        ViewerManager.getInstance().openVolume(context, "pdf", volumeId, isPreviewMode);

        // subscribe to title notifications only when enabled, not in preview and not already subscribed
        if (AppConfiguration.getInstance(context).platFormConfig.shouldSubscribeTitle() && !isPreviewMode && !loadSubscriptionState()) {
            AppLogger.logDebugWithTag(logTag, "subscribing title >>" + titleId);
            AppLogger.logDebugWithTag(logTag, "chaneel key >> " + getNotificationChannel());
            String screenName = "subscribe-title : " + titleId;
            Analytics.getInstance(activity).trackSubscriptionEvent(screenName);
            // Passes false for callbackCancel because this path shows no progress dialog to
            // dismiss.
            subscribeTitleTopic(saveTitleApiUrl, titleId, false);
        }
    }

    /**
     * Opens the SSO screen in sign-up mode, tagged as coming from the e-paper screen with this
     * title id. It clears digicaseClicked so the onRestart after login refreshes read status.
     */
    private void openSsoLogin() {
        digicaseClicked = false;
        Intent loginIntent = new Intent(getBaseContext(), SsoLoginActivity.class);
        loginIntent.putExtra("screen_open", "signUp");
        loginIntent.putExtra("from", "epaper");
        loginIntent.putExtra("title_id", titleId);
        // Request code 1112 is handled in onActivityResult, which either re-checks skip login and
        // opens the reader or runs onLoginSuccess.
        startActivityForResult(loginIntent, 1112);
    }

    /**
     * Runs one content load per execution, chosen by its first argument. PrevIssue blocks on
     * PrevIssueLoader in the background thread. Clips only issues a network request, whose
     * response fills clips and publishes progress later. onProgressUpdate then updates the grids
     * on the UI thread.
     */
    private class ContentLoadTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... steps) {
            AppLogger.logDebug(logTag + " : doInBackground starts");
            AppLogger.logDebug(logTag + " : doInBackground prevIssueurl " + prevIssueUrl);
            // Only the strings PrevIssue and Clips do anything; any other step returns without
            // work.
            if (steps[0].equals("PrevIssue")) {
                prevIssueLoader = new PrevIssueLoader(getApplicationContext(), prevIssueUrl);
                prevIssues = prevIssueLoader.load();
                publishProgress("showPrevIssue");
            } else if (steps[0].equals("Clips")) {
                ApiClient.getInstance(activity).get(clipsUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Boolean status = response.getBoolean("status");
                            if (status) {
                                JSONObject data = response.getJSONObject("data");
                                JSONArray clipArray = data.getJSONArray("clips");
                                // The list is cleared only after a true status, so a false status
                                // keeps the earlier clips.
                                clips.clear();
                                for (int i = 0; i < clipArray.length(); i++) {
                                    clips.add(new Clip(clipArray.getJSONObject(i)));
                                }
                                publishProgress("showClips");
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, true, false);
            }
            // The result carries nothing: onPostExecute is empty, and all UI work happens through
            // publishProgress.
            return null;
        }

        /**
         * Recomputes screen width and column count before every update, so the grids follow the
         * current display.
         */
        @Override
        protected void onProgressUpdate(String... steps) {
            DisplayMetrics metrics = Helper.getDisplayMetrics2(activity);
            screenWidth = metrics.widthPixels;

            gridColumns = Helper.getScreenDiagonalColumns(context);
            if (steps[0].equals("showPrevIssue")) {
                // An empty result shows a toast only when there is no network. Otherwise the
                // section stays hidden; the grid lists relatedVolumes, so it waits for loadVolumes.
                if (prevIssues.size() > 0 && relatedVolumes != null) {
                    showPrevIssues(gridColumns);
                } else {
                    if (!Helper.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, AppConfiguration.getInstance(activity).NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (steps[0].equals("showClips")) {
                // An empty clip list shows a toast only when there is no network; otherwise the
                // section simply stays hidden.
                if (clips.size() > 0) {
                    showRecentClips(gridColumns);
                } else {
                    if (!Helper.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, AppConfiguration.getInstance(activity).NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }

    /**
     * Fills the active subscription card. The free or paid line is written but then hidden, so
     * only the bold expiry line and the card itself show.
     */
    private void showActiveSubscription(ActiveSubscriptions activeSubscriptions) {

        if (activeSubscriptions.isFree()) {
            activeSubscriptionText.setText("You are subscribed to free issues of " + title);
        } else {
            activeSubscriptionText.setText("You have active subscription for " + title);
        }
        activeSubscriptionText.setVisibility(View.GONE);
        String text = "Subscription expiry date : " + Helper.formatShortDate(activeSubscriptions.getEndDate());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        // Characters 0 to 26 cover exactly "Subscription expiry date :" (12 + 1 + 6 + 1 + 4 + 1 +
        // 1 = 26), so changing the label means changing this end index too.
        spannableStringBuilder.setSpan(bss, 0, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // bold the label
        subscriptionPeriodText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        CardView activeSubscriptionCV = findViewById(R.id.activeSubscriptionCV);
        activeSubscriptionCV.setVisibility(View.VISIBLE);
    }

    /**
     * Request code 112 is checked in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                112);
    }

    /**
     * Refreshes the session key and, when one exists, asks for the last active subscription for
     * this title; a true status with data shows the card. Without a key nothing is requested.
     * Every call made with a logged-in session sends a login_success event, not only the first.
     */
    private void loadActiveSubscriber() {
        if (userSession != null && userSession.isLoggedIn()) {
            Analytics.getInstance(context).trackEvent("login_success");
            sessionKey = userSession.getSessionKey();
        }
        if (Helper.isNonEmpty(sessionKey)) {
            String url = AppConfiguration.LAST_ACTIVE_SUBSCRIBER_API + titleId;
            Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppLogger.logDebugWithTag(logTag, "" + response);
                    boolean status = response.optBoolean("status");
                    if (status) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            ActiveSubscriptions activeSubscriptions = new ActiveSubscriptions(data);
                            // show active subscription
                            showActiveSubscription(activeSubscriptions);
                        }
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppLogger.logDebugWithTag(logTag, "" + error.getLocalizedMessage());
                }
            };
            ApiClient.getInstance(context).get(url, responseListener, errorListener, false, false);
        }
    }

    /**
     * Asks the server for this title's push topic by appending the title id to the given API URL,
     * then subscribes to the returned topic_arn. Exceptions from the subscribe step are caught and
     * printed. A network error dismisses the dialog when callbackCancel is set.
     */
    private void subscribeTitleTopic(String apiUrl, final String titleId, final boolean callbackCancel) {

        String url = apiUrl + titleId;
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean status = response.optBoolean("status");
                if (status) {
                    JSONObject dataObject = response.optJSONObject("data");
                    String topic = dataObject.optString("topic_arn");
                    try {
                        subscribeToTopic(titleId, topic, callbackCancel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callbackCancel && progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        };
        ApiClient.getInstance(context).get(url, responseListener, errorListener, true, false);
    }

    /**
     * Resumes only those custom slots that hold an AdView, plus the bottom banner through its
     * manager. Other banner types in the slots are not resumed here.
     */
    private void resumeAds() {

        if (topAdView != null && topAdView instanceof AdView) {
            ((AdView) topAdView).resume();
        }
        if (recentIssueAdView != null && recentIssueAdView instanceof AdView) {
            ((AdView) recentIssueAdView).resume();
        }
        if (recentClipsAdView != null && recentClipsAdView instanceof AdView) {
            ((AdView) recentClipsAdView).resume();
        }
        if (bannerAd != null) {
            bannerAd.resumeAd();
        }
    }

    /**
     * Button and caption show the action the next tap will take: UNSUBSCRIBE with Turn off
     * notifications when subscribed, SUBSCRIBE with the upcoming issues line otherwise.
     */
    private void updateSubscribeButton(Boolean isSubscribed) {
        if (isSubscribed) {
            subscribeButton.setText("UNSUBSCRIBE");
            subscribeText.setText("Turn off notifications");
        } else {
            subscribeButton.setText("SUBSCRIBE");
            subscribeText.setText("Get notified for upcoming issues");
        }
    }

    /**
     * Never clears isSubscribed: a non-matching or unsubscribed topic just refreshes the button
     * with the current value. Nothing happens when the push helper instance is null.
     */
    private void updateSubscriptionState(PushTopic topic) {
        AwsPushPayload awsPushPayload = AwsPushPayload.getInstance(context);
        if (awsPushPayload != null) {
            AppLogger.logDebug(logTag + " channels name >>>>" + topic);
            // Only a topic whose name matches this title's channel, "ralvotor-titleid-" plus the
            // title id, marks the title as subscribed.
            if (topic.getName().equalsIgnoreCase(getNotificationChannel()) && topic.isSubscribed()) {
                isSubscribed = true;
            }
            updateSubscribeButton(isSubscribed);
        }
    }

    /**
     * Gives a FancyButton the toolbar colour as background, the icon colour as text, a light grey
     * focus colour, and a 4 pixel radius and border. context must be set before this runs because
     * the border colour is resolved through it.
     */
    private void styleFancyButton(FancyButton button) {
        button.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor));
        button.setRadius(4);
        button.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        button.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        button.setBorderWidth(4);
        button.setBorderColor(ContextCompat.getColor(context, R.color.colorOnBackground));
    }

    /**
     * Copies a volume's fields into this activity, parses the price and trims the digicase list,
     * then calls refreshReadStatus and populateVolumeDetails in that order. The price must be
     * parsed first because refreshReadStatus branches on volumePrice. A null volume only shows the
     * No Data Found toast.
     */
    private void setVolumeData2(EPaperTitle volumeData) {
        AppLogger.logDebugWithTag(logTag, "setVolumeData()");

        if (volumeData != null) {
            // Makes the content visible again after loadVolumes hid it as INVISIBLE.
            parentLayout.setVisibility(View.VISIBLE);

            if (!isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            } else {
                AppLogger.logErrorWithTag("isFinishing", "yes");
            }

            hasPriceData = volumeData.isPriceAvailable();
            // Replaces the id taken from the intent with the volume's own id, which all later URLs
            // and preference keys use.
            this.titleId = volumeData.getId();
            this.type = volumeData.getType();
            volumeData.getLatestIssueId();
            this.category = volumeData.getCategory();
            this.language = volumeData.getLanguage();
            this.title = volumeData.getTitle();
            this.publisherGroupId = volumeData.getPublisherGroupId();
            volumeDescription = volumeData.getLatestDate();
            volumeDescription = Helper.formatDateShort(volumeDescription);
            volumeId = volumeData.getVolumeId();

            volumeData.getSeries();

            volumeData.getVolumeCount();

            // Falls back to the default cover when the volume has no cover URL.
            if (Helper.isNonEmpty(volumeData.getCoverImageUrl()))
                coverImageUrl = volumeData.getCoverImageUrl();
            else
                coverImageUrl = volumeData.getDefaultCoverUrl();

            if (volumeData.getSubscriptionPlans() != null)
                volumeData.getSubscriptionPlans();
            purchaseUrl = volumeData.getPurchaseUrl();
            priceJson = volumeData.getPriceJson();
            hidePrices = volumeData.isHidePrices();

            priceType = volumeData.getPriceType();
            String priceString = volumeData.getPrice();
            // Parses, for example, 49.00 to 49.0. An unparseable price is printed and leaves
            // volumePrice at its previous value, which is 0 on first load.
            if (Helper.isNonEmpty(priceString)) {
                try {
                    volumePrice = Double.parseDouble(priceString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // With recurring enabled, every digicase is kept by pointing the field at the volume's
            // list. Otherwise only entries of type single, ignoring case, are copied in; for
            // example, single, recurring, SINGLE keeps two. A volume without digicases leaves the
            // current list as it was. platformConfig must already be set, which onCreate does
            // before loading.
            if (volumeData.getDigicases() != null && volumeData.getDigicases().size() > 0) {
                if (platformConfig.featuresConfig.isRecurring)
                    digicases = volumeData.getDigicases();
                else {
                    digicases.clear(); // keep only single-purchase digicases
                    ArrayList<Digicase> list = volumeData.getDigicases();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType().equalsIgnoreCase("single"))
                            digicases.add(list.get(i));
                    }
                }
            }

            refreshReadStatus(false);
            populateVolumeDetails();

            AppLogger.logDebugWithTag(logTag, " case from set volume" + isPurchased);
        } else
            Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();

    }

    /**
     * Starts the renewal check whenever either the flat digicase list or the group list has
     * entries; when both are empty it shows the empty state instead.
     */
    private void checkDigicaseAvailability() {
        if (digicases != null && digicases.size() > 0) {
            AppLogger.logDebugWithTag(logTag, " digicase checkIfSubscriptionIsGoingToExpire case" + isPurchased);
            checkRenewals();
        } else if (digicaseGroups != null && digicaseGroups.size() > 0) {
            AppLogger.logDebugWithTag(logTag, " digicase checkIfSubscriptionIsGoingToExpire case" + isPurchased);
            checkRenewals();
        } else {
            AppLogger.logDebugWithTag(logTag, "digicase not available"); // No digicases to show
            showNoDigicases();
        }
    }

    /**
     * Shows the digicases in a vertical list, using the group adapter for the groupListing and
     * groupListingGrid design types and the flat adapter for any other type. Each adapter is
     * created once and updated on later calls, while the click listeners are set again on each
     * call. digicaseDesignType must not be null.
     */
    private void showDigicaseList() {
        noDigicaseText.setVisibility(View.GONE);
        digicaseRecyclerView.setVisibility(View.VISIBLE);
        AppLogger.logDebugWithTag(logTag, "if case" + isPurchased);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        digicaseRecyclerView.setLayoutManager(layoutManager);

        String type = AppConfiguration.getInstance(context).platFormConfig.digicaseDesignType;
        if (type.equalsIgnoreCase("groupListing") || type.equalsIgnoreCase("groupListingGrid")) {
            if (digicaseGroupAdapter == null) {
                AppLogger.logDebugWithTag(logTag, "digicase in set adapter");
                digicaseGroupAdapter = new DigicaseGroupAdapter(context, digicaseGroups, coverImageUrl, type);
                digicaseRecyclerView.setAdapter(digicaseGroupAdapter);
            } else {
                AppLogger.logDebugWithTag(logTag, "digicase in notify adapter");
                // buildDigicaseGroups creates a new list each time, so the adapter is given the
                // new list rather than only notified.
                digicaseGroupAdapter.setDigicases(digicaseGroups);
            }

            digicaseGroupAdapter.setListener(new DigicaseGroupAdapter.OnDigicaseSelectedListener() {
                @Override
                public void onDigicaseSelected(int pos, @Nullable Digicase digicase) {
                    // launch payment flow
                    digicaseClicked = true;
                    selectedDigicase = digicase;
                    // A tap needs both a session key and a network; without them SSO login opens.
                    // With both, a purchase sheet offers a web checkout through a generated link
                    // or the Google checkout through PaymentFlow. The sheet receives the digicase
                    // discount divided by 100; for example, 15 becomes 0.15, so the discount
                    // string must hold a number for Float.parseFloat.
                    if (Helper.isNonEmpty(sessionKey) && Helper.isNetworkAvailable(context)) {

                        // Launch payment flow for the selected digicase
                        PurchaseOptionsSheet.PurchaseDialogFactory.create(new PurchaseOptionsSheet.Listener() {
                            @Override
                            public void onWebCheckout() {
                                // The web option first asks the server for a checkout link, then
                                // opens it through startDigicaseCheckout.
                                generateCheckoutLink(digicase);
                            }

                            @Override
                            public void onGoogleCheckout() {
                                // The flag is cleared before the Google flow starts. Each tap
                                // builds a fresh PaymentFlow with the current session key, and
                                // onDestroy dismisses its dialog.
                                isCheckoutFlowActive = false;
                                paymentFlow = new PaymentFlow(context, sessionKey);
                                paymentFlow.startPayment(digicase);
                            }
                        }, Float.parseFloat(digicase.getDiscount()) / 100, digicase.getName(), digicase.getCurrency()).show(((AppCompatActivity) context).getSupportFragmentManager(), PurchaseOptionsSheet.class.getSimpleName());
                    } else {
                        Analytics.getInstance(context).trackEvent("login_opened");
                        openSsoLogin();
                    }
                }
            });
        } else {
            if (digicaseAdapter == null) {
                AppLogger.logDebugWithTag(logTag, "digicase in set adapter");
                digicaseAdapter = new DigicaseAdapter(context, digicases, coverImageUrl);
                digicaseRecyclerView.setAdapter(digicaseAdapter);
            } else {
                AppLogger.logDebugWithTag(logTag, "digicase in notify adapter");
                digicaseAdapter.notifyDataSetChanged();
            }

            // In the flat listing, a details tap behaves like a group tap, while a buy tap opens
            // the digicase screen instead of the purchase sheet.
            digicaseAdapter.setDigicaseClickListener(new DigicaseAdapter.DigicaseClickListener() {
                @Override
                public void onDetailsClick(int pos, Digicase digicase) {
                    // launch payment flow
                    digicaseClicked = true;

                    selectedDigicase = digicase;
                    if (Helper.isNonEmpty(sessionKey) && Helper.isNetworkAvailable(context)) {

                        // Launch payment flow for the selected digicase
                        PurchaseOptionsSheet.PurchaseDialogFactory.create(new PurchaseOptionsSheet.Listener() {
                            @Override
                            public void onWebCheckout() {
                                generateCheckoutLink(digicase);
                            }

                            @Override
                            public void onGoogleCheckout() {
                                isCheckoutFlowActive = false;
                                paymentFlow = new PaymentFlow(context, sessionKey);
                                paymentFlow.startPayment(digicase);
                            }
                        }, Float.parseFloat(digicase.getDiscount()) / 100, digicase.getName(), digicase.getCurrency()).show(((AppCompatActivity) context).getSupportFragmentManager(), PurchaseOptionsSheet.class.getSimpleName());
                    } else {
                        Analytics.getInstance(context).trackEvent("login_opened");
                        openSsoLogin();
                    }
                }

                @Override
                public void onBuyClick(int pos, Digicase digicase) {
                    // Passes the digicase id and currency, this volume's ownership flag, cover and
                    // id, and the digicase's own purchased and expired flags.
                    Intent intent = new Intent(context, DigicaseActivity.class);
                    intent.putExtra("digicaseId", digicase.getId());
                    intent.putExtra("digicaseCurrency", digicase.getCurrency());
                    intent.putExtra("isPurchased", isPurchased);
                    intent.putExtra("volume_image_url", coverImageUrl);
                    intent.putExtra("isAlreadyPurchasedDigicase", digicase.isPurchased());
                    intent.putExtra("isExpired", digicase.isExpired());
                    intent.putExtra("volumeId", volumeId);

                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Posts the white-label key to the renewal list API. A true status with a data array builds
     * DigicaseRenewal entries from the JSON objects in it and filters the current digicases
     * against them. An error, a false status, a missing array or a null response falls back to
     * loading the listing when the volume is not owned, or to the empty state when it is owned.
     */
    private void checkRenewals() {
        String api = AppConfiguration.API_BASE_STAGING + "v2/digicase/getrenewlist";
        HashMap<String, String> params = new HashMap<>();
        params.put("wl_key", AppConfiguration.getInstance().platFormConfig.getWhiteLabelKeyForShelf());
        AppLogger.logDebugWithTag(logTag, "in api for subscription going to expire check " + params.toString());
        ApiClient.getInstance(context).post(api, params, new ApiClient.ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                AppLogger.logDebugWithTag(logTag, "in volley error of expiring apis error and  volume not purchased case " + isPurchased);
                if (!isPurchased) {
                    loadDigicasesWithCurrency();
                } else {
                    showNoDigicases();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    AppLogger.logDebugWithTag(logTag, "response renew- " + response.toString());
                    boolean status = response.optBoolean("status");
                    JSONArray jsonArray = response.optJSONArray("data");
                    AppLogger.logDebugWithTag(logTag, "case - data array value - " + jsonArray);

                    if (status && jsonArray != null) {

                        ArrayList<DigicaseRenewal> renewList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.optJSONObject(i);
                            if (json != null) {
                                renewList.add(new DigicaseRenewal(json));
                            }
                        }
                        // Passes the field itself, so the filter rewrites that list in place.
                        filterExpiringDigicases(digicases, renewList);
                    } else {
                        AppLogger.logErrorWithTag(logTag, "in status false of expiring apis error and  volume purchased case " + isPurchased);
                        if (!isPurchased) {
                            loadDigicasesWithCurrency();
                        } else {
                            showNoDigicases();
                        }
                    }
                } else {
                    AppLogger.logErrorWithTag(logTag, "in status false of expiring apis error and  volume  purchased case " + isPurchased);
                    if (!isPurchased) {
                        loadDigicasesWithCurrency();
                    } else {
                        showNoDigicases();
                    }
                }
            }
        });

    }

    /**
     * Filters by currency, then shows the listing: the digicaseListing design shows the flat list
     * at once, and any other design first fetches publisher groups. With multi-currency on, both
     * steps wait for CurrencyFetcher's callback, so the stored currency is current. Otherwise they
     * run immediately, and the currency step changes nothing.
     */
    private void loadDigicasesWithCurrency() {
        AppLogger.logErrorWithTag(logTag,"in callGeoLocationApi " + isPurchased);
        if (AppConfiguration.getInstance(context).platFormConfig != null && AppConfiguration.getInstance(context).platFormConfig.getMultiCurrencyDigiCase() != null && AppConfiguration.getInstance(context).platFormConfig.getMultiCurrencyDigiCase().isMultiCurrencyDigiCaseEnabled()) {
            CurrencyFetcher currencyFetcher = new CurrencyFetcher(context, () -> {
                applyDigicaseCurrency();
                if (AppConfiguration.getInstance(context).platFormConfig.digicaseDesignType.equalsIgnoreCase("digicaseListing")) {
                    showDigicaseList();
                } else {
                    fetchPublisherGroups();
                }
            });

            currencyFetcher.fetchCurrency();

        } else {
            applyDigicaseCurrency();
            if (AppConfiguration.getInstance(context).platFormConfig.digicaseDesignType.equalsIgnoreCase("digicaseListing")) {
                showDigicaseList();
            } else {
                fetchPublisherGroups();
            }
        }
    }

    /**
     * Merges the renewal list into the digicases: any digicase whose id appears there, ignoring
     * case, is marked purchased and given the renewal's expiry date. The list is then cut down
     * with the same visibility rule as buildDigicaseGroups and rewritten in place. The listing
     * loads if any digicase is due for renewal or the volume is not owned; an owned volume with no
     * renewals gets the empty state.
     */
    private void filterExpiringDigicases(ArrayList<Digicase> digicases, ArrayList<DigicaseRenewal> digicaseRenew) {
        AppLogger.logDebugWithTag(logTag, "filterParticularDigicaseFromList case" + isPurchased);
        boolean atleastOneDigicaseIsExpiring = false;
        ArrayList<Digicase> list = new ArrayList<>();
        for (int i = 0; i < digicases.size(); i++) {
            AppLogger.logDebugWithTag(logTag, "case  digicase list object " + digicases.get(i).getId());
            for (int j = 0; j < digicaseRenew.size(); j++) {
                AppLogger.logDebugWithTag(logTag, "case  digicase renew list object " + digicaseRenew.get(j).digicaseId);
                if (digicases.get(i) != null && digicases.get(i).getId().equalsIgnoreCase(digicaseRenew.get(j).getDigicaseId())) {
                    // a digicase that is due for renewal counts as purchased
                    digicases.get(i).setPurchased(true);
                    digicases.get(i).setExpiryDate(digicaseRenew.get(j).expiryDate);
                    atleastOneDigicaseIsExpiring = true;
                }
            }

            // Example: for an owned volume that is not in preview, priced at 49, a digicase marked
            // purchased above stays when isExpired reports false; a digicase the user never bought
            // is dropped.
            if ((!isPreviewMode && isPurchased && digicases.get(i).isPurchased() && !digicases.get(i).isExpired()) || isPreviewMode || volumePrice == 0) {
                list.add(digicases.get(i));
            }
        }
        digicases.clear();
        digicases.addAll(list);
        if (atleastOneDigicaseIsExpiring || !isPurchased) {
            AppLogger.logDebugWithTag(logTag, "atleastOneDigicaseIsExpiring or volume not purchased case" + isPurchased);
            loadDigicasesWithCurrency();
        } else {
            showNoDigicases();
        }
    }

    /**
     * Style for the selected plan. With a white toolbar it uses the icon colour as background and
     * white text; otherwise the toolbar colour as background and the icon colour as text. The
     * transparent stroke matches the 4 pixel stroke width used by styleButton.
     */
    private void styleSelectedButton(Button button) {
        String bgColor, textColor;
        int iconColor;
        if (AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor.equalsIgnoreCase("#ffffff")) {
            bgColor = AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor;
            textColor = "#ffffff";
        } else {
            bgColor = AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor;
            textColor = AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor;
        }
        iconColor = Color.parseColor(bgColor);
        GradientDrawable shape = new GradientDrawable();
        button.setTextColor(Color.parseColor(textColor));
        shape.setColor(iconColor);
        shape.setCornerRadius(10);
        shape.setStroke(4, Color.TRANSPARENT);
        button.setBackground(shape);

    }

    /**
     * Shows the plan row, the cart button and the single issue button. With price data, it reads
     * each plan's price, then labels and shows each plan whose price is above 0. A zero price
     * leaves that button's visibility as the layout set it. Prices here are labelled INR whatever
     * the data says, and Double formatting shows 99.00 as INR 99.0.
     */
    private void showSubscriptionButtons() {
        subscriptionButtonsLayout.setVisibility(View.VISIBLE);
        addToCartLayout.setVisibility(View.VISIBLE);
        addToCartButton.setVisibility(View.VISIBLE);
        singleIssueButton.setVisibility(View.VISIBLE);
        if (hasPriceData) {

            singleIssuePrice = getPriceFromJson("issue");
            oneMonthPrice = getPriceFromJson("months_1");
            threeMonthPrice = getPriceFromJson("months_3");
            sixMonthPrice = getPriceFromJson("months_6");
            yearPrice = getPriceFromJson("months_12");

            if (singleIssuePrice > 0) {
                singleIssueButton.setVisibility(View.VISIBLE);
                singleIssueButton.setText("Single\nIssue" + System.getProperty("line.separator") + "INR " + singleIssuePrice);
            }

            if (oneMonthPrice > 0) {
                oneMonthButton.setVisibility(View.VISIBLE);
                oneMonthButton.setText("1 month" + System.getProperty("line.separator") + "INR " + oneMonthPrice);
            }

            if (threeMonthPrice > 0) {
                threeMonthButton.setVisibility(View.VISIBLE);
                threeMonthButton.setText("3 months" + System.getProperty("line.separator") + "INR " + threeMonthPrice);
            }

            if (sixMonthPrice > 0) {
                sixMonthButton.setVisibility(View.VISIBLE);
                sixMonthButton.setText("6 months" + System.getProperty("line.separator") + "INR " + sixMonthPrice);
            }

            if (yearPrice > 0) {
                yearButton.setVisibility(View.VISIBLE);
                yearButton.setText("12 months" + System.getProperty("line.separator") + "INR " + yearPrice);
            }
        }
    }

    /**
     * Opens CheckoutActivity with no extras, unlike the digicase flow, which passes a URL. With no
     * network it only shows a toast.
     */
    public void openCheckout() {
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        Intent amountIntent = new Intent(activity, CheckoutActivity.class);
        startActivity(amountIntent);
    }

    /**
     * Reads one plan price from priceJson. It returns 0 when the JSON is null or invalid, the key
     * is missing, the text is null or 0.00, or the text is not a number. For example, with
     * {months_3: 149.50}, key months_3 gives 149.5 and key months_6 gives 0.
     */
    public double getPriceFromJson(String key) {
        double monthlyPrice = 0;
        try {
            if (priceJson == null)
                return 0;
            JSONObject jsonObject = new JSONObject(priceJson);
            try {
                String priceText = jsonObject.getString(key);
                if (priceText != null && !priceText.equalsIgnoreCase("null") && !priceText.equalsIgnoreCase("0.00")) {
                    try {
                        monthlyPrice = Double.parseDouble(priceText);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return monthlyPrice;
    }

    /**
     * Style for an unselected plan, the inverse of styleSelectedButton. With a white toolbar the
     * button is white, with icon-coloured text and border. Otherwise it is icon-coloured, with
     * toolbar-coloured text and border.
     */
    private void styleButton(Button button) {
        int solidColor, borderColor;
        String bgColor, textColor;

        if (AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor.equalsIgnoreCase("#ffffff")) {
            bgColor = AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor;
            textColor = AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor;
        } else {
            bgColor = AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor;
            textColor = AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor;
        }

        solidColor = Color.parseColor(textColor);
        borderColor = solidColor;
        GradientDrawable shape = new GradientDrawable();
        button.setTextColor(solidColor);
        shape.setColor(Color.parseColor(bgColor));
        shape.setCornerRadius(10);
        shape.setStroke(4, borderColor);
        button.setBackground(shape);
    }

    /**
     * Opens the full volume list for this title, passing the same title details that the previous
     * issues grid passes.
     */
    public void btn_loadmoreClick(View view) {
        Intent intent = new Intent(activity, VolumeListActivity.class);
        intent.putExtra("title_id", titleId);
        intent.putExtra("category", category);
        intent.putExtra("language", language);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        activity.startActivity(intent);

    }

    /**
     * Opens the full clip list, with the title stripped of the configured prefix and suffix.
     */
    public void btn_loadmoreclipsClick(View view) {
        Intent intent = new Intent(activity, ClipsListActivity.class);
        intent.putExtra("title_id", titleId);
        intent.putExtra("title", title.replace(AppConfiguration.getInstance(this).prefixStringToRemove, "")
                .replace(AppConfiguration.getInstance(this).sufixStringToRemove, ""));
        activity.startActivity(intent);
    }

    /**
     * Acts only on RESULT_OK. Code 1234 is the custom registration form, which opens the reader
     * when it returns status true. Code 1112 is SSO login: a from value of skip re-reads the
     * skip-login state and opens the reader, and anything else counts as a completed login. Other
     * codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logDebugWithTag(logTag, "requestCode: " + requestCode);
        AppLogger.logDebugWithTag(logTag, "resultCode: " + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1234) {
                // registration done
                if (data != null) {
                    AppLogger.logDebugWithTag(logTag, "data not null");
                    boolean status = data.getBooleanExtra("status", false);
                    AppLogger.logDebugWithTag(logTag, "data not null " + status);
                    if (status) {
                        // open reader
                        openReader();
                    }
                }

            } else if (requestCode == 1112) {
                // sso login
                if (data != null && data.getExtras() != null && data.getExtras().getString("from", "").equalsIgnoreCase("skip")) {
                    checkSkipLogin();
                    openReader();
                } else {
                    onLoginSuccess();
                }
            }

        }
    }

    /**
     * After the default back handling, Helper.routeToLaunchScreen runs when this activity was the
     * root of its task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isTaskRoot()) {
            Helper.routeToLaunchScreen(this);
        }
    }

    /**
     * Shared click handler for the subscribe toggle, the five plan buttons and add to cart. The
     * subscribe branch needs a network, shows the progress dialog, and subscribes or unsubscribes
     * according to the current flag. Plan taps restyle all five plans as unselected before marking
     * the tapped one, so exactly one plan looks selected.
     */
    public void onClick(View v) {

        if (v == subscribeButton) {
            try {
                String screenName = isSubscribed ? "unsubscribe-title : " + titleId : "subscribe-title : " + titleId;
                if (Helper.isNetworkAvailable(this)) {
                    Analytics.getInstance(activity).trackSubscriptionEvent(screenName);

                    if (isSubscribed) {
                        AppLogger.logDebugWithTag(logTag, "unsubscribing title >>" + titleId);
                        AppLogger.logDebugWithTag(logTag, "chaneel key >> " + getNotificationChannel());
                        progressDialog.setMessage("Unsubscribing " + title);
                        progressDialog.show();
                        unsubscribeTopic(titleId);
                    } else {
                        AppLogger.logDebugWithTag(logTag, "subscribing title >>" + titleId);
                        AppLogger.logDebugWithTag(logTag, "chaneel key >> " + getNotificationChannel());
                        progressDialog.setMessage("Subscribing " + title);
                        progressDialog.show();

                        subscribeTitleTopic(saveTitleApiUrl, titleId, true);
                    }


                } else {
                    Helper.showToastMessage(context, "   Internet Connection is not available   ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // restore previous selected button's background
        if (v == singleIssueButton || v == threeMonthButton || v == sixMonthButton || v == yearButton || v == oneMonthButton) {
            styleButton(singleIssueButton);
            styleButton(oneMonthButton);
            styleButton(threeMonthButton);
            styleButton(sixMonthButton);
            styleButton(yearButton);
        }

        // Plan ids are not in period order: single issue 1, three months 2, six months 3, twelve
        // months 4, one month 5. They go to the cart API unchanged.
        if (v == singleIssueButton) {
            styleSelectedButton(singleIssueButton);
            subscriptionId = 1;
        } else if (v == oneMonthButton) {
            styleSelectedButton(oneMonthButton);
            subscriptionId = 5;
        } else if (v == threeMonthButton) {
            styleSelectedButton(threeMonthButton);
            subscriptionId = 2;
        } else if (v == sixMonthButton) {
            styleSelectedButton(sixMonthButton);
            subscriptionId = 3;
        } else if (v == yearButton) {
            styleSelectedButton(yearButton);
            subscriptionId = 4;
        }

        // Add to cart goes through the login check in onPurchaseRequested.
        if (v == addToCartButton) {
            onPurchaseRequested();
        }
    }

    /**
     * Read button rules. With login required and no session key, a valid skip opens the reader,
     * and otherwise SSO login opens. With a key but no saved custom profile, the registration
     * check runs. Every other case opens the reader, with a login hint when a paid volume has a
     * null key. openReader passes isPreviewMode on to the viewer.
     */
    public void onClickRead(View view) {
        String apiKey = sessionKey;
        AppLogger.logDebugWithTag("LOG_TAG", "sessionKey present: " + Helper.isNonEmpty(apiKey));
        if (!Helper.isNonEmpty(apiKey) && isLoginRequired) {
            // check skip login
            if (canSkipLogin) {
                openReader();
            } else {
                Analytics.getInstance(context).trackEvent("login_opened");
                openSsoLogin();
            }
        } else if (Helper.isNonEmpty(apiKey) && isLoginRequired && !Helper.loadBooleanPref(context, "USER_DATA", "USER_CUSTOM_PROFILE", Boolean.FALSE)) {
            // check custom form
            checkRegistration(apiKey);
        } else if (apiKey == null && volumePrice > 0) {
            Toast.makeText(getApplicationContext(), "If you have purchased this then please login to read complete issue", Toast.LENGTH_LONG).show();
            openReader();
        } else {
            openReader();
        }
    }

    /**
     * Rebinds the previous issues grid for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.logDebug(logTag + " : onConfigurationChanged");
        refreshLayoutForOrientation();
    }

    /**
     * Reloads previous issues when none are loaded yet; otherwise rebinds the grid with the column
     * count for the current display.
     */
    private void refreshLayoutForOrientation() {
        AppLogger.logDebug(logTag + " : detectorientation");
        int screenWidth = Helper.getDisplayMetrics2(activity).widthPixels;
        int gridColumns = Helper.getScreenDiagonalColumns((context));
        AppLogger.logDebug(logTag + " : getcol" + gridColumns);

        if (prevIssues == null || prevIssues.isEmpty()) {
            contentLoadTask = new ContentLoadTask();
            contentLoadTask.execute("PrevIssue");
        } else {
            AppLogger.logDebug(logTag + " : prevIssuelist size" + prevIssues.size());
            showPrevIssues(gridColumns);
        }

    }

    /**
     * Order matters here. The layout and the push preferences come first. platformConfig must
     * exist before loadVolumeFromIntent trims digicases, and initViews must run before it because
     * loading uses its views and dialog. bannerAdManager is built before loadTopAd starts the ad
     * chain. No network only triggers a toast; loading still proceeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.title_description);
        this.context = this;
        AppLogger.logDebugWithTag(logTag, "oncreate()");

        // Push subscription ARNs are read from this preference file, named after the
        // AwsPushPayload class and keyed by title id or topic ARN.
        sharedPreferences = getSharedPreferences(AwsPushPayload.class.getName(), MODE_PRIVATE);

        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();

        }
        if (platformConfig == null) {
            platformConfig = AppConfiguration.getInstance().platFormConfig;
        }
        initViews();
        loadVolumeFromIntent();

        AppLogger.logDebugWithTag("LOG_TAG", Helper.loadBooleanPref(context, "skip_login_pref", "skip_login", Boolean.FALSE) + " skip login status");
        // Runs even when loadVolumeFromIntent already reached populateVolumeDetails through
        // setVolumeData2.
        populateVolumeDetails();
        //check skip login
        checkSkipLogin();
        // report screen to analytics
        try {
            String screenName = "TitleDescription : " + title;
            Analytics.getInstance(context).trackScreen("E-Paper", screenName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (platformConfig != null)
            appAdsConfig = platformConfig.getAppAdsConfig();

        if (programmaticAdsConfig == null) {
            try {
                // A null appAdsConfig throws inside this try and is caught, leaving
                // programmaticAdsConfig null, so the custom slots find no config.
                if (appAdsConfig.epaperAdsConfig != null && appAdsConfig.epaperAdsConfig.status) {
                    programmaticAdsConfig = appAdsConfig.epaperAdsConfig.getProgrammaticAdsConfig();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bannerAdManager = new BannerAdManager(null, (Activity) context, true, false);
        loadTopAd();
        loadBannerAd();

        AppLogger.logDebugWithTag(logTag, " case from on create" + isPurchased);
    }

    /**
     * Recomputes canSkipLogin from the skip_login preference, then removes the skip when it is
     * older than a day or the title is on the cannot-skip list.
     */
    private void checkSkipLogin() {
        canSkipLogin = Helper.loadBooleanPref(context, "skip_login_pref", "skip_login", Boolean.FALSE);

        if (canSkipLogin) {
            // skipping login is valid for one day
            long currentUnixTime = System.currentTimeMillis() / 1000L;
            long skipTimeMillis = Helper.loadLongPref(context, "skip_login_pref", "skip_time");

            // The skip lasts 86400 seconds, measured against the stored skip_time in seconds. For
            // example, skipped at 1000 and checked at 90000 gives 89000 > 86400, so the skip has
            // expired.
            if (currentUnixTime - skipTimeMillis > 86400) {
                canSkipLogin = false;
            }
            AppLogger.logDebugWithTag(logTag,"TitleId to match: " + titleId);
            if (readAfterLoginConfig != null && readAfterLoginConfig.getTitlesCanNotSkip() != null && !readAfterLoginConfig.getTitlesCanNotSkip().isEmpty()) {
                // Entries are split on commas and compared ignoring case but without trimming, so
                // the list 12, 34 does not match title id 34.
                String[] cannotSkipTitles = readAfterLoginConfig.getTitlesCanNotSkip().split(",");
                for (String s : cannotSkipTitles) {
                    AppLogger.logDebugWithTag(logTag,titleId + " " + s);
                    if (s.equalsIgnoreCase(titleId)) {
                        canSkipLogin = false;
                    }
                }
            }
        }
    }

    /**
     * Tints the share icon with the toolbar icon colour. mutate() gives this menu its own drawable
     * state, so the tint does not change other users of ic_share.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_title_description, menu);

        Drawable deleteIcon = ContextCompat.getDrawable(this, R.drawable.ic_share).mutate();
        deleteIcon.setTint(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));

        MenuItem searchItem = menu.findItem(R.id.action_share);
        searchItem.setIcon(deleteIcon);
        return true;
    }

    /**
     * Releases the three custom ad views and the bottom banner, then dismisses any payment dialog
     * and clears its callback before calling super.
     */
    @Override
    public void onDestroy() {

        destroyAdView(topAdView);
        destroyAdView(recentIssueAdView);
        destroyAdView(recentClipsAdView);
        if (bannerAd != null) {
            // destroy advt
            bannerAd.destroyAd();
        }
        if (paymentFlow != null && paymentFlow.getDialog() != null) {
            paymentFlow.getDialog().dismiss();
            paymentFlow.setCallback(null);
        }
        super.onDestroy();
    }

    /*
     * Destroying adview when destroyed.
     * */

    private void destroyAdView(View adView) {
        // Dispatches on the concrete banner type. A view of any other type, or null, is left
        // alone.
        if (adView != null) {
            if (adView instanceof AdView)
                ((AdView) adView).destroy();
            else if (adView instanceof POBBannerView)
                ((POBBannerView) adView).destroy();
            else if (adView instanceof InMobiBanner)
                ((InMobiBanner) adView).destroy();
        }
    }


    /**
     * Home acts like back. Settings opens SettingsActivity marked as from E-Paper, then falls
     * through to the default handling. Share builds subject and text with ShareHelper, records a
     * share event and consumes the tap.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        int id = item.getItemId();

        switch (id) {

            case R.id.action_settings: {
                Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
                intent.putExtra("from", "E-Paper");
                startActivity(intent);
                break;
            }

            case R.id.action_share:
                String shareText = ShareHelper.getShareText(title, titleId, activity);
                String shareSubject = ShareHelper.getShareSubject(title, titleId, activity);
                Helper.shareText(shareSubject, shareText, activity);
                try {

                    String screenName = "share-title : " + titleId;
                    Analytics.getInstance(activity).trackShareEvent(screenName);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses only the slots that hold an AdView, plus the bottom banner, before the default pause.
     */
    @Override
    protected void onPause() {
        // pause ad views
        if (topAdView != null && topAdView instanceof AdView) {
            ((AdView) topAdView).pause();
        }

        if (recentIssueAdView != null && recentIssueAdView instanceof AdView) {
            ((AdView) recentIssueAdView).pause();
        }

        if (recentClipsAdView != null && recentClipsAdView instanceof AdView) {
            ((AdView) recentClipsAdView).pause();
        }

        if (bannerAd != null) {
            bannerAd.pauseAd(); // pause advt
        }

        super.onPause();
    }

    /**
     * For request 112, an empty result array (as when the request is interrupted) or a denial
     * shows the warning toast. Other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;

        }

    }

    /**
     * Refreshes ownership and the active subscription on return, except while a digicase purchase
     * is in progress.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!digicaseClicked) {
            refreshReadStatus(false);
            loadActiveSubscriber();
        }
    }

    /**
     * Decides between Read and Preview. For a logged-in user and a paid volume, it hides the
     * buttons behind a spinner and asks the shelf API whether this volume is owned; otherwise it
     * sets the state from the price alone. Both paths call checkDigicaseAvailability.
     * handleCheckoutResume is true only from onLoginSuccess and lets a not-owned result resume the
     * pending purchase.
     */
    private void refreshReadStatus(boolean handleCheckoutResume) {
        String apiKey = sessionKey;
        setReadButtonWidth(buttonsLayout);

        AppLogger.logErrorWithTag(logTag, "in read status method");

        if (Helper.isNonEmpty(apiKey) && volumePrice > 0) {
            purchaseProgressBar.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);
            // Ownership is requested per session key and volume id.
            String api = AppConfiguration.userShelfApi + "session_key/" + apiKey + "/vol_id/" +
                    volumeId;
            ApiClient.getInstance(context).get(api, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        AppLogger.logDebugWithTag(logTag, "" + response);
                        boolean status = response.optBoolean("status");
                        if (status) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                // Without data, isVolumePurchased keeps its previous value.
                                isVolumePurchased = data.optBoolean("result");
                            }

                            // Paid volume not owned: Preview mode is set, any stored push
                            // subscription for the paid title is dropped, and the plans appear
                            // unless prices are hidden.
                            if (volumePrice > 0 && !isVolumePurchased) { // not purchased
                                readButton.setText("Preview");
                                isPreviewMode = true;
                                unsubscribePaidTitle(titleId);
                                buyButton.setVisibility(View.GONE);
                                if (!hidePrices) {
                                    showSubscriptionButtons();
                                    // check if purchased after login
                                    if (pendingCheckout && handleCheckoutResume) {
                                        // Resumes the purchase begun before login: after a
                                        // digicase tap a checkout link is generated for
                                        // selectedDigicase; otherwise the volume is added to the
                                        // cart.
                                        if (digicaseClicked)
                                            generateCheckoutLink(selectedDigicase);
                                        else addToCart();
                                    }

                                }
                            } else { // previously purchased
                                // Owned volume: the plan and publication sections are hidden, Read
                                // mode is set, isPurchased becomes true, and whichever digicase
                                // adapter exists is refreshed for the owned state.
                                subscriptionButtonsLayout.setVisibility(View.GONE);
                                publicationLayout.setVisibility(View.GONE);
                                readButton.setText("Read");
                                isPreviewMode = false;

                                isPurchased = true;
                                if (digicaseAdapter != null)
                                    digicaseAdapter.refresh(true);
                                else if (digicaseGroupAdapter != null)
                                    digicaseGroupAdapter.refreshAll(true);
                                buyButton.setVisibility(View.GONE);
                            }
                            setReadButtonWidth(buttonsLayout);
                            purchaseProgressBar.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);
                            AppLogger.logDebugWithTag(logTag, " case from read button" + isPurchased);

                        } else {
                            setReadButtonWidth(buttonsLayout);
                            purchaseProgressBar.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);
                        }
                        AppLogger.logDebugWithTag(logTag, "digicase call from read api volley success");
                        // Runs after a true or a false status alike, so the digicase chain sees
                        // the updated isPurchased and isPreviewMode.
                        checkDigicaseAvailability();

                    } catch (Exception e) {
                        AppLogger.logDebugWithTag(logTag, "digicase call from read exception volley success");
                        onReadStatusFailed();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppLogger.logDebugWithTag(logTag, "digicase call from read api volley error");
                    onReadStatusFailed();
                }
            }, true, false);
        } else {
            // Not logged in, or a free volume: no request is made, and the price alone sets
            // Preview for a paid volume or Read for a free one.
            setReadButtonWidth(buttonsLayout);
            AppLogger.logDebugWithTag(logTag, "digicase call when not login");
            checkDigicaseAvailability();
            if (volumePrice > 0) {
                readButton.setText("Preview");
                isPreviewMode = true;
                buyButton.setVisibility(View.GONE);
                if (!hidePrices)
                    showSubscriptionButtons();
            } else {
                readButton.setText("Read");
                isPreviewMode = false;
                buyButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * After a failed shelf check the buttons come back, and the digicase chain runs with whatever
     * purchase flags were already set.
     */
    private void onReadStatusFailed() {
        checkDigicaseAvailability();
        setReadButtonWidth(buttonsLayout);
        purchaseProgressBar.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the session key, sets the title subscribe URL, and decides whether to offer push
     * notifications. They are offered only when notifications are enabled, the volume is free, it
     * is a newspaper or magazine, push is configured on, price data is present and the price type
     * is free. The decision is made only here, so volume data arriving later takes effect at the
     * next resume. Ads resume last.
     */
    @Override
    public void onResume() {
        AppLogger.logDebug(logTag + " : onResume()");
        super.onResume();

        if (userSession != null) {
            sessionKey = userSession.getSessionKey();
        }

        AppConfiguration.getInstance(this);
        // Later subscribeTitleTopic calls from the subscribe button and from openReader read this
        // URL.
        saveTitleApiUrl = AppConfiguration.SAVE_TITLE_FOR_SUBSCRIBE_API;

        if (Helper.areNotificationsEnabled()) {

            if (volumePrice <= 0 && (type.equalsIgnoreCase("newspaper") || type.equalsIgnoreCase("magazine"))) {
                //Check for notification config state, and Price id to decide subscription for topic
                if (AppConfiguration.getInstance(this).isPushNotificationEnabled() && hasPriceData && Helper.isNonEmpty(priceType) && priceType.equalsIgnoreCase("free")) {
                    subscribeLayout.setVisibility(View.VISIBLE);

                    loadSubscriptionState();
                    updateSubscribeButton(isSubscribed);
                } else {
                    subscribeLayout.setVisibility(View.GONE);
                }
            } else {
                subscribeLayout.setVisibility(View.GONE);
            }
        } else {
            subscribeLayout.setVisibility(View.GONE);
        }

        resumeAds();
    }

    /**
     * Callback from StoryContract.MenuChangeCallback asking for storage write permission.
     */
    @Override
    public void onStoragePermissionNeeded() {
        requestStoragePermission();
    }

    /**
     * Required by the callback interface; there is nothing to do here.
     */
    @Override
    public void onNoAction() {

    }

    /**
     * Unsubscribes the push subscription stored under this title id. On success the button shows
     * SUBSCRIBE and the flag clears. The progress dialog shown by the click is dismissed on
     * success or on error.
     */
    private void unsubscribeTopic(String titleId) {

        String subscribtionArn = sharedPreferences.getString(titleId, "");

        AwsPushPayload.getInstance(context).unsubscribeFromTopic(subscribtionArn, titleId, new AwsPushPayload.PushUnsubscribeListener() {
            @Override
            public void onSuccess() {
                // updating buttons
                updateSubscribeButton(false);
                isSubscribed = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the first 20 volumes of the title with its own progress dialog, separate from the
     * shared one. The first volume becomes the displayed one through setVolumeData2, and the rest
     * become relatedVolumes for the previous issues grid.
     */
    private void loadVolumes(String titleId) {
        final ProgressDialog progressDialog1 = new ProgressDialog(activity);
        progressDialog1.setCancelable(true);
        progressDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (!isFinishing() && !progressDialog1.isShowing()) {
            progressDialog1.setMessage("Loading...");
            progressDialog1.setCancelable(true);
            progressDialog1.show();
        } else {
            AppLogger.logErrorWithTag("isFinishing", "yes");
        }
        // INVISIBLE rather than GONE keeps the layout's space while hidden; setVolumeData2 makes
        // it visible when the first volume arrives.
        parentLayout.setVisibility(View.INVISIBLE);

        String url = AppConfiguration.API_BASE_STAGING + "v1/content/titlevolumes/title_id/" + titleId + "/page/1/record/20";
        ApiClient.getInstance(context).get(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLogger.logDebugWithTag(logTag, "" + response);
                if (progressDialog1.isShowing()) {
                    progressDialog1.dismiss();
                }
                boolean status = response.optBoolean("status");
                if (status) {

                    JSONArray data = response.optJSONArray("data");
                    loadedVolumes = parseVolumes(data);
                    if (loadedVolumes != null && loadedVolumes.size() > 0) {
                        setVolumeData2(loadedVolumes.get(0));
                        // For example, five volumes give one displayed and four related. With a
                        // single volume, relatedVolumes is not rebuilt and the grid is not
                        // rebound.
                        if (loadedVolumes.size() > 1) {
                            relatedVolumes = new ArrayList<EPaperTitle>();
                            for (int i = 1; i < loadedVolumes.size(); i++) {
                                relatedVolumes.add(loadedVolumes.get(i));
                            }
                            gridColumns = Helper.getScreenDiagonalColumns(context);
                            showPrevIssues(gridColumns);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog1.isShowing()) {
                    progressDialog1.dismiss();
                }
                AppLogger.logDebugWithTag(logTag, "" + error.getLocalizedMessage());
            }
        }, true, false);
    }

    /**
     * Builds one EPaperTitle per array slot, in order. A null or empty array yields an empty list,
     * never null.
     */
    private ArrayList<EPaperTitle> parseVolumes(JSONArray data) {
        ArrayList<EPaperTitle> volumes = new ArrayList<>();
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                EPaperTitle title = new EPaperTitle(jsonObject);
                volumes.add(title);
            }
        }
        return volumes;
    }

    /**
     * Adds this volume with the chosen plan to the cart and opens checkout on success. Clearing
     * pendingCheckout first stops a later refreshReadStatus(true) from adding it again. A false
     * status with error code 1202 also goes to checkout; other errors show the server message or a
     * generic text. Both the error and success callbacks close the loading dialog.
     */
    private void addToCart() {
        loadingDialog.show();
        pendingCheckout = false;
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("session_key", sessionKey);
            params.put("vol_id", "" + volumeId);
            params.put("title_id", titleId);
            // The plan id set by the plan buttons, 1 for single issue by default.
            params.put("subscription_id", "" + subscriptionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logDebugWithTag(logTag, "params : " + params.keySet());
        ApiClient.getInstance(context).post(AppConfiguration.addCartUrl, params, new ApiClient.ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                AppLogger.logDebugWithTag(logTag, "data: " + response);
                boolean status = response.optBoolean("status");
                if (status) {
                    JSONObject data = response.optJSONObject("data");
                    boolean result = data.optBoolean("result");
                    if (result) {
                        openCheckout();
                    } else {
                        Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                    }
                } else {
                    String errorMessage;
                    try {
                        JSONObject error = response.optJSONObject("error");
                        errorMessage = error.optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = "";
                    }
                    int code = response.optJSONObject("error").optInt("code");
                    if (code == 1202) {
                        openCheckout();
                    } else {
                        if (Helper.isNonEmpty(errorMessage)) {
                            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Entry point for add to cart. It clears digicaseClicked so that a purchase resumed after
     * login goes to the cart, then adds directly when a session key exists, or opens SSO login
     * otherwise.
     */
    private void onPurchaseRequested() {
        digicaseClicked = false;
        boolean isLoggedIn = Helper.isNonEmpty(sessionKey);
        if (isLoggedIn) {
            addToCart();
        } else {
            Analytics.getInstance(context).trackEvent("login_opened");
            openSsoLogin();
        }
    }


    // unsubscribes a paid title from push notifications
    private void unsubscribePaidTitle(String titleId) {

        // Only a non-empty stored ARN triggers the unsubscribe. The outcome is logged, and on
        // success tracked, but isSubscribed and the button are not changed here.
        String subscribtionArn = sharedPreferences.getString(titleId, "");
        AppLogger.logErrorWithTag("PushManager", "subscribtionArn - " + subscribtionArn);
        if (sharedPreferences != null && !TextUtils.isEmpty(subscribtionArn)) {
            AppLogger.logErrorWithTag("PushManager", "un-subscribing");
            AwsPushPayload.getInstance(context).unsubscribeFromTopic(subscribtionArn, titleId, new AwsPushPayload.PushUnsubscribeListener() {
                @Override
                public void onSuccess() {
                    String screenName = "unsubscribe-paid-title : " + titleId;
                    Analytics.getInstance(activity).trackSubscriptionEvent(screenName);

                    AppLogger.logErrorWithTag("PushManager", "unsubscribed successfully ");

                }

                @Override
                public void onError() {
                    AppLogger.logErrorWithTag("PushManager", "unable to unsubscribed");
                }
            });
        } else {
            AppLogger.logErrorWithTag("PushManager", "not un-subscribing sharedPreferencesPush or subscribtionArn is empty");
        }
    }


}
