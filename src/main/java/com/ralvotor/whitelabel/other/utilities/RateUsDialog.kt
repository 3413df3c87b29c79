package com.ralvotor.whitelabel.other.utilities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RatingBar

import com.disha.thedishaapp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.designConfigs.FeedbackConfig
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig
import com.ralvotor.whitelabel.other.helper.Analytics
import com.ralvotor.whitelabel.other.helper.Helper

import com.joanzapata.android.iconify.IconDrawable
import com.joanzapata.android.iconify.Iconify

class RateUsDialog : BottomSheetDialogFragment() {
    /**
     * Set by Factory. When it is null or its isShowPopup is false, the thumbs layout is shown
     * instead of the star bar.
     */
    var ratingConfig: UserRatingConfig? = null
    /**
     * Filled in onCreateView from AppConfiguration. Its titleFromUserRating, when present, becomes
     * the feedback form title in both modes.
     */
    var feedbackConfig: FeedbackConfig? = null
        private set
    /**
     * Appended after " / " to each analytics label, so from "home" gives "up / home" or "down /
     * home".
     */
    var from: String= ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.activity_show_rate_us_dialog, container)
        val activity = getActivity()
        // Logged every time the view is created, so recreating the sheet logs it again.
        Analytics.getInstance(activity).trackEvent("rating_dialog_shown", "" + this.from)
        // Any exception while reading the configuration is printed and swallowed, leaving
        // feedbackConfig null so the default title is used.
        try {
            val config = AppConfiguration.getInstance(activity)
            this.feedbackConfig = config?.platFormConfig?.featuresConfig?.feedbackConfig
        } catch (e: Exception) {
            e.printStackTrace()
        }
        run {
            // Thumbs-down button: icon tinted with colorOnBackground at action bar size; a tap
            // leads to the feedback form.
            val dontRate = IconDrawable(activity, Iconify.IconValue.fa_thumbs_down)
            dontRate.color(activity!!.resources!!.getColor(R.color.colorOnBackground))
            dontRate.actionBarSize()
            val ib = rootView.findViewById<ImageButton>(R.id.rateDownIB)!!
            ib.setImageDrawable(dontRate)

            ib.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Analytics.getInstance(activity).trackEvent("rating_response", "down" + " / " + from)
                    val feedbackFormIntent = Intent(activity, FeedBackFormActivity::class.java)

                    // Uses the configured title when there is one, otherwise the fixed text "What
                    // went wrong?".
                    if (feedbackConfig != null && feedbackConfig?.titleFromUserRating != null) {
                        feedbackFormIntent.putExtra(
                            "title",
                            feedbackConfig?.titleFromUserRating ?: null
                        )
                    } else {
                        feedbackFormIntent.putExtra(
                            "title",
                            "What went wrong?"
                        )
                    }
                    startActivity(feedbackFormIntent)
                    // The sheet is dismissed right after the form is launched, so it does not stay
                    // behind the new activity.
                    dismiss()
                }
            })
        }
        run {
            val rate = IconDrawable(activity, Iconify.IconValue.fa_thumbs_up)
            rate.color(activity!!.resources!!.getColor(R.color.colorOnBackground))
            rate.actionBarSize()
            val ib = rootView.findViewById<ImageButton>(R.id.rateUpIB)!!
            ib.setImageDrawable(rate)

            ib.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Before leaving for the store, both boolean preferences are written as true:
                    // one in the store named after FeedBackFormActivity, the other in
                    // "feedback-pref".
                    Helper.saveBooleanPref(
                        activity,
                        FeedBackFormActivity::class.java.simpleName,
                        "FEEDBACK_SUBMIT_FLAG",
                        true
                    )
                    Helper.saveBooleanPref(
                        activity,
                        "feedback-pref",
                        "FEEDBACK_SUBMIT_NEVER_SHOW",
                        true
                    )

                    Analytics.getInstance(activity).trackEvent("rating_response", "up" + " / " + from)
                    val appstoreIntent =
                        Intent(Intent.ACTION_VIEW)
                    // An empty appTestPackageName sends the user to this app's own listing; any
                    // other value sends them to that configured package's listing.
                    if (AppConfiguration.appTestPackageName
                            .equals("", ignoreCase = true)
                    ) {
                        appstoreIntent.data =
                            Uri.parse("market://details?id=" + activity?.packageName)
                    } else {
                        appstoreIntent.data =
                            Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName)
                    }
                    startActivity(appstoreIntent)
                    dismiss()
                }
            })
        }

        return rootView
    }

    /**
     * Runs after onCreateView, so feedbackConfig is already loaded when the rating bar listener
     * reads it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Star mode shows the rating bar and both buttons and hides the thumbs layout; the else
        // branch does the exact opposite.
        if (ratingConfig != null && ratingConfig?.isShowPopup!!) {
            val ratingBar = requireView().findViewById<RatingBar>(R.id.ratingBar)!!
            ratingBar.visibility = View.VISIBLE
            var ratingButton = requireView().findViewById<Button>(R.id.positiveButton)!!
            ratingButton.visibility = View.VISIBLE
            ratingButton = requireView().findViewById<Button>(R.id.negativeButton)!!
            ratingButton.visibility = View.VISIBLE
            val rateUpDownLayout = requireView().findViewById<LinearLayout>(R.id.rateUpDownLayout)!!
            rateUpDownLayout.visibility = View.GONE
        } else {
            val ratingBar = requireView().findViewById<RatingBar>(R.id.ratingBar)!!
            ratingBar.visibility = View.GONE
            var ratingButton = requireView().findViewById<Button>(R.id.positiveButton)!!
            ratingButton.visibility = View.GONE
            ratingButton = requireView().findViewById<Button>(R.id.negativeButton)!!
            ratingButton.visibility = View.GONE
            val rateUpDownLayout = requireView().findViewById<LinearLayout>(R.id.rateUpDownLayout)!!
            rateUpDownLayout.visibility = View.VISIBLE

        }
        // The listener is attached in both modes, even when the bar is hidden.
        val ratingBar = requireView().findViewById<RatingBar>(R.id.ratingBar)!!
        ratingBar.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
                // Only a five-star rating leads to the store listing; anything lower opens the feedback form
                if (!rating.equals(5f)) {
                    Analytics.getInstance(getContext()).trackEvent("rating_response", "down" + " / " + from)
                    val feedbackFormIntent = Intent(getContext(), FeedBackFormActivity::class.java)
                    // The chosen value travels as a float extra, so a 3.5-star rating reaches the
                    // form as 3.5f.
                    feedbackFormIntent.putExtra("rating", rating)

                    if (feedbackConfig != null && feedbackConfig!!.titleFromUserRating != null) {
                        feedbackFormIntent.putExtra("title", feedbackConfig?.titleFromUserRating ?: null)
                    } else {
                        feedbackFormIntent.putExtra("title", "What went wrong?")
                    }
                    startActivity(feedbackFormIntent)
                    dismiss()


                } else {
                    Analytics.getInstance(getContext()).trackEvent("rating_response", "up" + " / " + from)
                    val appstoreIntent = Intent(Intent.ACTION_VIEW)
                    // Same package choice as the thumbs-up path.
                    if (AppConfiguration.appTestPackageName.equals("", ignoreCase = true)) {
                        appstoreIntent.data = Uri.parse("market://details?id=" + getContext()?.getPackageName())
                    } else {
                        appstoreIntent.data = Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName)
                    }
                    startActivity(appstoreIntent)
                    dismiss()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Builds a dialog with from and ratingConfig assigned straight to the instance's fields rather
     * than put in an arguments Bundle.
     */
    class Factory {

        fun newInstance(
            from: String,
            ratingConfig: UserRatingConfig
        ): RateUsDialog {
            val fragment = RateUsDialog()
            fragment.from = from
            fragment.ratingConfig = ratingConfig

            return fragment
        }
    }

    companion object {
        /**
         * JvmField exposes FACTORY to Java callers as a plain static field, with no getter.
         */
        @JvmField
        val FACTORY = Factory()
    }

}
