/*
 * Runs a rating dialog in two stages. onCreateView inflates the layout, logs the screen, loads the
 * feedback config and draws the thumb icons. onViewCreated then uses the saved isShowPopup flag to
 * choose between the star widgets and the thumb widgets, and wires every click. On the star path
 * the bar's listener stores its value in rating, and the positive button reads it to either open
 * the store page or turn the dialog into a text form through showFeedbackForm. The form's submit
 * button passes the text to sendFeedbackEmail or to FeedBackFormActivity according to
 * feedbackConfig, and outcomes are kept as preference flags and a timestamp written through
 * Helper.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import com.disha.thedishaapp.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.designConfigs.FeedbackConfig
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig
import com.ralvotor.whitelabel.other.helper.Analytics
import com.ralvotor.whitelabel.other.helper.Helper

/**
 * Rating dialog. It shows either a star rating bar or thumbs up and down buttons, depending on
 * the rating config's isShowPopup, and can switch to a free-text feedback form.
 */
class FeedbackDialogFragment():DialogFragment() {

    // Kept in the arguments, which a dialog that the system re-creates gets back.
    constructor(source: String?, userRatingConfig: UserRatingConfig) : this() {
        // isShowPopup is copied as a plain boolean, so later changes to the config object do not
        // reach the dialog.
        arguments = Bundle().apply {
            putString("source", source)
            putBoolean("isShowPopup", userRatingConfig.isShowPopup)
        }
    }

    /**
     * Null when the fragment has no arguments or no source was passed. It is only used as text in
     * analytics labels.
     */
    val source: String? get() = arguments?.getString("source")
    /**
     * Read through requireArguments, which throws IllegalStateException when the no-argument
     * constructor was used and no arguments were set. A missing key reads as false.
     */
    private val isShowPopup: Boolean get() = requireArguments().getBoolean("isShowPopup")
    /**
     * Filled once in onCreateView from the app configuration. If that lookup throws, it stays
     * null: the form then sends email and the thumbs-down form gets a fixed title.
     */
    var feedbackConfig : FeedbackConfig?=null
        private set
    /**
     * Holds the last value from the rating bar listener. It is 0 until the user touches the bar,
     * and the positive button treats 0 as no choice.
     */
    private var rating: Float = 0.0f

    companion object{
        /**
         * from is non-null here, while the secondary constructor accepts a null source.
         */
        fun newInstance (from:String, userRatingConfig: UserRatingConfig):FeedbackDialogFragment{
            return FeedbackDialogFragment(from, userRatingConfig)
        }
    }
    /**
     * Sets FEEDBACK_SUBMIT_FLAG before the mail app opens. It then builds a mailto URI whose body
     * holds the device info and the typed text, and starts it as an ACTION_SENDTO intent.
     */
    private fun sendFeedbackEmail(feedbackText: String) {
        Helper.saveBooleanPref(
            this.context,
            "feedback-pref",
            "FEEDBACK_SUBMIT_FLAG",
            true
        )
        val send = Intent(Intent.ACTION_SENDTO)
        var uriText = ""
        val emailID: String
        // Uses the configured feedbackEmail when it is non-null and at least one character long;
        // otherwise it uses a fixed fallback address.
        emailID = if (AppConfiguration.getInstance(
                context
            ).feedbackEmail != null && AppConfiguration.getInstance(context).feedbackEmail.length > 0
        ) {
            AppConfiguration.getInstance(
                context
            ).feedbackEmail
        } else {
            "helpdesk@mail.example"
        }
        val deviceInfo = Analytics.DeviceInfo(context)
        val subject = "Feedback For " + AppConfiguration.getInstance(context).appName + " Android App"
        val body = "\tDevice Info :" +
                "\n\tModel Name : ${deviceInfo.getModel()}" +
                "\n\tAndroid OS Version : ${deviceInfo.getOsVersion()}" +
                "\n\tMobile Resolution : ${deviceInfo.getResolution()}" +
                "\n\tManufacturer : ${deviceInfo.getManufacturer()}" +
                "\n\tApplication Version : ${deviceInfo.getAppVersion()}" +
                "\n    feedback: $feedbackText\n"
        uriText = "mailto:$emailID" +
                "?subject=$subject&body=$body"
        send.data = Uri.parse(uriText)
        startActivity(send)
    }

    /**
     * Turns the rating dialog into a text form in place. It shows the text field and its two
     * buttons, retitles the dialog, hides every rating widget and both original buttons, then
     * wires cancel and submit. The view must already exist, since requireView throws otherwise.
     */
    private fun showFeedbackForm(){
        requireView().findViewById<TextInputLayout>(R.id.feedbackMessageTIL)!!.visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.cancelFeedbackButton)!!.visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.submitFeedbackButton)!!.visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.text)!!.text = context?.getString(R.string.share_your_feedback_title)
        requireView().findViewById<RatingBar>(R.id.ratingBar)!!.visibility=View.GONE
        requireView().findViewById<LinearLayout>(R.id.rateUpDownLayout)!!.visibility=View.GONE
        requireView().findViewById<TextView>(R.id.ratingMessageTV)!!.visibility=View.GONE
        requireView().findViewById<Button>(R.id.negativeButton)!!.visibility=View.GONE
        requireView().findViewById<Button>(R.id.positiveButton)!!.visibility=View.GONE

        requireView().findViewById<Button>(R.id.cancelFeedbackButton)!!.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.submitFeedbackButton)!!.setOnClickListener {
            // The text is read when the button is clicked, so each submit sees the current
            // contents. An empty field only shows a toast and leaves the dialog open.
            val editView:AppCompatEditText = requireView().findViewById<TextInputEditText>(R.id.feedbackMessageET)!!
            if (editView.text.toString().isNotEmpty()){
                feedbackConfig?.let { config ->
                    when {
                        // A missing type or "email" sends mail. Any other type opens
                        // FeedBackFormActivity with a title and the typed text.
                        config.type == null || config.type ==  "email" -> {
                            sendFeedbackEmail(editView.text.toString())
                        }
                        else -> {
                            val intent: Intent = Intent(context, FeedBackFormActivity::class.java)
                            intent.putExtra("title",
                                when {
                                    // A non-null, non-empty titleFromSettings becomes the form
                                    // title. A null or empty one falls back to a fixed prompt.
                                    config.titleFromSettings != null &&
                                            config.titleFromSettings.isNotEmpty() -> {
                                        config.titleFromSettings
                                    }
                                    else -> {
                                        "Please provide your feedback"
                                    }
                                }
                            )
                            intent.putExtra("message", editView.text.toString())
                            startActivity(intent)
                        }
                    }
                } ?: kotlin.run {
                    // Reached when feedbackConfig is null, which makes email the default channel.
                    sendFeedbackEmail(editView.text.toString())
                }
                // Both the email path and the form path close the dialog after starting their
                // activity.
                dismiss()
            }else{
                Toast.makeText(context,"Please Enter Feedback", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_show_rate_us_dialog,container)
        val context: Context? = activity
        // Adding a null source to an empty string yields the text "null", so the screen label
        // reads "null" when no source was given.
        Analytics.getInstance(context).trackScreen("screen", "" + source)
        // A failure anywhere along the configuration chain is printed and swallowed, leaving
        // feedbackConfig null.
        try {
            feedbackConfig =
                AppConfiguration.getInstance(context).platFormConfig.featuresConfig.feedbackConfig
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // Both thumb icons are drawn from the icon font in the onBackground colour at action-bar
        // size. context!! throws if the fragment has no activity at this point.
        val rateDownButton = com.joanzapata.android.iconify.IconDrawable(context, com.joanzapata.android.iconify.Iconify.IconValue.fa_thumbs_down)
        rateDownButton.color(context!!.resources.getColor(R.color.colorOnBackground))
        rateDownButton.actionBarSize()
        view.findViewById<ImageButton>(R.id.rateDownIB)!!.setImageDrawable(rateDownButton)
        val rateUpButton = com.joanzapata.android.iconify.IconDrawable(context, com.joanzapata.android.iconify.Iconify.IconValue.fa_thumbs_up)
        rateUpButton.color(context.resources.getColor(R.color.colorOnBackground))
        rateUpButton.actionBarSize()
        view.findViewById<ImageButton>(R.id.rateUpIB)!!.setImageDrawable(rateUpButton)

        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the dialog starts, once its window exists, and widens the window to full
        // width while its height wraps the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When isShowPopup is true, the star bar and the positive and negative buttons show and
        // the thumbs row is hidden. When false, the reverse happens, so only one input set is
        // visible.
        if(isShowPopup) {
            requireView().findViewById<RatingBar>(R.id.ratingBar)!!.visibility=View.VISIBLE
            requireView().findViewById<Button>(R.id.positiveButton)!!.visibility=View.VISIBLE
            requireView().findViewById<Button>(R.id.negativeButton)!!.visibility=View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.rateUpDownLayout)!!.visibility=View.GONE
            // Casts the bar's progress drawable to LayerDrawable and tints it by layer index:
            // layer 2 gets one colour and layers 0 and 1 share a second. SRC_ATOP recolours only
            // the drawn star pixels.
            requireView().findViewById<RatingBar>(R.id.ratingBar)!!.progressDrawable.let {
                val stars = it as LayerDrawable
                stars.getDrawable(2).setColorFilter(
                    Color.parseColor("#FF7800"),
                    PorterDuff.Mode.SRC_ATOP
                )
                stars.getDrawable(0).setColorFilter(
                    Color.parseColor("#8A919C"),
                    PorterDuff.Mode.SRC_ATOP
                )
                stars.getDrawable(1).setColorFilter(
                    Color.parseColor("#8A919C"),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        } else {
            requireView().findViewById<RatingBar>(R.id.ratingBar)!!.visibility=View.GONE
            requireView().findViewById<Button>(R.id.positiveButton)!!.visibility=View.GONE
            requireView().findViewById<Button>(R.id.negativeButton)!!.visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.rateUpDownLayout)!!.visibility=View.VISIBLE
        }
        // The listener is set on both paths, but rating only changes while the bar is shown. The
        // lambda parameter shadows the field, hence the qualified this.
        requireView().findViewById<RatingBar>(R.id.ratingBar)!!.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, _ ->
            this@FeedbackDialogFragment.rating = rating
        }
        requireView().findViewById<Button>(R.id.positiveButton)!!.setOnClickListener {
            when {
                // A rating below 1 (no choice, which is 0) is rejected with a
                // toast.
                rating >= 1.0f -> {
                    // Example: if the bar allows 4.5, that value passes the first check but is not
                    // 5.0, so it opens the feedback form. A value of 0.5 fails the first check and
                    // only shows the toast.
                    when (rating) {
                        // Only exactly 5 stars goes to the store page and turns off future
                        // prompts. Ratings from 1 to 4 log a "down" event, record the time and
                        // open the feedback form instead.
                        5.0f -> {
                            Analytics.getInstance(context).trackEvent("rating", "up" + " / " + source)
                            Helper.saveBooleanPref(
                                context,
                                "feedback-pref",
                                "FEEDBACK_SUBMIT_FLAG",
                                true
                            )
                            Helper.saveBooleanPref(
                                context,
                                "feedback-pref",
                                "FEEDBACK_SUBMIT_NEVER_SHOW",
                                true
                            )
                            val intent = Intent(Intent.ACTION_VIEW)
                            // The store link uses appTestPackageName when it is non-empty;
                            // otherwise it uses this app's own package name.
                            if (AppConfiguration.appTestPackageName.equals("", true))
                                intent.data = Uri.parse("market://details?id=" + context?.packageName)
                            else
                                intent.data = Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName)
                            startActivity(intent)
                            dismiss()
                        }
                        else -> {
                            Analytics.getInstance(context).trackEvent("rating", "down" + " / " + source)
                            // Rating below five clears NEVER_SHOW and stores the current epoch
                            // millis in FEEDBACK_SUBMIT_TIME. FEEDBACK_SUBMIT_FLAG is set later
                            // only if the form is sent by email.
                            Helper.saveBooleanPref(
                                context,
                                "feedback-pref",
                                "FEEDBACK_SUBMIT_NEVER_SHOW",
                                false
                            )
                            Helper.saveLongPref(
                                context,
                                "feedback-pref",
                                "FEEDBACK_SUBMIT_TIME",
                                System.currentTimeMillis()
                            )
                            // The dialog stays open, and the text form replaces its contents.
                            showFeedbackForm()
                        }
                    }
                }
                else -> {
                    Toast.makeText(context, "Please select Rating", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Closes the dialog without saving any preference or logging an event.
        requireView().findViewById<Button>(R.id.negativeButton)!!.setOnClickListener {
            dismiss()
        }

        // Thumbs down goes straight to FeedBackFormActivity, skipping the in-dialog form and
        // writing no preferences. It passes only a title extra and no message.
        requireView().findViewById<ImageButton>(R.id.rateDownIB)!!.setOnClickListener {
            Analytics.getInstance(context).trackEvent("rating", "down" + " / " + source)
            val intent: Intent = Intent(context, FeedBackFormActivity::class.java)
            feedbackConfig?.let { config ->
                when(config.titleFromUserRating!= null){
                    true-> intent.putExtra("title", feedbackConfig?.titleFromUserRating)
                    else->  intent.putExtra("title", "What went wrong?")
                }
            }?:kotlin.run {
                intent.putExtra("title", "What went wrong?")
            }
            startActivity(intent)
            dismiss()
        }

        requireView().findViewById<ImageButton>(R.id.rateUpIB)!!.setOnClickListener {
            // Writes the flag into the preference group named by FeedBackFormActivity's simple
            // class name rather than "feedback-pref". Unlike the five-star path, it sets no
            // NEVER_SHOW.
            Helper.saveBooleanPref(
                context,
                FeedBackFormActivity::class.java.simpleName,
                "FEEDBACK_SUBMIT_FLAG",
                true
            )
            Analytics.getInstance(context).trackEvent("rating", "up" + " / " + source)
            // Uses the same store-link choice as the five-star path.
            val intent = Intent(Intent.ACTION_VIEW)
            if (AppConfiguration.appTestPackageName.equals("", true))
                intent.data = Uri.parse("market://details?id=" + context?.packageName)
            else
                intent.data = Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName)
            startActivity(intent)
            dismiss()
        }
    }


}
