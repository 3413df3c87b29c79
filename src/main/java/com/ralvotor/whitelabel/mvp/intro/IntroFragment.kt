/*
 * Shows one tour image, taking it from the shared in-memory cache when present and otherwise
 * loading it from its URL with Glide. Create it through newInstance, since the URL and position
 * are read back from the fragment arguments on every use.
 */
package com.ralvotor.whitelabel.mvp.intro

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.other.utilities.Cache

import app.core.log.AppLogger

import android.widget.ImageView

class IntroFragment() : Fragment() {

    // Set through newInstance's arguments, which a fragment recreated by the system gets back.
    private val imageUrl : String get() = requireArguments().getString("imageUrl")!!
    private val position get() = requireArguments().getInt("position")
    /**
     * Looks up the view on every access, and throws outside the span from onViewCreated to
     * onDestroyView because requireView needs a created view.
     */
    private val intro_image_view: ImageView get() = requireView().findViewById<ImageView>(R.id.intro_image_view)!!

    companion object {
        fun newInstance(url: String, position: Int): Fragment {
            val fragment = IntroFragment()
            fragment.arguments = Bundle().apply {
                putString("imageUrl", url)
                putInt("position", position)
            }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val key = AppConfiguration.getInstance(context).websiteKey
        var lBitmapExists = false
        // The cache key joins the URL, the word tour and the website key when one is set. URL
        // "a.png" with key "k" gives "a.png tour k", and with no key it gives "a.png tour".
        var cachedBitmapKey: String = if (TextUtils.isEmpty(key)) {
            "$imageUrl tour"
        } else {
            "$imageUrl tour $key"
        }
        AppLogger.logDebugWithTag("Cache", "get in cache $cachedBitmapKey")
        if (Cache.getInstance().getMemoryCache().get(cachedBitmapKey) != null) {
            lBitmapExists = true
        }


        // On a miss, Glide fetches the image and centre-crops it. On a hit, the cached bitmap is
        // read from the cache a second time and set without cropping.
        if (!lBitmapExists) {
            Glide.with(intro_image_view.context).asBitmap().load(imageUrl)
                .centerCrop().into(intro_image_view)
        } else {
            intro_image_view
                .setImageBitmap(
                    Cache.getInstance()
                        .getMemoryCache()[cachedBitmapKey] as Bitmap?
                )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
