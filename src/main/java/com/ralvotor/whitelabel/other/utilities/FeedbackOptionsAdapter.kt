/*
 * Lists feedback options in a RecyclerView as single-choice rows. Each row shows a title and a
 * Glide-loaded icon chosen by the item's isSelected flag. A click moves the selection: it clears
 * the flag on the item at selectedPosition, sets it on the clicked item, redraws every row and
 * then tells the optional listener.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.entity.FeedbackOptions

class FeedbackOptionsAdapter(
    private val context: Context,
    private val listItems: ArrayList<com.ralvotor.whitelabel.entity.FeedbackOptions>
) : RecyclerView.Adapter<FeedbackOptionsAdapter.FeedbackOptionViewHolder>() {

    /**
     * Assumes item 0 starts selected, so the first click elsewhere clears index 0's flag. The
     * flags live on the item objects of the list passed in, so the caller sees them change.
     */
    private var selectedPosition = 0
    private var listener: OnFeedbackOptionSelectedListener? = null

    inner class FeedbackOptionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val item = listItems[position]
            val feedbackOptionsItemTitleTextView: TextView =
                itemView.findViewById<TextView>(R.id.feedbackOptionsItemTitleTextView)!!
            feedbackOptionsItemTitleTextView.text = item.feedbackOptionTitle
            if (item.isSelected) {
                com.bumptech.glide.Glide.with(context)
                    .load(item.feedbackOptionSelectedIcon)
                    .into(itemView.findViewById<ImageView>(R.id.feedbackOptionsItemImageView)!!)
            } else {
                com.bumptech.glide.Glide.with(context)
                    .load(item.feedbackOptionNotSelectedIcon)
                    .into(itemView.findViewById<ImageView>(R.id.feedbackOptionsItemImageView)!!)
            }
            // The captured position is the one from bind time. notifyDataSetChanged rebinds every
            // row, which refreshes both the icons and these listeners. Tapping the row that is
            // already selected does nothing.
            itemView.setOnClickListener {
                if (selectedPosition != position) {
                    listItems[selectedPosition].isSelected = false
                    item.isSelected = true
                    notifyDataSetChanged()
                    // The listener is called only when the selection actually changes. Clicks made
                    // before setListener is called are not reported.
                    listener?.onFeedbackOptionSelected(position, item)
                    selectedPosition = position
                }
            }
        }
    }

    interface OnFeedbackOptionSelectedListener {
        fun onFeedbackOptionSelected(position: Int, feedbackOptions: com.ralvotor.whitelabel.entity.FeedbackOptions)
    }

    fun setListener(listener: OnFeedbackOptionSelectedListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackOptionViewHolder {
        return FeedbackOptionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_feedback_options_view, parent, false)
        )
    }

    override fun onBindViewHolder(holder: FeedbackOptionViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }
}
