/*
 * Picks the premium screen's message and button from a subscription flag stored in shared
 * preferences, which is read once when the view is created.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.other.helper.Helper

/**
 * The premium area: subscribers (stored subscription status) are told their premium access is
 * active and go on to the app; everyone else is offered the app subscription screen.
 */
class PremiumContentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_premium_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no stored value, the default false treats the user as not subscribed. A change
        // while the view is shown takes effect only when the view is created again.
        val subscribed = requireContext().getSharedPreferences("USER_DATA", android.content.Context.MODE_PRIVATE)
            .getBoolean("USER_SUBSCRIPTION_STATUS", false)
        // Both views must exist in fragment_premium_content; if an id is missing, the !! fails at
        // once with a NullPointerException.
        val message = view.findViewById<TextView>(R.id.premiumMessageTV)!!
        val button = view.findViewById<Button>(R.id.premiumActionButton)!!
        if (subscribed) {
            message.setText(R.string.premium_active)
            button.setText(R.string.premium_continue)
            button.setOnClickListener { Helper.routeToLaunchScreen(requireActivity()) }
        } else {
            message.setText(R.string.premium_locked)
            button.setText(R.string.premium_subscribe)
            // Starts AppSubscriptionActivity on top of the current one; this fragment is left as
            // it is.
            button.setOnClickListener { startActivity(Intent(requireContext(), AppSubscriptionActivity::class.java)) }
        }
    }
}
