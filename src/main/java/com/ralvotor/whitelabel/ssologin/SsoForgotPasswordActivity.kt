/*
 * Runs a two-step password reset, with the steps driven by the SSO login configuration. In the
 * first step the user enters an email or mobile, and requestPassword passes it to
 * AccountConfirmer. The activity is registered as that helper's listener, so answers come back
 * through onConfirmed or onConfirmFailed and are routed by volley tag. A successful first answer
 * switches to the OTP step, where updatePassword sends the code and new password. The identifier
 * saved in userInput by the first step is reused there, so the steps must run in that order. A
 * successful second answer replaces the form with a success panel that leads to the login screen.
 */
package com.ralvotor.whitelabel.ssologin

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.android.volley.VolleyError
import com.disha.thedishaapp.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.SsoFields
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.ssologin.callbacks.AccountConfirmListener
import app.core.log.AppLogger
import org.json.JSONObject
import java.util.regex.Pattern

class SsoForgotPasswordActivity : BaseActivity(), AccountConfirmListener {
    /**
     * Points at the activity itself; it is assigned first in initViews so that the later config
     * and helper calls can use it.
     */
    private lateinit var context: Context
    private lateinit var emailField: TextView
    private lateinit var passwordField: TextView
    private lateinit var codeField: EditText
    private lateinit var rePasswordField: TextView
    private lateinit var progressBar: ProgressBar
    /**
     * Read once in initViews and may stay null; updatePassword still dereferences it and its
     * formConfig with !!, so that step expects both to be present.
     */
    private var ssoLoginConfig: SsoLogin? = null

    /**
     * Stays empty unless SSO is enabled in the config; initViews then falls back to the app's
     * package name, so requests always carry a non-empty source.
     */
    private var ssoSource = ""
    /**
     * Set to null when any link of the config chain is missing or reading it throws; later reads
     * use safe calls and fall back to defaults.
     */
    private var forgotPasswordFields: SsoFields? = null
    private var forgotPasswordOtpFields: SsoFields? = null
    private lateinit var ssoLoginHelper: AccountConfirmer
    private lateinit var submitButton: Button
    private lateinit var submitCodeButton: Button
    private lateinit var resendOtpButton: Button
    private lateinit var codeMessageView: TextView
    /**
     * Both flags are recomputed from config on every requestPassword call; these initial values
     * only matter before the first call.
     */
    private var validateMobile = false
    private var validateEmail = true
    /**
     * Assigned by requestPassword from the trimmed field before format validation runs, so it
     * holds the last submitted text even if that text was then rejected; updatePassword stops
     * while it is still empty.
     */
    private var userInput = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_forgot_password)
        // initViews must run before showEmailStep, because the step reads the lateinit views, the
        // helper and the field config that initViews assigns.
        initViews()
        showEmailStep()
    }

    private fun initViews() {
        context = this
        // Passing this activity as the listener is what makes the helper's results arrive in
        // onConfirmed and onConfirmFailed.
        ssoLoginHelper = AccountConfirmer(this, this)
        ssoLoginConfig = AppConfiguration.getInstance(context).design.ssoLogin
        if (ssoLoginConfig != null) {
            // The configured source is only used when SSO is enabled; a disabled or absent config
            // falls through to the package-name default below.
            if (ssoLoginConfig?.isSsoEnable!!) {
                ssoSource = ssoLoginConfig?.ssoSource!!
            }
        }
        if (!Helper.isNonEmpty(ssoSource)) {
            ssoSource = context.packageName
        }
        // Any exception while walking the config chain leaves the fields null, and the screen
        // keeps its layout defaults.
        forgotPasswordFields = try {
            ssoLoginConfig?.formConfig?.forgotPasswordConfig?.forgotPasswordFields
        } catch (e: Exception) {
            null
        }
        forgotPasswordOtpFields = try {
            ssoLoginConfig?.formConfig?.forgotPasswordOtpConfig?.forgotPasswordOtpFields
        } catch (e: Exception) {
            null
        }
        setupToolbar()
        emailField = findViewById(R.id.et_email)!!
        codeField = findViewById(R.id.et_code)!!
        passwordField = findViewById(R.id.et_password)!!
        rePasswordField = findViewById(R.id.et_repassword)!!
        progressBar = findViewById(R.id.pbProgressFull)!!
        submitButton = findViewById(R.id.btn_submit)!!
        submitCodeButton = findViewById(R.id.btn_submit_code)!!
        codeMessageView = findViewById(R.id.tv_code_message)!!
        resendOtpButton = findViewById(R.id.btn_resend_otp)!!
        // The OTP length cap and keyboard type are only set when OTP field config exists;
        // otherwise the layout's own settings stay.
        if (forgotPasswordOtpFields != null) {
            val length = forgotPasswordOtpFields!!.otp.length
            val fArray = arrayOfNulls<InputFilter>(1)
            fArray[0] = InputFilter.LengthFilter(forgotPasswordOtpFields?.otp?.length!!)
            // A length of 6 caps the code at 6 characters; a length of 0 skips the filter, so
            // input is not capped at zero.
            if(forgotPasswordOtpFields?.otp?.length!! > 0){
                codeField.setFilters(fArray)

            }
            // Only the value "char" selects a text keyboard; any other value, null included, gives
            // a numeric one.
            when (forgotPasswordOtpFields?.otp?.inputType) {
                "char" -> codeField.inputType = InputType.TYPE_CLASS_TEXT
                else -> codeField.inputType = InputType.TYPE_CLASS_NUMBER
            }
        }
        if (forgotPasswordOtpFields?.resendOtp != null) {
            if (forgotPasswordOtpFields?.resendOtp?.label != null) {
                resendOtpButton.text = forgotPasswordOtpFields?.resendOtp?.label
            }
        }

        // Resend-button styling depends on a corner radius being configured; colours alone are not
        // applied without it.
        if (forgotPasswordOtpFields?.resendOtp?.btnCornerRadius != null) {
            ssoLoginHelper.styleButton(
                resendOtpButton,
                forgotPasswordOtpFields?.resendOtp?.backgroundColor,
                forgotPasswordOtpFields?.resendOtp?.textColor,
                forgotPasswordOtpFields?.resendOtp?.btnCornerRadius!!
            )
        }
    }

    /**
     * Has the View parameter that android:onClick handlers need; it closes the screen with no
     * further checks.
     */
    fun cancel(view: View) {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handles the up arrow that setupToolbar turns on by treating it as a normal back press.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun requestPassword(view: View) {
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
            return
        }

        // The trim predicate removes spaces and every control character below space from both
        // ends.
        userInput = emailField.text.toString().trim { it <= ' ' }
        if (userInput.isEmpty()) {
            findViewById<TextInputLayout>(R.id.loginIdTIL)!!.error =
                Html.fromHtml("<font color='red'>Enter email</font>")
            findViewById<TextInputLayout>(R.id.loginIdTIL)!!.requestFocus()
            return
        }

        // With no config, mobile checking is off and email checking is on. If both are on, the
        // input passes when it is either a valid email or a valid mobile. If both are off, only
        // the non-empty check applies.
        validateMobile = forgotPasswordFields?.userName?.shouldValidateMobile() ?: false
        validateEmail = forgotPasswordFields?.userName?.shouldValidateEmail() ?: true
        if (validateEmail && validateMobile) {
            if (!ssoLoginHelper.isValidEmail(userInput) && !ssoLoginHelper.isValidMobile(userInput)) {
                findViewById<TextInputLayout>(R.id.loginIdTIL)!!.error =
                    Html.fromHtml("<font color='red'>Invalid email/mobile </font>")
                findViewById<TextInputLayout>(R.id.loginIdTIL)!!.requestFocus()
                return
            }
        } else if (validateEmail) {
            if (!ssoLoginHelper.isValidEmail(userInput)) {
                findViewById<TextInputLayout>(R.id.loginIdTIL)!!.error =
                    Html.fromHtml("<font color='red'>Invalid email </font>")
                findViewById<TextInputLayout>(R.id.loginIdTIL)!!.requestFocus()
                return
            }
        } else if (validateMobile) {
            if (!ssoLoginHelper.isValidMobile(userInput)) {
                findViewById<TextInputLayout>(R.id.loginIdTIL)!!.error =
                    Html.fromHtml("<font color='red'>Invalid mobile </font>")
                findViewById<TextInputLayout>(R.id.loginIdTIL)!!.requestFocus()
                return
            }
        }
        // Clears any earlier error before the request starts, so a later success does not still
        // show a stale message.
        findViewById<TextInputLayout>(R.id.loginIdTIL)!!.error = null

        // Hiding the button blocks repeat submits while the request runs; the failure paths in the
        // response handlers show it again.
        submitButton.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        ssoLoginHelper.requestPassword(userInput, ssoSource)
    }

    fun updatePassword(view: View) {
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
            return
        }

        // An empty userInput means no identifier has been sent yet, and there is nothing to attach
        // the code to.
        if (userInput.isEmpty()) {
            Toast.makeText(context, "Please try later", Toast.LENGTH_SHORT).show()
            return
        }

        val code = codeField.text.toString().trim { it <= ' ' }
        val password = passwordField.text.toString().trim { it <= ' ' }
        val rePassword = rePasswordField.text.toString().trim { it <= ' ' }
        val minimumRequiredSize = forgotPasswordOtpFields?.password?.minCharacterPwd ?: 0

        if (code.isEmpty()) {
            findViewById<TextInputLayout>(R.id.otpTIL)!!.error =
                Html.fromHtml("<font color='red'>Enter code</font>")
            findViewById<TextInputLayout>(R.id.otpTIL)!!.requestFocus()
            return
        }
        findViewById<TextInputLayout>(R.id.otpTIL)!!.error = null

        // The password rule comes from the signup config, not the forgot-password config, so both
        // screens enforce the same rule.
        val passwordConfig = ssoLoginConfig!!.formConfig!!.signupConfig.ssoFields.password
        val passwordRegex =
            if (!passwordConfig.regex.isNullOrEmpty()) passwordConfig.regex
            else "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#\$*%^&\\-+=()])(?=\\S+$).{8,16}$"
        val passwordHelperText =
            if (!passwordConfig.errorMessage.isNullOrEmpty()) passwordConfig.errorMessage
            else "Use 8-16 characters with a mix of letters, one uppercase, numbers & special characters."

        // matches() must cover the whole trimmed password, not just find a matching part.
        val isPasswordOk = Pattern.compile(
            passwordRegex!!, Pattern.MULTILINE
        )
            .matcher(password).matches()
        if (!isPasswordOk) {
            findViewById<TextInputLayout>(R.id.newPasswordTIL)!!.error =
                Html.fromHtml("<font color='red'>${passwordHelperText}</font>")
            findViewById<TextInputLayout>(R.id.newPasswordTIL)!!.requestFocus()
            return
        }

        findViewById<TextInputLayout>(R.id.newPasswordTIL)!!.error = null

        // A password that passed the default pattern is never empty, so an empty confirmation
        // differs from it and shows "Passwords must match". "Enter password again" appears only
        // when both are empty.
        if (rePassword.isEmpty() || rePassword != password) {
            var rePasswordError = if (rePassword != password) {
                "Passwords must match"
            } else {
                "Enter password again"
            }

            findViewById<TextInputLayout>(R.id.confirmPasswordTIL)!!.error = Html.fromHtml("<font color='red'>${rePasswordError}</font>")
            findViewById<TextInputLayout>(R.id.confirmPasswordTIL)!!.requestFocus()
        } else {
            findViewById<TextInputLayout>(R.id.confirmPasswordTIL)!!.error = null
            // Both action buttons are hidden while the update runs; the failure paths of
            // handleUpdatePasswordResponse and onConfirmFailed bring them back.
            submitCodeButton.visibility = View.GONE
            resendOtpButton.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            ssoLoginHelper.updatePassword(userInput, code, password, ssoSource)
        }
    }

    /**
     * Used only by showError's log line; the other handlers log under the login activity's class
     * name.
     */
    private val tag = SsoForgotPasswordActivity::class.java.simpleName

    /**
     * The progress bar is hidden for every tag, but only the two known tags lead to further
     * handling; any other tag just stops the spinner.
     */
    override fun onConfirmed(response: JSONObject?, volleyTag: String?) {
        progressBar.visibility = View.GONE
        when (volleyTag) {
            "request.password.volley.tag" -> handleRequestPasswordResponse(response)
            "update.password.volley.tag" -> handleUpdatePasswordResponse(response)
        }
    }

    private fun handleRequestPasswordResponse(response: JSONObject?) {
        if (response != null) {
            AppLogger.logErrorWithTag(SsoLoginActivity::class.java.simpleName, "response- $response")
            // Success needs a "status" key that is true and a "data" object; a true status without
            // data counts as a failure.
            if (response.has("status") && response.getBoolean("status") && response.optJSONObject(
                    "data"
                ) != null
            ) {
                handleOtpSent(response.optJSONObject("data"))
            } else {
                // The server's "error" object is handed on when present; otherwise showError uses
                // its generic message. The email field and submit button are shown again so the
                // user can retry.
                showError(if (response.has("error")) response.optJSONObject("error") else null)
                emailField.visibility = View.VISIBLE
                submitButton.visibility = View.VISIBLE
            }
        } else {
            // A null body hides the spinner but leaves the submit button hidden.
            showError(null)
        }
    }

    private fun handleUpdatePasswordResponse(response: JSONObject?) {
        if (response != null) {
            AppLogger.logErrorWithTag(
                SsoLoginActivity::class.java.simpleName,
                "response- $response"
            )
            if (response.has("status") && response.getBoolean("status") && response.optJSONObject(
                    "data"
                ) != null
            ) {
                onPasswordUpdated(response.optJSONObject("data"))
            } else {
                // The same success test as the first step. On failure the code and resend buttons
                // come back so the user can correct the input and resubmit.
                showError(if (response.has("error")) response.optJSONObject("error") else null)
                submitCodeButton.visibility = View.VISIBLE
                resendOtpButton.visibility = View.VISIBLE
            }
        } else {
            showError(null)
        }
    }


    /**
     * Each failure is shown twice, as a toast and as a snackbar. optString gives an empty string
     * when "msg" is missing. Snackbar duration 0 is the LENGTH_LONG value.
     */
    private fun showError(response: JSONObject?) {
        if (response != null) {
            AppLogger.logErrorWithTag(tag, "error- $response")
            var message: String = response.optString("msg")
            Toast.makeText(
                context,
                message,
                Toast.LENGTH_LONG
            ).show()
            Snackbar.make(
                findViewById(android.R.id.content)!!, message, 0
            ).show()
        } else {
            val message: String = "Some thing went wrong"
            Toast.makeText(
                context,
                message,
                Toast.LENGTH_LONG
            ).show()
            Snackbar.make(
                findViewById(android.R.id.content)!!,
                message,
                0
            ).show()
        }
    }

    /**
     * Receives the "data" object, not the whole response. The snackbar is skipped when msg is
     * null, but the screen always moves to the OTP step.
     */
    private fun handleOtpSent(response: JSONObject?) {
        val msg: String? = response?.optString("msg")
        AppLogger.logErrorWithTag(SsoLoginActivity::class.java.simpleName, "msg- $msg")
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        if (msg != null) {
            Snackbar.make(
                findViewById(android.R.id.content)!!,
                msg,
                Snackbar.LENGTH_LONG
            ).show()
        }
        showOtpStep()
    }

    /**
     * Shows the server message as a long toast, a snackbar and a short toast, then swaps in the
     * success panel.
     */
    private fun onPasswordUpdated(response: JSONObject?) {
        val msg: String? = response?.optString("msg")
        AppLogger.logErrorWithTag(SsoLoginActivity::class.java.simpleName, "msg- $msg")
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        if (msg != null) {
            Snackbar.make(
                findViewById(android.R.id.content)!!,
                msg,
                Snackbar.LENGTH_LONG
            ).show()
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        showResetSuccess()
    }

    /**
     * A transport failure always gets the generic message; only the button for the failed request
     * is shown again, so the user stays on the same step.
     */
    override fun onConfirmFailed(error: VolleyError?, volleyTag: String?) {
        progressBar.visibility = View.GONE
        showError(null)
        when (volleyTag) {
            "request.password.volley.tag" -> submitButton.visibility = View.VISIBLE
            "update.password.volley.tag" -> {
                submitCodeButton.visibility = View.VISIBLE
                resendOtpButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hides every form control and shows the success image, texts and login button; the reset
     * cannot be repeated from this state.
     */
    private fun showResetSuccess() {
        // Hide the form elements
        findViewById<TextView>(R.id.letsStartedTV)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tagLineTV)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.otpVerificationIV)!!.visibility = View.GONE
        findViewById<TextInputLayout>(R.id.loginIdTIL)!!.visibility = View.GONE
        submitButton.visibility = View.GONE
        findViewById<TextInputLayout>(R.id.otpTIL)!!.visibility = View.GONE
        findViewById<TextInputLayout>(R.id.newPasswordTIL)!!.visibility = View.GONE
        findViewById<TextInputLayout>(R.id.confirmPasswordTIL)!!.visibility = View.GONE

        submitCodeButton.visibility = View.GONE
        findViewById<TextView>(R.id.resentOtpTV)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.nofile)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.resetpasswordSuccessTitle)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.resetpasswordSuccessMessage)!!.visibility = View.VISIBLE

        findViewById<Button>(R.id.loginButton)!!.visibility = View.VISIBLE
        // finish() after starting the login screen removes this screen from the back stack, so
        // Back does not return to the finished form.
        findViewById<Button>(R.id.loginButton)!!.setOnClickListener {
            val intent = Intent(this, SsoLoginActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Start state: only the identifier field and submit button are shown. Its hint comes from
     * config. Without a configured radius the button is styled with a radius of 0.
     */
    private fun showEmailStep() {
        progressBar.visibility = View.GONE
        findViewById<TextInputLayout>(R.id.loginIdTIL)!!.visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.loginIdTIL)!!.isEnabled = true
        submitButton.visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.otpTIL)!!.visibility = View.GONE
        findViewById<TextInputLayout>(R.id.newPasswordTIL)!!.visibility = View.GONE
        findViewById<TextInputLayout>(R.id.confirmPasswordTIL)!!.visibility = View.GONE
        codeMessageView.visibility = View.GONE
        submitCodeButton.visibility = View.GONE
        resendOtpButton.visibility = View.GONE
        findViewById<TextInputLayout>(R.id.loginIdTIL)!!.hint =
            forgotPasswordFields?.userName?.label
        ssoLoginHelper.styleButton(
            submitButton,
            forgotPasswordFields?.signupButton?.backgroundColor,
            forgotPasswordFields?.signupButton?.textColor,
            forgotPasswordFields?.signupButton?.btnCornerRadius ?: 0
        )
    }

    private fun showOtpStep() {
        // The identifier field is disabled because the code belongs to the identifier already sent
        // in userInput.
        findViewById<TextInputLayout>(R.id.loginIdTIL)!!.isEnabled = false
        findViewById<TextInputLayout>(R.id.otpTIL)!!.visibility = View.VISIBLE
        
        progressBar.visibility = View.GONE
        submitButton.visibility = View.GONE
        findViewById<TextView>(R.id.resentOtpTV)!!.visibility = View.VISIBLE
        submitCodeButton.visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.newPasswordTIL)!!.visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.confirmPasswordTIL)!!.visibility = View.VISIBLE

        findViewById<TextInputLayout>(R.id.otpTIL)!!.hint =
            forgotPasswordOtpFields?.otp?.label
        // The configured message replaces the tagline when it is non-empty; an empty or missing
        // message restores the default string. If the OTP config block is absent, the tagline is
        // left unchanged.
        ssoLoginConfig?.formConfig?.forgotPasswordOtpConfig?.let { it ->
            it.message?.let {
                if (it.isNotEmpty()) {
                    findViewById<TextView>(R.id.tagLineTV)!!.text = it
                } else {
                    findViewById<TextView>(R.id.tagLineTV)!!.text = getString(R.string.reset_password_enter_details_tagline)
                }
            } ?: kotlin.run {
                findViewById<TextView>(R.id.tagLineTV)!!.text = getString(R.string.reset_password_enter_details_tagline)
            }
        }
        // The resend hint was just made visible. It stays visible with its layout text when no OTP
        // fields are configured, and config can hide it by leaving didNotReceiveOtp out or turning
        // its status off.
        forgotPasswordOtpFields?.let { fields ->
            fields.didNotReceiveOtp?.let { it ->
                if(it.isStatus){
                    it.label?.let {
                        // API 24 (N) and above need the flags overload of Html.fromHtml; older
                        // versions use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            findViewById<TextView>(R.id.resentOtpTV)?.text = Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            findViewById<TextView>(R.id.resentOtpTV)?.text = Html.fromHtml(it)
                        }
                    }
                    findViewById<TextView>(R.id.resentOtpTV)!!.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.resentOtpTV)!!.visibility = View.GONE
                }
            } ?: run {
                findViewById<TextView>(R.id.resentOtpTV)!!.visibility = View.GONE
            }
        }
        ssoLoginHelper.styleButton(
            submitCodeButton,
            forgotPasswordOtpFields?.signupButton?.backgroundColor,
            forgotPasswordOtpFields?.signupButton?.textColor,
            forgotPasswordOtpFields?.signupButton?.btnCornerRadius ?: 0
        )
    }

    /**
     * The title is blanked so that only the up arrow shows, and onOptionsItemSelected turns that
     * arrow into a back press.
     */
    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        getSupportActionBar()?.setTitle("")
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
    }
}
