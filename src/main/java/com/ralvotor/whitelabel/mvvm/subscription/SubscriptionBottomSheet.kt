/*
 * Bottom sheet that offers a subscription. A sign-in hint appears only when UserSession reports
 * the user as logged out. The subscribe button opens AppSubscriptionActivity and then closes the
 * sheet.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.disha.thedishaapp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvotor.whitelabel.entity.SubscriptionDialogConfig
import com.ralvotor.whitelabel.other.utilities.UserSession

class SubscriptionBottomSheet(
        context: AppCompatActivity,
        subscriptionDialogConfig: SubscriptionDialogConfig
) : BottomSheetDialogFragment() {
    /**
     * Inflates with the host activity's inflater instead of the one passed in, and with no parent
     * view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireActivity()
        val inflater = context.layoutInflater
        return inflater.inflate(R.layout.dialog_subscription, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hint's visibility is set each time the view is created, from the session state at
        // that moment.
        val userSession = UserSession(context!!)
        if (userSession.isLoggedIn()) {
            requireView().findViewById<TextView>(R.id.alreadySubscribedSignInTV)!!.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.alreadySubscribedSignInTV)!!.visibility = View.VISIBLE
        }

        requireView().findViewById<Button>(R.id.subscribeNowButton)!!.setOnClickListener {
            openSubscriptionScreen()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun openSubscriptionScreen() {
        val intent = Intent(context, AppSubscriptionActivity::class.java)
        startActivity(intent)
    }
}
