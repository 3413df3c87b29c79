/*
 * Feedback screen with a horizontal list of three feedback kinds, a message field and email and
 * phone fields. Tapping confirm validates message, email and phone in that order, stopping at the
 * first failure with a toast, and then needs a network connection. A valid submission records
 * submit preferences and writes a UserFeedback with device details as a new child under
 * "feedbacks" in Firebase Realtime Database, closing the screen on success. The chosen kind is
 * kept in feedbackOptions and updated through the adapter's selection callback.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.disha.thedishaapp.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.database.FirebaseDatabase
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.FeedbackOptions
import com.ralvotor.whitelabel.entity.UserFeedback
import com.ralvotor.whitelabel.other.helper.Analytics
import com.ralvotor.whitelabel.other.helper.Helper

class FeedBackFormActivity : BaseActivity(), FeedbackOptionsAdapter.OnFeedbackOptionSelectedListener {

    /**
     * Default heading, replaced by a "title" extra when the launching intent supplies one; a
     * "message" extra fills the message field.
     */
    private var title = "Please provide your valuable feedback"
    /**
     * Set to this activity in init; every toast and preference call goes through it.
     */
    private lateinit var activityContext: Context
    private lateinit var feedbackOptionsAdapter: FeedbackOptionsAdapter
    /**
     * Currently chosen feedback kind; it starts as the first option, so a submission without a tap
     * is sent as "Have a suggestion?".
     */
    private lateinit var feedbackOptions: FeedbackOptions
    private lateinit var database: FirebaseDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_form)
        init()
    }

    private fun init() {
        activityContext = this
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        Helper.applyToolbarColor(activityContext)
        Helper.setColoredTitle("Feedback", activityContext)
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                val temp = bundle.getString("title")
                if (temp != null) title = temp
                bundle.getString("message")?.let { findViewById<TextInputEditText>(R.id.et_message)!!.setText(it) }
            }
        }
        // The heading is set after the extras are read, so a supplied title wins.
        findViewById<TextView>(R.id.titleFeedback)!!.text = title

        val manager = LinearLayoutManager(activityContext)
        // A horizontal layout places the three options side by side.
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.feedbackOptionRecyclerView)!!.layoutManager = manager

        // Options are built with ids 1 to 3, a label and selected and unselected drawables; their
        // order fixes the on-screen order.
        val feedbackOptionsList = ArrayList<FeedbackOptions>()
        feedbackOptionsList.add(
            FeedbackOptions(
                1, "Have a suggestion?",
                R.drawable.suggestion_selected,
                R.drawable.suggestion, true
            )
        )
        feedbackOptionsList.add(
            FeedbackOptions(
                2, "Facing an issue?",
                R.drawable.issue_selected,
                R.drawable.issue, false
            )
        )
        feedbackOptionsList.add(
            FeedbackOptions(
                3, "Other",
                R.drawable.other_selected,
                R.drawable.other, false
            )
        )
        feedbackOptions = feedbackOptionsList[0]
        feedbackOptionsAdapter = FeedbackOptionsAdapter(this, feedbackOptionsList)
        // Registering this activity as listener routes each selection to onFeedbackOptionSelected.
        feedbackOptionsAdapter.setListener(this)
        findViewById<RecyclerView>(R.id.feedbackOptionRecyclerView)!!.adapter = feedbackOptionsAdapter
        findViewById<RecyclerView>(R.id.feedbackOptionRecyclerView)!!.itemAnimator = DefaultItemAnimator()



        // The database handle must exist before any submit, since submitFeedback uses it.
        database = FirebaseDatabase.getInstance()
    }

    override fun onFeedbackOptionSelected(position: Int, feedbackOptions: FeedbackOptions) {
        this.feedbackOptions = feedbackOptions
    }

    /**
     * Only the btnConfirm view triggers anything; other views passed here are ignored.
     */
    fun onClick(v: View) {
        if (v === findViewById<View>(R.id.btnConfirm)) {
            val message = findViewById<TextInputEditText>(R.id.et_message)!!.text.toString()

            if (!Helper.isNonEmpty(message)) {
                Toast.makeText(activityContext, "Please enter feedback", Toast.LENGTH_SHORT).show()
                return
            }
            val email = findViewById<TextInputEditText>(R.id.et_email)!!.text.toString()
            // Email must be non-empty and match the platform email pattern.
            if (!Helper.isNonEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(activityContext, "Please enter valid email id", Toast.LENGTH_SHORT)
                    .show()
                return
            }
            val mobile = findViewById<TextInputEditText>(R.id.et_phone)!!.text.toString()
            // Phone needs at least 10 characters and a Patterns.PHONE match; a 9-character entry
            // fails before the pattern is checked.
            if (!(Helper.isNonEmpty(mobile) && mobile.length >= 10 && Patterns.PHONE.matcher(mobile)
                    .matches())
            ) {
                Toast.makeText(activityContext, "Please enter valid mobile number", Toast.LENGTH_SHORT)
                    .show()
                return
            }
            // Without a network connection nothing is written and a toast explains why.
            if (Helper.isNetworkAvailable(activityContext)) {
                submitFeedback(message, feedbackOptions, email, mobile)
            } else {
                Toast.makeText(activityContext, "No Internet Connection", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Preference writes come first and are not undone, so the submit flag, the cleared never-show
     * flag and the timestamp stay set even when the database write later fails.
     */
    private fun submitFeedback(message: String, options: FeedbackOptions, email: String, phone: String) {
        try {
            Helper.saveBooleanPref(activityContext, "feedback-pref", "FEEDBACK_SUBMIT_FLAG", true)
            Helper.saveBooleanPref(
                activityContext, "feedback-pref",
                "FEEDBACK_SUBMIT_NEVER_SHOW", false
            )
            Helper.saveLongPref(activityContext, "feedback-pref", "FEEDBACK_SUBMIT_TIME", System.currentTimeMillis())

            val deviceInfo = Analytics.DeviceInfo(activityContext)
            val feedback = UserFeedback(
                deviceInfo.getAppVersion(),
                deviceInfo.getDeviceId(), deviceInfo.getModel(), options.feedbackOptionTitle,
                deviceInfo.manufacturer, phone, deviceInfo.getOsVersion(), "android", deviceInfo.getResolution(),
                message, email
            )
            // push generates a new unique child key under "feedbacks", so each submission adds a
            // record rather than replacing an earlier one.
            val myRef = database.getReference("feedbacks")
            val key = myRef.push()
            val task = key.setValue(feedback)
            task.addOnSuccessListener(object : OnSuccessListener<Void> {
                override fun onSuccess(aVoid: Void?) {
                    // On success the flag is set again, the user is told, and the activity closes.
                    Helper.saveBooleanPref(activityContext, "feedback-pref", "FEEDBACK_SUBMIT_FLAG", true)
                    Toast.makeText(activityContext, "Your feedback is submitted.", Toast.LENGTH_LONG)
                        .show()
                    finish()
                }
            })
            // A failed write keeps the screen open with the entered text, so the user can press
            // confirm again.
            task.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(
                        activityContext,
                        "An error has occurred while submitting your feedback, please try again.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
            task.addOnCompleteListener(object : OnCompleteListener<Void> {
                override fun onComplete(task: Task<Void>) {

                }
            })
        } catch (e: Exception) {
            // Catches errors thrown while building or starting the write; failures reported later
            // by the task go to the failure listener instead.
            e.printStackTrace()
            Toast.makeText(
                activityContext,
                "An error has occurred while submitting your feedback, please try again.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override
    fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Uses the menu_settings menu resource for this screen's toolbar.
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    /**
     * The toolbar up arrow, enabled in init, behaves like Back; other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
