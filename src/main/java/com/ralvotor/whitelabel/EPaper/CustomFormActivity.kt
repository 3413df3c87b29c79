/*
 * Shows a sign-up form whose fields, labels and submit-button colors come from the app
 * configuration's read-after-login settings, loads a tag's titles into a spinner, and posts the
 * entered profile to a registration endpoint. onCreate inflates the layout and calls
 * setupFormFields, which reads the configuration, starts the title request and shows or hides each
 * input. When the response has titles, setupGiftSpinner binds them, and its listener stores the
 * chosen title id in giftChoice. The submit click checks the inputs against the configured
 * mandatory flags and then calls submitProfile. On success, submitProfile saves a preference,
 * returns RESULT_OK with a status extra and closes the screen.
 */
package com.ralvotor.whitelabel.EPaper

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.android.volley.Response
import com.android.volley.VolleyError
import com.disha.thedishaapp.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperTitle
import com.ralvotor.whitelabel.EPaper.digicase.TitleSpinnerAdapter
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.CustomFormConfig
import com.ralvotor.whitelabel.entity.CustomFormFields
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig
import com.ralvotor.whitelabel.other.helper.Analytics
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.utilities.UserSession
import app.core.log.AppLogger
import app.core.network.ApiClient
import org.json.JSONObject

class CustomFormActivity : BaseActivity() {
    /**
     * Assigned at the start of setupFormFields. submitProfile builds its UserSession from it, so
     * setupFormFields must have run before any submit.
     */
    private lateinit var mContext: CustomFormActivity
    private lateinit var userPreferences: UserSession
    private var readAfterLoginConfig: ReadAfterLoginConfig? = null
    private var customFormConfig: CustomFormConfig? = null
    private var customFormFields: CustomFormFields? = null
    /**
     * nick, tagKey and tagType are copied from the read-after-login config in setupFormFields.
     * tagKey and tagType form the path of the title request, and nick goes into the registration
     * params.
     */
    private var nick = ""
    private var tagKey = ""
    private var tagType = ""
    /**
     * Filled by the title response and passed to the spinner adapter as its item list. The
     * selection listener indexes into it by position, so it must keep the order the adapter shows.
     */
    private val gifts = ArrayList<EPaperTitle>()
    /**
     * Id of the selected title. It stays empty until the spinner reports a selection, and an empty
     * value blocks submission.
     */
    private var giftChoice = ""
    private lateinit var giftsAdapter: TitleSpinnerAdapter

    /**
     * Clears gifts first, so a repeated call does not append a second copy of the titles. The
     * returned list is the gifts field itself, which the listener fills when the response arrives.
     */
    private fun fetchGifts(): ArrayList<EPaperTitle> {
        gifts.clear()

        // Example: tagKey "abc" and tagType "xyz" give the build's base API followed by
        // "v1/tag/gettitlesbytag/tag_key/abc/tag_type/xyz/in_ralvotor/true".
        val mGiftsUrl = AppConfiguration.BUILD_BASED_BASE_API + "v1/tag/gettitlesbytag/tag_key/" +
                tagKey + "/tag_type/" + tagType + "/in_ralvotor/true"
        val client: ApiClient = ApiClient.getInstance(this@CustomFormActivity)
        client.get(mGiftsUrl, object : Response.Listener<JSONObject?> {
            override fun onResponse(response: JSONObject?) {
                if (response != null) {
                    // optBoolean returns false when "status" is missing, so a reply without it is
                    // handled like a failure and shows "Try again".
                    val status = response.optBoolean("status")
                    if (status) {
                        val dataArray = response.optJSONArray("data")
                        // A true status with a missing or empty data array shows nothing and
                        // leaves the spinner unbound. giftChoice then stays empty, and the submit
                        // check rejects the form.
                        if (dataArray != null && dataArray.length() > 0) {
                            val dataArrayLength = dataArray.length()
                            for (i in 0 until dataArrayLength) {
                                // Titles are added in array order, and the spinner shows them in
                                // that order.
                                val title = EPaperTitle(dataArray.optJSONObject(i))
                                gifts.add(title)
                            }

                            if (gifts.size > 0) {
                                setupGiftSpinner()
                            }
                        }
                    } else {
                        Toast.makeText(this@CustomFormActivity, "Try again", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                // No retry is made, so the spinner stays unbound after a failed request.
                val cal = error?.localizedMessage
                Toast.makeText(this@CustomFormActivity, cal, Toast.LENGTH_SHORT).show()
            }
        }, true, false)

        return gifts
    }

    private fun setupFormFields() {
        mContext = this
        readAfterLoginConfig =
            AppConfiguration.getInstance(this@CustomFormActivity).platFormConfig.featuresConfig.readAfterLoginConfig
        nick =
            AppConfiguration.getInstance(this@CustomFormActivity).platFormConfig.featuresConfig.readAfterLoginConfig.nick
        tagKey =
            AppConfiguration.getInstance(this@CustomFormActivity).platFormConfig.featuresConfig.readAfterLoginConfig.tagKey
        tagType =
            AppConfiguration.getInstance(this@CustomFormActivity).platFormConfig.featuresConfig.readAfterLoginConfig.tagType

        // Only starts the request. The spinner is bound later, from the response listener, after
        // the rest of this method has set up the views.
        fetchGifts()

        // Toolbar set up
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        Helper.applyToolbarColor(this)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Must be assigned before the email branch below reads the stored email and before the
        // submit handler does.
        userPreferences = UserSession(this)

        readAfterLoginConfig?.let { readAfterLoginConfig ->
            readAfterLoginConfig.isShowRalvoTorSignupStatus
            // readAfterLoginConfig, customFormConfig and customFormFields are each nullable. If
            // one level is missing, every level after it stays null.
            customFormConfig = readAfterLoginConfig.customFormConfig
        }

        customFormConfig?.let { customFormConfig ->
            customFormFields = customFormConfig.customFormFields
        }

        // With no custom form fields configured, every view keeps its layout default and the
        // submit handler skips the field checks (the gift check still runs).
        customFormFields?.let { customFormFields ->
            if (customFormFields.name.isStatus) {
                val mFirstNameTIL = findViewById<TextInputLayout>(R.id.firstNameTIL)!!
                mFirstNameTIL.visibility = View.VISIBLE
                // The layout's own hint stays when the configured label is null or empty.
                if (customFormFields.name.label != null && customFormFields.name.label.isNotEmpty()) {
                    mFirstNameTIL.hint = customFormFields.name.label
                }
            } else {
                val mFirstNameTIL = findViewById<TextInputLayout>(R.id.firstNameTIL)!!
                mFirstNameTIL.visibility = View.GONE
            }

            if (customFormFields.mobile.isStatus) {
                val mMobileNumberTIL = findViewById<TextInputLayout>(R.id.mobileNumberTIL)!!
                mMobileNumberTIL.visibility = View.VISIBLE
                if (customFormFields.mobile.label != null && customFormFields.mobile.label.isNotEmpty()) {
                    mMobileNumberTIL.hint = customFormFields.mobile.label
                }
            } else {
                val mMobileNumberTIL = findViewById<TextInputLayout>(R.id.mobileNumberTIL)!!
                mMobileNumberTIL.visibility = View.GONE
            }

            if (customFormFields.location.isStatus) {
                val mLocationTIL = findViewById<TextInputLayout>(R.id.locationTIL)!!
                mLocationTIL.visibility = View.VISIBLE
                if (customFormFields.location.label != null && customFormFields.location.label.isNotEmpty()) {
                    mLocationTIL.hint = customFormFields.location.label
                }
            } else {
                val mLocationTIL = findViewById<TextInputLayout>(R.id.locationTIL)!!
                mLocationTIL.visibility = View.GONE
            }

            if (customFormFields.email.isStatus) {
                val mEmailTV = findViewById<TextView>(R.id.emailTV)!!
                mEmailTV.visibility = View.VISIBLE
                // The email cannot be edited here. It is shown from the stored session, and
                // submitProfile receives it from the same source.
                mEmailTV.text = "Email Id: ${userPreferences.getEmail()}"
            } else {
                val mEmailTV = findViewById<TextView>(R.id.emailTV)!!
                mEmailTV.visibility = View.GONE
            }

            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything else. The text color is applied only when a
            // background color is set.
            if (customFormFields.submitButton.backgroundColor != null) {
                val mSubmitButton = findViewById<Button>(R.id.submitButton)!!
                mSubmitButton.setBackgroundColor(
                    Color.parseColor(
                        customFormFields.submitButton.backgroundColor
                    )
                )
                if (!customFormFields.submitButton.textColor.isNullOrEmpty()) {
                    mSubmitButton.setTextColor(Color.parseColor(customFormFields.submitButton.textColor))
                }
            }

        }
    }

    /**
     * Called only from the submit handler, after all checks pass.
     */
    private fun submitProfile(
        name: String,
        email: String,
        mobile: String,
        location: String,
    ) {
        val mSubmitUrl =
            AppConfiguration.API_BASE_POSTREQ + "v1/customuserprofile/register"
        val params = HashMap<String, String>()
        val sessionKey = UserSession(mContext).getSessionKey()
        // session_key is sent only when the session has one. Otherwise the request carries just
        // the other fields.
        if (sessionKey != null) {
            params["session_key"] = sessionKey
        }
        params["nick"] = nick
        params["name"] = name
        params["email"] = email
        params["mobile"] = mobile
        params["location"] = location
        // The title id the spinner last reported.
        params["giftchoice"] = giftChoice

        // Subtracting the key from the map logs every param except the session key.
        Log.d("CustomForm", "params: ${params - "session_key"} $mSubmitUrl")
        ApiClient.getInstance(this)
            .post(mSubmitUrl, params, object : ApiClient.ApiCallback {
                override fun onError(error: VolleyError?) {
                    val cal = error?.localizedMessage
                    Toast.makeText(this@CustomFormActivity, cal, Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(response: JSONObject?) {
                    if (response != null) {
                        // A false status and a missing "status" key both show "Try again".
                        val status = response.optBoolean("status")
                        if (status) {
                            val dataResponse = response.optJSONObject("data")
                            // A true status with no data object ends here without feedback: no
                            // preference is written and the screen stays open.
                            if (dataResponse != null) {
                                var isRegistered = false
                                // Only an int value of 1 counts as registered. For example, 0 or a
                                // missing key stores false under USER_CUSTOM_PROFILE and shows
                                // "Try again".
                                val registered = dataResponse.optInt("registered")
                                if (registered == 1) {
                                    isRegistered = true
                                }
                                Helper.saveBooleanPref(
                                    this@CustomFormActivity,
                                    "USER_DATA",
                                    "USER_CUSTOM_PROFILE",
                                    isRegistered
                                )
                                if (isRegistered) {
                                    val analytics = Analytics.getInstance(this@CustomFormActivity)
                                    analytics.trackEvent("login_custom_profile_submit")

                                    //Profile registered successfully
                                    val resultData = Intent()
                                    resultData.putExtra("status", isRegistered)
                                    // The caller gets RESULT_OK with a "status" extra. That extra
                                    // is always true, because this branch runs only for a
                                    // registered user.
                                    setResult(RESULT_OK, resultData)
                                    Toast.makeText(
                                        this@CustomFormActivity,
                                        "Custom Profile has been submitted successfully.",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    finish()
                                } else {
                                    //Error in profile submission
                                    Toast.makeText(
                                        this@CustomFormActivity,
                                        "Try again",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } else {
                            //Error in profile submission
                            Toast.makeText(
                                this@CustomFormActivity,
                                "Try again",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            })
    }

    private fun setupGiftSpinner() {
        giftsAdapter = TitleSpinnerAdapter(this, gifts,
            android.R.layout.simple_spinner_item)
        giftsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner = findViewById<Spinner>(R.id.giftsListSpinner)!!
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                AppLogger.logDebugWithTag("LOG_TAG", "onItemSelected $position")
                // position indexes gifts, the same list the adapter shows. A Spinner with items
                // reports its first selection by itself, so giftChoice normally holds the first
                // title's id before the user touches the spinner.
                giftChoice = gifts[position].titleId
            }
            override fun onNothingSelected(parent: AdapterView<*>) {
                AppLogger.logDebugWithTag("LOG_TAG", "onNothingSelected")
            }
        }
        // This is the same view as spinner above. Because the listener is attached before the
        // adapter, the initial selection reaches it.
        val lstStatesSpinner = findViewById<Spinner>(R.id.giftsListSpinner)!!
        lstStatesSpinner.adapter = giftsAdapter
    }

    /* Lifecycle Callbacks */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupFormFields, because every findViewById there depends
        // on it.
        setContentView(R.layout.activity_custom_form)

        setupFormFields()

        val mSubmitButton = findViewById<Button>(R.id.submitButton)!!
        mSubmitButton.setOnClickListener(View.OnClickListener {

            val firstNameET = findViewById<TextInputEditText>(R.id.firstNameET)!!
            // All three inputs are trimmed, so an input of only spaces counts as empty.
            val name = firstNameET.text.toString().trim()

            val mobileNumberET = findViewById<TextInputEditText>(R.id.mobileNumberET)!!
            val mobile = mobileNumberET.text.toString().trim()

            val locationET = findViewById<TextInputEditText>(R.id.locationET)!!
            val location = locationET.text.toString().trim()

            // Checks run in the order name, mobile, location and stop at the first failure with
            // its own message. With no configured fields, all of these checks are skipped.
            customFormFields?.let {
                if (it.name != null)
                    if (it.name.isMandatory && TextUtils.isEmpty(name)) {
                        Toast.makeText(
                            this@CustomFormActivity,
                            "Name cannot be empty.",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@OnClickListener
                    }


                if (it.mobile != null)
                    if (it.mobile.isMandatory && TextUtils.isEmpty(mobile)) {
                        Toast.makeText(
                            this@CustomFormActivity,
                            "Mobile Number cannot be empty.",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@OnClickListener
                    }


                if (it.mobile != null)
                    // Runs after the empty check, so an empty mandatory mobile gets the "cannot be
                    // empty" message instead. For example, "98765" has length 5 and is rejected.
                    // Length counts characters, not digits, and any length passes when mobile is
                    // not mandatory.
                    if (it.mobile.isMandatory && mobile.length < 10) {
                        Toast.makeText(
                            this@CustomFormActivity,
                            "Enter a valid Mobile Number",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@OnClickListener
                    }

                if (it.location != null)
                    if (it.location.isMandatory && TextUtils.isEmpty(location)) {
                        //Location cannot be empty

                        Toast.makeText(
                            this@CustomFormActivity,
                            "Location cannot be empty.",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@OnClickListener
                    }
            }


                // Runs whether or not field configuration exists. giftChoice is empty when no
                // titles were loaded.
                if (TextUtils.isEmpty(giftChoice)) {
                    //Gift choice cannot be empty
                    Toast.makeText(
                        this@CustomFormActivity,
                        "Gift choice cannot be empty.",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@OnClickListener
                }

                // getEmail must return a value here, because a null session email makes !! throw
                // NullPointerException.
                val email = userPreferences.getEmail()!!
                submitProfile(
                    name, email, mobile, location
                )

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow enabled in setupFormFields is handled as a back press. Other items go to
        // the base class.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
