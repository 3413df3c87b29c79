package com.ralvotor.whitelabel.ssologin

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.disha.thedishaapp.R
import com.kaopiz.kprogresshud.f_2
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.commonActivites.WebViewActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.TermsAndConditionsConfig
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.Helper
import com.squareup.picasso.Picasso

class SsoLoginActivity : BaseActivity(), View.OnClickListener, AccountConfirmListener {
    private var userNameInput: EditText? = null
    private var passwordInput: EditText? = null
    private var confirmPasswordET: EditText? = null
    private var firstNameET: EditText? = null
    private lateinit var confirmationCodeET: EditText
    private var dividerLabel: TextView? = null
    private var logoView: ImageView? = null
    private var cachedValue: String? = ""
    private val RC_SIGN_IN = 100
    private var progressHud: f_2? = null
    private var savedText: String? = null
    private var ssoConfig: SsoLogin? = null
    private lateinit var context: SsoLoginActivity
    private var checkBoxMandatory = true
    private var termsCheckBox: CheckBox? = null

    private fun setupToolbar() {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        val toolbarIcon = findViewById<ImageView>(R.id.toolbar_icon)
        // The toolbar-specific logo takes priority, and the app-wide logo is used only when it is
        // empty.
        var logoImage: String? = AppConfiguration.getInstance(context).design.toolbarConfig.appWideLogo
        // load the logo as per preference
        if (TextUtils.isEmpty(logoImage)) {
            logoImage = AppConfiguration.getInstance(this).appWideLogo
        }

        // Picasso is not called at all when neither logo is set, so the toolbar icon keeps its
        // layout drawable.
        if (Helper.isNonEmpty(logoImage)) {
            Picasso.get().load(logoImage).placeholder(R.drawable.splash_text).into(toolbarIcon)
        }
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")

        // An unset preference reads as true, so a first-time user gets no up arrow and cannot
        // navigate back from the login screen.
        val dialogDismissedForever = Helper.getBooleanShared(context, "new_user_pref", "first_time_login", true)
        if (dialogDismissedForever) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Builds the terms and privacy text whose linked words open in WebViewActivity
    private fun setupTermsText() {
        var label: String
        var wordForPrivacy: String
        var wordForTerm: String
        var privacyUrl: String
        var termsUrl: String
        var termsConfig: TermsAndConditionsConfig? = null
        var gravity: String

        // Any exception while walking the config chain is swallowed, which leaves termsConfig null
        // and falls through to the built-in English defaults.
        try {
            termsConfig = ssoConfig?.formConfig?.signupConfig?.ssoFields?.termsAndConditions
        } catch (e: Exception) {
        }

        if (termsConfig != null) {
            label = termsConfig.label
            wordForPrivacy = termsConfig.wordForPrivacy
            wordForTerm = termsConfig.wordForTerm
            privacyUrl = termsConfig.policyUrl
            termsUrl = termsConfig.termsUrl
            gravity = termsConfig.getlGravity()
            // This is the only place checkBoxMandatory changes, so without a terms config it keeps
            // its initial true and the checkbox stays visible.
            checkBoxMandatory = termsConfig.isCheckBoxMandatory
        } else {
            label = "I accept the Terms of Use & Privacy Policy"
            wordForPrivacy = "Privacy Policy"
            wordForTerm = "Terms of Use"
            // With the defaults, both links open WebViewActivity with an empty url.
            termsUrl = ""
            privacyUrl = termsUrl
            gravity = "left"
        }

        val spannable = SpannableString(label)

        // Each click handler captures the url chosen above when the text is built, so later config
        // changes do not reach existing spans.
        val termsClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", termsUrl))
            }
        }

        val privacyClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", privacyUrl))
            }
        }

        // Each span runs from where its word starts in the label to that start plus the word's
        // length, so both words must appear verbatim in the label. For example, "Terms of Use"
        // starts at 9 and is 12 characters long, giving 9 to 21.
        val termsStartIndex = indexOfText(label, wordForTerm)
        val termsEndIndex = indexOfText(label, wordForTerm) + wordForTerm.length
        val privacyStartIndex = indexOfText(label, wordForPrivacy)
        val privacyEndIndex = indexOfText(label, wordForPrivacy) + wordForPrivacy.length

        // Flags of 0 apply no special inclusive or exclusive behaviour, which is enough because
        // the text is not edited afterwards.
        spannable.setSpan(termsClick, termsStartIndex, termsEndIndex, 0)
        spannable.setSpan(privacyClick, privacyStartIndex, privacyEndIndex, 0)

        spannable.setSpan(ForegroundColorSpan(Color.BLUE), termsStartIndex, termsEndIndex, 0)
        spannable.setSpan(ForegroundColorSpan(Color.BLUE), privacyStartIndex, privacyEndIndex, 0)

        spannable.setSpan(UnderlineSpan(), termsStartIndex, termsEndIndex, 0)
        spannable.setSpan(UnderlineSpan(), privacyStartIndex, privacyEndIndex, 0)

        // ClickableSpan only receives taps when the TextView has a LinkMovementMethod, so without
        // this the linked words would be coloured but inert.
        dividerLabel?.setMovementMethod(LinkMovementMethod.getInstance())
        dividerLabel?.setText(spannable, TextView.BufferType.SPANNABLE)
        dividerLabel?.setSelected(true)

        // Matching ignores case, and any other value leaves the gravity set in the layout
        // unchanged.
        if (gravity.equals("center", ignoreCase = true)) {
            dividerLabel?.setGravity(Gravity.CENTER)
        } else if (gravity.equals("right", ignoreCase = true)) {
            dividerLabel?.setGravity(Gravity.END)
        } else if (gravity.equals("left", ignoreCase = true)) {
            dividerLabel?.setGravity(Gravity.START)
        }

        // The checkbox is hidden only when the config explicitly makes acceptance optional.
        if (!checkBoxMandatory) {
            termsCheckBox?.setVisibility(View.GONE)
        }
    }
}
