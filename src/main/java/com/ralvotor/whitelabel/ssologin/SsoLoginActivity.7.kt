package com.ralvotor.whitelabel.ssologin

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.material.textfield.TextInputLayout
import com.kaopiz.kprogresshud.KProgressHUD
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.Category
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig
import com.ralvotor.whitelabel.entity.SkipLoginConfig
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.Helper
import com.disha.thedishaapp.R
import org.json.JSONObject

class SsoLoginActivity : BaseActivity(), View.OnClickListener, AccountConfirmer.AccountConfirmListener {



    private var userNameInput: EditText? = null
    private var passwordInput: EditText? = null
    private var confirmPasswordET: EditText? = null
    private var lastNameET: EditText? = null
    private var firstNameET: EditText? = null
    private lateinit var et_confirmation_code: EditText
    private lateinit var signupTagView: TextView
    private lateinit var briefDescriptionView: TextView
    private lateinit var btnSubmitConfirmCode: Button
    private lateinit var btnResendConfirmCode:Button
    private lateinit var dividerLabel: TextView




    private var buttonStyler: AccountConfirmer? = null
    private var loginLayout: LinearLayout? = null
    private var confirmContainer: LinearLayout? = null
    private var firstNameLayout: TextInputLayout? = null
    private var lastNameLayout: TextInputLayout? = null
    private var loginIdLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var confirmPasswordLayout: TextInputLayout? = null

    private var errorView: TextView? = null
    private var fbLoginLayout: LinearLayout? = null;
    private var contentLayout: LinearLayout? = null
    private var facebookButtonText: TextView? = null;
    private var googleButtonText: TextView? = null;
    private var resendTimer: CountDownTimer? = null;
    private var logoView: ImageView? = null;
    private var isEmailLogin = false
    private var progressHud: KProgressHUD? = null
    private var skipLoginConfig: SkipLoginConfig? = null
    private var termsCheckBox: CheckBox? = null
    private var isAutoLoginEnabled: Boolean = false
    private lateinit var signupButton:Button
    private var googleSignInClient: GoogleSignInClient? = null

    private lateinit var context: SsoLoginActivity
    private var ssoConfig: SsoLogin? = null
    private var cachedValue: String = ""
    private var deviceToken: String? = ""
    private val TAG: String = SsoLoginActivity::class.java.simpleName
    private var pendingInput: String? = null
    private var floatingHint: Boolean = false
    private var categories: ArrayList<Category> = ArrayList()
    private var progressDialog: ProgressDialog? = null


    private fun init() {

        context = this

        val design = AppConfiguration.getInstance(this).design

        ssoConfig = design.ssoLogin

        // An enabled SSO config supplies its own source as the token. When that is empty or SSO is
        // off, the package name is used instead.
        if (ssoConfig != null && ssoConfig?.isSsoEnable!!) {
            deviceToken = ssoConfig?.ssoSource
        }

        if (!Helper.isNonEmpty(deviceToken)) {
            deviceToken = context.packageName

        }

        setupToolbar()

        try {
            // Any null link in this chain throws at the !!. The catch leaves floatingHint at
            // false.
            floatingHint = ssoConfig?.formConfig?.loginConfig?.isFloatingHint!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        buttonStyler = AccountConfirmer(context, this);

        facebookButtonText = findViewById<View>(R.id.fbLoginButton) as TextView

        fbLoginLayout = findViewById<View>(R.id.fbLoginLL) as LinearLayout
        fbLoginLayout?.setOnClickListener(this)

        googleButtonText = findViewById<View>(R.id.googleLoginBT) as TextView
        logoView = findViewById<View>(R.id.ivLogo) as ImageView
        contentLayout?.setOnClickListener(this);

        userNameInput = findViewById<View>(R.id.et_email) as EditText
        passwordInput = findViewById<View>(R.id.et_password) as EditText
        confirmPasswordET = findViewById<View>(R.id.et_repassword) as EditText
        firstNameET = findViewById<View>(R.id.firstNameET) as EditText
        lastNameET = findViewById<View>(R.id.lastNameET) as EditText

        // Initialize TextInputLayouts
        firstNameLayout = findViewById(R.id.firstNameTIL)
        lastNameLayout = findViewById(R.id.lastNameTIL)
        loginIdLayout = findViewById(R.id.loginIdTIL)
        passwordLayout = findViewById(R.id.passwordTIL)
        confirmPasswordLayout = findViewById(R.id.confirmPasswordTIL)

        errorView=findViewById(R.id.forgotPasswordTV)
        signupButton=findViewById(R.id.btn_register)
        signupTagView=findViewById(R.id.tagLineTV)
        briefDescriptionView=findViewById(R.id.signupTV)
        loginLayout = findViewById<View>(R.id.ll_signin_container) as LinearLayout
        confirmContainer = findViewById<View>(R.id.ll_confirm_container) as LinearLayout
        et_confirmation_code = findViewById(R.id.et_confirmation_code)
        btnSubmitConfirmCode = findViewById(R.id.btn_submit_confirm_code)
        btnResendConfirmCode = findViewById(R.id.btn_resend_confirm_code)
        dividerLabel = findViewById(R.id.tv_terms_conditions)
        termsCheckBox = findViewById<View>(R.id.termConditionCB) as CheckBox

       // The views above must be bound before either apply call, because those calls fill and
       // toggle them.
       if (intent != null && intent.extras != null) {
            // The default "feed" applies only when the extra is absent. "epaper" is the value
            // checked later to change skip behaviour.
            cachedValue = intent.extras?.getString("from", "feed")!!

           // Only an explicit "signUp" request opens the sign-up form. Any other value, or no
           // extras at all, shows the login form.
           if (intent.getStringExtra("screen_open") == "signUp"){

               applySsoConfig()

           }else {

               applyLoginConfig()

           }

        } else {
            applyLoginConfig()
        }

        // Tapping the box clears an error shown on it earlier, so the message goes away once the
        // user responds.
        termsCheckBox?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {

                    termsCheckBox?.error = null

                }
            }
        )

        // The skip config is taken from here before loadSkipLoginPref runs, because that call
        // depends on its status.
        val readAfterLoginConfig: ReadAfterLoginConfig? = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.readAfterLoginConfig

        if (readAfterLoginConfig != null) {

            readAfterLoginConfig.isStatus
            readAfterLoginConfig.isShowRalvoTorSignupStatus

            skipLoginConfig = readAfterLoginConfig.skipLoginConfig

        }

        if (skipLoginConfig?.isStatus!!) {
            loadSkipLoginPref()
        }

        ssoConfig?.formConfig?.let {

            // The skip button shows if either the form's own skip config or the read-after-login
            // skip config is on. When both are off it stays hidden.
            if ((it.skipConfig != null && it.skipConfig.isStatus) || (skipLoginConfig != null && skipLoginConfig?.isStatus!!)) {

                // From the epaper flow, a skip recorded in the last 24 hours hides the skip
                // button. The earlier choice already covers this visit.
                if (cachedValue == "epaper" && isAutoLoginEnabled && (skipLoginConfig?.isStatus!!)){

                    findViewById<TextView>(R.id.skipButton).visibility = View.GONE

                }else{

                    findViewById<TextView>(R.id.skipButton).visibility = View.VISIBLE

                    if(intent.getStringExtra("title_id") !=null){

                        if ((skipLoginConfig != null && skipLoginConfig?.isStatus!!)) {

                            if (readAfterLoginConfig != null) {

                                if (readAfterLoginConfig.titlesCanNotSkip != null && readAfterLoginConfig.titlesCanNotSkip!!.isNotEmpty()){

                                        // The ids are split on commas with no trimming, so "12,
                                        // 34" yields " 34", which will not match a title id of
                                        // "34".
                                        val titleId: Array<String> = readAfterLoginConfig.titlesCanNotSkip!!.split(",").toTypedArray()

                                        for (cId in titleId) {

                                            // A single match hides the button. No later id in the
                                            // list turns it visible again, because the else
                                            // branches run only for an empty list.
                                            if(cId==intent.getStringExtra("title_id")){
                                                findViewById<TextView>(R.id.skipButton).visibility = View.GONE
                                            }
                                        }

                                }else{
                                    findViewById<TextView>(R.id.skipButton).visibility = View.VISIBLE
                                }

                            }else{
                                findViewById<TextView>(R.id.skipButton).visibility = View.VISIBLE
                            }


                        } else {

                            findViewById<TextView>(R.id.skipButton).visibility = View.VISIBLE
                        }

                    }else{
                        findViewById<TextView>(R.id.skipButton).visibility = View.VISIBLE
                    }

                }

                findViewById<TextView>(R.id.skipButton).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Only the epaper flow skips at once. It records the skip if needed and
                        // returns RESULT_OK with "from"="skip" so the caller can go on. Every
                        // other source gets the skip dialog.
                        if (cachedValue == "epaper") {
                            if (getSkipLoginConfig()?.isStatus!!) {
                                // The skip time is written only when no skip is active yet.
                                // Repeated skips within the window therefore do not move the
                                // 24-hour start forward.
                                if (!isSkipEnabled()) {
                                    recordSkipLogin()
                                }

                                // Create an intent
                                val intent = Intent()
                                intent.putExtra("from","skip")

                                // Set result OK and finish activity
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                                // The return stops the skip dialog from also opening after the
                                // activity has finished.
                                return
                            }
                        }
                        showSkipDialog()
                    }
                });

            } else {

                findViewById<TextView>(R.id.skipButton).visibility = View.GONE

            }

        }

        // The dialog is cancelable, so the user can dismiss it while a request is still running.
        progressDialog = ProgressDialog(context);
        progressDialog?.setCancelable(true);
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Tapping a field clears its error. The same rule is repeated for each input below.
        userNameInput?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                userNameInput?.error = null

            }

        })

        passwordInput?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                passwordInput?.error =null
            }

        })

        confirmPasswordET?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                confirmPasswordET?.error =null
            }

        })

        firstNameET?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                firstNameET?.error =null
            }

        })

        lastNameET?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                lastNameET?.error =null
            }

        })


        et_confirmation_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                et_confirmation_code.error =null
            }

        })
        progressHud = KProgressHUD.create(context)
        progressHud!!.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud!!.m("Please wait...");
        progressHud!!.k("")
        progressHud!!.j(true);
        progressHud!!.i(2);
        progressHud!!.l(0.5f);



        // Google sign-in and the terms text are set up last, after every view they touch has been
        // bound.
        setupGoogleSignIn()

        setupTermsText()

    }

    /**
     * The optString and optBoolean calls give "" or false for missing keys. A category without
     * "is_visible" is therefore parsed but never added.
     */
    private fun parseCategory(json: JSONObject, isFeedCategory: Int) {
        val id = json.optString("id")
        val name = json.optString("name")
        val categoryImage = json.optString("icon")
        val type = json.optString("type")
        val topicArn = json.optString("topic_arn")
        val ismyfeed = json.optBoolean("ismyfeed")
        val isVisible = json.optBoolean("is_visible")
        val subCategories = parseSubCategories(json, id)

        var webPageLink  = ""

        try {

             webPageLink = json.optString("webpage_link")

        }catch (e : Exception){

        }

        val category = Category(id, name, type, categoryImage, subCategories,webPageLink,topicArn)
        category.setMyFeed(ismyfeed)
        // Only visible categories reach the list. Hidden ones are dropped here.
        if (isVisible) categories.add(category)
    }


    /**
     * Returns "" when there is no SSO config or no Google config, so callers get an empty id
     * rather than null.
     */
    private fun getGoogleClientId(): String {

        var valueResult = ""

        if ((AppConfiguration.getInstance().design.ssoLogin!==null)){

            if (AppConfiguration.getInstance().design.ssoLogin!!.googleConfig!==null) {
                valueResult = AppConfiguration.getInstance().design.ssoLogin!!.googleConfig.googleClientId

            }

        }

        return valueResult

    }

    private fun indexOfText(source: String, textToSearch: String): Int {
        return source.indexOf(textToSearch)
    }


    /* Load skip login preferences from storage */
    private fun loadSkipLoginPref() {
        val pref = context.getSharedPreferences("skip_login_pref", Context.MODE_PRIVATE)
        // The skip flag is read first. The timestamp only matters when a skip was recorded.
        isAutoLoginEnabled = pref.getBoolean("skip_login",false)
        if (isAutoLoginEnabled) {
            val currentTime = System.currentTimeMillis() / 1000L
            // The default is the current time, so a missing "skip_time" gives a difference of 0
            // and a recorded skip still counts.
            val savedSkipTime = pref.getLong("skip_time", currentTime)
            // Both times are in seconds, so 86400 is 24 hours. A saved skip older than that stops
            // counting, and the user is offered login again.
            if (currentTime - savedSkipTime > 86400) {
                isAutoLoginEnabled = false
            }
        }
    }


}
