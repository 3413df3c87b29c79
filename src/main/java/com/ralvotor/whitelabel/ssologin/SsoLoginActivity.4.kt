package com.ralvotor.whitelabel.ssologin

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.disha.thedishaapp.R
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.SsoFields
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.squareup.picasso.Picasso

class SsoLoginActivity : BaseActivity(), View.OnClickListener, AccountConfirmer.AccountConfirmListener {

    private lateinit var context         : SsoLoginActivity
    private var ssoConfig    : SsoLogin? = null
    private var userNameInput: EditText? = null
    private var passwordInput: EditText? = null
    private var signupButton : Button?   = null

    private var logoView              : ImageView? = null
    private var loginIdLayout         : TextInputLayout? = null
    private var passwordLayout        : TextInputLayout? = null
    private var confirmPasswordLayout : TextInputLayout? = null
    private var firstNameLayout       : TextInputLayout? = null
    private var lastNameLayout        : TextInputLayout? = null
    private var errorView             : TextView? = null
    private var signupTagView         : TextView? = null
    private var briefDescriptionView  : TextView? = null
    private var contentLayout         : LinearLayout? = null
    private var confirmContainer      : LinearLayout? = null
    private var dividerLabel          : TextView? = null
    private var termsCheckBox         : CheckBox? = null
    private var buttonStyler          : AccountConfirmer? = null
    private var briefDescriptionShown = true
    private var pendingMessage        : String? = null
    private var floatingHint           = false

    /**
     * Applies the login part of the SSO form config to the views; every step tolerates a missing
     * config section and leaves the layout defaults in place.
     */
    private fun applyLoginConfig() {
        // Set page title and logo
        ssoConfig?.formConfig?.loginConfig?.let { loginCfg ->
            if (loginCfg.title != null && loginCfg.title.isNotEmpty()) {
                findViewById<TextView>(R.id.letsStartedTV).text = loginCfg.title
                if (!TextUtils.isEmpty(loginCfg.titleGravity)) {
                    // Gravity matching ignores case. Any value other than left or right, such as
                    // "center" or an unknown word, centres the title.
                    if (loginCfg.titleGravity.equals("left", true)) {
                        findViewById<TextView>(R.id.letsStartedTV).gravity = Gravity.START
                    } else if (loginCfg.titleGravity.equals("right", true)) {
                        findViewById<TextView>(R.id.letsStartedTV).gravity = Gravity.END
                    } else {
                        findViewById<TextView>(R.id.letsStartedTV).gravity = Gravity.CENTER
                    }
                }
                if (!TextUtils.isEmpty(loginCfg.titleTextSize.toString())) {
                    findViewById<TextView>(R.id.letsStartedTV).textSize =
                            loginCfg.titleTextSize
                }
            } else {
                // A null or empty configured title falls back to the bundled string resource.
                findViewById<TextView>(R.id.letsStartedTV).text =
                        getString(R.string.lets_get_started)
            }

            // A failure reading the toolbar config, such as a missing design section, hides the
            // logo instead of aborting the rest of the setup.
            try {
                var toolbarConfig =
                        AppConfiguration.getInstance(context).design.toolbarConfig
                val imgUrl = toolbarConfig.appWideLogo
                // The logo is shown only when the login config enables it and the app-wide toolbar
                // logo URL is non-empty. Both conditions come from different config sections.
                if (loginCfg.isLogoEnable && !TextUtils.isEmpty(imgUrl)) {
                    if (null != logoView) logoView?.visibility = View.VISIBLE

                    // The placeholder stays visible until Picasso finishes the load or the load
                    // fails.
                    Picasso.get()
                        .load(imgUrl)
                        .placeholder(R.drawable.splash_text)
                        .into(logoView)
                } else {
                    if (null != logoView) logoView?.visibility = View.GONE
                }
            } catch (ex: Exception) {
                if (null != logoView) logoView?.visibility = View.GONE
            }
        }

        val tag = ssoConfig?.formConfig?.loginConfig?.tag
        // A null tag leaves the tag view untouched. An empty tag hides the view but still assigns
        // empty text.
        if (tag != null) {
            if (!TextUtils.isEmpty(tag))
                signupTagView?.visibility = View.VISIBLE
            else signupTagView?.visibility = View.GONE
            // FROM_HTML_MODE_COMPACT requires API 24 (N). Older devices use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                signupTagView?.text = Html.fromHtml(tag, Html.FROM_HTML_MODE_COMPACT)
            } else {
                signupTagView?.text = Html.fromHtml(tag)
            }
        }

        // Apply login_fields if available
        val lField = ssoConfig?.formConfig?.loginConfig?.loginFields
        if (lField != null) {

            // Brief description; the other fields are configured only when it is shown
            if (lField.briefDescription != null && lField.briefDescription.isStatus) {
                briefDescriptionView?.visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    briefDescriptionView?.text = Html.fromHtml(lField.briefDescription.label, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    briefDescriptionView?.text = Html.fromHtml(lField.briefDescription.label)
                }
                if (!TextUtils.isEmpty(lField.briefDescription.textSize.toString())) {
                    briefDescriptionView?.textSize = lField.briefDescription.textSize
                }
                // The flag is cleared when the description is shown, so it reads inverted relative
                // to its name.
                briefDescriptionShown = false

                // Username field
                if (lField.userName.isStatus) {
                    // With floating hints the label goes to the TextInputLayout. Otherwise the
                    // layout hint is disabled and the label is set on the EditText, so the two
                    // never show the same text.
                    if (floatingHint) findViewById<TextInputLayout>(R.id.loginIdTIL)?.hint = lField.userName.label
                    else {
                        findViewById<TextInputLayout>(R.id.loginIdTIL)?.apply {  this.isHintEnabled=false}
                        userNameInput?.hint = lField.userName.label
                    }
                    findViewById<TextInputLayout>(R.id.loginIdTIL)?.visibility = View.VISIBLE
                } else {
                    findViewById<TextInputLayout>(R.id.loginIdTIL)?.visibility = View.GONE
                }

                // Password field
                if (lField.password.isStatus) {
                    if (floatingHint) passwordLayout?.hint =
                            lField.password.label
                    else {
                        passwordLayout?.apply { this.isHintEnabled = false  }
                        passwordInput?.hint = lField.password.label
                    }
                    passwordLayout?.visibility = View.VISIBLE
                } else {
                    passwordLayout?.visibility = View.GONE
                }

                // Signup button
                if (lField.signupButton.isStatus) {
                    signupButton?.visibility = View.VISIBLE
                } else {
                    signupButton?.visibility = View.GONE
                }

                // Forgot password
                if (lField.forgotPassword.isStatus) {
                    errorView?.visibility = View.VISIBLE
                } else {
                    errorView?.visibility = View.GONE
                }
            } else {
                briefDescriptionView?.visibility = View.GONE
            }

            // Signup button colours
            buttonStyler?.styleButton(
                signupButton,
                lField.signupButton.backgroundColor,
                lField.signupButton.textColor,
                lField.signupButton.btnCornerRadius
            )
            // Forgot password
            try {
                if (!TextUtils.isEmpty(lField.forgotPassword.label))
                    errorView?.text = lField.forgotPassword.label
                if (!TextUtils.isEmpty(lField.forgotPassword.textColor))
                    errorView?.setTextColor(Color.parseColor(lField.forgotPassword.textColor))
            } catch (ex: Exception) { }
        }

        // Clears errors left over from an earlier validation pass before the form is shown again.
        if (passwordLayout != null) { passwordLayout?.error = null}
        if (loginIdLayout != null) { loginIdLayout?.error = null}

        // Hides the signup-only inputs because this screen is configured for login.
        confirmPasswordLayout?.visibility = View.GONE
        firstNameLayout?.visibility       = View.GONE
        lastNameLayout?.visibility        = View.GONE
        confirmContainer?.visibility      = View.GONE
        termsCheckBox?.visibility         = View.GONE
        dividerLabel?.visibility          = View.GONE
        errorView?.visibility             = View.VISIBLE

        // Reads the same loginFields as above a second time. The labels below overwrite any hints
        // set inside the brief-description branch, so they apply even when that branch was
        // skipped.
        var fields: SsoFields? = null
        try {
            fields = ssoConfig?.formConfig?.loginConfig?.loginFields
        }
        catch (exp: Exception) { }
        if (fields != null){
                signupButton?.text = fields.signupButton.label
                if (floatingHint) {
                    loginIdLayout?.hint =
                            fields.userName.label
                    passwordLayout?.hint =
                            fields.password.label
                }
                else {
                    loginIdLayout?.apply { this.isHintEnabled=false  }
                    passwordLayout?.apply { this.isHintEnabled=false   }
                    userNameInput?.hint = fields.userName.label
                    passwordInput?.hint = fields.password.label
                }
                if (fields.redeemCoins.isStatus){
                    // The redeem-coins row is toggled only here. A missing login-fields config
                    // leaves it at its layout default.
                    val linearView = findViewById<LinearLayout>(R.id.redeemCoinsLL)
                    linearView.visibility=View.VISIBLE

                    val textView = findViewById<TextView>(R.id.redeemCoinsTV)
                    textView.text=fields.redeemCoins.label
                }
                else {
                    findViewById<LinearLayout>(R.id.redeemCoinsLL).visibility = View.GONE
                }
            }
    }

}
