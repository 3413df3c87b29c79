package com.ralvotor.whitelabel.ssologin

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.android.volley.VolleyError
import com.disha.thedishaapp.R
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.Helper
import app.core.log.AppLogger
import app.core.common.ViewIds
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SsoLoginActivity : BaseActivity(), View.OnClickListener, AccountConfirmer.AccountConfirmListener {

    private val TAG: String

    private val RC_SIGN_IN: Int

    private var termsCheckBox: CheckBox? = null

    private var TermstextView: TextView? = null
    private var fbLoginLayout: LinearLayout? = null
    private var errorView: TextView? = null
    private var progressDialog: ProgressDialog? = null
    private lateinit var context: SsoLoginActivity

    private var briefDescriptionView: TextView? = null

    private var briefDescriptionShown: Boolean = true

    //Edittexts
    private var userNameInput: EditText? = null
    private var passwordInput: EditText? = null

    //textview
    private var signupTagView: TextView? = null
    private var loginId = ""

    private var ssoConfig: SsoLogin? = null
    private var buttonStyler: AccountConfirmer? = null

    private lateinit var confirmationCodeET: EditText

    //text input layout
    private var confirmPasswordLayout: TextInputLayout? = null

    private var dividerLabel: TextView? = null

    private var isFlagSet: Boolean = false

    private var password: String = ""
    private var deviceToken: String = ""

    private var resendTimer: CountDownTimer? = null

    private var callbackManager: CallbackManager? = null

    private var googleSignInClient: GoogleSignInClient? = null

    private var googleButtonText: TextView? = null

    fun showConfirmError(response: JSONObject?) {
        var errorMessage = "Error in confirming account"
        // Stays 1202 only for a null response; optInt returns 0 when "code" is absent, so a
        // present but partial response falls to the Snackbar branch.
        var statuscode = 1202
        if (null != response) {
            try {
                statuscode = response.optInt("code")
                // optString returns "" rather than null for a missing "msg", so the message can
                // end up blank.
                errorMessage = response.optString("msg")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        when (statuscode) {

            // Code 1507 shows the message inline on the OTP field instead of as a Snackbar, so the
            // user can correct the code in place.
            1507 //validation error
            -> {
                confirmationCodeET.error = Html.fromHtml("<font color='red'>$errorMessage</font>")
                confirmationCodeET.requestFocus()
            }
            else -> {
                val confirmParentLayout = findViewById<View>(android.R.id.content)
                Snackbar.make(confirmParentLayout, "" + errorMessage, Snackbar.LENGTH_LONG).show()
            }
        }

    }
    fun onRegisterSuccess(json: JSONObject) {
        val msgString = json.optString("msg")
        AppLogger.logErrorWithTag(TAG, "msg- " + msgString)
        // Registration success immediately logs in with the stored loginId and password, so both
        // must be set before the register request is sent.
        attemptLogin(loginId, password)
    }
    fun showLoginError(response: JSONObject?) {

        var errorMessage = "Error in Logging"
        // 1202 is kept only when the response is null; a non-null response without "code" gives
        // optInt's 0 instead.
        var statuscode = 1202
        var message_details_list: JSONArray
        if (null != response) {
            try {
                statuscode = response.optInt("code")
                errorMessage = response.optString("msg")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        // A configured message whose "status" equals the response code replaces the server's msg;
        // the first match wins, and with no match the server text (or the default) is kept.
        if (ssoConfig?.formConfig?.loginConfig?.getMsgDetailsList() != null) {
            message_details_list = ssoConfig?.formConfig?.loginConfig?.getMsgDetailsList()!!
            var i = 0
            val len = message_details_list.length() - 1
            if (i <= len) do {
                if (message_details_list.getJSONObject(i).optInt("status") == statuscode) {
                    val msg = message_details_list.getJSONObject(i).optString("msg")
                    errorMessage = msg.toString()
                    break
                }
                // checkedIndex holds i before the increment, so the loop stops after the entry at
                // index len has been tested; with an empty list len is -1 and the "i <= len" guard
                // skips the loop entirely.
                val checkedIndex = i++
            } while (checkedIndex != len)
        }

        when (statuscode) {

            // For 1507 the error is attached to the username field and focused; every other code,
            // including the 0 from a missing "code", goes to a Snackbar.
            1507 //validation error
            -> {
                userNameInput?.setError(Html.fromHtml("<font color='red'>$errorMessage</font>"))
                userNameInput?.requestFocus()
            }
            else -> {
                val loginParentLayout = findViewById<View>(android.R.id.content)
                Snackbar.make(loginParentLayout, "" + errorMessage, Snackbar.LENGTH_LONG).show()
            }
        }

    }

    /**
     * The dialog is dismissed before dispatch so every tagged response, including unknown tags,
     * closes it.
     */
    override fun onSuccess2(jsonObject: JSONObject?, taskTag: String?) {
        if (progressDialog != null && progressDialog?.isShowing ?:false) {
            progressDialog?.dismiss()
        }
        when (taskTag) {
            "do.confirm.volley.tag" -> {
                handleApiResponse(jsonObject)
            }

            "do.login.volley.tag" -> {

                handleRegisterResponse(jsonObject)
            }

            "do.social.login.volley.tag" -> {

                handleOtpResponse(jsonObject)
                // jsonObject.toString() on a null object gives the text "null" rather than
                // throwing.
                AppLogger.logDebugWithTag(TAG, jsonObject.toString())
            }

            "do.register.volley.tag" -> {

                handleMessageResponse(jsonObject)
            }
        }
    }

    /**
     * Every network failure shows the generic error regardless of taskTag, since showError
     * receives null.
     */
    override fun onError2(volleyError: VolleyError?, taskTag: String?) {

        if (progressDialog != null && progressDialog?.isShowing ?: false) {
            progressDialog?.dismiss()
        }

        showError(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Google request code is handled here; all other results go to the Facebook
        // callback manager.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignInResult(task)
        } else {
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View?) {

        if (v === fbLoginLayout) {
            if (!Helper.isNetworkAvailable(context)) {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
                return
            }
            startFacebookLogin()
        } else if (v === dividerLabel) {
            if (!Helper.isNetworkAvailable(context)) {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
                return
            }
        }
        // This check runs after the if-chain above, so it is reached for every view that did not
        // return early.
        if (v != null && v.id == R.id.googleLoginLL) {
            if (!Helper.isNetworkAvailable(context)) {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
                return
            }
            if (googleSignInClient != null) {
                val signInIntent = googleSignInClient?.signInIntent
                startActivityForResult(signInIntent, RC_SIGN_IN)
            } else {
                Toast.makeText(context, "Google client id not found", Toast.LENGTH_SHORT).show()
            }
        } else if (v === briefDescriptionView) {
            // The description view toggles between the login and SSO layouts depending on
            // briefDescriptionShown.
            if (briefDescriptionShown) {
                applyLoginConfig()
            } else {
                applySsoConfig()
            }
        }

    }

    fun onConfirmCodeSubmit(view: View?) {

        // The offline Snackbar does not return, so submission continues and the request is still
        // attempted.
        if (!Helper.isNetworkAvailable(context)) {
            val confirmParentLayout = findViewById<View>(android.R.id.content)
            Snackbar.make(confirmParentLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show()
        }
        // Only "char" reads a single text field; any other value, including null config, uses the
        // four separate digit fields.
        when (ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.inputType) {
            "char" -> {
                if (confirmationCodeET.text.toString().length == 0) {
                    Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show()
                } else {
                    val otpString1 = confirmationCodeET.text.toString()
                    // Only the OTP length is logged, as asterisks, never its digits.
                    AppLogger.logDebugWithTag("LOG_TAG", "*".repeat(otpString1.length))
                    // Without a loginId nothing is sent and no feedback is shown.
                    if (Helper.isNonEmpty(loginId)) {
                        progressDialog?.setMessage("Confirming account...")
                        progressDialog?.show()
                        buttonStyler?.confirmAccount(otpString1, loginId, deviceToken)
                    }
                }
            }

            else -> {
                val otpPosOneET = findViewById<TextInputEditText>(ViewIds.otpPosOneET)
                val otpPosTwoET = findViewById<TextInputEditText>(ViewIds.otpPosTwoET)
                val otpPosThreeET = findViewById<TextInputEditText>(ViewIds.otpPosThreeET)
                val otpPosFourET = findViewById<TextInputEditText>(ViewIds.otpPosFourET)

                if (otpPosOneET.text.toString().length != 0 &&
                        otpPosTwoET.text.toString().length != 0 &&
                        otpPosThreeET.text.toString().length != 0 &&
                        otpPosFourET.text.toString().length != 0) {
                    val digitOne = otpPosOneET.text.toString()
                    val digitTwo = otpPosTwoET.text.toString()
                    val digitThree = otpPosThreeET.text.toString()
                    val digitFour = otpPosFourET.text.toString()
                    // The four fields are joined in order; e.g. "1","2","3","4" gives "1234".
                    val otpString = digitOne + digitTwo + digitThree + digitFour
                    AppLogger.logDebugWithTag("LOG_TAG", "*".repeat(otpString.length))
                    if (Helper.isNonEmpty(loginId)) {
                        progressDialog?.setMessage("Confirming account...")
                        progressDialog?.show()
                        buttonStyler?.confirmAccount(otpString, loginId, deviceToken)
                    }
                } else {
                    Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_login)
        init()
        // Exceptions from applying config labels are swallowed so the screen still opens with
        // default labels.
        try {
            applyConfigLabels()
        } catch (ex: Exception) {
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_sso_login, menu)
        return true
    }

    override fun onDestroy() {
        // Cancelling the resend timer here stops it from firing callbacks after the activity is
        // gone.
        if (resendTimer != null) {
            resendTimer?.cancel()
        }
        super.onDestroy()
    }

    fun onLoginClick(view: View?) {
        // Trims whitespace and control characters (code <= ' '); a null field becomes the string
        // "null", not empty.
        val username = userNameInput?.text.toString().trim { it <= ' ' }
        // This local shadows the password property, so the property is not updated by a login
        // click.
        val password = passwordInput?.text.toString().trim { it <= ' ' }
        attemptLogin(username, password)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
