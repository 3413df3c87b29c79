package com.ralvotor.whitelabel.ssologin

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.core.log.AppLogger
import com.disha.thedishaapp.R
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.kaopiz.kprogresshud.KProgressHUD
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.utilities.UserSession
import org.json.JSONObject

class SsoLoginActivity : BaseActivity(), View.OnClickListener, AccountConfirmer.ButtonStyleListener {
    private lateinit var context: SsoLoginActivity

    // ---------- UI ----------
    private var loginIdLayout: TextInputLayout? = null
    private var userNameInput: EditText? = null
    private var passwordLayout: TextInputLayout? = null
    private var passwordInput: EditText? = null

    private var btnSubmitConfirmCode: Button? = null
    private var btnResendConfirmCode: Button? = null
    private var buttonStyler: AccountConfirmer? = null
    private var emailEnabled = false
    private var isEmailLogin = false

    private val TAG = "SsoLoginActivity"
    private var isFlagSet = false
    private var dividerLabel: TextView? = null
    private var googleButtonText: TextView? = null
    private var facebookButtonText: TextView? = null
    private var confirmPasswordRequired = false

    // -----------------------------
    // UI STATE
    // -----------------------------
    private var briefDescriptionShown: Boolean = true
    private var floatingHint = false
    private var pendingResult: String? = null
    private var storedValue: String? = null
    private var cachedValue: String = ""

    private var progressHud: KProgressHUD? = null

    private var fbLoginLayout: LinearLayout? = null

    private var termsCheckBox: CheckBox? = null
    private var isAutoLoginEnabled: Boolean = false

    // -----------------------------
    // SDK / CONFIG
    // -----------------------------
    private var ssoConfig: SsoLogin? = null

    private fun handleLoginResponse(json: JSONObject) {
        json.optJSONObject("data")?.let { data ->

            val userToken = data.optString("userToken")
            val userData = data.optJSONObject("userData")
            val sessionKey = data.optString("sessionKey")
            AppLogger.logDebugWithTag(TAG, "data $data")

            if (userData != null) {

                // optInt yields 0 when "user_id" is missing, and that 0 is stored as the string
                // "0".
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
                // Only the first entry of "mcms_app_subscriptions" is read; a missing or empty
                // array leaves obj null, so the subscription status falls back to false.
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

                    // The preference defaults to true, so a device that never stored it counts as
                    // a first-time login.
                    val isFirstTime =
                        Helper.loadBooleanPref(context, "new_user_pref", "first_time_login", true)

                    // The "epaper" caller is excluded here so it always gets its result back
                    // below, even on a first login; the first-time flag is then left untouched for
                    // that path.
                    if (isFirstTime && cachedValue != "epaper") {
                        // First-time login
                        Helper.saveBooleanPref(context, "new_user_pref", "first_time_login", false)
                        syncCategories()
                        AppLogger.logDebugWithTag(TAG, "Open My Feed")

                    } else {
                        if (cachedValue == "epaper") {
                            val output = Intent()
                            // The result Intent carries no extras; the caller only learns that
                            // login succeeded through RESULT_OK.
                            setResult(Activity.RESULT_OK, output)
                            finish()

                        } else
                            Helper.routeToLaunchScreen(context)
                    }
                }

            } else {
                // A response without "userData" saves no session and shows no message; the
                // progress HUD is only dismissed if it is showing, and progressHud must already be
                // set or this throws.
                if (progressHud!!.isShowing) {
                    progressHud!!.g()
                }
            }

        } ?: run {
            // Same handling when "data" itself is absent, so any response lacking it ends
            // silently.
            if (progressHud!!.isShowing) {
                progressHud!!.g()
            }
        }
    }

    private fun showSkipDialog() {
        val title: String
        val message: String


        // Without a skip configuration the dialog falls back to the built-in title and message.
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

        val dialogTitleTextView = dialogLayout.findViewById<TextView>(R.id.dialogTitleTextView)
        val dialogMessageTextView = dialogLayout.findViewById<TextView>(R.id.dialogMessageTextView)
        val negativeButton = dialogLayout.findViewById<TextView>(R.id.negativeButton)
        val positiveButton = dialogLayout.findViewById<TextView>(R.id.positiveButton)

        val alertDialog2 = alertDialog.create()

        // getDrawable(int) on a Context needs API 21, hence the version check before styling the
        // dialog window.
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

            // The first-time flag is cleared before continuing, so a later skip routes straight to
            // the launch screen.
            if (isFirstTime) {
                // First-time login
                Helper.saveBooleanPref(context, "new_user_pref", "first_time_login", false)
                AppLogger.logDebugWithTag(getSourceId(this), "Open My Feed")
                triggerAuthFlow(this)
            } else {
                Helper.routeToLaunchScreen(this@SsoLoginActivity)
            }
            alertDialog2.dismiss()
        }

        positiveButton.setOnClickListener {
            showSignUpForm(this)
            alertDialog2.dismiss()
        }

        alertDialog2.show()
    }


    private fun setupLoginFields() {
        // A failure while walking the config chain is treated like a missing config, leaving the
        // current hints in place.
        val loginFields = try {
            ssoConfig?.formConfig?.loginConfig?.loginFields
        } catch (e: Exception) {
            null
        }

        loginFields?.let {
            // With floating hints the labels go on the TextInputLayout; otherwise its hint is
            // disabled and the label is placed on the EditText itself so it is not shown twice.
            if (floatingHint) {
                loginIdLayout?.hint = it.userName.label
                passwordLayout?.hint = it.password.label

            } else {
                loginIdLayout?.isHintEnabled = false
                passwordLayout?.isHintEnabled = false

                userNameInput?.hint = it.userName.label
                passwordInput?.hint = it.password.label

            }
            // Email and mobile validation are read independently, so both, either or neither may
            // be on.
            emailEnabled = it.userName.shouldValidateEmail()
            isEmailLogin = it.userName.shouldValidateMobile()

        }
    }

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
            // Signup and login setup write the same username hint, so the call order in
            // applyConfigLabels decides which label remains; login runs last.
            confirmPasswordRequired = it.confirmPassword.isStatus

        }
    }

    private fun recordSkipLogin() {
        // Log the skip event to Firebase Analytics
        FirebaseAnalytics.getInstance(context).logEvent("login_skip", Bundle())

        // Store locally on the device and mark the current session as skipped.
        val prefs: SharedPreferences = context.getSharedPreferences("skip_login_pref", MODE_PRIVATE)
        // The timestamp is stored in whole seconds, e.g. 1_700_000_123_456 ms becomes
        // 1_700_000_123.
        val editor = prefs.edit()
        editor.putBoolean("skip_login", true)
        editor.putLong("skip_time", System.currentTimeMillis() / 1000)
        // apply() writes asynchronously, so the values are visible in memory at once but may reach
        // disk later.
        editor.apply()

    }

    private fun applyConfigLabels() {
        // Signup runs first so the login labels overwrite it and end up on the shared fields.
        setupSignupFields()
        setupLoginFields()

        val signupVerificationFields = try {
            ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields
        } catch (e: Exception) {
            null
        }

        // The corner radius is force-unwrapped, so a missing verification config or signup button
        // throws here even though the colours are passed through as nullable.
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


        // A null label clears the button text instead of keeping any text from the layout.
        btnSubmitConfirmCode?.setText(signupVerificationFields?.signupButton?.label)
        btnResendConfirmCode?.setText(signupVerificationFields?.resendOtp?.label)


        var googleloginText: String = "Log in with Google"

        try {
            // toString() on a null label gives the text "null", not the default, so the fallback
            // only survives if reading the config throws.
            googleloginText = ssoConfig?.googleConfig?.label.toString()
        } catch (e: Exception) {

        }

        googleButtonText?.setText(googleloginText)


        try {
            // The Facebook label has no default; a missing config shows "null" as its text.
            var fbloginText: String = ssoConfig?.facebookConfig?.label.toString()
            facebookButtonText?.setText(fbloginText)

        } catch (e: Exception) {

        }
    }

}
