/*
 * Hosts a new PremiumContentFragment. The layout supplies the container, and onCreate replaces
 * whatever it holds with the fragment, tagged by its class name.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.disha.thedishaapp.R

class PremiumContentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium_content)
        val fragment = PremiumContentFragment()
        supportFragmentManager.beginTransaction().replace(R.id.fragment_frame_for_bottom_view, fragment, fragment.javaClass.getSimpleName())
                .commit()
    }
}
