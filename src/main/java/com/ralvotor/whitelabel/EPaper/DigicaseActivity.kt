/*
 * Shows the detail screen for one digicase and routes the user into checkout. onCreate reads the
 * id, currency, volume and purchase flags from the launching intent; when an id is present,
 * loadDigicaseDetail fetches the detail, fills the shared digicase field and calls bindDigicase to
 * render the name, HTML description, image, price line, publications and titles. The buy button
 * calls startPurchase, which opens the purchase options sheet when a session key exists and
 * otherwise launches the SSO screen with request code 1112. A successful login result comes back
 * through onActivityResult, which runs a shelf check and closes the screen if the volume is
 * already on the shelf. Web checkout first requests a session link and then opens
 * CheckoutActivity; the other option creates a PaymentFlow kept in billingManager, which onDestroy
 * disconnects.
 */
package com.ralvotor.whitelabel.EPaper

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicase
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseInfo
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseResponse
import com.ralvotor.whitelabel.EPaper.digicase.TitlesAdapter
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.SkipLoginConfig
import com.ralvotor.whitelabel.other.helper.Analytics
import com.ralvotor.whitelabel.other.helper.CurrencySymbol
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.utilities.UserSession
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity
import com.disha.thedishaapp.R.id as ViewIds
import app.core.network.ApiClient
import app.core.log.AppLogger
import org.json.JSONObject
import java.util.HashMap

class DigicaseActivity : BaseActivity() {
    /**
     * Taken from the "isAlreadyPurchasedDigicase" extra, defaulting to false; copied into digicase
     * for startCheckout and used to choose the "Renew" or "Buy" label.
     */
    private var isAlreadyPurchased = false
    /**
     * Assigned only by PurchaseCallback.onGoogleCheckout; onDestroy ends its billing connection
     * when one exists.
     */
    private var billingManager: PaymentFlow? = null
    /**
     * Set to true only when the shelf check reports the volume as present, just before the
     * activity finishes.
     */
    private var inShelf = false
    /**
     * Shared by applyClampedText and ToggleClickListener; false means the description is clamped
     * to two lines with a "read more" link.
     */
    private var expanded = false
    private var skipLoginConfig: SkipLoginConfig? = null
    private var session: UserSession? = null
    /**
     * Stays null until loadDigicaseDetail receives a response; while it is null, startPurchase and
     * startCheckout do nothing.
     */
    var digicase: Digicase? = null
    /**
     * Defaults to true, and the "isExpired" extra also defaults to true; startCheckout reads it
     * through digicase to decide whether to add the extend type.
     */
    private var isExpired = true
    /**
     * Only this class can set it; it is passed to PaymentFlow when that checkout option is chosen.
     */
    var digicaseName = ""
        private set
    /**
     * Image used when the digicase detail has no image of its own.
     */
    private var volumeImageUrl: String? = ""
    private val context: Context = this@DigicaseActivity
    private var digicaseId: String? = ""
    /**
     * onCreate overwrites this with the "digicaseCurrency" extra, which can be null when the extra
     * is missing.
     */
    private var currency: String? = "INR"
    /**
     * Must be non-empty for refreshReadButtonStatus to query the shelf.
     */
    private var volumeId: String? = ""
    private val logTag = DigicaseActivity::class.java.simpleName

    /**
     * Shows the text with a "read more" or "read less" link depending on [expanded].
     */
    private fun applyClampedText(textView: TextView, spanText: Spanned) {
        // Sets the full text first; the collapsed branch then reads lineCount and layout from this
        // full text to decide where to cut.
        textView.text = spanText
        if (expanded) {
            val readLess = textView.context.getString(R.string.read_less)
            val moreString = " $readLess"
            // Both branches prefix two spaces, and start marks where the link begins, so only the
            // link text is colored blue.
            val modifiedText = SpannableStringBuilder().append("  ")
                .append(spanText.toString())
            val start = modifiedText.length
            modifiedText.append(moreString)
            modifiedText.setSpan(
                ForegroundColorSpan(Color.BLUE),
                start,
                modifiedText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The span only colors the link; the actual toggling is done by ToggleClickListener on
            // the whole view.
            textView.text = modifiedText
        } else {
            // Text of two lines or fewer keeps the plain text set above and gets no link.
            if (textView.lineCount > 2) {
                // Character offset, within spanText, where the second visible line ends.
                val lineEndIndex = textView.layout.getLineVisibleEnd(1)

                textView.maxLines = 2
                val collapseText = textView.context.getString(R.string.read_more)
                val seeMoreString = " $collapseText"
                val moreString = textView.context.getString(R.string.more_dots) + seeMoreString
                val modizeLength = seeMoreString.length
                // The kept prefix is lineEndIndex minus the length of " read more" minus 3 minus
                // the length of the read_more string, floored at 0. For example, with lineEndIndex
                // 80 and a 9-character read_more string, 80 − 10 − 3 − 9 leaves 58 characters, so
                // the dots and link fit on line two.
                val modifiedText = SpannableStringBuilder().append("  ")
                    .append(spanText.subSequence(0, (lineEndIndex - modizeLength - 3 - collapseText.length).coerceAtLeast(0)).toString())
                val start = modifiedText.length
                modifiedText.append(moreString)
                modifiedText.setSpan(
                    ForegroundColorSpan(Color.BLUE),
                    start,
                    modifiedText.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                textView.text = modifiedText
            }
        }
    }

    /**
     * Applies the clamped text once the view is laid out and toggles it on click.
     */
    private fun postExpandableText(textView: TextView, spanText: Spanned) {
        // post queues the runnable on the UI thread, so it runs after work already pending, which
        // lets applyClampedText read the view's line count and layout.
        textView.post(ExpandTextRunnable(textView, spanText))
    }

    /**
     * Renders the detail into the views and does nothing when the info is null. Only
     * loadDigicaseDetail calls it, and only after the response is valid. It also makes the content
     * and buy button visible again after they were hidden earlier.
     */
    private fun bindDigicase(digicase: DigicaseInfo?) {
        if (digicase != null) {
            val digicaseView = this.findViewById<View>(ViewIds.digicaseView)!!
            digicaseView.visibility = View.VISIBLE
            val buyButton = this.findViewById<Button>(ViewIds.buyButton)!!
            buyButton.visibility = View.VISIBLE
            // The intent currency replaces the response currency, so the price line and symbol
            // follow the launching screen.
            digicase.currency = currency
            val name = digicase.name
            if (name != null) {
                val digicaseNameView = this.findViewById<TextView>(ViewIds.digicase_title_text_view)!!
                digicaseNameView.text = name
                val actionBar = supportActionBar
                actionBar?.title = name
            }
            val description = digicase.description
            if (description != null) {
                // API 24 and later use the compact HTML mode; older versions fall back to the
                // deprecated one-argument parser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val digicaseDescriptionView = this.findViewById<TextView>(ViewIds.digicase_description_text_view)!!
                    val spanText = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
                    postExpandableText(digicaseDescriptionView, spanText)
                } else {
                    val digicaseDescriptionView = this.findViewById<TextView>(ViewIds.digicase_description_text_view)!!
                    @Suppress("DEPRECATION") val spanText = Html.fromHtml(description)
                    postExpandableText(digicaseDescriptionView, spanText)
                }
            }
            var imageUrl = digicase.image
            // If the digicase has no image of its own, the volume image from the intent is used,
            // or an empty string, which leaves the placeholder.
            if (!Helper.isNonEmpty(imageUrl)) {
                imageUrl = volumeImageUrl ?: ""
            }
            Glide.with(context).asBitmap().fitCenter().load(imageUrl)
                .placeholder(R.drawable.place_holder_epaper_listing).into(
                    this.findViewById<View>(
                        ViewIds.digicase_image_view
                    ) as ImageView
                )
            // Amounts arrive in hundredths; for example, an mrp of 49900 becomes 499.0.
            val mrp = digicase.mrp / 100f
            val price = digicase.price / 100f

            // An empty grossAmount leaves 0.0; any other text must parse as a number, so "39900"
            // becomes 399.0. This becomes the discounted figure in the price line.
            var grossAmount: Number = 0.0
            val gstPercent: Int
            val currency: String = digicase.currency
            if (digicase.grossAmount != "") {
                grossAmount = digicase.grossAmount.toFloat() / 100f
            }
            // An empty gstPercent counts as 0, which suppresses the GST line; "18" becomes 18.
            gstPercent = if (digicase.gstPercent != "") {
                digicase.gstPercent.toInt()
            } else 0

            val amountText: TextView = findViewById(ViewIds.digicase_amount_text_view)!!
            // mrp and price only decide whether a discount is shown, while grossAmount is the
            // discounted figure that is printed.
            amountText.text = buildPriceText(mrp, price, grossAmount, gstPercent, currency)


            val publicationNames = digicase.publications
            if (publicationNames != null) {
                // Only the "Publications: " label is tinted with colorOnSurface; the names that
                // follow keep the default color.
                val publicationText: Spannable = SpannableString("Publications: ")
                val publications: Spannable = SpannableString(publicationNames)
                publicationText.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)),
                    0,
                    publicationText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val publicationsLine = TextUtils.concat(publicationText, publications)
                val textView = this.findViewById<TextView>(ViewIds.digicase_publications_text_view)!!
                textView.text = publicationsLine
            }
            val digicaseTitles = digicase.titles
            // The titles list gets an adapter only when titles exist; otherwise the RecyclerView
            // stays empty.
            if (digicaseTitles != null && digicaseTitles.size > 0) {
                val mLayoutManager = LinearLayoutManager(context)
                mLayoutManager.orientation = RecyclerView.VERTICAL


                val titlesRecyclerView: RecyclerView =
                    findViewById((ViewIds.titlesRecyclerView))!!
                titlesRecyclerView.layoutManager = mLayoutManager

                titlesRecyclerView.adapter = TitlesAdapter(context, digicaseTitles)
            }
            // The alternative buttons stay hidden, as they are in onCreate, so the buy button is
            // the only action shown.
            val whereToBuyButton = this.findViewById<Button>(ViewIds.digicase_buy_button)!!
            whereToBuyButton.visibility = View.GONE
            val viewButton = this.findViewById<Button>(ViewIds.view_digicase_details_button)!!
            viewButton.visibility = View.GONE
            // The buy button is re-enabled and restyled on every bind.
            buyButton.isEnabled = true
            buyButton.setBackgroundColor(Color.parseColor("#FF0000"))
            buyButton.setTextColor(Color.parseColor("#FFFFFF"))
            // The label follows the intent flag, not the response.
            if (isAlreadyPurchased) {
                buyButton.text = "Renew"
            } else {
                buyButton.text = "Buy"
            }
            buyButton.setOnClickListener { startPurchase() }

        }
    }

    /**
     * Builds a redirect onto the session link s and opens CheckoutActivity with it; nothing
     * happens while digicase is null.
     */
    private fun startCheckout(s: String) {
        if (digicase != null) {
            var redirectApi = ""
            // A purchased digicase that has not expired gets "&type=extend" added; an expired
            // purchase or a new purchase uses the plain redirect.
            if (digicase!!.isAlreadyPurchased) {
                if (!digicase!!.isExpired) redirectApi =
                    s + "?ru=http://www.checkout.example/read/digicasecheckout/show/" + digicase!!.digicaseId + "?source=com.example.epaper" + "&type=extend" else redirectApi =
                    s + "?ru=http://www.checkout.example/read/digicasecheckout/show/" + digicase!!.digicaseId + "?source=com.example.epaper"
            } else {
                redirectApi =
                    s + "?ru=http://www.checkout.example/read/digicasecheckout/show/" + digicase!!.digicaseId + "?source=com.example.epaper"
            }
            val i = Intent(context, CheckoutActivity::class.java)
            // CheckoutActivity receives the full URL plus a flag marking this as a digicase
            // checkout.
            i.putExtra("url", redirectApi)
            i.putExtra("digicaseCheckout", true)
            startActivity(i)
        }
    }

    /**
     * Posts with an empty parameter map; only a response whose status is true and that has a data
     * object reaches startCheckout, with that object's "link" value.
     */
    private fun requestSessionLink() {
        val url = AppConfiguration.API_BASE_STAGING + "v2/user/session/generatelink"
        val apiParams: MutableMap<String, String?> = HashMap()
        val eClient = ApiClient.getInstance(context)

        eClient.post(url, apiParams, object : ApiClient.ApiCallback {
            override fun onError(error: VolleyError?) {
                Toast.makeText(context, error?.localizedMessage.toString(), Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onSuccess(response: JSONObject?) {
                if (response != null) {
                    AppLogger.logDebugWithTag(logTag, response.toString())
                    val status = response.optBoolean("status")
                    if (status) {
                        val dataObj = response.optJSONObject("data")
                        if (dataObj != null) {
                            // optString returns an empty string when "link" is absent, and
                            // startCheckout still uses it as the prefix.
                            val sessionServiceUrl = dataObj.optString("link")
                            startCheckout(sessionServiceUrl)
                        }
                    }
                }
            }
        })
    }

    /**
     * Fetches and renders the digicase for [digicaseId] and stores the checkout state
     * taken from the response.
     */
    private fun loadDigicaseDetail() {
        val url = AppConfiguration.API_BASE_STAGING + "v1/digicase/detail/digicase_id/" + digicaseId
        val buyButton = findViewById<Button>(ViewIds.buyButton)!!
        // Hidden until bindDigicase shows it again, so a failed or invalid load leaves no buy
        // action.
        buyButton.visibility = View.GONE
        val mProgress = ProgressDialog(context)
        mProgress.setCancelable(true)
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // The spinner is shown only while the activity is not finishing; otherwise the case is
        // just logged.
        if (!isFinishing && !mProgress.isShowing) {
            mProgress.setMessage("Loading...")

            mProgress.setCancelable(true)
            mProgress.show()
        } else {
            AppLogger.logErrorWithTag("isFinishing", "yes")
        }

        ApiClient.getInstance(context).get(url, Response.Listener { response ->
            if (mProgress.isShowing) mProgress.dismiss()
            if (response != null) {
                // digicase is filled from the response before the validity check, but an invalid
                // response skips bindDigicase, so the buy button stays hidden.
                val digicaseResponse = DigicaseResponse(response)
                digicase = Digicase()
                // The intent state is copied in so that startCheckout and PaymentFlow can read it
                // from digicase alone.
                digicase?.digicaseId = digicaseId
                digicase?.currency = currency
                digicase?.isAlreadyPurchased = isAlreadyPurchased
                digicase?.isExpired = isExpired
                digicase?.grossAmount = digicaseResponse.digicaseData.grossAmount
                digicase?.name = digicaseResponse.digicaseData.name
                if (digicaseResponse.isValid) {
                    bindDigicase(digicaseResponse.digicaseData)
                }
            }
        }, Response.ErrorListener { error ->
            if (mProgress.isShowing) mProgress.dismiss()
            if (error != null) {
                Toast.makeText(context, error.localizedMessage, Toast.LENGTH_SHORT).show()
            }
        }, false, false)
    }

    /**
     * Builds the price/MRP/GST summary line shown to the user.
     */
    private fun buildPriceText(
        mrp: Float,
        price: Float,
        digicaseDiscountedPrice: Number,
        digicaseGst: Int,
        digicaseCurrency: String?
    ): CharSequence {
        // A null currency is looked up as an empty string.
        val symbol = CurrencySymbol.symbolFor(digicaseCurrency ?: "")
        var priceText: Spannable = SpannableString("Price: ")
        priceText.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)),
            0,
            priceText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        var priceText1: Spannable
        var discountedPrice: Spannable
        var gst: Spannable

        // A discount exists only when mrp is above price. For example, with mrp 499.0, price
        // 399.0, gross 399.0, GST 18 and INR, the output is "Price: ", then symbol plus 499.0
        // struck through, then " symbol 399.0", then a new line with "(including 18% GST)".
        return if (mrp > price) {
            priceText1 = SpannableString("" + symbol + mrp)
            discountedPrice = SpannableString(" " + symbol + " " + digicaseDiscountedPrice)
            gst = SpannableString("\n" + "(including " + digicaseGst + "% GST)")
            priceText1.setSpan(StrikethroughSpan(), 0, priceText1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            priceText1.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF0000")),
                0,
                priceText1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            discountedPrice.setSpan(
                ForegroundColorSpan(Color.parseColor("#008000")),
                0,
                discountedPrice.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // In the discount branch the GST line needs both a positive GST and an INR currency,
            // compared ignoring case.
            if (digicaseGst > 0 && digicaseCurrency.equals("INR", ignoreCase = true)) {
                TextUtils.concat(priceText, priceText1, discountedPrice, gst)
            } else {
                TextUtils.concat(priceText, priceText1, discountedPrice)
            }
        } else {
            // Without a discount, only the mrp is shown; price and the gross amount are not used.
            priceText1 = SpannableString("" + symbol + mrp)
            gst = SpannableString("\n" + "(including " + digicaseGst + "% GST)")
            // Here any currency with a positive GST gets the GST line.
            if (digicaseGst > 0) {
                TextUtils.concat(priceText, priceText1, gst)
            } else {
                TextUtils.concat(priceText, priceText1)
            }
        }
    }

    /**
     * session is created in onCreate only when the launching intent exists. The analytics event
     * fires only if the user is logged in, but the shelf check runs either way.
     */
    private fun onLoginSuccess() {
        if (session!!.isLoggedIn) {
            Analytics.getInstance(context).trackEvent("login_success")
        }
        refreshReadButtonStatus()
    }

    /**
     * Opens the SSO sign-up screen; the result arrives in [onActivityResult].
     */
    private fun launchSsoLogin() {
        val intent = Intent(baseContext, SsoLoginActivity::class.java)
        intent.putExtra("screen_open", "signUp")
        intent.putExtra("from", "epaper")
        // 1112 is the request code onActivityResult matches to handle the login result.
        startActivityForResult(intent, 1112)
    }

    /** Shows the purchase options for this digicase, or the login screen when signed out. */
    private fun startPurchase() {
        // Route to check out. If already logged in, proceed to payment;
        // otherwise show the SSO login screen for sign in / sign up.
        if (Helper.isNonEmpty(UserSession(context).sessionKey)) {
            // Nothing happens while digicase is null. The sheet gets grossAmount in hundredths
            // converted to units, so "49900" becomes 499.0 and an empty value becomes 0. The
            // callback keeps the digicase captured at this point.
            digicase?.let {
                AppLogger.logDebugWithTag(logTag, "session key present")
                // Show options sheet
                val sheet = PurchaseOptionsSheet.PurchaseDialogFactory.create(
                    PurchaseCallback(it, this@DigicaseActivity),
                    (if (it.grossAmount != "") it.grossAmount.toFloat() else 0f) / 100, it.name, it.currency
                )
                sheet.show(
                    (context as AppCompatActivity).supportFragmentManager,
                    PurchaseOptionsSheet::class.java.simpleName
                )
            }

        } else {
            // A missing session key counts as signed out and opens the SSO screen.
            Analytics.getInstance(this@DigicaseActivity).trackEvent("login_opened")
            launchSsoLogin()
        }
    }

    /**
     * Asks the shelf API whether the volume is already owned and closes the screen if it is. It
     * runs only after a login result.
     */
    private fun refreshReadButtonStatus() {
        val sessionKey = UserSession(context).sessionKey
        AppLogger.logErrorWithTag(
            logTag,
            "readButtonStatus " + " session_key " + (if (Helper.isNonEmpty(sessionKey)) "present" else "missing") + " volumeId " + volumeId
        )
        // Without a session key or a volume id, no request is made.
        if (Helper.isNonEmpty(sessionKey) && Helper.isNonEmpty(volumeId)) {
            val url =
                AppConfiguration.userShelfApi + "session_key/" + sessionKey + "/vol_id/" + volumeId
            ApiClient.getInstance(context).get(url, Response.Listener { response ->
                if (response != null) {
                    AppLogger.logDebugWithTag(logTag, response.toString())
                    val status = response.optBoolean("status")
                    if (status) {
                        val dataObj = response.optJSONObject("data")
                        if (dataObj != null) {
                            // A true result sets inShelf, shows a toast and finishes the activity;
                            // a false or missing result leaves the screen open.
                            val `in` = dataObj.optBoolean("result")
                            if (`in`) {
                                inShelf = `in`
                                Toast.makeText(
                                    context,
                                    "This item is already in your shelf.",
                                    Toast.LENGTH_SHORT
                                ).show()
                                this@DigicaseActivity.finish()
                            }
                        }
                    }
                }
            }, PrintErrorListener, false, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.logErrorWithTag(
            logTag,
            "  in onActivityResult requestCode $requestCode  resultCode $resultCode data $data"
        )
        // Only an OK result for request code 1112 is handled. A "from" extra equal to "skip",
        // ignoring case, is only logged; any other OK result counts as a completed login.
        if (resultCode == RESULT_OK && requestCode == 1112) {
            if (data != null && data.extras != null &&
                data.extras?.getString("from", "").equals("skip", ignoreCase = true)
            ) {
                AppLogger.logErrorWithTag(
                    logTag,
                    " skip work in onActivityResult "
                )
            } else {
                AppLogger.logErrorWithTag(
                    logTag,
                    " loginWork in onActivityResult "
                )
                this.onLoginSuccess()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digicase)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)!!
        setSupportActionBar(toolbar)
        Helper.applyToolbarColor(context)
        supportActionBar?.title = "Digicases"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val showVisibilityStatus: Boolean

        // The config lookups are wrapped so that a missing config section is only printed instead
        // of stopping onCreate.
        try {
            showVisibilityStatus = AppConfiguration.getInstance(this@DigicaseActivity).platFormConfig.featuresConfig.readAfterLoginConfig.isShowRalvoTorSignupStatus
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            skipLoginConfig =
                AppConfiguration.getInstance(this@DigicaseActivity).platFormConfig!!.featuresConfig!!.readAfterLoginConfig!!.skipLoginConfig
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val loginLabel =
            AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig.loginLabel
        val whereToBuyButton = this.findViewById<Button>(ViewIds.digicase_buy_button)!!
        whereToBuyButton.visibility = View.GONE
        val viewButton = this.findViewById<Button>(ViewIds.view_digicase_details_button)!!
        viewButton.visibility = View.GONE
        // The content stays hidden until bindDigicase runs.
        val digicaseView = this.findViewById<View>(ViewIds.digicaseView)!!
        digicaseView.visibility = View.GONE

        val intent = intent
        if (intent != null) {
            // These extras drive the request and checkout; missing strings become null, and
            // missing booleans take the defaults shown.
            digicaseId = intent.getStringExtra("digicaseId")
            currency = intent.getStringExtra("digicaseCurrency")
            volumeImageUrl = intent.getStringExtra("volume_image_url")
            val isPurchased = intent.getBooleanExtra("isPurchased", false)
            volumeId = intent.getStringExtra("volumeId")

            isAlreadyPurchased = intent.getBooleanExtra("isAlreadyPurchasedDigicase", false)
            // A missing "isExpired" extra counts as expired.
            isExpired = intent.getBooleanExtra("isExpired", true)
            session = UserSession(context)

            // With a null or empty id, no request is made and the content stays hidden.
            if (digicaseId != null && digicaseId!!.length > 0) {
                loadDigicaseDetail()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the billing connection and detaches the callback, but only when a PaymentFlow was
        // created and has a billing client.
        if (billingManager != null) {
            if (billingManager!!.billingClient != null) {
                billingManager!!.billingClient!!.endConnection()
                billingManager!!.setCallback(null)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Shared error listener for the shelf check; it only prints the stack trace.
     */
    private object PrintErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            error.printStackTrace()
        }
    }

    /**
     * Connects the purchase sheet's choices back to the activity, using the digicase captured when
     * the sheet opened.
     */
    private class PurchaseCallback(
        private val digicase: Digicase,
        private val activity: DigicaseActivity
    ) : PurchaseOptionsSheet.Listener {
        override fun onWebCheckout() {
            // Web checkout needs a session link first; startCheckout runs only after that request
            // succeeds.
            activity.requestSessionLink()
        }

        override fun onGoogleCheckout() {
            // Clears TitleDescriptionActivity.isCheckoutFlowActive before starting the in-app
            // payment.
            TitleDescriptionActivity.isCheckoutFlowActive = false
            // A new PaymentFlow is created on every choice and stored so that onDestroy can end
            // its connection.
            activity.billingManager = PaymentFlow(activity.context, activity.digicaseName)
            activity.billingManager?.startPayment(digicase)
        }
    }

    /**
     * Applies the clamped text after layout and toggles [expanded] when the view is clicked.
     */
    private inner class ExpandTextRunnable(
        private val view: TextView,
        private val spanned: Spanned
    ) : Runnable {
        override fun run() {
            applyClampedText(view, spanned)
            // The toggle listener is attached only after the first clamped render.
            view.setOnClickListener(ToggleClickListener())
        }

        private inner class ToggleClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                val view = view
                if (expanded) {
                    // maxLines changes before expanded flips: a collapsed view opens to unlimited
                    // lines, and an expanded one returns to two.
                    view.maxLines = 2
                } else {
                    view.maxLines = Integer.MAX_VALUE
                }
                expanded = !expanded

                // The full text is restored before re-clamping, so lineCount and layout are
                // measured on the whole description rather than on the shortened version.
                view.text = spanned
                applyClampedText(view, spanned)
            }
        }
    }
}
