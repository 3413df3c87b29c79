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

import app.core.main.ViewIds
import app.core.main.util.network.ApiClient
import app.core.log.AppLogger

import org.json.JSONArray
import org.json.JSONObject

class SsoLoginActivity : BaseActivity() , View.OnClickListener,
    AccountConfirmer.AccountConfirmListener {

    private val TAG = SsoLoginActivity::class.java.simpleName

    private var isFlagSet = false
    private var isAutoLoginEnabled = false
    private var isInitial = false
    private var skipLoginConfig: SkipLoginConfig? =null
    private var briefDescriptionShown = true
    private var checkBoxMandatory = true
    private var emailEnabled:Boolean = false
    private var categories = ArrayList<Category>()
    private var progressHud: KProgressHUD? = null
    private var firstNameMandatory:Boolean = false

    private var ssoConfig: SsoLogin? = null
    private var loginLayout: LinearLayout? = null
    private var fbLoginLayout: LinearLayout? = null
    private var confirmContainer: LinearLayout? = null
    private var progressDialog: ProgressDialog? = null

    private var resendTimer: CountDownTimer? = null
    private var signupTagView: TextView? = null
    private var isEmailLogin:Boolean = false
    private var dividerLabel: TextView? = null
    private var signupButton: Button? = null
    private var btnSubmitConfirmCode: Button? = null
    private var btnResendConfirmCode: Button? = null
    private val RC_SIGN_IN = 1001
    private var callbackManager: CallbackManager? = null
    private var deviceToken = ""
    private var password = ""
    private lateinit var confirmPasswordET: EditText
    private lateinit var firstNameET: EditText
    private lateinit var lastNameET: EditText
    private lateinit var et_confirmation_code: EditText
    private lateinit var userNameInput: EditText
    private lateinit var passwordInput: EditText
    private var briefDescriptionView: TextView? = null
    private var contentLayout: LinearLayout? = null
    private var buttonStyler: AccountConfirmer? = null
    private lateinit var context: SsoLoginActivity
    private var cachedValue:String = ""

    private var facebookButtonText: TextView? = null
    private var googleButtonText: TextView? = null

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
    private lateinit var googleSignInClient: GoogleSignInClient

    private var floatingHint:Boolean = true


   private fun setupGoogleSignIn() {
       savedToken = getGoogleClientId()
       AppLogger.logDebugWithTag(TAG, savedToken)
       // With no configured client id, googleSignInClient stays uninitialised. Any later access to
       // this lateinit property would throw.
       if (!TextUtils.isEmpty(savedToken)) {
           val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.l)
               .d(savedToken)
               .b()
               .build()
           googleSignInClient = GoogleSignIn.getClient(this, signInOptions)
       }
   }

    private fun showLoginForm() {
        loginLayout?.visibility = View.VISIBLE
        confirmContainer?.visibility= View.GONE
        findViewById<ImageView>(ViewIds.otpVerificationIV).visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.otpPosOneTIL).visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.otpPosTwoTIL).visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.otpPosThreeTIL).visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.otpPosFourTIL).visibility = View.GONE
        findViewById<TextView>(ViewIds.timerTV).visibility = View.GONE
        findViewById<TextView>(ViewIds.resentOtpTV).visibility = View.GONE
        findViewById<Button>(ViewIds.btn_submit_code).visibility = View.GONE
        findViewById<TextView>(ViewIds.changeLoginIdTV).visibility = View.GONE
        et_confirmation_code.visibility = View.GONE
        // This reverses the OTP screen: every OTP widget is hidden and the full sign-up form and
        // social buttons are shown again.
        findViewById<LinearLayout>(ViewIds.redeemCoinsLL).visibility = View.VISIBLE

        findViewById<LinearLayout>(ViewIds.socialSignIn).visibility = View.VISIBLE

        firstNameLayout?.visibility = View.VISIBLE
        lastNameLayout?.visibility = View.VISIBLE
        findViewById<TextInputLayout>(ViewIds.loginIdTIL)?.visibility = View.VISIBLE
        passwordLayout?.visibility = View.VISIBLE
        confirmPasswordLayout?.visibility = View.VISIBLE
        errorView?.visibility = View.VISIBLE
        // The terms checkbox is only made visible when it is mandatory. Otherwise it keeps
        // whatever visibility it already had.
        if(checkBoxMandatory){
            termsCheckBox?.visibility = View.VISIBLE
        }
        dividerLabel?.visibility = View.VISIBLE
        signupButton?.visibility = View.VISIBLE

    }

      private fun startFacebookLogin() {
          var loginManager = LoginManager.getInstance()
          loginManager.t(context, listOf("email", "public_profile"))
          // The callback manager is recreated on every call, so a new callback is registered each
          // time. The activity result has to be forwarded to this latest instance.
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
                              val accessToken = loginResult.accessToken
                              val token = accessToken.n()
                              AppLogger.logDebugWithTag(
                                  TAG,
                                  token
                              )
                              // Fetch the profile fields of the logged-in user
                              val request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken()) { toJsonObj, response ->
                                  if (AccessToken.getCurrentAccessToken() != null) {
                                      // optString returns "" both for a missing email and for a
                                      // null JSON object. Either way, this branch stops the social
                                      // login, and the message is shown only when the Facebook
                                      // config is active and has text.
                                      if (TextUtils.isEmpty(toJsonObj?.optString("email"))) {
                                          val facebookLoginConfig =
                                              AppConfiguration.getInstance().design.ssoLogin.facebookConfig
                                          val message = facebookLoginConfig!!.emailMandatoryMsg
                                          if (AppConfiguration.getInstance().design.ssoLogin.facebookConfig!!.isStatus && !TextUtils.isEmpty(
                                                  message
                                              )
                                          ) {
                                              Snackbar.make(
                                                  findViewById(android.R.id.content),
                                                  message,
                                                  Snackbar.LENGTH_LONG
                                              )
                                                  .O()
                                          }
                                      } else {
                                          if(!progressHud!!.h()){
                                              progressHud!!.o()
                                          }
                                          buttonStyler?.socialLogin(
                                              toJsonObj?.optString("email"),
                                              toJsonObj?.optString("first_name"),
                                              toJsonObj?.optString("last_name"),
                                              "",
                                              toJsonObj?.optString("id"),
                                              accessToken.m(),
                                              "https://graph.facebook.com/" + toJsonObj?.optString(
                                                  "id"
                                              ) + "/picture?height=500",
                                              "facebook", deviceToken
                                          )
                                      }
                                  }
                              }
                              val params = Bundle()
                              // The email field must be requested explicitly, because the Graph
                              // "me" call returns only id and name by default, and the check above
                              // depends on it.
                              params.putString("fields", "id,name,link,email,gender,first_name,last_name")
                              request.parameters = params
                              request.k()
                          }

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


    private fun handleGoogleSignInResult(task: Task<GoogleSignInAccount>?) {

        try {
            val account = task?.getResult(ApiException::class.java)
            if (account != null) {
                val displayName = account.Z0()
                val email = account.X0()
                val id = account.V0()
                val photoUrl = account.e1()
                val accessToken = account.c1()
                val idToken = account.d1()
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
                    TAG, accessToken)
                AppLogger.logDebugWithTag(
                    TAG, account.h1()
                )
                // The backend call needs a non-empty ID token. That token is only issued when the
                // sign-in options requested it with the client id set in setupGoogleSignIn.
                if(idToken!=null){
                    if(idToken.length>0){
                        if(!progressHud!!.h()){
                            progressHud!!.o()
                        }
                        // The argument order differs from the Facebook call (id and name first
                        // here, email first there), so socialLogin's parameters must be checked
                        // before reordering either call.
                        buttonStyler?.socialLogin(id,displayName,email,"",accessToken,idToken,photoUrl?.toString() ?: "","Google", deviceToken)
                    }

                }
            }
        }catch (e:Exception){
            Log.d(TAG, e.localizedMessage)
            e.printStackTrace()
        }
    }

    private fun handleOtpResponse(response: JSONObject?) {
        // The HUD is closed before the status is checked, so it does not stay visible on a failed
        // response. A null response closes the HUD and nothing else happens.
        if (progressHud!!.h()) progressHud!!.g()

        if (response != null) {
            if (response.has("status") && response.optBoolean("status")) {
                handleLoginResponse(response)
            } else {
                showLoginError(if (response.has("error")) response.optJSONObject("error") else null)
            }
        }
     }

    private fun parseSubCategories(json: JSONObject, subcatid: String): ArrayList<Category>{
        // Without a "sub_category" array, the !! below throws; the recursive call at 318 only
        // happens after checking that this array is present and non-empty.
        val temp_json: JSONArray?
        temp_json = json.optJSONArray("sub_category")
        val category = ArrayList<Category>()
        for (i in 0 until temp_json!!.length()){
            val jsonObject = temp_json.optJSONObject(i)
            val id = jsonObject.optString("id")
            val name = jsonObject.optString("name")
            val icon = jsonObject.optString("icon")
            val catType = jsonObject.optString("type")
            val topicArn = jsonObject.optString("topic_arn")
            val ismyfeed = jsonObject.optBoolean("ismyfeed")
            val isVisible = jsonObject.optBoolean("is_visible")
            var webLink =""
            try {
                // optString already returns "" for a missing key instead of throwing, so this
                // catch does not fire for an absent link.
                webLink = jsonObject.optString("webpage_link")
            }catch (e:Exception){

            }
            val subCat:ArrayList<Category>?
            val subJson = jsonObject.optJSONArray("sub_category")
            if (subJson!=null && subJson.length()>0){
                // The second argument is never read, so recursion depth follows only the JSON
                // nesting. A category with an empty "sub_category" array gets null rather than an
                // empty list.
                subCat = parseSubCategories(jsonObject, id)
            }else{
                subCat = null
            }
            val cat = Category(id, name, catType, icon, subCat, webLink, topicArn)
            cat.myFeed = ismyfeed
            // Hidden categories are dropped along with all their children, because the recursion
            // into them has already run but the result is discarded. Visible children under a
            // visible parent are kept.
            if (isVisible) category.add(cat)
        }
        return category
    }

    private fun showError(response: JSONObject?) {
        if (response != null) {
            AppLogger.logErrorWithTag(TAG, "error- " + response.toString())
            val msg = response.optString("msg")
            val code = response.optInt("code")
            var message: String = msg
            // Code 1101 replaces the server text with a fixed "already registered" message. Any
            // other code shows "msg", which may be "" when the key is missing.
            if (code == 1101)
                message = "User is already registered with us."
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).O()
        } else {
            Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show()
            Snackbar.make(
                findViewById(android.R.id.content), "Some thing went wrong",
                Snackbar.LENGTH_LONG
            ).O()
        }
    }

    private fun attemptLogin(loginId: String, password: String) {
        // The !! throws if buttonStyler is null, so it must be set before the login form can be
        // submitted.
        val isValidEmail = buttonStyler?.isValidEmail(loginId)!!
        // The login id is accepted if it is either a valid email or a valid mobile number. The
        // mobile check runs only when the email check fails.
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
            Snackbar.make(findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_LONG).O()
                return
        }
        // An already visible dialog is dismissed first so that show() below does not stack a
        // second one.
        if(progressDialog!=null){
            if(progressDialog?.isShowing!!){
                progressDialog?.dismiss()
            }
        }
        // The login id is saved so that later steps, such as OTP confirmation, know which account
        // the request was for.
        pendingLoginId = loginId
        progressDialog?.setMessage("Logging in...")
        progressDialog?.show()
        buttonStyler?.login(loginId,password,deviceToken)
    }

    private fun syncCategories() {

        val url = Helper.buildCategoriesUrl(context)

        // When offline, no request is made and the HUD is never shown, so there is nothing to
        // dismiss before routing.
        if(AppConfiguration.getInstance(context).isNetworkAvailable) {

            if(!progressHud!!.h()){
                progressHud!!.o()
            }

            ApiClient.getInstance(context).requestJson(
                url,
                Response.Listener<JSONObject> { response ->
                    if (progressHud!!.h()) {
                        progressHud!!.g()
                    }
                    try {

                        val status = response!!.optBoolean("status")

                        if (status) {
                            val data = response.getJSONArray("data")
                            val length = data.length()

                            for (i in 0 until length) {
                                // Each element goes through populateFromJson with its index, and
                                // the dialog below reads the shared categories list. Calling sync
                                // twice without clearing that list would show duplicate entries.
                                populateFromJson(data.getJSONObject(i),i)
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

                            // In the success path, navigation waits until the user saves
                            // preferences. Every other path (status false, parse exception,
                            // network error, offline) goes to the launch screen at once.
                            categoryPreferenceDialog.showDialog(false)
                        } else {

                            Helper.routeToLaunchScreen(this@SsoLoginActivity)
                        }
                    } catch (e: Exception) {
                        // Any failure while parsing, including a missing "data" array, still moves
                        // the user forward instead of leaving them stuck on the login screen.
                        Helper.routeToLaunchScreen(this@SsoLoginActivity)
                    }
                },
                Response.ErrorListener { _ ->
                    if (progressHud!!.h()) {
                        progressHud!!.g()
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

    private fun handleApiResponse(response: JSONObject?) {
        if (response != null) {
            AppLogger.logErrorWithTag(TAG ,"response- " + response.toString())
            // getBoolean throws if "status" is present but not a boolean; optBoolean in
            // handleOtpResponse would return false instead. This is why the status checks differ
            // between handlers.
            if (response.has("status") && response.getBoolean("status")) {
                val data = response.optJSONObject("data")
                onRegisterSuccess(data)
            } else {
                // A failed confirmation goes to showConfirmError rather than showError, so the
                // user stays on the confirmation UI.
                showConfirmError(if (response.has("error")) response.optJSONObject("error") else null)
            }
        } else {
            showError(null)
        }
    }

    private fun handleRegisterResponse(response: JSONObject?) {
        if (response != null) {

            AppLogger.logErrorWithTag(TAG ,"response- " + response.toString())
            if (response.has("status") && response.getBoolean("status")) {
                handleLoginResponse(response)
            } else {
                // A failed registration reports through the login error view. A null response
                // falls back to the generic toast and snackbar.
                showLoginError(if (response.has("error")) response.optJSONObject("error") else null)
            }
        } else {
            showError(null)
        }
    }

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

    private fun showMessageAndReset(response: JSONObject) {
        // optString returns "" for a missing "msg". The OTP screen opens anyway, because reaching
        // here means the status was true.
        var msg = response.optString("msg")

        AppLogger.logErrorWithTag(SsoLoginActivity::class.java.simpleName ,"msg- " + msg.toString())
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).O()
        showOtpVerificationScreen()
    }
}
