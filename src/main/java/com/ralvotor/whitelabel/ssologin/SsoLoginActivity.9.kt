package com.ralvotor.whitelabel.ssologin

import android.app.ProgressDialog
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.disha.thedishaapp.R
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.SkipLoginConfig
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.Helper
import app.core.log.AppLogger
import app.core.base.ViewIds
import java.util.regex.Pattern

public class SsoLoginActivity : BaseActivity(), View.OnClickListener, AccountConfirmer.ButtonStyleListener {
    private var buttonStyler: AccountConfirmer? = null
    private var resendTimer: CountDownTimer? = null
    private var userNameInput: EditText? = null
    private var passwordInput: EditText? = null
    private lateinit var context: SsoLoginActivity
    private var emailEnabled = false
    private var isEmailLogin = false
    private var briefDescriptionShown = true
    private var isFlagSet = false
    private var firstNameLayout: TextInputLayout? = null
    private var lastNameLayout: TextInputLayout? = null
    private var loginIdLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var deviceToken = ""
    private var progressDialog: ProgressDialog? = null
    private var firstNameMandatory = false
    private var lastNameET: EditText? = null
    private var firstNameET: EditText? = null
    private var googleSignInClient: GoogleSignInClient? = null
    private var password = ""
    private var checkBoxMandatory = true
    private var ssoConfig: SsoLogin? = null
    private var termsCheckBox: CheckBox? = null
    private var confirmPasswordET: EditText? = null
    private var confirmPasswordLayout: TextInputLayout? = null
    private var confirmPasswordRequired = false
    private var errorView: TextView? = null
    var skipLoginConfig: SkipLoginConfig? = null
    private var googleButtonText: TextView? = null
    var isAutoLoginEnabled = false
    private var savedToken: String? = null

    public fun onRegisterClick(view: View?) {
        // When the short description is not showing, this button acts as login and skips every
        // signup check below.
        if (!briefDescriptionShown) {
            onLoginClick(view)
        } else {
            // The trim drops every character at or below a space, so control characters are
            // stripped as well as spaces.
            val loginId = userNameInput?.text.toString().trim { it <= ' ' }
            val passwordText = passwordInput?.text.toString().trim { it <= ' ' }
            val confirmText = confirmPasswordET?.text.toString().trim { it <= ' ' }
            val firstName = firstNameET?.text.toString().trim { it <= ' ' }
            val lastName = lastNameET?.text.toString().trim { it <= ' ' }

            // Checks run in screen order: first name, last name, login id, password, confirm,
            // terms. Each failure sets its error, focuses that field and returns. A field's error
            // is cleared only once it has passed.
            if (firstNameMandatory && firstName.isEmpty()) {
                firstNameLayout?.setError(Html.fromHtml("<font color='red'>Enter first Name</font>"))
                firstNameLayout?.requestFocus()
                return
            }
            firstNameLayout?.setError(null)

            // The last name is required only when isFlagSet is true.
            if (isFlagSet && lastName.isEmpty()) {
                lastNameLayout?.setError(Html.fromHtml("<font color='red'>Enter Last Name</font>"))
                lastNameLayout?.requestFocus()
                return
            }
            lastNameLayout?.setError(null)

            // The login id may be an email, a mobile number, or either, depending on the enabled modes
            if (emailEnabled && isEmailLogin) {
                if (!buttonStyler!!.isValidEmail(loginId) && !buttonStyler!!.isValidMobile(loginId)) {
                    loginIdLayout?.setError(Html.fromHtml("<font color='red'>Invalid email/mobile </font>"))
                    loginIdLayout?.requestFocus()
                    return
                }
            } else if (emailEnabled) {
                if (!buttonStyler!!.isValidEmail(loginId)) {
                    loginIdLayout?.setError(Html.fromHtml("<font color='red'>Invalid email </font>"))
                    loginIdLayout?.requestFocus()
                    return
                }
            } else if (isEmailLogin && !buttonStyler!!.isValidMobile(loginId)) {
                loginIdLayout?.setError(Html.fromHtml("<font color='red'>Invalid mobile </font>"))
                loginIdLayout?.requestFocus()
                return
            }
            loginIdLayout?.setError(null)

            // A null or empty regex or error message from the config falls back to the built-in
            // default.
            val rawPattern = ssoConfig!!.getFormConfig()!!.signupConfig.ssoFields.password.regex
            // The default needs 8 to 16 non-whitespace characters with at least one digit, one
            // lowercase letter, one uppercase letter and one of @#$*%^&-+=(). For example,
            // "Abcdef1@" matches, while "abcdef1@" fails because it has no uppercase letter.
            val regexPattern = if (rawPattern == null || rawPattern.isEmpty()) "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$*%^&\\-+=()])(?=\\S+$).{8,16}$" else rawPattern
            val rawError = ssoConfig!!.getFormConfig()!!.signupConfig.ssoFields.password.errorMessage
            val errorMessage = if (rawError == null || rawError.isEmpty()) "Use 8-16 characters with a mix of letters, one uppercase, numbers & special characters." else rawError

            // 8 = Pattern.MULTILINE
            if (!Pattern.compile(regexPattern, 8).matcher(passwordText).matches()) {
                // The configured message is placed inside HTML, so any markup in it is rendered.
                passwordLayout?.setError(Html.fromHtml("<font color='red'>$errorMessage</font>"))
                passwordLayout?.requestFocus()
                return
            }
            passwordLayout?.setError(null)

            // A confirm value that is present but different reports "Passwords must match". An
            // empty confirm reports "Passwords must match" too unless the password is also empty,
            // in which case it reports "Confirm password".
            if (confirmPasswordRequired && (confirmText.isEmpty() || confirmText != passwordText)) {
                val message = if (confirmText != passwordText) "Passwords must match" else "Confirm password"
                confirmPasswordLayout?.setError(Html.fromHtml("<font color='red'>$message</font>"))
                confirmPasswordLayout?.requestFocus()
                return
            }
            confirmPasswordLayout?.setError(null)

            // Connectivity is checked before the terms box. When offline, only the snackbar is
            // shown and nothing is submitted.
            if (!Helper.isNetworkAvailable(context)) {
                Snackbar.make(findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_LONG).show()
            } else {
                // The terms box is enforced only when checkBoxMandatory is true, which is the
                // default.
                if (checkBoxMandatory && !termsCheckBox!!.isChecked) {
                    termsCheckBox?.setError(Html.fromHtml("<font color='red'>$</font>"))
                    termsCheckBox?.requestFocus()
                    Snackbar.make(findViewById(android.R.id.content), "Please accept the terms and conditions.", Snackbar.LENGTH_LONG).show()
                    return
                }

                val dialog = progressDialog
                // A dialog left open from an earlier attempt is closed before its message is
                // replaced and it is shown again.
                if (dialog != null && dialog.isShowing) dialog.dismiss()

                // The login id and password are kept here before submission so that later steps
                // can reuse them.
                savedToken = loginId
                password = passwordText

                // The register button shows "Registering...". Any other view is treated as an OTP
                // request, which cancels the running resend countdown and clears its label first.
                if (view!!.id == R.id.btn_register) {
                    progressDialog?.setMessage("Registering...")
                } else {
                    if (resendTimer != null) {
                        findViewById<TextView>(ViewIds.timerTV).text = ""
                        resendTimer!!.cancel()
                    }
                    progressDialog?.setMessage("Sending OTP")
                }

                progressDialog?.show()
                // The progress dialog stays open after this call; this method does not close it.
                buttonStyler?.submitRegistration(loginId, passwordText, firstName, lastName, deviceToken)
            }
        }
    }

    public fun showForgotPwdDialog(view: View?) {
        // Without a network the forgot-password screen is never opened; a toast is shown instead.
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
            return
        }
        startActivity(Intent(this, SsoForgotPasswordActivity::class.java))
    }

    public fun updatePassword(view: View) {
        val pos1 = findViewById<TextInputEditText>(ViewIds.otpPosOneET).text.toString()
        val pos2 = findViewById<TextInputEditText>(ViewIds.otpPosTwoET).text.toString()
        val pos3 = findViewById<TextInputEditText>(ViewIds.otpPosThreeET).text.toString()
        val pos4 = findViewById<TextInputEditText>(ViewIds.otpPosFourET).text.toString()

        // All four OTP boxes must be non-empty. Only emptiness is checked, not whether the
        // characters are digits.
        if (pos1.isNotEmpty() && pos2.isNotEmpty() && pos3.isNotEmpty() && pos4.isNotEmpty()) {
            AppLogger.logDebugWithTag("LOG_TAG", "OTP entered")
        } else {
            Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show()
        }
    }

    public fun onResendCode(view: View?) {}

    // Moves focus between the OTP boxes as digits are typed or deleted
    public inner class OtpFocusWatcher(private val view: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            val value = editable.toString()
            when (view.id) {
                R.id.otpPosOneET -> if (value.length == 1) findViewById<TextInputEditText>(ViewIds.otpPosTwoET).requestFocus()
                R.id.otpPosTwoET -> if (value.length == 1) findViewById<TextInputEditText>(ViewIds.otpPosThreeET).requestFocus() else if (value.isEmpty()) findViewById<TextInputEditText>(ViewIds.otpPosOneET).requestFocus()
                R.id.otpPosThreeET -> if (value.length == 1) findViewById<TextInputEditText>(ViewIds.otpPosFourET).requestFocus() else if (value.isEmpty()) findViewById<TextInputEditText>(ViewIds.otpPosTwoET).requestFocus()
                R.id.otpPosFourET -> if (value.isEmpty()) findViewById<TextInputEditText>(ViewIds.otpPosThreeET).requestFocus()
            }
        }
    }
}
