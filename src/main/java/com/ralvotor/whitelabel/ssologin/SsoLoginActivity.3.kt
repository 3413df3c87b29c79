package com.ralvotor.whitelabel.ssologin

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.disha.thedishaapp.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.SsoFields
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import kotlinx.android.synthetic.main.activity_sso_login.*
import org.jetbrains.anko.textColor
import java.util.concurrent.TimeUnit

@SuppressLint("UseCompatLoadingForColorStateLists")
class SsoLoginActivity : BaseActivity(), View.OnClickListener, AccountConfirmer.ButtonStyleListener {
    private var signupButton : Button? = null
    private var dividerLabel : TextView? = null
    private var etLoginId: EditText? = null
    private lateinit var et_confirmation_code : EditText
    private var signupTagView: TextView? = null
    private var briefDescriptionView: TextView? = null
    private var buttonStyler: AccountConfirmer? = null
    private var firstNameLayout: TextInputLayout? = null
    private var lastNameLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var confirmPasswordLayout: TextInputLayout? = null
    private var errorView: TextView? = null
    private var containerLayout: LinearLayout? = null
    private var resendTimer : CountDownTimer? = null
    private var termsCheckBox: CheckBox? = null
    private var isAutoLoginEnabled = false
    private var ssoConfig : SsoLogin? = null
    private var loginId: String? = null
    private fun showOtpVerificationScreen() {
        // A login id made only of digits is treated as a mobile number and gets the mobile
        // wording; anything else gets the email wording.
        if (TextUtils.isDigitsOnly(loginId)) {
            // The two-argument Html.fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24,
            // so older devices use the single-argument form.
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
        // Hide every sign-up control so that only the OTP entry, submit button and timer/resend
        // links stay on screen.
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
        // OTP input setup runs only when the configured otp length is present; without it the
        // entry fields keep their current visibility and filters.
        if (ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.length != null) {
            val filters =  arrayOfNulls<InputFilter?>(1)
            filters[0] = ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.let { InputFilter.LengthFilter(it.length) }
            // The !! cannot fail here because line 85 already ensured the length is non-null. A
            // length of zero or less leaves the existing filters in place instead of capping input
            // at nothing.
            if (ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.length!! > 0) {
                et_confirmation_code.filters = filters
            }
            // Only "char" uses the single free-text field. Any other value, including null, shows
            // the four single-digit boxes instead.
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
        buttonStyler?.applyStyle(btn_submit_code,ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.backgroundColor,
            ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.textColor,
            ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.btnCornerRadius!!)
        // Each box advances focus to the next box as it is filled, so the four boxes behave like
        // one code field.
        otpPosOneET.addTextChangedListener(OtpFocusWatcher(otpPosOneET))
        otpPosTwoET.addTextChangedListener(OtpFocusWatcher(otpPosTwoET))
        otpPosThreeET.addTextChangedListener(OtpFocusWatcher(otpPosThreeET))
        otpPosFourET.addTextChangedListener(OtpFocusWatcher(otpPosFourET))
        ssoConfig?.formConfig?.signupVerificationConfig?.signupVerificationFields?.let {
            if(it.isChangeId) {
                changeLoginIdTV.visibility = View.VISIBLE
                etLoginId?.text?.let { loginIdText ->
                    if (TextUtils.isDigitsOnly(loginIdText)) {
                        changeLoginIdTV.text = getString(R.string.change_mobile_number)
                    } else {
                        changeLoginIdTV.text = getString(R.string.change_email)
                    }
                }
                // Going back to change the id reruns the confirm flow and then shows the sign-up
                // form again.
                changeLoginIdTV.setOnClickListener {
                    triggerConfirmFlow(this)
                    showSignUpForm(this)
                }
            } else {
                changeLoginIdTV.visibility = View.GONE
            }
            it.didNotReceiveOtp?.let { didNotReceiveOtp ->
                if(didNotReceiveOtp.isStatus) {
                    timerTV.visibility = View.VISIBLE
                    // The countdown lasts 120000 ms (2 minutes) and ticks every 1000 ms, updating
                    // timerTV each second.
                    resendTimer = OtpCountDownTimer(it,120000, 1000,this).start()
                } else {
                    timerTV.visibility = View.GONE
                }
            } ?: run {
                timerTV.visibility = View.GONE
            }
            // The resend link is shown up front only when its isStatus is true.
            it.resendOtp?.let { resendOtp ->
                if(resendOtp.isStatus) {
                    resentOtpTV.visibility = View.VISIBLE
                    resentOtpTV.text = resendOtp.label
                    resentOtpTV.textColor = Color.parseColor(resendOtp.textColor)
                } else {
                    resentOtpTV.visibility = View.GONE
                }
            } ?: run {
                resentOtpTV.visibility = View.GONE
            }
        }
    }

    /**
     * Moves focus through otpPosOneET to otpPosFourET as single characters are typed, giving a
     * one-digit-per-box OTP entry.
     */
    inner class OtpFocusWatcher(private val view:TextInputEditText) : TextWatcher {
        @RequiresApi(Build.VERSION_CODES.KITKAT)
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Single-character edits move focus to the next OTP box
                if(count <= 1) {
                    // Rewrites the box with part of its old text and keeps it to a single line.
                    view.setText(s?.subSequence(start,count))
                    view.maxLines = 1
                    when(view.id) {
                        R.id.otpPosOneET -> {
                            otpPosTwoET.requestFocus()
                        }
                        R.id.otpPosTwoET -> {
                            otpPosThreeET.requestFocus()
                        }
                        R.id.otpPosThreeET -> {
                            otpPosFourET.requestFocus()
                        }
                        // The fourth box is the last one, so focus is cleared instead of moved.
                        R.id.otpPosFourET -> {
                            otpPosFourET.clearFocus()
                        }
                    }
                }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Counts down visibly in timerTV and, on finishing, replaces it with the resend link.
     */
    inner class OtpCountDownTimer(private val signupVerificationFields: SsoFields, millisInFuture: Long, countDownInterval: Long,activity: SsoLoginActivity) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            val millis: Long = millisUntilFinished
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
            // Seconds are the remainder after whole minutes. For 119000 ms this gives 1 minute and
            // 59 seconds, shown as "01:59".
            val seconds: Long = TimeUnit.MILLISECONDS.toSeconds(millis) -
                    TimeUnit.MINUTES.toSeconds(minutes)
            val timeString: String = String.format("%02d:%02d", minutes, seconds)
            // Under one minute the regex prefixes "00.", so "00:45" is shown as "00.00:45". Values
            // of a minute or more, such as "01:30", are left unchanged. The didNotReceiveOtp label
            // follows the time.
            timerTV?.text = "${timeString.replace(Regex("(00:[0-5][0-9])"), "00.$1")} ${signupVerificationFields.didNotReceiveOtp?.label}"
        }

        /**
         * When time runs out, the resend link is shown whenever a resendOtp config exists, without
         * checking its isStatus flag.
         */
        override fun onFinish() {
            timerTV?.visibility = View.GONE
            termsCheckBox?.visibility=View.GONE
            resendTimer?.cancel()
            signupVerificationFields.resendOtp?.let {
                resentOtpTV.visibility = View.VISIBLE
                resentOtpTV.text = it.label
                resentOtpTV.textColor = Color.parseColor(it.textColor)
            } ?: run {
                resentOtpTV.visibility = View.GONE
            }
        }
    }

}
