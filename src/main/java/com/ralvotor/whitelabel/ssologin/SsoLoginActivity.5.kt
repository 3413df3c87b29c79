package com.ralvotor.whitelabel.ssologin

import android.os.Build
import android.os.CountDownTimer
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
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.squareup.picasso.Picasso
import app.core.log.AppLogger

/**
 * Signup screen whose fields, labels, hints and button styling all come from the SSO design
 * configuration; it also acts as the listener that styles buttons through AccountConfirmer.
 */
class SsoLoginActivity : BaseActivity(), View.OnClickListener, AccountConfirmer.ButtonStyleListener {

    //SIGNUP FIELDS
    private var firstNameLayout: TextInputLayout? = null
    private var lastNameLayout : TextInputLayout? = null
    private var loginIdLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var confirmPasswordLayout: TextInputLayout? = null

    private var dividerLabel: TextView? = null
    private var errorView: TextView? = null
    private var termsCheckBox: CheckBox? = null
    private var contentLayout: LinearLayout? = null

    private var lastNameET: EditText? = null
    private var firstNameET: EditText? = null
    private var userNameInput: EditText? = null
    private var passwordInput: EditText? = null
    private var confirmPasswordET: EditText? = null

    private var briefDescriptionView: TextView? = null
    private var signupTagView: TextView? = null
    private var googleButtonText: TextView? = null
    private var signupButton: Button? = null

    private var ssoConfig: SsoLogin? = null
    private  var checkBoxMandatory = true

    private var buttonStyler: AccountConfirmer? = null

    private var logoView: ImageView? = null
    private var confirmContainer: LinearLayout? = null
    private var resendTimer: CountDownTimer? = null

    private var firstNameMandatory = false
    private var isFlagSet = false
    private var floatingHint = false
    private var briefDescriptionShown = true

    private lateinit var context: SsoLoginActivity
    private var pendingTag: String? = null

    /**
     * Applies the SSO config to the form. With no config, the title, logo and field blocks are
     * skipped, but field errors are still cleared and the error view hidden.
     */
    private fun applySsoConfig() {
        ssoConfig?.let { config ->
            if (config.tagLine != null && config.tagLine.length > 0) {
                findViewById<TextView>(R.id.letsStartedTV).text = config.tagLine
            } else {
                findViewById<TextView>(R.id.letsStartedTV).text =
                    getString(R.string.lets_get_started)
            }
            // Any exception while reading the logo URL or the enable flag lands in the catch and
            // hides the logo, so a missing signupConfig or flag never breaks the screen.
            try {
                val appWideLogoURl = AppConfiguration.getInstance(context)
                    .design.toolbarConfig.appWideLogo

                // The logo is shown only when it is enabled and the app-wide URL is non-empty; the
                // splash drawable stays as placeholder until Picasso loads it.
                if (config.formConfig?.signupConfig?.isLogoEnable!!
                    && !TextUtils.isEmpty(appWideLogoURl)
                ) {
                    logoView?.visibility = View.VISIBLE
                    Picasso.get().load(appWideLogoURl).placeholder(R.drawable.splash_text)
                        .into(logoView)
                } else {
                    logoView?.visibility = View.GONE
                }
            } catch (ignored: Exception) {
                logoView?.visibility = View.GONE
            }
        }

        // Gravity is changed only when titleGravity is set. "left" and "right" match
        // case-insensitively; any other value centres the title.
        if (!TextUtils.isEmpty(ssoConfig?.formConfig?.loginConfig?.titleGravity)) {
            if (ssoConfig?.formConfig?.loginConfig?.titleGravity.equals("left", true)) {
                findViewById<TextView>(R.id.letsStartedTV).gravity = Gravity.START
            } else if (ssoConfig?.formConfig?.loginConfig?.titleGravity.equals("right", true)) {
                findViewById<TextView>(R.id.letsStartedTV).gravity = Gravity.END
            } else {
                findViewById<TextView>(R.id.letsStartedTV).gravity = Gravity.CENTER
            }
        }

        if (ssoConfig?.formConfig?.loginConfig != null && !TextUtils.isEmpty(ssoConfig?.formConfig?.loginConfig?.titleTextSize.toString())) {
            findViewById<TextView>(R.id.letsStartedTV).textSize =
                ssoConfig?.formConfig?.loginConfig?.titleTextSize!!.toFloat()
        }

        AppLogger.logDebugWithTag("LOG_TAG", ssoConfig?.formConfig?.signupConfig?.tag)
        ssoConfig?.formConfig?.signupConfig?.tag?.let {

            // An empty tag hides the view, but the text is still set below, so it stays consistent
            // if the view is shown again later.
            if (!TextUtils.isEmpty(it)) {
                signupTagView?.visibility = View.VISIBLE

            } else {
                signupTagView?.visibility = View.GONE

            }
            // API 24 and up need an explicit mode for Html.fromHtml; older versions only have the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                signupTagView?.text = Html.fromHtml(
                    ssoConfig?.formConfig?.signupConfig?.tag,
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                signupTagView?.text =
                    Html.fromHtml(ssoConfig?.formConfig?.signupConfig?.tag)
            }

        }

        ssoConfig?.formConfig?.signupConfig?.ssoFields?.let { ssoFields ->
            if (ssoFields.briefDescription != null && ssoFields.briefDescription.isStatus) {
                briefDescriptionView?.visibility = View.VISIBLE
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    briefDescriptionView?.text = Html.fromHtml(
                        ssoFields.briefDescription.label,
                        Html.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    briefDescriptionView?.text =
                        Html.fromHtml(ssoFields.briefDescription.label)
                }
                if (!TextUtils.isEmpty(ssoFields.briefDescription.textSize.toString())) {
                    briefDescriptionView?.textSize =
                        ssoFields.briefDescription.textSize.toFloat()
                }
                briefDescriptionShown = true
            } else {
                briefDescriptionView?.visibility = View.GONE
            }

            buttonStyler?.styleButton(
                signupButton,
                ssoFields.signupButton.backgroundColor,
                ssoFields.signupButton.textColor,
                ssoFields.signupButton.btnCornerRadius
            )

        }

        // Errors are cleared before fields are reconfigured so stale messages never show on a
        // rebuilt form. The confirm-password error is cleared further down.
        firstNameLayout?.error = null
        lastNameLayout?.error = null
        loginIdLayout?.error = null
        passwordLayout?.error = null
        errorView?.visibility = View.GONE

        ssoConfig?.formConfig?.signupConfig?.ssoFields?.let { fields ->
           if(fields.redeemCoins.isStatus){
               findViewById<LinearLayout>(R.id.redeemCoinsLL).visibility =View.VISIBLE
               findViewById<TextView>(R.id.redeemCoinsTV).text = fields.redeemCoins.label
           }else{
               findViewById<LinearLayout>(R.id.redeemCoinsLL).visibility =View.GONE
           }

            fields.signupButton.backgroundColor

           buttonStyler?.styleButton(signupButton,fields.signupButton.backgroundColor,fields.signupButton.textColor, fields.signupButton.btnCornerRadius)

            signupButton?.text=fields.signupButton.label

            // With floating hints the label belongs on the TextInputLayout. Otherwise the layout
            // hint is disabled and the label goes on the EditText, so it disappears once the user
            // types.
            if(floatingHint) {
                passwordLayout?.hint = fields.password.label
                loginIdLayout?.hint = fields.userName.label
            }else{
                loginIdLayout?.isHintEnabled=false
                passwordLayout?.isHintEnabled=false
                passwordInput?.hint = fields.password.label
                userNameInput?.hint  =fields.userName.label

            }
            // Confirm-password visibility is set again further down with the same inputs, so both
            // blocks must stay in step.
            if(fields.confirmPassword.isStatus) {
                if(floatingHint) {
                    confirmPasswordLayout?.hint = fields.confirmPassword.label
                }else{
                    confirmPasswordLayout?.isHintEnabled=false
                    confirmPasswordET?.hint = fields.confirmPassword.label

                }
                confirmPasswordLayout?.visibility = View.VISIBLE
            }
            else{
                confirmPasswordLayout?.visibility = View.GONE
            }
            if(fields.firstName.isStatus) {
                // The mandatory flag is updated only when the field is shown. A hidden first name
                // keeps its previous flag value.
                firstNameMandatory = fields.firstName.isMandatory
                if(floatingHint) {
                    firstNameLayout?.hint = fields.firstName.label
                }else{
                    firstNameLayout?.isHintEnabled=false
                    firstNameET?.hint = fields.firstName.label

                }
                firstNameLayout?.visibility = View.VISIBLE
            }
            else{
                firstNameLayout?.visibility = View.GONE
            }

            if(fields.lastName.isStatus) {
                // isFlagSet holds whether the last name is mandatory, and only changes while the
                // last-name field is shown.
                isFlagSet = fields.lastName.isMandatory
                if(floatingHint) {
                    lastNameLayout?.hint = fields.lastName.label
                }else{
                    lastNameLayout?.isHintEnabled=false
                    lastNameET?.hint = fields.lastName.label

                }
                lastNameLayout?.visibility = View.VISIBLE
            }
            else{
                lastNameLayout?.visibility = View.GONE
            }
            if(fields.userName.isStatus){
                if(floatingHint) {
                    // The login-id layout is looked up by id here instead of through
                    // loginIdLayout, and both are set, so the hint ends up on whichever view the
                    // id resolves to.
                    val logInIdTIL = findViewById<TextInputLayout>(R.id.loginIdTIL)
                    logInIdTIL?.apply {
                        hint = fields.userName.label
                    }
                }
                else {
                    val logInIdTIL = findViewById<TextInputLayout>(R.id.loginIdTIL)
                    logInIdTIL?.apply {
                        isHintEnabled = false
                    }
                    userNameInput?.hint = fields.userName.label
                }
                findViewById<TextInputLayout>(R.id.loginIdTIL)?.visibility = View.VISIBLE


            }
            else{
                findViewById<TextInputLayout>(R.id.loginIdTIL)?.visibility = View.GONE
            }
            if(fields.password.isStatus) {
                if(floatingHint){
                    passwordLayout?.hint = fields.password.label
                }
                else{
                    passwordLayout?.isHintEnabled=false
                    passwordInput?.hint = fields.password.label

                }
                passwordLayout?.visibility= View.VISIBLE
            }else{
                passwordLayout?.visibility = View.GONE
            }
            if(fields.confirmPassword.isStatus) {
                if(floatingHint){
                    confirmPasswordLayout?.hint = fields.confirmPassword.label
                }
                else{
                    confirmPasswordLayout?.isHintEnabled=false
                    confirmPasswordET?.hint = fields.confirmPassword.label

                }
                confirmPasswordLayout?.visibility= View.VISIBLE
            }
            else{
                confirmPasswordLayout?.visibility= View.GONE
            }
            if(fields.signupButton.isStatus) {
                signupButton?.visibility = View.VISIBLE
            }
            else{
                signupButton?.visibility = View.GONE
            }

            // Each apply resets the confirm-password entry and hides the confirmation container,
            // returning the form to its initial signup state.
            confirmPasswordET?.setText("")
            confirmPasswordET?.error=null
            confirmContainer?.visibility=View.GONE
            // The terms checkbox is only ever made visible here, never hidden, and it is always
            // unchecked so the user must accept again.
            if(checkBoxMandatory) {
                termsCheckBox?.visibility = View.VISIBLE
            }
            dividerLabel?. visibility =View.VISIBLE
            termsCheckBox?.isChecked= false

            // Cancels any running resend countdown so it cannot keep ticking or fire against a
            // form that has just been reset.
            resendTimer?.cancel()
        }

    }


}
