/*
 * Shows subscription records from a JSONArray in a RecyclerView: each row gets the name, the gross
 * amount with a currency symbol in front, a date range with bold labels, a cover image loaded
 * through Glide, and a button label picked by status code. setSubscriptions must run before any
 * row is bound, because it supplies the Context that binding uses for colours, strings and Glide.
 * Each call replaces the whole array and redraws every row.
 */
package com.ralvotor.whitelabel.EPaper.digicase

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.other.Textviews.TitleTextView
import com.ralvotor.whitelabel.other.helper.CurrencySymbol
import com.ralvotor.whitelabel.other.helper.Helper

import org.json.JSONArray

class SubscriptionsAdapter : RecyclerView.Adapter<SubscriptionsAdapter.SubscriptionViewHolder>() {
    /**
     * Starts as an empty array, so the list shows no rows until setSubscriptions supplies data.
     */
    private var subscriptions: JSONArray? = JSONArray()
    /**
     * Only setSubscriptions assigns this; reading it in onBindViewHolder or buildDateRange before
     * that call throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * Build a spannable date-range string: "From: X     To: Y"
     */
    private fun buildDateRange(startDate: String, endDate: String): CharSequence {
        // The colour and bold spans cover only the label text; the spans are exclusive at both
        // ends, so the date text added after it stays unstyled.
        val fromLabel = SpannableString("From: ").apply {
            setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)),
                0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val toLabel = SpannableString("     To: ").apply {
            setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)),
                0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // TextUtils.concat keeps the spans of its Spannable parts, so the result reads "From:
        // <start>     To: <end>" with only the two labels styled.
        return TextUtils.concat(fromLabel, startDate, toLabel, endDate)
    }

    fun setSubscriptions(subscriptions: JSONArray?, context: Context) {
        this.subscriptions = subscriptions
        this.context = context
        // A full refresh is used because the whole array is swapped and no per-item changes are
        // known.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_subscriptions, parent, false)
        return SubscriptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        // The "" default shows a blank title when "name" is missing instead of throwing.
        holder.titleView.text = subscriptions?.getJSONObject(position)?.optString("name", "")
        val currencyCode = subscriptions?.getJSONObject(position)?.optString("currency", "")
        // The amount is written only when a currency code is present; otherwise amountView keeps
        // its current text.
        if (!TextUtils.isEmpty(currencyCode)) {
            val currencySymbol = CurrencySymbol.symbolFor(currencyCode!!)
            // The symbol, a space, then gross_amount, e.g. a symbol followed by " 499".
            holder.amountView.text = "$currencySymbol ${subscriptions?.getJSONObject(position)?.optString("gross_amount", "")}"

        }
        // Unlike the optString reads, getString throws JSONException when "current_start_on" or
        // "current_end_on" is absent, and the !! below needs the formatter to return non-null.
        val startDate=Helper.formatShortDateYear(subscriptions?.getJSONObject(position)?.getString("current_start_on"))
        val toDate=Helper.formatShortDateYear(subscriptions?.getJSONObject(position)?.getString("current_end_on"))
        holder.dateView.text = buildDateRange(startDate!!, toDate!!)

        Glide.with(context)
            .asBitmap()
            .centerCrop()
            .load(subscriptions?.getJSONObject(position)?.optString("image", ""))
            .placeholder(R.drawable.place_holder_epaper_listing)
            .into(holder.imageView)

        // Maps status codes to button labels: "1" uses the cancel string resource, "2", "-3" and
        // "-2" get fixed text, and any other value leaves the button text unchanged.
        when(subscriptions?.getJSONObject(position)?.optString("status", "")){
            "1" -> {
                holder.actionButton.text = context.getString(R.string.cancel)
            }
            "2" -> {
                holder.actionButton.text = "Ended"
            }
            "-3" ->{
                holder.actionButton.text = "Cancelled"
            }
            "-2" ->{
                holder.actionButton.text = "Halted"
            }
        }
    }

    override fun getItemCount(): Int {
        return subscriptions!!.length()
    }

    /**
     * Looks up the views once per holder; the !! makes a layout that lacks any of these ids fail
     * as soon as the holder is created.
     */
    class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TitleTextView = itemView.findViewById(R.id.tvTitle)!!
        val amountView: TextView = itemView.findViewById(R.id.tvAmount)!!
        val dateView: TextView = itemView.findViewById(R.id.tvDate)!!
        val imageView: ImageView = itemView.findViewById(R.id.digicase_image_view)!!
        val actionButton: Button = itemView.findViewById(R.id.button)!!
    }
}
