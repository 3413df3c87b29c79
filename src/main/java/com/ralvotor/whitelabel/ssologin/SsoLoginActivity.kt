/*
 * Runs one sign-in screen that switches between a login form, a signup form and an OTP
 * verification view, all inside the activity_sso_login layout and styled from the SSO login
 * section of AppConfiguration. Taps validate the input and pass the network work to an
 * AccountConfirmer. Its replies come back through onConfirmed, which picks a handler by task tag.
 * Registration shows the OTP view, a confirmed OTP triggers a password login, and a successful
 * password or social login reaches handleLoginResponse, which saves a UserSession and then syncs
 * categories, finishes for an "epaper" caller or routes to the launch screen. Fields such as
 * loginId, password, briefDescriptionShown and resendTimer carry state between these steps, so
 * init must run first and registration must come before confirmation and the follow-up login.
 */
package com.ralvotor.whitelabel.ssologin

import android.app.ProgressDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Response
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.kaopiz.kprogresshud.KProgressHUD
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.Category
import com.ralvotor.whitelabel.entity.SkipLoginConfig
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.utilities.CategoryPreferenceDialog

import com.disha.thedishaapp.R.id as ViewIds
import app.core.network.ApiClient
import app.core.log.AppLogger

import org.json.JSONArray
import org.json.JSONObject
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import com.disha.thedishaapp.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralvotor.whitelabel.other.utilities.UserSession
import com.ralvotor.whitelabel.ssologin.callbacks.AccountConfirmListener
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import androidx.annotation.RequiresApi
import com.google.android.material.textfield.TextInputEditText
import com.ralvotor.whitelabel.entity.SsoFields
import java.util.concurrent.TimeUnit
import android.view.Gravity
import com.squareup.picasso.Picasso
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import androidx.appcompat.widget.Toolbar
import com.ralvotor.whitelabel.commonActivites.WebViewActivity
import com.ralvotor.whitelabel.entity.TermsAndConditionsConfig
import android.content.Context
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig
import android.view.Menu
import android.view.MenuItem
import com.android.volley.VolleyError
import org.json.JSONException
import java.util.regex.Pattern

/**
 * Activity behind the whole SSO screen. Its onClick handles the Facebook row, the terms label, the
 * Google row and the brief description. Because it implements AccountConfirmListener, onConfirmed
 * and onConfirmFailed are where the request replies for this screen are handled.
 */
@SuppressLint("UseCompatLoadingForColorStateLists")
class SsoLoginActivity : BaseActivity() , View.OnClickListener,
    AccountConfirmListener {

    private val TAG = SsoLoginActivity::class.java.simpleName

    /**
     * Set from the signup config's lastName.isMandatory in applySsoConfig. When it is true,
     * onRegisterClick rejects an empty last name before any other login id or password check runs.
     */
    private var isFlagSet = false
    /**
     * Stays true only when loadSkipLoginPref finds a skip recorded no more than 86400 seconds ago.
     * While it is true, the skip button is hidden for epaper callers, and skipping again does not
     * rewrite the stored skip time.
     */
    private var isAutoLoginEnabled = false
    private var isInitial = false
    /**
     * Copied from readAfterLoginConfig in init. The checks on it treat a null value the same as a
     * disabled config.
     */
    private var skipLoginConfig: SkipLoginConfig? =null
    /**
     * Selects the form that onRegisterClick submits. It starts true, and applySsoConfig also sets
     * it true, which means registration; applyLoginConfig sets it false, which sends the tap to
     * onLoginClick. Each apply method changes it only when its brief description is enabled.
     * onClick reads it to switch between forms.
     */
    private var briefDescriptionShown = true
    /**
     * Starts true and is overwritten by setupTermsText from the terms config. When it is false,
     * the terms checkbox stays hidden and onRegisterClick skips the acceptance check.
     */
    private var checkBoxMandatory = true
    /**
     * Comes from the login userName.shouldValidateEmail(). Together with isEmailLogin it picks
     * which login id rule onRegisterClick applies.
     */
    private var emailEnabled:Boolean = false
    /**
     * Filled by parseCategory during syncCategories with the visible top-level categories in
     * server order, then handed to CategoryPreferenceDialog.
     */
    private var categories = ArrayList<Category>()
    /**
     * Spinner used for social login and category sync. It is null until init creates it near its
     * end, and later code reaches it through !!, so no code that runs earlier may show it.
     */
    private var progressHud: KProgressHUD? = null
    /**
     * Set from signup firstName.isMandatory in applySsoConfig, and only while that field is
     * enabled. When it is true, onRegisterClick stops on an empty first name.
     */
    private var firstNameMandatory:Boolean = false

    // -----------------------------
    // SDK / CONFIG
    // -----------------------------
    private var ssoConfig: SsoLogin? = null
    private var loginLayout: LinearLayout? = null
    private var fbLoginLayout: LinearLayout? = null
    private var confirmContainer: LinearLayout? = null
    /**
     * Blocking dialog for password login, registration and OTP confirmation. Both onConfirmed and
     * onConfirmFailed dismiss it before they handle the reply.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Holds the running OtpCountDownTimer so it can be cancelled on change-login-id, on a resend
     * submit, when the signup form is applied again and in onDestroy.
     */
    private var resendTimer: CountDownTimer? = null

    //textview
    private var signupTagView: TextView? = null
    /**
     * Set from userName.shouldValidateMobile() in setupLoginFields. In onRegisterClick it turns on
     * the mobile number check, alone or together with emailEnabled.
     */
    private var isEmailLogin:Boolean = false
    private var dividerLabel: TextView? = null
    private var signupButton: Button? = null
    private var btnSubmitConfirmCode: Button? = null
    private var btnResendConfirmCode: Button? = null
    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it to tell the
     * Google result apart from the Facebook one.
     */
    private val RC_SIGN_IN = 1001
    /**
     * Created anew for each Facebook attempt in startFacebookLogin. onActivityResult passes every
     * result other than RC_SIGN_IN to it through a null-safe call, so before the first Facebook
     * attempt such results are dropped.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Sent with login, registration, OTP confirmation and social login. init sets it to ssoSource
     * when SSO is enabled, and to the package name when Helper.isNonEmpty rejects the current
     * value.
     */
    private var deviceToken: String? = ""
    /**
     * Password kept by onRegisterClick after validation, so that onRegisterSuccess can log in with
     * the same credentials once the OTP has been confirmed.
     */
    private var password = ""
    private var confirmPasswordET: EditText? = null
    private var firstNameET: EditText? = null

    private var lastNameET: EditText? = null
    /**
     * Single-field OTP input, used when the OTP inputType is "char". It is assigned in init and
     * also stored as confirmationCodeET, so both names point to the same view.
     */
    private lateinit var et_confirmation_code: EditText

    //Edittexts
    private var userNameInput: EditText? = null
    private var passwordInput: EditText? = null
    private var briefDescriptionView: TextView? = null
    private var contentLayout: LinearLayout? = null
    /**
     * AccountConfirmer built in init with this activity as the listener argument. This class calls
     * its styleButton, isValidEmail, isValidMobile, login, submitRegistration, confirmAccount and
     * socialLogin methods.
     */
    private var buttonStyler: AccountConfirmer? = null
    /**
     * Assigned to this activity as the first step of init. The Toasts, dialogs, preferences and
     * network calls all depend on it, so none of them may run before init.
     */
    private lateinit var context: SsoLoginActivity
    /**
     * The caller's "from" extra, which defaults to "feed". The value "epaper" makes a successful
     * login or skip end with setResult(RESULT_OK) and finish instead of moving to another screen.
     */
    private var cachedValue:String = ""

    private var facebookButtonText: TextView? = null
    private var googleButtonText: TextView? = null

    /**
     * Google client id read by setupGoogleSignIn. When it is empty, no Google client is built.
     */
    private var savedToken = ""

    private var pendingLoginId = ""
    private var logoView: ImageView? = null

    private var firstNameLayout: TextInputLayout?=null
    private var lastNameLayout: TextInputLayout?=null
    private var loginIdLayout: TextInputLayout?=null
    private var passwordLayout: TextInputLayout?=null
    private var confirmPasswordLayout: TextInputLayout?=null
    private var errorView: TextView?=null
    private var termsCheckBox: CheckBox?=null
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Read from loginConfig.isFloatingHint in init. When it is true, labels become TextInputLayout
     * hints; otherwise the layout hints are disabled and the labels are set on the EditTexts. If
     * the config is missing, the !! fails, the exception is caught, and the value stays false.
     */
    private var floatingHint: Boolean = false

    // Views of activity_sso_login, looked up by id where the code names them directly.
    private val btn_submit_code: Button get() = findViewById<Button>(R.id.btn_submit_code)!!
    /**
     * Each of these getters calls findViewById again on every access, and the !! throws if the id
     * is not part of the current content view.
     */
    private val changeLoginIdTV: TextView get() = findViewById<TextView>(R.id.changeLoginIdTV)!!
    private val letsStartedTV: TextView get() = findViewById<TextView>(R.id.letsStartedTV)!!
    private val loginIdTIL: TextInputLayout get() = findViewById<TextInputLayout>(R.id.loginIdTIL)!!
    private val otpPosOneET: TextInputEditText get() = findViewById<TextInputEditText>(R.id.otpPosOneET)!!
    private val otpPosTwoET: TextInputEditText get() = findViewById<TextInputEditText>(R.id.otpPosTwoET)!!
    private val otpPosThreeET: TextInputEditText get() = findViewById<TextInputEditText>(R.id.otpPosThreeET)!!
    private val otpPosFourET: TextInputEditText get() = findViewById<TextInputEditText>(R.id.otpPosFourET)!!
    private val otpPosOneTIL: TextInputLayout get() = findViewById<TextInputLayout>(R.id.otpPosOneTIL)!!
    private val otpPosTwoTIL: TextInputLayout get() = findViewById<TextInputLayout>(R.id.otpPosTwoTIL)!!
    private val otpPosThreeTIL: TextInputLayout get() = findViewById<TextInputLayout>(R.id.otpPosThreeTIL)!!
    private val otpPosFourTIL: TextInputLayout get() = findViewById<TextInputLayout>(R.id.otpPosFourTIL)!!
    private val otpVerificationIV: ImageView get() = findViewById<ImageView>(R.id.otpVerificationIV)!!
    private val redeemCoinsLL: LinearLayout get() = findViewById<LinearLayout>(R.id.redeemCoinsLL)!!
    private val resentOtpTV: TextView get() = findViewById<TextView>(R.id.resentOtpTV)!!
    private val skipButton: TextView get() = findViewById<TextView>(R.id.skipButton)!!
    private val socialSignIn: LinearLayout get() = findViewById<LinearLayout>(R.id.socialSignIn)!!
    private val timerTV: TextView get() = findViewById<TextView>(R.id.timerTV)!!


   /**
    * Builds the Google client only when getGoogleClientId returns a non-empty id; the options
    * request an ID token for that client id and the email. Otherwise googleSignInClient stays
    * null, and onClick answers a Google tap with the "client id not found" toast.
    */
   private fun setupGoogleSignIn() {
       savedToken = getGoogleClientId()
       AppLogger.logDebugWithTag(TAG, savedToken)
       if (!TextUtils.isEmpty(savedToken)) {
           val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
               .requestIdToken(savedToken)
               .requestEmail()
               .build()
           googleSignInClient = GoogleSignIn.getClient(this, signInOptions)
       }
   }

    /**
     * Brings back the form from the OTP view: it hides the OTP image, boxes, timer, resend and
     * change-id links and the single code field, and shows the form fields again. The terms
     * checkbox is shown only while checkBoxMandatory is true. The skip dialog's positive button
     * and the change-login-id link call this; the link cancels the countdown first.
     */
    private fun showLoginForm() {
        loginLayout?.visibility = View.VISIBLE
        confirmContainer?.visibility= View.GONE
        findViewById<ImageView>(ViewIds.otpVerificationIV)!!.visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.otpPosOneTIL)!!.visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.otpPosTwoTIL)!!.visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.otpPosThreeTIL)!!.visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.otpPosFourTIL)!!.visibility = View.GONE
        findViewById<TextView>(ViewIds.timerTV)!!.visibility = View.GONE
        findViewById<TextView>(ViewIds.resentOtpTV)!!.visibility = View.GONE
        findViewById<Button>(ViewIds.btn_submit_code)!!.visibility = View.GONE
        findViewById<TextView>(ViewIds.changeLoginIdTV)!!.visibility = View.GONE
        et_confirmation_code.visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.redeemCoinsLL)!!.visibility = View.VISIBLE

        findViewById<LinearLayout>(ViewIds.socialSignIn)!!.visibility = View.VISIBLE

        firstNameLayout?.visibility = View.VISIBLE
        lastNameLayout?.visibility = View.VISIBLE
        findViewById<TextInputLayout>(ViewIds.loginIdTIL)?.visibility = View.VISIBLE
        passwordLayout?.visibility = View.VISIBLE
        confirmPasswordLayout?.visibility = View.VISIBLE
        errorView?.visibility = View.VISIBLE
        if(checkBoxMandatory){
            termsCheckBox?.visibility = View.VISIBLE
        }
        dividerLabel?.visibility = View.VISIBLE
        signupButton?.visibility = View.VISIBLE

    }

      /**
       * Starts the Facebook login with the email and public_profile permissions, then creates a
       * new CallbackManager and registers the result callback on LoginManager. The login result
       * arrives later through onActivityResult, which hands it to this callbackManager.
       */
      private fun startFacebookLogin() {
          var loginManager = LoginManager.getInstance()
          loginManager.logInWithReadPermissions(context, listOf("email", "public_profile"))
          callbackManager = CallbackManager.Factory.create()
          LoginManager.getInstance().apply {
              if (this != null) {
                  registerCallback(callbackManager,
                      object : FacebookCallback<LoginResult> {
                          override fun onSuccess(loginResult: LoginResult) {
                              AppLogger.logDebugWithTag(
                                  TAG,
                                  "onSuccess()"
                              )
                              // The token of the login result is what goes to socialLogin, while
                              // the Graph request below uses AccessToken.getCurrentAccessToken().
                              val accessToken = loginResult.accessToken
                              val token = accessToken.token
                              AppLogger.logDebugWithTag(
                                  TAG,
                                  "access token received"
                              )
                              // Fetch the profile fields of the logged-in user
                              val request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken()) { toJsonObj, response ->
                                  if (AccessToken.getCurrentAccessToken() != null) {
                                      // optString gives an empty string when email is absent, and
                                      // that blocks sign-in. The snackbar appears only when the
                                      // Facebook config is enabled and has a non-empty
                                      // emailMandatoryMsg; otherwise the attempt ends silently.
                                      if (TextUtils.isEmpty(toJsonObj?.optString("email"))) {
                                          val facebookLoginConfig =
                                              AppConfiguration.getInstance().design.ssoLogin.facebookConfig
                                          val message = facebookLoginConfig!!.emailMandatoryMsg
                                          if (AppConfiguration.getInstance().design.ssoLogin.facebookConfig!!.isStatus && !TextUtils.isEmpty(
                                                  message
                                              )
                                          ) {
                                              Snackbar.make(
                                                  findViewById(android.R.id.content)!!,
                                                  message,
                                                  Snackbar.LENGTH_LONG
                                              )
                                                  .show()
                                          }
                                      } else {
                                          // The HUD shown here is dismissed by handleOtpResponse
                                          // when the social login reply comes back.
                                          if(!progressHud!!.isShowing()){
                                              progressHud!!.show()
                                          }
                                          // Sends the email, first and last name, an empty fourth
                                          // argument, the Facebook id, the access token, a profile
                                          // picture address built from that id with height 500,
                                          // "facebook" and deviceToken.
                                          buttonStyler?.socialLogin(
                                              toJsonObj?.optString("email"),
                                              toJsonObj?.optString("first_name"),
                                              toJsonObj?.optString("last_name"),
                                              "",
                                              toJsonObj?.optString("id"),
                                              accessToken.token,
                                              "https://graph.facebook.com/" + toJsonObj?.optString(
                                                  "id"
                                              ) + "/picture?height=500",
                                              "facebook", deviceToken
                                          )
                                      }
                                  }
                              }
                              // Limits the Graph response to these profile fields. The request
                              // runs asynchronously, and its callback above decides between the
                              // snackbar and socialLogin.
                              val params = Bundle()
                              params.putString("fields", "id,name,link,email,gender,first_name,last_name")
                              request.parameters = params
                              request.executeAsync()
                          }

                          // Cancel and error are only logged, and the screen stays unchanged.
                          override fun onCancel() {
                              AppLogger.logDebugWithTag(
                                  TAG,
                                  "onCancel()"
                              )
                          }

                          override fun onError(exception: FacebookException) {
                              AppLogger.logDebugWithTag(
                                  TAG,
                                  "onError() " + exception.printStackTrace()
                              )
                          }
                      })
              }
          }
      }


    /**
     * Takes the Google account from the sign-in task and starts a social login only when the
     * account carries a non-empty ID token. getResult throws ApiException when sign-in failed.
     * That exception, like any other, is logged and swallowed, which leaves the screen as it was
     * and the HUD hidden.
     */
    private fun handleGoogleSignInResult(task: Task<GoogleSignInAccount>?) {

        try {
            val account = task?.getResult(ApiException::class.java)
            if (account != null) {
                val displayName = account.displayName
                val email = account.email
                val id = account.id
                val photoUrl = account.photoUrl
                val accessToken = account.serverAuthCode
                val idToken = account.idToken
                AppLogger.logDebugWithTag(
                    TAG, displayName
                )
                AppLogger.logDebugWithTag(
                    TAG, email
                )
                AppLogger.logDebugWithTag(
                    TAG, id
                )
                AppLogger.logDebugWithTag(
                    TAG, photoUrl?.toString()
                )
                AppLogger.logDebugWithTag(
                    TAG, "server auth code received")
                AppLogger.logDebugWithTag(
                    TAG, account.givenName
                )
                // Without an ID token nothing is sent. This can happen when the client was built
                // without a usable client id.
                if(idToken!=null){
                    if(idToken.length>0){
                        if(!progressHud!!.isShowing()){
                            progressHud!!.show()
                        }
                        // The argument order differs from the Facebook call (id and name first
                        // here, email first there); socialLogin tells them apart by the provider.
                        buttonStyler?.socialLogin(id,displayName,email,"",accessToken,idToken,photoUrl?.toString() ?: "","Google", deviceToken)
                    }

                }
            }
        }catch (e:Exception){
            Log.d(TAG, e.localizedMessage)
            e.printStackTrace()
        }
    }

    /**
     * Handles the social login reply. It dismisses the HUD first. A true status goes to
     * handleLoginResponse, and anything else goes to showLoginError with the "error" object, or
     * null when there is none. A null reply only dismisses the HUD.
     */
    private fun handleOtpResponse(response: JSONObject?) {
        if (progressHud!!.isShowing()) progressHud!!.dismiss()

        if (response != null) {
            if (response.has("status") && response.optBoolean("status")) {
                handleLoginResponse(response)
            } else {
                showLoginError(if (response.has("error")) response.optJSONObject("error") else null)
            }
        }
     }

    /**
     * Builds one level of children from "sub_category" and recurses into each child that has
     * children of its own. Children without any get null as their sub list. A child with
     * is_visible false is dropped together with its whole subtree. Example: a sub_category with
     * {"id":"a","is_visible":true} and {"id":"b","is_visible":false} returns a list holding only
     * a.
     */
    private fun parseSubCategories(json: JSONObject, subcatid: String): ArrayList<Category>{
        // Without a "sub_category" array, an empty list is returned; the recursive call at 318 only
        // happens after checking that this array is present and non-empty.
        val temp_json: JSONArray?
        temp_json = json.optJSONArray("sub_category")
        val category = ArrayList<Category>()
        for (i in 0 until (temp_json?.length() ?: 0)){
            val jsonObject = temp_json!!.optJSONObject(i)
            val id = jsonObject.optString("id")
            val name = jsonObject.optString("name")
            val icon = jsonObject.optString("icon")
            val catType = jsonObject.optString("type")
            val topicArn = jsonObject.optString("topic_arn")
            val ismyfeed = jsonObject.optBoolean("ismyfeed")
            val isVisible = jsonObject.optBoolean("is_visible")
            var webLink =""
            // optString does not throw for a missing key, so webLink becomes an empty string in
            // that case.
            try {
                webLink = jsonObject.optString("webpage_link")
            }catch (e:Exception){

            }
            val subCat:ArrayList<Category>?
            val subJson = jsonObject.optJSONArray("sub_category")
            if (subJson!=null && subJson.length()>0){
                subCat = parseSubCategories(jsonObject, id)
            }else{
                subCat = null
            }
            val cat = Category(id, name, catType, icon, subCat, webLink, topicArn)
            cat.setMyFeed(ismyfeed)
            if (isVisible) category.add(cat)
        }
        return category
    }

    /**
     * Shows the server msg both as a Toast and as a Snackbar. Code 1101 replaces it with a fixed
     * "already registered" text. A null response shows the generic "Some thing went wrong" text in
     * both places.
     */
    private fun showError(response: JSONObject?) {
        if (response != null) {
            AppLogger.logErrorWithTag(TAG, "error- " + response.toString())
            val msg = response.optString("msg")
            val code = response.optInt("code")
            var message: String = msg
            if (code == 1101)
                message = "User is already registered with us."
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            Snackbar.make(findViewById(android.R.id.content)!!, message, Snackbar.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show()
            Snackbar.make(
                findViewById(android.R.id.content)!!, "Some thing went wrong",
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Validates the input and starts a password login. The id must pass isValidEmail, or else
     * isValidMobile; the password must not be empty; the device must be online. Each failure marks
     * the matching field, or shows a snackbar when offline, and returns before any request is
     * made. A valid call shows the progress dialog and sends login; the reply comes back through
     * onConfirmed.
     */
    private fun attemptLogin(loginId: String, password: String) {
        val isValidEmail = buttonStyler?.isValidEmail(loginId)!!
        if(!isValidEmail) {
            val isValidMobile = buttonStyler?.isValidMobile(loginId)!!
            if (!isValidMobile) {
                loginIdLayout?.error =
                    Html.fromHtml("<font color='red'>Invalid email/mobile </font>")
                loginIdLayout?.requestFocus()
                return
            } else {
                loginIdLayout?.error = null
            }
        }else{
            loginIdLayout?.error = null
        }

        if(password.isEmpty()){
            passwordLayout?.error =
                Html.fromHtml("<font color='red'>Enter password</font>")
            passwordLayout?.requestFocus()
            return
        }else{
            passwordLayout?.error = null
        }
        if (!Helper.isNetworkAvailable(context)) {
            Snackbar.make(findViewById(android.R.id.content)!!, "No Internet Connection", Snackbar.LENGTH_LONG).show()
                return
        }
        // A dialog that is already showing is dismissed first, so that show() below displays the
        // new "Logging in..." text cleanly.
        if(progressDialog!=null){
            if(progressDialog?.isShowing!!){
                progressDialog?.dismiss()
            }
        }
        pendingLoginId = loginId
        progressDialog?.setMessage("Logging in...")
        progressDialog?.show()
        buttonStyler?.login(loginId,password,deviceToken)
    }

    /**
     * Fetches categories and, on a true status, fills categories and shows
     * CategoryPreferenceDialog; saving the preferences routes to the launch screen with a toast.
     * Being offline, a false status, an exception while parsing and a network error all go
     * straight to the launch screen instead.
     */
    private fun syncCategories() {

        val url = Helper.getCategoriesUrl(context)

        if(AppConfiguration.getInstance(context).isNetworkAvailable) {

            if(!progressHud!!.isShowing()){
                progressHud!!.show()
            }

            ApiClient.getInstance(context).get(
                url,
                Response.Listener<JSONObject> { response ->
                    if (progressHud!!.isShowing()) {
                        progressHud!!.dismiss()
                    }
                    try {

                        val status = response!!.optBoolean("status")

                        if (status) {
                            val data = response.getJSONArray("data")
                            val length = data.length()

                            // Categories are appended in server order; the loop index is passed as
                            // parseCategory's second argument.
                            for (i in 0 until length) {
                                parseCategory(data.getJSONObject(i),i)
                            }

                            val toolbarConfig =
                                AppConfiguration.getInstance(context).design.toolbarConfig
                            val categoryPreferenceDialog =
                                CategoryPreferenceDialog(context, categories, toolbarConfig)
                            categoryPreferenceDialog
                                .setListener(object : CategoryPreferenceDialog.OnPreferencesSavedListener {
                                    override fun onPreferencesSaved() {
                                        Helper.routeToLaunchScreen(this@SsoLoginActivity)
                                        Toast.makeText(context, "Category Updated Successfully", Toast.LENGTH_SHORT).show()
                                    }
                                })

                            categoryPreferenceDialog.show2(false)
                        } else {

                            // A false status skips the preference dialog entirely.
                            Helper.routeToLaunchScreen(this@SsoLoginActivity)
                        }
                    } catch (e: Exception) {
                        Helper.routeToLaunchScreen(this@SsoLoginActivity)
                    }
                },
                Response.ErrorListener { _ ->
                    if (progressHud!!.isShowing()) {
                        progressHud!!.dismiss()
                    }

                    Helper.routeToLaunchScreen(this@SsoLoginActivity)
                },
                true,
                false
            )

        } else {
            Helper.routeToLaunchScreen(this@SsoLoginActivity)
        }
    }

    /**
     * Handles the OTP confirmation reply. A true status passes "data" to onRegisterSuccess, which
     * then logs in with the stored credentials. Otherwise the "error" object goes to
     * showConfirmError, and a null reply goes to showError(null). getBoolean throws when "status"
     * is present but not a boolean value.
     */
    private fun handleApiResponse(response: JSONObject?) {
        if (response != null) {
            AppLogger.logErrorWithTag(TAG ,"response- " + response.toString())
            if (response.has("status") && response.getBoolean("status")) {
                val data = response.optJSONObject("data")
                onRegisterSuccess(data)
            } else {
                showConfirmError(if (response.has("error")) response.optJSONObject("error") else null)
            }
        } else {
            showError(null)
        }
    }

    /**
     * Receives replies routed under do.login.volley.tag. A true status leads to
     * handleLoginResponse and the saved session; anything else goes to showLoginError, and a null
     * reply to showError(null).
     */
    private fun handleRegisterResponse(response: JSONObject?) {
        if (response != null) {

            AppLogger.logErrorWithTag(TAG ,"response- " + response.toString())
            if (response.has("status") && response.getBoolean("status")) {
                handleLoginResponse(response)
            } else {
                showLoginError(if (response.has("error")) response.optJSONObject("error") else null)
            }
        } else {
            showError(null)
        }
    }

    /**
     * Receives replies routed under do.register.volley.tag. Success shows the server message and
     * switches to the OTP view. A failure uses showError rather than the login or confirm error
     * handlers.
     */
    private fun handleMessageResponse(response: JSONObject?) {
        if (response != null) {

            AppLogger.logErrorWithTag(SsoLoginActivity::class.java.simpleName ,"response- " + response.toString())
            if (response.has("status") && response.getBoolean("status")) {
                val data = response.optJSONObject("data")
                showMessageAndReset(data)

            } else {
                showError(if (response.has("error")) response.optJSONObject("error") else null)
            }
        } else {
            showError(null)
        }
    }

    /**
     * Shows msg as a Toast and a Snackbar, then calls showOtpVerificationScreen, which depends on
     * loginId having been stored by onRegisterClick.
     */
    private fun showMessageAndReset(response: JSONObject) {
        var msg = response.optString("msg")

        AppLogger.logErrorWithTag(SsoLoginActivity::class.java.simpleName ,"msg- " + msg.toString())
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        Snackbar.make(findViewById(android.R.id.content)!!, msg, Snackbar.LENGTH_LONG).show()
        showOtpVerificationScreen()
    }
    private var confirmPasswordRequired = false
    private var pendingResult: String? = null
    private var storedValue: String? = null

    /**
     * Reads userToken, sessionKey and userData from "data", saves them with UserSession, and then
     * decides where to go. When "data" or userData is missing, the HUD is only dismissed. When
     * saveLoginSession returns false, nothing else happens and the user stays on this screen.
     */
    private fun handleLoginResponse(json: JSONObject) {
        json.optJSONObject("data")?.let { data ->

            val userToken = data.optString("userToken")
            val userData = data.optJSONObject("userData")
            val sessionKey = data.optString("sessionKey")
            AppLogger.logDebugWithTag(TAG, "data $data")

            if (userData != null) {

                val userId = userData.optInt("user_id")
                val email = userData.optString("email")
                val mobile = userData.optString("mobile")
                val firstName = userData.optString("first_name")
                val lastName = userData.optString("last_name")
                val username = userData.optString("username")
                val profilePic = userData.optString("profile_image")
                val gender = userData.optString("gender")
                val country = userData.optString("country_name")
                val dob = userData.optString("dob")
                val about = userData.optString("about")

                val subscriptionsArray = userData.optJSONArray("mcms_app_subscriptions")
                // Only the first entry of mcms_app_subscriptions counts. For example,
                // [{"is_active":true},{"is_active":false}] gives true, and a missing or empty
                // array gives false.
                val obj = subscriptionsArray?.takeIf { it.length() > 0 }?.optJSONObject(0)

                val subscriptionStatus = obj?.optBoolean("is_active") ?: false
                AppLogger.logDebugWithTag(TAG, "subscription_status: $subscriptionStatus")


                // Save session
                val isLoggedIn = UserSession(context).saveLoginSession(
                    sessionKey,
                    userId.toString(),
                    userToken,
                    firstName,
                    lastName,
                    email,
                    mobile,
                    profilePic,
                    subscriptionStatus,
                    gender,
                    country,
                    dob,
                    about,

                )

                AppLogger.logDebugWithTag(TAG, "isLoggedIn: $isLoggedIn")

                if (isLoggedIn) {
                    Toast.makeText(
                        context,
                        "You are successfully logged in",
                        Toast.LENGTH_LONG
                    ).show()

                    // The first_time_login flag defaults to true and is shared with setupToolbar
                    // and showSkipDialog. It is cleared before syncCategories, so only the first
                    // such login sees the category dialog. An epaper caller does not clear it on
                    // this path.
                    val isFirstTime =
                        Helper.loadBooleanPref(context, "new_user_pref", "first_time_login", true)

                    if (isFirstTime && cachedValue != "epaper") {
                        // First-time login
                        Helper.saveBooleanPref(context, "new_user_pref", "first_time_login", false)
                        syncCategories()
                        AppLogger.logDebugWithTag(TAG, "Open My Feed")

                    } else {
                        // An epaper caller gets RESULT_OK with an empty intent, and the activity
                        // finishes instead of routing.
                        if (cachedValue == "epaper") {
                            val output = Intent()
                            setResult(Activity.RESULT_OK, output)
                            finish()

                        } else
                            Helper.routeToLaunchScreen(context)
                    }
                }

            } else {
                if (progressHud!!.isShowing) {
                    progressHud!!.dismiss()
                }
            }

        } ?: run {
            if (progressHud!!.isShowing) {
                progressHud!!.dismiss()
            }
        }
    }

    /**
     * Builds the skip confirmation dialog from the dialog_skip layout, using skipConfig texts or
     * fixed defaults. The negative button continues without signing in: first-time users get
     * syncCategories and the flag is cleared, everyone else goes to the launch screen. The
     * positive button returns to the login form.
     */
    private fun showSkipDialog() {
        val title: String
        val message: String


        val skipConfig = ssoConfig?.formConfig?.skipConfig

        if (skipConfig != null) {
            title = skipConfig.dialogTitle
            message = skipConfig.dialogMessage
        } else {
            title = "Skip Signup/SignIn" // default title
            message = "Are You Sure?" // default message
        }

        val alertDialog = AlertDialog.Builder(context)
        val dialogLayout = context.layoutInflater.inflate(R.layout.dialog_skip, null)
        alertDialog.setView(dialogLayout)

        val dialogTitleTextView = dialogLayout.findViewById<TextView>(R.id.dialogTitleTextView)!!
        val dialogMessageTextView = dialogLayout.findViewById<TextView>(R.id.dialogMessageTextView)!!
        val negativeButton = dialogLayout.findViewById<TextView>(R.id.negativeButton)!!
        val positiveButton = dialogLayout.findViewById<TextView>(R.id.positiveButton)!!

        val alertDialog2 = alertDialog.create()

        // Context.getDrawable(int) exists from Lollipop on, so older devices keep the default
        // dialog background.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            alertDialog2.window?.setBackgroundDrawable(
                context.getDrawable(com.disha.thedishaapp.R.drawable.dialog_bg)
            )
        }

        dialogTitleTextView.text = title
        dialogMessageTextView.text = message

        negativeButton.setOnClickListener {

            val isFirstTime =
                Helper.loadBooleanPref(context, "new_user_pref", "first_time_login", true)

            if (isFirstTime) {
                // First-time login
                Helper.saveBooleanPref(context, "new_user_pref", "first_time_login", false)
                AppLogger.logDebugWithTag(TAG, "Open My Feed")
                syncCategories()
            } else {
                Helper.routeToLaunchScreen(this@SsoLoginActivity)
            }
            alertDialog2.dismiss()
        }

        positiveButton.setOnClickListener {
            showLoginForm()
            alertDialog2.dismiss()
        }

        alertDialog2.show()
    }


    /**
     * Copies the login userName and password labels into hints, following floatingHint, and sets
     * emailEnabled and isEmailLogin for the id check in onRegisterClick. An exception while
     * reading the config is swallowed; with no login fields, both flags keep their current values.
     */
    private fun setupLoginFields() {
        val loginFields = try {
            ssoConfig?.formConfig?.loginConfig?.loginFields
        } catch (e: Exception) {
            null
        }

        loginFields?.let {
            if (floatingHint) {
                loginIdLayout?.hint = it.userName.label
                passwordLayout?.hint = it.password.label

            } else {
                loginIdLayout?.isHintEnabled = false
                passwordLayout?.isHintEnabled = false

                userNameInput?.hint = it.userName.label
                passwordInput?.hint = it.password.label

            }
            emailEnabled = it.userName.shouldValidateEmail()
            isEmailLogin = it.userName.shouldValidateMobile()

        }
    }

    /**
     * Applies the signup userName label and sets confirmPasswordRequired from
     * confirmPassword.isStatus. applyConfigLabels calls this before setupLoginFields, so the login
     * label ends up on the login id field whenever both configs exist.
     */
    private fun setupSignupFields() {
        val loginFields = try {
            ssoConfig?.formConfig?.signupConfig?.ssoFields
        } catch (e: Exception) {
            null
        }
        loginFields?.let {
            if (floatingHint) {
                loginIdLayout?.hint = it.userName.label

            } else {
                loginIdLayout?.isHintEnabled = false

                userNameInput?.hint = it.userName.label

            }

            val minCharacter1 = it.password.minCharacterPwd
            confirmPasswordRequired = it.confirmPassword.isStatus

        }
    }

    /**
     * Records a skip for loadSkipLoginPref. skip_time is stored in whole seconds, which matches
     * the seconds-based 86400 comparison there.
     */
    private fun recordSkipLogin() {
        // Log the skip event to Firebase Analytics
        FirebaseAnalytics.getInstance(context).logEvent("login_skip", Bundle())

        // Store locally on the device and mark the current session as skipped.
        val prefs: SharedPreferences = context.getSharedPreferences("skip_login_pref", MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("skip_login", true)
        editor.putLong("skip_time", System.currentTimeMillis() / 1000)
        editor.apply()

    }

    /**
     * Runs the signup label setup, then the login label setup, then styles the two verification
     * buttons and sets their labels, and finally sets the Google and Facebook button texts. The
     * btnCornerRadius !! throws when the verification button config is absent, which ends the
     * method early; onCreate swallows that exception, so the social button texts are then left
     * unchanged.
     */
    private fun applyConfigLabels() {
        setupSignupFields()
        setupLoginFields()

        val signupVerificationFields = try {
            ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields
        } catch (e: Exception) {
            null
        }

        buttonStyler?.styleButton(
            btnSubmitConfirmCode,
            signupVerificationFields?.signupButton?.backgroundColor,
            signupVerificationFields?.signupButton?.textColor,
            signupVerificationFields?.signupButton?.btnCornerRadius!!
        )
        buttonStyler?.styleButton(
            btnResendConfirmCode,
            signupVerificationFields?.signupButton?.backgroundColor,
            signupVerificationFields?.signupButton?.textColor,
            signupVerificationFields?.signupButton?.btnCornerRadius!!
        )


        btnSubmitConfirmCode?.setText(signupVerificationFields?.signupButton?.label)
        btnResendConfirmCode?.setText(signupVerificationFields?.resendOtp?.label)


        var googleloginText: String = "Log in with Google"

        try {
            googleloginText = ssoConfig?.googleConfig?.label.toString()
        } catch (e: Exception) {

        }

        googleButtonText?.setText(googleloginText)


        try {
            var fbloginText: String = ssoConfig?.facebookConfig?.label.toString()
            facebookButtonText?.setText(fbloginText)

        } catch (e: Exception) {

        }
    }
    private var etLoginId: EditText? = null
    private var containerLayout: LinearLayout? = null
    /**
     * Login id accepted by onRegisterClick. showOtpVerificationScreen reads it for its texts,
     * onConfirmCodeSubmit for the confirm request and onRegisterSuccess for the follow-up login.
     * It stays empty until a registration is submitted.
     */
    private var loginId = ""
    /**
     * Switches the screen to OTP entry. An all-digit loginId selects the mobile title and message,
     * and anything else the email ones; TextUtils.isDigitsOnly is true for an empty string, so an
     * empty id also gets the mobile texts. The method then hides the form, sets up the OTP input
     * from signupVerificationFields, styles the submit button and starts the resend countdown when
     * it is enabled.
     */
    private fun showOtpVerificationScreen() {
        if (TextUtils.isDigitsOnly(loginId)) {
            // FROM_HTML_MODE_COMPACT needs API 24; older devices use the single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                letsStartedTV?.text = Html.fromHtml(getString(R.string.verify_mobile_title), Html.FROM_HTML_MODE_COMPACT)
                signupTagView?.text =  Html.fromHtml(getString(R.string.verify_mobile_message), Html.FROM_HTML_MODE_COMPACT)
            } else {
                letsStartedTV?.text = Html.fromHtml(getString(R.string.verify_mobile_title))
                signupTagView?.text =  Html.fromHtml(getString(R.string.verify_mobile_message))
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                letsStartedTV?.text = Html.fromHtml(getString(R.string.verify_email_title), Html.FROM_HTML_MODE_COMPACT)
                signupTagView?.text =  Html.fromHtml(getString(R.string.verify_email_message), Html.FROM_HTML_MODE_COMPACT)
            } else {
                letsStartedTV?.text = Html.fromHtml(getString(R.string.verify_email_title))
                signupTagView?.text =  Html.fromHtml(getString(R.string.verify_email_message))
            }
        }
        redeemCoinsLL.visibility = View.GONE
        socialSignIn.visibility = View.GONE
        firstNameLayout?.visibility = View.GONE
        lastNameLayout?.visibility = View.GONE
        loginIdTIL?.visibility = View.GONE
        passwordLayout?.visibility = View.GONE
        confirmPasswordLayout?.visibility = View.GONE
        errorView?.visibility = View.GONE
        termsCheckBox?.visibility = View.GONE
        dividerLabel?.visibility = View.GONE
        signupButton?.visibility = View.GONE
        skipButton.visibility = View.GONE 
        briefDescriptionView?.visibility = View.GONE
        otpVerificationIV.visibility = View.VISIBLE  
        
        et_confirmation_code.hint = ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.label
        // With a configured length, the single field gets a LengthFilter; for example, a length of
        // 6 caps the input at six characters, while a length of 0 or less adds no filter. An
        // inputType of "char" uses the single text field, and any other value uses the four
        // one-character boxes.
        if (ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.length != null) {
            val filters =  arrayOfNulls<InputFilter?>(1)
            filters[0] = ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.let { InputFilter.LengthFilter(it.length) }
            if (ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.length!! > 0) {
                et_confirmation_code.filters = filters
            }
            when (ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.inputType) {
                "char" -> {
                    et_confirmation_code.inputType = InputType.TYPE_CLASS_TEXT
                    et_confirmation_code.visibility = View.VISIBLE
                    otpPosOneTIL.visibility = View.GONE
                    otpPosTwoTIL.visibility = View.GONE
                    otpPosThreeTIL.visibility = View.GONE
                    otpPosFourTIL.visibility = View.GONE
                }
                else -> {
                    et_confirmation_code.visibility = View.GONE
                    otpPosOneTIL.visibility = View.VISIBLE
                    otpPosOneTIL.requestFocus()
                    otpPosTwoTIL.visibility = View.VISIBLE
                    otpPosThreeTIL.visibility = View.VISIBLE
                    otpPosFourTIL.visibility = View.VISIBLE
                }
            }
        }
        btn_submit_code.visibility = View.VISIBLE
        // btnCornerRadius is asserted non-null, so a missing verification button config throws at
        // this point.
        buttonStyler?.styleButton(btn_submit_code,ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.backgroundColor,
            ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.textColor,
            ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.btnCornerRadius!!)
        // These watchers let the user type straight through the boxes; OtpFocusWatcher decides
        // where focus moves.
        otpPosOneET.addTextChangedListener(OtpFocusWatcher(otpPosOneET))
        otpPosTwoET.addTextChangedListener(OtpFocusWatcher(otpPosTwoET))
        otpPosThreeET.addTextChangedListener(OtpFocusWatcher(otpPosThreeET))
        otpPosFourET.addTextChangedListener(OtpFocusWatcher(otpPosFourET))
        ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.let {
            // With isChangeId the link label follows the login id type. Tapping it cancels the
            // countdown before showing the form, so no tick writes into the hidden timer.
            if(it.isChangeId) {
                changeLoginIdTV.visibility = View.VISIBLE
                etLoginId?.text?.let { loginIdText ->
                    if (TextUtils.isDigitsOnly(loginIdText)) {
                        changeLoginIdTV.text = getString(R.string.change_mobile_number)
                    } else {
                        changeLoginIdTV.text = getString(R.string.change_email)
                    }
                }
                changeLoginIdTV.setOnClickListener {
                    resendTimer?.cancel()
                    showLoginForm()
                }
            } else {
                changeLoginIdTV.visibility = View.GONE
            }
            it.didNotReceiveOtp?.let { didNotReceiveOtp ->
                if(didNotReceiveOtp.isStatus) {
                    timerTV.visibility = View.VISIBLE
                    // Counts down 120000 ms, which is two minutes, in 1000 ms ticks. The timer is
                    // kept in resendTimer so that other paths can cancel it.
                    resendTimer = OtpCountDownTimer(it,120000, 1000,this).start()
                } else {
                    timerTV.visibility = View.GONE
                }
            } ?: run {
                timerTV.visibility = View.GONE
            }
            // When resendOtp is enabled, the resend link is shown right away with its label.
            // textColor must be a value that Color.parseColor accepts; otherwise this throws
            // IllegalArgumentException.
            it.resendOtp?.let { resendOtp ->
                if(resendOtp.isStatus) {
                    resentOtpTV.visibility = View.VISIBLE
                    resentOtpTV.text = resendOtp.label
                    resentOtpTV.setTextColor(Color.parseColor(resendOtp.textColor))
                } else {
                    resentOtpTV.visibility = View.GONE
                }
            } ?: run {
                resentOtpTV.visibility = View.GONE
            }
        }
    }

    // Moves focus between the OTP boxes as digits are typed or deleted
    public inner class OtpFocusWatcher(private val view: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        /**
         * A box holding one character moves focus forward, and an emptied box moves focus back.
         * For example, typing in box two moves focus to box three, and clearing box three moves it
         * back to box two. Box one never moves back and box four never moves forward. Only a
         * length of exactly 1 advances.
         */
        override fun afterTextChanged(editable: Editable?) {
            val value = editable.toString()
            when (view.id) {
                R.id.otpPosOneET -> if (value.length == 1) findViewById<TextInputEditText>(ViewIds.otpPosTwoET)!!.requestFocus()
                R.id.otpPosTwoET -> if (value.length == 1) findViewById<TextInputEditText>(ViewIds.otpPosThreeET)!!.requestFocus() else if (value.isEmpty()) findViewById<TextInputEditText>(ViewIds.otpPosOneET)!!.requestFocus()
                R.id.otpPosThreeET -> if (value.length == 1) findViewById<TextInputEditText>(ViewIds.otpPosFourET)!!.requestFocus() else if (value.isEmpty()) findViewById<TextInputEditText>(ViewIds.otpPosTwoET)!!.requestFocus()
                R.id.otpPosFourET -> if (value.isEmpty()) findViewById<TextInputEditText>(ViewIds.otpPosThreeET)!!.requestFocus()
            }
        }
    }

    /**
     * Countdown for the resend option. Each tick writes the remaining time and the
     * didNotReceiveOtp label into timerTV, and when it finishes the timer is replaced by the
     * resend link.
     */
    inner class OtpCountDownTimer(private val signupVerificationFields: SsoFields, millisInFuture: Long, countDownInterval: Long,activity: SsoLoginActivity) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Example: 75000 ms gives 1 minute, and 75 - 60 = 15 seconds, formatted as "01:15".
            // Under a minute, the "00:ss" text gets "00." inserted in front of it by the replace.
            val millis: Long = millisUntilFinished
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
            val seconds: Long = TimeUnit.MILLISECONDS.toSeconds(millis) -
                    TimeUnit.MINUTES.toSeconds(minutes)
            val timeString: String = String.format("%02d:%02d", minutes, seconds)
            timerTV?.text = "${timeString.replace(Regex("(00:[0-5][0-9])"), "00.$1")} ${signupVerificationFields.didNotReceiveOtp?.label}"
        }

        /**
         * Hides the timer and the terms checkbox. Without a resendOtp config, the resend link
         * stays hidden.
         */
        override fun onFinish() {
            timerTV?.visibility = View.GONE
            termsCheckBox?.visibility=View.GONE
            resendTimer?.cancel()
            signupVerificationFields.resendOtp?.let {
                resentOtpTV.visibility = View.VISIBLE
                resentOtpTV.text = it.label
                resentOtpTV.setTextColor(Color.parseColor(it.textColor))
            } ?: run {
                resentOtpTV.visibility = View.GONE
            }
        }
    }
    private var pendingMessage        : String? = null

    /**
     * Puts the screen into login mode from loginConfig. It sets the title with gravity and size,
     * the optional logo, the tag line, the brief description with field visibility, the signup
     * button style and the forgot-password text. It then clears errors, hides the views only the
     * signup form uses, and reapplies the labels and the redeem coins row. When the login brief
     * description is enabled, it sets briefDescriptionShown to false, which makes onRegisterClick
     * log in instead of registering.
     */
    private fun applyLoginConfig() {
        // Set page title and logo
        ssoConfig?.formConfig?.loginConfig?.let { loginCfg ->
            if (loginCfg.title != null && loginCfg.title.isNotEmpty()) {
                findViewById<TextView>(R.id.letsStartedTV)!!.text = loginCfg.title
                if (!TextUtils.isEmpty(loginCfg.titleGravity)) {
                    // "left" maps to START and "right" to END, compared without regard to case.
                    // Any other non-empty value centres the title, and an empty value leaves the
                    // layout's gravity in place.
                    if (loginCfg.titleGravity.equals("left", true)) {
                        findViewById<TextView>(R.id.letsStartedTV)!!.gravity = Gravity.START
                    } else if (loginCfg.titleGravity.equals("right", true)) {
                        findViewById<TextView>(R.id.letsStartedTV)!!.gravity = Gravity.END
                    } else {
                        findViewById<TextView>(R.id.letsStartedTV)!!.gravity = Gravity.CENTER
                    }
                }
                if (!TextUtils.isEmpty(loginCfg.titleTextSize.toString())) {
                    findViewById<TextView>(R.id.letsStartedTV)!!.textSize =
                            loginCfg.titleTextSize.toFloat()
                }
            } else {
                findViewById<TextView>(R.id.letsStartedTV)!!.text =
                        getString(R.string.lets_get_started)
            }

            try {
                var toolbarConfig =
                        AppConfiguration.getInstance(context).design.toolbarConfig
                val imgUrl = toolbarConfig.appWideLogo
                // The logo image comes from the toolbar's appWideLogo, while loginConfig only
                // switches it on or off. Any exception along the way hides the logo.
                if (loginCfg.isLogoEnable && !TextUtils.isEmpty(imgUrl)) {
                    if (null != logoView) logoView?.visibility = View.VISIBLE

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
        if (tag != null) {
            // A tag that is present but empty hides the tag view; a null tag leaves the view as it
            // was.
            if (!TextUtils.isEmpty(tag))
                signupTagView?.visibility = View.VISIBLE
            else signupTagView?.visibility = View.GONE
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
                    briefDescriptionView?.textSize = lField.briefDescription.textSize.toFloat()
                }
                // Login mode is recorded only inside this branch, so a login config without an
                // enabled brief description leaves briefDescriptionShown at its previous value.
                briefDescriptionShown = false

                // Username field
                if (lField.userName.isStatus) {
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
                // Color.parseColor throws on a colour it cannot parse, and the empty catch keeps
                // whatever label has already been set.
                if (!TextUtils.isEmpty(lField.forgotPassword.label))
                    errorView?.text = lField.forgotPassword.label
                if (!TextUtils.isEmpty(lField.forgotPassword.textColor))
                    errorView?.setTextColor(Color.parseColor(lField.forgotPassword.textColor))
            } catch (ex: Exception) { }
        }

        if (passwordLayout != null) { passwordLayout?.error = null}
        if (loginIdLayout != null) { loginIdLayout?.error = null}

        // These run for every login config and hide the fields, the confirm container, the terms
        // checkbox and the terms label that only signup uses.
        confirmPasswordLayout?.visibility = View.GONE
        firstNameLayout?.visibility       = View.GONE
        lastNameLayout?.visibility        = View.GONE
        confirmContainer?.visibility      = View.GONE
        termsCheckBox?.visibility         = View.GONE
        dividerLabel?.visibility          = View.GONE
        errorView?.visibility             = View.VISIBLE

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
                // The redeemCoins status controls both the row's visibility and, when it is
                // enabled, its label.
                if (fields.redeemCoins.isStatus){
                    val linearView = findViewById<LinearLayout>(R.id.redeemCoinsLL)!!
                    linearView.visibility=View.VISIBLE

                    val textView = findViewById<TextView>(R.id.redeemCoinsTV)!!
                    textView.text=fields.redeemCoins.label
                }
                else {
                    findViewById<LinearLayout>(R.id.redeemCoinsLL)!!.visibility = View.GONE
                }
            }
    }
    private var pendingTag: String? = null

    /**
     * Puts the screen into signup mode from signupConfig. It sets the tag line as the title, the
     * logo, the tag and the brief description, then the visibility, hints and mandatory flags for
     * first name, last name, login id, password and confirm password. Title gravity and size are
     * still read from loginConfig. It also resets errors, clears the confirm field, unchecks the
     * terms box and cancels any resend countdown.
     */
    private fun applySsoConfig() {
        ssoConfig?.let { config ->
            if (config.tagLine != null && config.tagLine.length > 0) {
                findViewById<TextView>(R.id.letsStartedTV)!!.text = config.tagLine
            } else {
                findViewById<TextView>(R.id.letsStartedTV)!!.text =
                    getString(R.string.lets_get_started)
            }
            try {
                val appWideLogoURl = AppConfiguration.getInstance(context)
                    .design.toolbarConfig.appWideLogo

                // isLogoEnable is reached through !!, so a missing signupConfig throws here and
                // the catch hides the logo.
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

        if (!TextUtils.isEmpty(ssoConfig?.formConfig?.loginConfig?.titleGravity)) {
            if (ssoConfig?.formConfig?.loginConfig?.titleGravity.equals("left", true)) {
                findViewById<TextView>(R.id.letsStartedTV)!!.gravity = Gravity.START
            } else if (ssoConfig?.formConfig?.loginConfig?.titleGravity.equals("right", true)) {
                findViewById<TextView>(R.id.letsStartedTV)!!.gravity = Gravity.END
            } else {
                findViewById<TextView>(R.id.letsStartedTV)!!.gravity = Gravity.CENTER
            }
        }

        if (ssoConfig?.formConfig?.loginConfig != null && !TextUtils.isEmpty(ssoConfig?.formConfig?.loginConfig?.titleTextSize.toString())) {
            findViewById<TextView>(R.id.letsStartedTV)!!.textSize =
                ssoConfig?.formConfig?.loginConfig?.titleTextSize!!.toFloat()
        }

        AppLogger.logDebugWithTag("LOG_TAG", ssoConfig?.formConfig?.signupConfig?.tag)
        // A null signup tag leaves the tag view untouched, and an empty one hides it.
        ssoConfig?.formConfig?.signupConfig?.tag?.let {

            if (!TextUtils.isEmpty(it)) {
                signupTagView?.visibility = View.VISIBLE

            } else {
                signupTagView?.visibility = View.GONE

            }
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
                // Setting this true is what makes a tap on the register button submit a
                // registration.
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

        firstNameLayout?.error = null
        lastNameLayout?.error = null
        loginIdLayout?.error = null
        passwordLayout?.error = null
        // The forgot-password link is hidden because it belongs only to the login form.
        errorView?.visibility = View.GONE

        ssoConfig?.formConfig?.signupConfig?.ssoFields?.let { fields ->
           if(fields.redeemCoins.isStatus){
               findViewById<LinearLayout>(R.id.redeemCoinsLL)!!.visibility =View.VISIBLE
               findViewById<TextView>(R.id.redeemCoinsTV)!!.text = fields.redeemCoins.label
           }else{
               findViewById<LinearLayout>(R.id.redeemCoinsLL)!!.visibility =View.GONE
           }

            fields.signupButton.backgroundColor

           buttonStyler?.styleButton(signupButton,fields.signupButton.backgroundColor,fields.signupButton.textColor, fields.signupButton.btnCornerRadius)

            signupButton?.text=fields.signupButton.label

            if(floatingHint) {
                passwordLayout?.hint = fields.password.label
                loginIdLayout?.hint = fields.userName.label
            }else{
                loginIdLayout?.isHintEnabled=false
                passwordLayout?.isHintEnabled=false
                passwordInput?.hint = fields.password.label
                userNameInput?.hint  =fields.userName.label

            }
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
            // firstNameMandatory and isFlagSet change only while their fields are enabled, so a
            // disabled field keeps the value from an earlier pass.
            if(fields.firstName.isStatus) {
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
                    val logInIdTIL = findViewById<TextInputLayout>(R.id.loginIdTIL)!!
                    logInIdTIL?.apply {
                        hint = fields.userName.label
                    }
                }
                else {
                    val logInIdTIL = findViewById<TextInputLayout>(R.id.loginIdTIL)!!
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

            confirmPasswordET?.setText("")
            confirmPasswordET?.error=null
            confirmContainer?.visibility=View.GONE
            // The checkbox is shown only when acceptance is mandatory, which matches the condition
            // onRegisterClick checks.
            if(checkBoxMandatory) {
                termsCheckBox?.visibility = View.VISIBLE
            }
            dividerLabel?. visibility =View.VISIBLE
            // Unchecking here means every switch back to signup requires the terms to be accepted
            // again.
            termsCheckBox?.isChecked= false

            resendTimer?.cancel()
        }

    }
    private lateinit var confirmationCodeET: EditText
    private var savedText: String? = null

    /**
     * Loads the toolbar logo, preferring design.toolbarConfig.appWideLogo and falling back to
     * AppConfiguration's own appWideLogo, and clears the title. The up arrow stays hidden while
     * first_time_login is still true, which is its default; a first login or a first skip clears
     * that flag.
     */
    private fun setupToolbar() {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!

        val toolbarIcon = findViewById<ImageView>(R.id.toolbar_icon)!!
        var logoImage: String? = AppConfiguration.getInstance(context).design.toolbarConfig.appWideLogo
        // load the logo as per preference
        if (TextUtils.isEmpty(logoImage)) {
            logoImage = AppConfiguration.getInstance(this).appWideLogo
        }

        if (Helper.isNonEmpty(logoImage)) {
            Picasso.get().load(logoImage).placeholder(R.drawable.splash_text).into(toolbarIcon)
        }
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")

        val dialogDismissedForever = Helper.loadBooleanPref(context, "new_user_pref", "first_time_login", true)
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

        try {
            termsConfig = ssoConfig?.formConfig?.signupConfig?.ssoFields?.termsAndConditions
        } catch (e: Exception) {
        }

        // With a terms config, the label, the linked words, the URLs, the gravity and
        // checkBoxMandatory come from it. Otherwise fixed English defaults with empty URLs are
        // used and checkBoxMandatory keeps its current value.
        if (termsConfig != null) {
            label = termsConfig.label
            wordForPrivacy = termsConfig.wordForPrivacy
            wordForTerm = termsConfig.wordForTerm
            privacyUrl = termsConfig.policyUrl
            termsUrl = termsConfig.termsUrl
            gravity = termsConfig.getlGravity()
            checkBoxMandatory = termsConfig.isCheckBoxMandatory
        } else {
            label = "I accept the Terms of Use & Privacy Policy"
            wordForPrivacy = "Privacy Policy"
            wordForTerm = "Terms of Use"
            termsUrl = ""
            privacyUrl = termsUrl
            gravity = "left"
        }

        val spannable = SpannableString(label)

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

        // Spans cover the first occurrence of each word. With the default label, "Terms of Use"
        // covers indexes 13 to 25 and "Privacy Policy" covers 28 to 42, the end of the label.
        val termsStartIndex = indexOfText(label, wordForTerm)
        val termsEndIndex = indexOfText(label, wordForTerm) + wordForTerm.length
        val privacyStartIndex = indexOfText(label, wordForPrivacy)
        val privacyEndIndex = indexOfText(label, wordForPrivacy) + wordForPrivacy.length

        spannable.setSpan(termsClick, termsStartIndex, termsEndIndex, 0)
        spannable.setSpan(privacyClick, privacyStartIndex, privacyEndIndex, 0)

        spannable.setSpan(ForegroundColorSpan(Color.BLUE), termsStartIndex, termsEndIndex, 0)
        spannable.setSpan(ForegroundColorSpan(Color.BLUE), privacyStartIndex, privacyEndIndex, 0)

        spannable.setSpan(UnderlineSpan(), termsStartIndex, termsEndIndex, 0)
        spannable.setSpan(UnderlineSpan(), privacyStartIndex, privacyEndIndex, 0)

        // LinkMovementMethod is what passes taps to the ClickableSpans; without it the words would
        // only be coloured and underlined.
        dividerLabel?.setMovementMethod(LinkMovementMethod.getInstance())
        dividerLabel?.setText(spannable, TextView.BufferType.SPANNABLE)
        dividerLabel?.setSelected(true)

        // Gravity is compared without regard to case, and unknown values leave the view's gravity
        // unchanged.
        if (gravity.equals("center", ignoreCase = true)) {
            dividerLabel?.setGravity(Gravity.CENTER)
        } else if (gravity.equals("right", ignoreCase = true)) {
            dividerLabel?.setGravity(Gravity.END)
        } else if (gravity.equals("left", ignoreCase = true)) {
            dividerLabel?.setGravity(Gravity.START)
        }

        // This runs after applyLoginConfig or applySsoConfig in init, so it hides the checkbox
        // even when the signup form showed it under the default checkBoxMandatory value of true.
        if (!checkBoxMandatory) {
            termsCheckBox?.setVisibility(View.GONE)
        }
    }
    private var pendingInput: String? = null


    /**
     * Prepares everything onCreate needs, in a fixed order. First come context, the config and
     * deviceToken, then the toolbar, floatingHint and buttonStyler, and then the view lookups.
     * After that it applies the login or signup form, depending on the extras, and sets up the
     * skip button. It finishes with the field listeners, both progress widgets, the Google client
     * and the terms text. floatingHint must be read before the form is applied, because both apply
     * methods branch on it.
     */
    private fun init() {

        context = this

        val design = AppConfiguration.getInstance(this).design

        ssoConfig = design.ssoLogin

        if (ssoConfig != null && ssoConfig?.isSsoEnable!!) {
            deviceToken = ssoConfig?.ssoSource
        }

        // When SSO is disabled or ssoSource is empty, the package name is sent instead.
        if (!Helper.isNonEmpty(deviceToken)) {
            deviceToken = context.packageName

        }

        setupToolbar()

        try {
            // Without a loginConfig the !! throws and is caught, so floatingHint stays false.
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
        firstNameLayout = findViewById(R.id.firstNameTIL)!!
        lastNameLayout = findViewById(R.id.lastNameTIL)!!
        loginIdLayout = findViewById(R.id.loginIdTIL)!!
        passwordLayout = findViewById(R.id.passwordTIL)!!
        confirmPasswordLayout = findViewById(R.id.confirmPasswordTIL)!!

        errorView=findViewById(R.id.forgotPasswordTV)!!
        signupButton=findViewById(R.id.btn_register)!!
        signupTagView=findViewById(R.id.tagLineTV)!!
        briefDescriptionView=findViewById(R.id.signupTV)!!
        loginLayout = findViewById<View>(R.id.ll_signin_container) as LinearLayout
        confirmContainer = findViewById<View>(R.id.ll_confirm_container) as LinearLayout
        et_confirmation_code = findViewById(R.id.et_confirmation_code)!!
        confirmationCodeET = et_confirmation_code
        btnSubmitConfirmCode = findViewById(R.id.btn_submit_confirm_code)!!
        btnResendConfirmCode = findViewById(R.id.btn_resend_confirm_code)!!
        dividerLabel = findViewById(R.id.tv_terms_conditions)!!
        termsCheckBox = findViewById<View>(R.id.termConditionCB) as CheckBox

       if (intent != null && intent.extras != null) {
            // "from" defaults to "feed" whenever an extras bundle exists, even one without that
            // key.
            cachedValue = intent.extras?.getString("from", "feed")!!

           // Only a screen_open value of "signUp" opens the signup form. Every other case,
           // including an intent without extras, opens the login form.
           if (intent.getStringExtra("screen_open") == "signUp"){

               applySsoConfig()

           }else {

               applyLoginConfig()

           }

        } else {
            applyLoginConfig()
        }

        termsCheckBox?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {

                    termsCheckBox?.error = null

                }
            }
        )

        val readAfterLoginConfig: ReadAfterLoginConfig? = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.readAfterLoginConfig

        if (readAfterLoginConfig != null) {

            readAfterLoginConfig.isStatus
            readAfterLoginConfig.isShowRalvoTorSignupStatus

            skipLoginConfig = readAfterLoginConfig.skipLoginConfig

        }

        // The skip timestamp is loaded only when skipLoginConfig is on; otherwise
        // isAutoLoginEnabled stays false.
        if (skipLoginConfig?.isStatus == true) {
            loadSkipLoginPref()
        }

        ssoConfig?.formConfig?.let {

            // The skip button exists when formConfig.skipConfig or skipLoginConfig is enabled. An
            // epaper caller that already skipped within the last 86400 seconds while
            // skipLoginConfig is on gets no button.
            if ((it.skipConfig != null && it.skipConfig.isStatus) || (skipLoginConfig != null && skipLoginConfig?.isStatus!!)) {

                if (cachedValue == "epaper" && isAutoLoginEnabled && (skipLoginConfig?.isStatus!!)){

                    findViewById<TextView>(R.id.skipButton)!!.visibility = View.GONE

                }else{

                    findViewById<TextView>(R.id.skipButton)!!.visibility = View.VISIBLE

                    if(intent.getStringExtra("title_id") !=null){

                        if ((skipLoginConfig != null && skipLoginConfig?.isStatus!!)) {

                            if (readAfterLoginConfig != null) {

                                if (readAfterLoginConfig.titlesCanNotSkip != null && readAfterLoginConfig.titlesCanNotSkip!!.isNotEmpty()){

                                        // titlesCanNotSkip is a comma list compared exactly,
                                        // without trimming, against the title_id extra. For
                                        // example, "12,15" with title_id "15" hides the button,
                                        // but "12, 15" would not match "15".
                                        val titleId: Array<String> = readAfterLoginConfig.titlesCanNotSkip!!.split(",").toTypedArray()

                                        for (cId in titleId) {

                                            if(cId==intent.getStringExtra("title_id")){
                                                findViewById<TextView>(R.id.skipButton)!!.visibility = View.GONE
                                            }
                                        }

                                }else{
                                    findViewById<TextView>(R.id.skipButton)!!.visibility = View.VISIBLE
                                }

                            }else{
                                findViewById<TextView>(R.id.skipButton)!!.visibility = View.VISIBLE
                            }


                        } else {

                            findViewById<TextView>(R.id.skipButton)!!.visibility = View.VISIBLE
                        }

                    }else{
                        findViewById<TextView>(R.id.skipButton)!!.visibility = View.VISIBLE
                    }

                }

                findViewById<TextView>(R.id.skipButton)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // For epaper callers with skipLoginConfig on, skipping finishes at once
                        // with RESULT_OK and from=skip. The skip is recorded only when no recent
                        // skip is active, so a repeat within the day keeps the first timestamp.
                        // All other callers see the confirmation dialog.
                        if (cachedValue == "epaper") {
                            if (skipLoginConfig?.isStatus == true) {
                                if (!isAutoLoginEnabled) {
                                    recordSkipLogin()
                                }

                                // Create an intent
                                val intent = Intent()
                                intent.putExtra("from","skip")

                                // Set result OK and finish activity
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                                return
                            }
                        }
                        showSkipDialog()
                    }
                });

            } else {

                findViewById<TextView>(R.id.skipButton)!!.visibility = View.GONE

            }

        }

        // Made cancelable, so the user can dismiss it while a request is pending; the reply is
        // still handled in onConfirmed.
        progressDialog = ProgressDialog(context);
        progressDialog?.setCancelable(true);
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Tapping an input clears its error text; the same pattern follows for each field.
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
        // The HUD is built only here, after the form has been applied, so nothing that runs
        // earlier in init may touch it.
        progressHud = KProgressHUD.create(context)
        progressHud!!.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud!!.setLabel("Please wait...");
        progressHud!!.setDetailsLabel("")
        progressHud!!.setCancellable(true);
        progressHud!!.setAnimationSpeed(2);
        progressHud!!.setDimAmount(0.5f);



        setupGoogleSignIn()

        setupTermsText()

    }

    /**
     * Builds one top-level Category with its subcategory tree and appends it to categories only
     * when is_visible is true. optBoolean gives false for a missing key, so categories without
     * is_visible are dropped.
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
        if (isVisible) categories.add(category)
    }


    /**
     * Returns the Google client id from the ssoLogin config, or an empty string when ssoLogin or
     * its googleConfig is null.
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

    /**
     * Returns the index of the first occurrence of textToSearch, or -1 when it is absent,
     * following String.indexOf.
     */
    private fun indexOfText(source: String, textToSearch: String): Int {
        return source.indexOf(textToSearch)
    }


    /* Load skip login preferences from storage */
    private fun loadSkipLoginPref() {
        // Example: a skip_time of 1000 and a current time of 87401 give 86401, which is over
        // 86400, so the skip expires. A missing skip_time defaults to the current time, which
        // gives a difference of 0 and keeps the skip active.
        val pref = context.getSharedPreferences("skip_login_pref", Context.MODE_PRIVATE)
        isAutoLoginEnabled = pref.getBoolean("skip_login",false)
        if (isAutoLoginEnabled) {
            val currentTime = System.currentTimeMillis() / 1000L
            val savedSkipTime = pref.getLong("skip_time", currentTime)
            if (currentTime - savedSkipTime > 86400) {
                isAutoLoginEnabled = false
            }
        }
    }

    private var TermstextView: TextView? = null

    /**
     * Shows an OTP confirmation failure. A null response keeps the defaults, code 1202 and a fixed
     * message. A response without "code" gets 0 from optInt and goes to the snackbar. Code 1507
     * puts the message on the confirmation field and focuses it; any other code shows a snackbar.
     */
    fun showConfirmError(response: JSONObject?) {
        var errorMessage = "Error in confirming account"
        var statuscode = 1202
        if (null != response) {
            try {
                statuscode = response.optInt("code")
                errorMessage = response.optString("msg")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        when (statuscode) {

            1507 //validation error
            -> {
                confirmationCodeET.error = Html.fromHtml("<font color='red'>$errorMessage</font>")
                confirmationCodeET.requestFocus()
            }
            else -> {
                val confirmParentLayout = findViewById<View>(android.R.id.content)!!
                Snackbar.make(confirmParentLayout, "" + errorMessage, Snackbar.LENGTH_LONG).show()
            }
        }

    }
    /**
     * Called after a confirmed OTP. It logs the server msg and calls attemptLogin with the loginId
     * and password stored by onRegisterClick, so it only works after a registration submitted from
     * this same instance.
     */
    fun onRegisterSuccess(json: JSONObject) {
        val msgString = json.optString("msg")
        AppLogger.logErrorWithTag(TAG, "msg- " + msgString)
        attemptLogin(loginId, password)
    }
    /**
     * Turns a login failure into a message. The code and msg come from the error object, or from
     * the defaults when it is null. The loginConfig message details list can then replace the text
     * with its own msg for that code. Code 1507 puts the message on the username field; any other
     * code shows a snackbar.
     */
    fun showLoginError(response: JSONObject?) {

        var errorMessage = "Error in Logging"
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
        if (ssoConfig?.formConfig?.loginConfig?.getMsgDetailsList() != null) {
            message_details_list = ssoConfig?.formConfig?.loginConfig?.getMsgDetailsList()!!
            // Entries are scanned in order and the first whose status equals the code wins. For
            // example, [{"status":1202,"msg":"A"},{"status":1507,"msg":"B"}] with code 1507 checks
            // index 0, then index 1, and uses "B". An empty list gives len -1, so the loop is
            // skipped.
            var i = 0
            val len = message_details_list.length() - 1
            if (i <= len) do {
                if (message_details_list.getJSONObject(i).optInt("status") == statuscode) {
                    val msg = message_details_list.getJSONObject(i).optString("msg")
                    errorMessage = msg.toString()
                    break
                }
                val checkedIndex = i++
            } while (checkedIndex != len)
        }

        when (statuscode) {

            1507 //validation error
            -> {
                userNameInput?.setError(Html.fromHtml("<font color='red'>$errorMessage</font>"))
                userNameInput?.requestFocus()
            }
            else -> {
                val loginParentLayout = findViewById<View>(android.R.id.content)!!
                Snackbar.make(loginParentLayout, "" + errorMessage, Snackbar.LENGTH_LONG).show()
            }
        }

    }

    /**
     * Dismisses the progress dialog, then routes the reply by task tag: confirm goes to
     * handleApiResponse, login to handleRegisterResponse, social login to handleOtpResponse and
     * register to handleMessageResponse. Other tags only dismiss the dialog.
     */
    override fun onConfirmed(jsonObject: JSONObject?, taskTag: String?) {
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
                AppLogger.logDebugWithTag(TAG, jsonObject.toString())
            }

            "do.register.volley.tag" -> {

                handleMessageResponse(jsonObject)
            }
        }
    }

    /**
     * Any request failure ends in the generic message from showError(null), whatever the tag. Only
     * the progress dialog is dismissed here, not the HUD.
     */
    override fun onConfirmFailed(volleyError: VolleyError?, taskTag: String?) {

        if (progressDialog != null && progressDialog?.isShowing ?: false) {
            progressDialog?.dismiss()
        }

        showError(null)
    }

    /**
     * Only RC_SIGN_IN is treated as a Google result. Every other result goes to the Facebook
     * callback manager when one exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignInResult(task)
        } else {
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Facebook and the terms label are matched by reference, Google by view id, and the brief
     * description by reference. The Google test is a separate if, so it runs after the first
     * chain. Each sign-in action checks connectivity first and shows a toast when offline. A tap
     * on the brief description applies the login config while briefDescriptionShown is true, and
     * the signup config otherwise.
     */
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
            if (briefDescriptionShown) {
                applyLoginConfig()
            } else {
                applySsoConfig()
            }
        }

    }

    /**
     * Collects the OTP from the single field when inputType is "char", or otherwise joins the four
     * boxes in order; for example, "1","2","3","4" gives "1234". It then sends confirmAccount with
     * loginId and deviceToken. An empty code shows a toast, an empty loginId sends nothing, and
     * only a masked form of the code is logged.
     */
    fun onConfirmCodeSubmit(view: View?) {

        if (!Helper.isNetworkAvailable(context)) {
            val confirmParentLayout = findViewById<View>(android.R.id.content)!!
            Snackbar.make(confirmParentLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show()
        }
        when (ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.inputType) {
            "char" -> {
                if (confirmationCodeET.text.toString().length == 0) {
                    Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show()
                } else {
                    val otpString1 = confirmationCodeET.text.toString()
                    AppLogger.logDebugWithTag("LOG_TAG", "*".repeat(otpString1.length))
                    if (Helper.isNonEmpty(loginId)) {
                        progressDialog?.setMessage("Confirming account...")
                        progressDialog?.show()
                        buttonStyler?.confirmAccount(otpString1, loginId, deviceToken)
                    }
                }
            }

            else -> {
                val otpPosOneET = findViewById<TextInputEditText>(ViewIds.otpPosOneET)!!
                val otpPosTwoET = findViewById<TextInputEditText>(ViewIds.otpPosTwoET)!!
                val otpPosThreeET = findViewById<TextInputEditText>(ViewIds.otpPosThreeET)!!
                val otpPosFourET = findViewById<TextInputEditText>(ViewIds.otpPosFourET)!!

                if (otpPosOneET.text.toString().length != 0 &&
                        otpPosTwoET.text.toString().length != 0 &&
                        otpPosThreeET.text.toString().length != 0 &&
                        otpPosFourET.text.toString().length != 0) {
                    val digitOne = otpPosOneET.text.toString()
                    val digitTwo = otpPosTwoET.text.toString()
                    val digitThree = otpPosThreeET.text.toString()
                    val digitFour = otpPosFourET.text.toString()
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

    /**
     * The layout must be set before init, because init looks up its views. applyConfigLabels runs
     * last, and any exception it throws is swallowed so the screen still opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_login)
        init()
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

    /**
     * Cancelling the countdown keeps onTick and onFinish from writing into the views after the
     * activity is gone.
     */
    override fun onDestroy() {
        if (resendTimer != null) {
            resendTimer?.cancel()
        }
        super.onDestroy()
    }

    fun onLoginClick(view: View?) {
        val username = userNameInput?.text.toString().trim { it <= ' ' }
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

    /**
     * In login mode, when briefDescriptionShown is false, it defers to onLoginClick. Otherwise it
     * checks the first name, last name, login id, password pattern, confirmation, connectivity and
     * terms in that order, and stops at the first failure with an error on that field. Valid input
     * is stored in loginId and password for the later OTP and login steps, and then
     * submitRegistration is sent.
     */
    public fun onRegisterClick(view: View?) {
        if (!briefDescriptionShown) {
            onLoginClick(view)
        } else {
            val loginId = userNameInput?.text.toString().trim { it <= ' ' }
            val passwordText = passwordInput?.text.toString().trim { it <= ' ' }
            val confirmText = confirmPasswordET?.text.toString().trim { it <= ' ' }
            val firstName = firstNameET?.text.toString().trim { it <= ' ' }
            val lastName = lastNameET?.text.toString().trim { it <= ' ' }

            if (firstNameMandatory && firstName.isEmpty()) {
                firstNameLayout?.setError(Html.fromHtml("<font color='red'>Enter first Name</font>"))
                firstNameLayout?.requestFocus()
                return
            }
            firstNameLayout?.setError(null)

            if (isFlagSet && lastName.isEmpty()) {
                lastNameLayout?.setError(Html.fromHtml("<font color='red'>Enter Last Name</font>"))
                lastNameLayout?.requestFocus()
                return
            }
            lastNameLayout?.setError(null)

            // The login id may be an email, a mobile number, or either, depending on the enabled modes
            if (emailEnabled && isEmailLogin) {
                // With neither emailEnabled nor isEmailLogin set, any login id passes this step.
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

            val rawPattern = ssoConfig!!.getFormConfig()!!.signupConfig.ssoFields.password.regex
            // The default pattern requires a digit, a lowercase and an uppercase letter, one of
            // @#$*%^&-+=(), no whitespace, and 8 to 16 characters overall. For example, "Abcdef1@"
            // passes and "abcdef12" fails. matches() tests the whole password.
            val regexPattern = if (rawPattern == null || rawPattern.isEmpty()) "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$*%^&\\-+=()])(?=\\S+$).{8,16}$" else rawPattern
            val rawError = ssoConfig!!.getFormConfig()!!.signupConfig.ssoFields.password.errorMessage
            val errorMessage = if (rawError == null || rawError.isEmpty()) "Use 8-16 characters with a mix of letters, one uppercase, numbers & special characters." else rawError

            // 8 = Pattern.MULTILINE
            if (!Pattern.compile(regexPattern, 8).matcher(passwordText).matches()) {
                passwordLayout?.setError(Html.fromHtml("<font color='red'>$errorMessage</font>"))
                passwordLayout?.requestFocus()
                return
            }
            passwordLayout?.setError(null)

            // Example: password "Abcdef1@" with confirmation "Abcdef1" fails with "Passwords must
            // match".
            if (confirmPasswordRequired && (confirmText.isEmpty() || confirmText != passwordText)) {
                val message = if (confirmText != passwordText) "Passwords must match" else "Confirm password"
                confirmPasswordLayout?.setError(Html.fromHtml("<font color='red'>$message</font>"))
                confirmPasswordLayout?.requestFocus()
                return
            }
            confirmPasswordLayout?.setError(null)

            if (!Helper.isNetworkAvailable(context)) {
                Snackbar.make(findViewById(android.R.id.content)!!, "No Internet Connection", Snackbar.LENGTH_LONG).show()
            } else {
                // The terms check comes after the connectivity check, so when offline the snackbar
                // is shown even if the box is unchecked.
                if (checkBoxMandatory && !termsCheckBox!!.isChecked) {
                    termsCheckBox?.setError(Html.fromHtml("<font color='red'>$</font>"))
                    termsCheckBox?.requestFocus()
                    Snackbar.make(findViewById(android.R.id.content)!!, "Please accept the terms and conditions.", Snackbar.LENGTH_LONG).show()
                    return
                }

                val dialog = progressDialog
                if (dialog != null && dialog.isShowing) dialog.dismiss()

                // These stored values are what showOtpVerificationScreen, onConfirmCodeSubmit and
                // onRegisterSuccess read later.
                this.loginId = loginId
                password = passwordText

                // The register button shows "Registering..."; any other view is treated as a
                // resend, which first clears the timer text and cancels the countdown.
                if (view!!.id == R.id.btn_register) {
                    progressDialog?.setMessage("Registering...")
                } else {
                    if (resendTimer != null) {
                        findViewById<TextView>(ViewIds.timerTV)!!.text = ""
                        resendTimer!!.cancel()
                    }
                    progressDialog?.setMessage("Sending OTP")
                }

                progressDialog?.show()
                buttonStyler?.submitRegistration(loginId, passwordText, firstName, lastName, deviceToken)
            }
        }
    }

    /**
     * Opens SsoForgotPasswordActivity when online, and otherwise shows a toast.
     */
    public fun showForgotPwdDialog(view: View?) {
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
            return
        }
        startActivity(Intent(this, SsoForgotPasswordActivity::class.java))
    }

    /**
     * Checks that all four OTP boxes are filled and only logs a fixed message; nothing is sent
     * from here.
     */
    public fun updatePassword(view: View) {
        val pos1 = findViewById<TextInputEditText>(ViewIds.otpPosOneET)!!.text.toString()
        val pos2 = findViewById<TextInputEditText>(ViewIds.otpPosTwoET)!!.text.toString()
        val pos3 = findViewById<TextInputEditText>(ViewIds.otpPosThreeET)!!.text.toString()
        val pos4 = findViewById<TextInputEditText>(ViewIds.otpPosFourET)!!.text.toString()

        if (pos1.isNotEmpty() && pos2.isNotEmpty() && pos3.isNotEmpty() && pos4.isNotEmpty()) {
            AppLogger.logDebugWithTag("LOG_TAG", "OTP entered")
        } else {
            Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show()
        }
    }

    public fun onResendCode(view: View?) {}
}
