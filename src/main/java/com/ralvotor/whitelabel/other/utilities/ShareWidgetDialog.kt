/*
 * Shows a story preview in a bottom sheet with share buttons, in either a trending mode or a
 * normal mode. Factory puts the story and the trending flag in the arguments Bundle and sets
 * storyLayout on the instance. onCreateView reads the arguments back, and onViewCreated fills the
 * preview and wires every click. Each share tap logs a generic share plus a mode-specific event
 * labelled "postId / target", hands off to Helper and dismisses. Closing stores the current time
 * under a mode-specific key in "share-widget-pref". With no story, only the title text and the
 * trending icon are set.
 */
package com.ralvotor.whitelabel.other.utilities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.disha.thedishaapp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.other.helper.Analytics
import com.ralvotor.whitelabel.other.helper.Helper

class ShareWidgetDialog : BottomSheetDialogFragment() {
    /**
     * Read from the "story" argument. While it is null, onViewCreated fills no preview and
     * attaches no click listeners.
     */
    private var story: NewsStory? = null
    /**
     * Captured in onCreateView and passed as the context to Analytics and Helper inside every
     * click handler.
     */
    private var activity: FragmentActivity? = null
    /**
     * Chooses the heading text, the trending icon's visibility, the analytics event names, whether
     * tapping the sheet opens the story, and the preference key written on close.
     */
    private var trending: Boolean = false
    /**
     * Passed to both Helper share calls. It is set only by Factory, because a view cannot be
     * placed in the arguments Bundle.
     */
    private var storyLayout: LinearLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var rootView = inflater.inflate(R.layout.fragment_dialog_share_widget, container, false)
        // FACTORY's runtime class is the nested Factory class, so the screen is tracked under the
        // name "Factory".
        Analytics.getInstance(activity).trackScreen("screen", FACTORY.javaClass.simpleName)
        activity = getActivity()

        // Without arguments, story stays null and trending stays false, which gives the normal
        // mode with no preview.
        val args = arguments
        if (args != null) {
            story = args.getParcelable("story")
            trending = args.getBoolean("is_trending")
        }


        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The trending mode gets its own heading and shows the icon that opens the story; the
        // normal mode hides that icon.
        if (trending) {
            val shareTitleView = requireView().findViewById<TextView>(R.id.shareTitleTextView)!!
            shareTitleView.text = getString(R.string.trending_story_share_text)

            val openTrendingView = requireView().findViewById<ImageView>(R.id.openTrendingStoryImageView)!!
            openTrendingView.visibility = View.VISIBLE
        } else {
            val shareTitleView = requireView().findViewById<TextView>(R.id.shareTitleTextView)!!
            shareTitleView.text = getString(R.string.story_share_text)
            val openTrendingView = requireView().findViewById<ImageView>(R.id.openTrendingStoryImageView)!!
            openTrendingView.visibility = View.GONE

        }
        if (story != null) {
            val titleTextView = requireView().findViewById<TextView>(R.id.storyTitleTextView)!!
            titleTextView.text = story!!.title
            // The title gets 2 lines when an excerpt fills the description view and 3 lines when
            // there is none, using up the free space.
            if (Helper.isNonEmpty(story!!.excerpt)) {
                val titleView = requireView().findViewById<TextView>(R.id.storyTitleTextView)!!
                titleView.maxLines = 2
                val descriptionView = requireView().findViewById<TextView>(R.id.storyDescriptionTextView)!!
                descriptionView.text = story!!.excerpt
            } else {
                val titleView = requireView().findViewById<TextView>(R.id.storyTitleTextView)!!
                titleView.maxLines = 3

            }
            val storyImageView: ImageView = requireView().findViewById<ImageView>(R.id.storyImageView)!!
            // Glide loads thumbImage into the preview and shows placeholder_default_image until it
            // arrives.
            val requestBuilder =
                Glide.with(storyImageView)
                    .asDrawable()

            requestBuilder.load(story!!.thumbImage)
            requestBuilder.placeholder(R.drawable.placeholder_default_image)
                .into(storyImageView)

            val shareImageView: ImageView = requireView().findViewById<ImageView>(R.id.shareImageView)!!
            shareImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Every share handler follows the same order: trackStoryShare, then the
                    // mode-specific event, then the Helper share call, then dismiss. This generic
                    // button's label ends in "other", for example "42 / other".
                    Analytics.getInstance(activity).trackStoryShare(story)
                    if (trending) {
                        Analytics.getInstance(activity).trackEvent("story_widget_trending_story_shared", story!!.postId + " / " + "other")
                    } else {
                        Analytics.getInstance(activity).trackEvent("story_widget_share_shared", story!!.postId + " / " + "other")
                    }
                    Helper.shareCard(story, activity, storyLayout)
                    dismiss()

                }

            })


            val whatsappShareImageView: ImageView = requireView().findViewById<ImageView>(R.id.whatsappShareImageView)!!
            whatsappShareImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Analytics.getInstance(activity).trackStoryShare(story)
                    if (trending) {
                        Analytics.getInstance(activity).trackEvent("story_widget_trending_story_shared", story!!.postId + " / " + "whatsapp")
                    } else {
                        Analytics.getInstance(activity).trackEvent("story_widget_share_shared", story!!.postId + " / " + "whatsapp")
                    }

                    // The network buttons call shareCardWithTarget with a target key and label
                    // their events with the network name; the generic button uses shareCard.
                    Helper.shareCardWithTarget(story, activity, storyLayout, "whatsappShare")
                    dismiss()

                }

            })

            val facebookShareImageView: ImageView = requireView().findViewById<ImageView>(R.id.facebookShareImageView)!!
            facebookShareImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Analytics.getInstance(activity).trackStoryShare(story)
                    if (trending) {
                        Analytics.getInstance(activity).trackEvent("story_widget_trending_story_shared", story!!.postId + " / " + "facebook")
                    } else {
                        Analytics.getInstance(activity).trackEvent("story_widget_share_shared", story!!.postId + " / " + "facebook")
                    }
                    Helper.shareCardWithTarget(story, activity, storyLayout, "fbShare")

                    dismiss()

                }

            })

            val twitterShareImageView: ImageView = requireView().findViewById<ImageView>(R.id.twitterShareImageView)!!
            twitterShareImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Analytics.getInstance(activity).trackStoryShare(story)
                    if (trending) {
                        Analytics.getInstance(activity).trackEvent("story_widget_trending_story_shared", story!!.postId + " / " + "twitter")
                    } else {
                        Analytics.getInstance(activity).trackEvent("story_widget_share_shared", story!!.postId + " / " + "twitter")
                    }
                    Helper.shareCardWithTarget(story, activity, storyLayout, "twitterShare")

                    dismiss()

                }

            })

            val instagramShareImageView: ImageView = requireView().findViewById<ImageView>(R.id.instagramShareImageView)!!
            instagramShareImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Analytics.getInstance(activity).trackStoryShare(story)
                    if (trending) {
                        Analytics.getInstance(activity).trackEvent("story_widget_trending_story_shared", story!!.postId + " / " + "instagram")
                    } else {
                        Analytics.getInstance(activity).trackEvent("story_widget_share_shared", story!!.postId + " / " + "instagram")
                    }
                    Helper.shareCardWithTarget(story, activity, storyLayout, "instagramShare")
                    dismiss()

                }

            })
            // Outside the trending mode, tapping the sheet itself opens the story
            if (!trending) {
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Helper.openSingleStory(activity, story, "bottom share widget")

                        // Logged under the same event name as the trending icon, with an empty
                        // suffix, for example "42 / ".
                        Analytics.getInstance(activity).trackEvent("story_widget_trending_story_clicked", story!!.postId + " / " + "")
                        dismiss()
                    }
                })
            }

            val openTrendingStoryImageView: ImageView = requireView().findViewById<ImageView>(R.id.openTrendingStoryImageView)!!
            // The icon is visible only in the trending mode, so this path is reachable only there.
            openTrendingStoryImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Helper.openSingleStory(activity, story, "bottom share widget")

                    Analytics.getInstance(activity).trackEvent("story_widget_trending_story_clicked", story!!.postId + " / " + "")

                    dismiss()
                }
            })

            val closeWidgetImageView: ImageView = requireView().findViewById<ImageView>(R.id.closeWidgetImageView)!!
            closeWidgetImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The close time in epoch milliseconds goes to
                    // "trending_share_widget_last_shared" or "share_widget_last_shared", depending
                    // on the mode.
                    val sharedTime = System.currentTimeMillis()
                    if (trending) {
                        Helper.saveLongPref(activity, "share-widget-pref", "trending_share_widget_last_shared", sharedTime)
                        Analytics.getInstance(activity).trackEvent("story_widget_trending_story_close", story!!.postId + " / " + "")
                    } else {
                        Helper.saveLongPref(activity, "share-widget-pref", "share_widget_last_shared", sharedTime)

                        Analytics.getInstance(activity).trackEvent("story_widget_share_close", story!!.postId + " / " + "")
                    }

                    dismiss()
                }
            })
        }
    }

    /**
     * Bundle(1) is only a capacity hint; it still holds both entries. storyLayout is set as a
     * field instead.
     */
    class Factory {

        fun newInstance(story: NewsStory?, storyLayout: LinearLayout?, trending: Boolean): ShareWidgetDialog {
            val dialog = ShareWidgetDialog()
            val arguments = Bundle(1)
            arguments.putParcelable("story", story)
            arguments.putBoolean("is_trending", trending)
            dialog.setArguments(arguments)
            dialog.storyLayout = storyLayout

            return dialog
        }
    }

    companion object {
        /**
         * JvmField lets Java code read FACTORY as a static field directly.
         */
        @JvmField
        val FACTORY = Factory()
    }

}
