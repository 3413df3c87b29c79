/*
 * Builds the rows of a RecyclerView of Digicase plans, each with a duration title, a styled price
 * and a selected or plain background. onBindViewHolder reads the plan at the row's position, turns
 * its amounts into text through buildPriceText, and picks the background by comparing the position
 * with selectedPosition. A tap only forwards the row position to the listener. The highlight moves
 * when the host calls setSelectedPosition, which rebinds every row.
 */
package com.ralvotor.whitelabel.EPaper.digicase

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicase
import com.ralvotor.whitelabel.other.helper.CurrencySymbol

/**
 * Shows one row per Digicase plan and highlights the row at selectedPosition; clicks are reported
 * by position through the listener.
 */
class DigicasePriceAdapter(context: Context, private val items: List<Digicase>, private var selectedPosition: Int) :
    RecyclerView.Adapter<DigicasePriceAdapter.PriceViewHolder>() {


    /**
     * Used only to load the two row background drawables in onBindViewHolder.
     */
    private val context: Context
    /**
     * Stays null until setOnItemClickListener runs.
     */
    private var listener: OnDigicaseClickListener? = null

    /**
     * Amounts arrive in hundredths, so an old price of "19900" shows as 199.0. A null or empty
     * gross amount or GST percent falls back to 0.
     */
    private fun buildPriceText(item: Digicase): CharSequence {
        val mrp = item.getOldPrice().toFloat() / 100
        // Uses the same hundredths scale as the old price, so the comparison below is in one unit;
        // "14900" gives 149.0.
        val sellingPrice = item.getSellingPrice().toFloat() / 100
        val gst : Float = if(item.getGrossAmount() != null && item.getGrossAmount() != ""){
            item.getGrossAmount()!!.toFloat() / 100
        } else { 0f }

        val gstPercent = if(item.getGstPercent() != null && item.getGstPercent() != ""){
            item.getGstPercent()!!.toInt()
        } else { 0 }

        // CurrencySymbol turns the plan's currency into the prefix used for both amounts.
        val currencySymbol = CurrencySymbol.symbolFor(item.getCurrency())

        // Strike-through price and second amount only appear when there is a discount; equal
        // prices show just one plain amount.
        return if (mrp > sellingPrice) {
            val mrpText = SpannableString(currencySymbol + mrp)
            // The second amount is built from sellingPrice; gstText is built but never
            // joined into the result.
            val discountedPriceText = SpannableString(" $currencySymbol ${sellingPrice}")
            val gstText = SpannableString("\n(including $gstPercent% GST)")
            // Each span covers the whole string, from 0 to its length, so the style applies to
            // every character of that amount and to nothing else.
            mrpText.setSpan(StrikethroughSpan(), 0, mrpText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mrpText.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF0000")),
                0,
                mrpText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            discountedPriceText.setSpan(
                ForegroundColorSpan(Color.parseColor("#008000")),
                0,
                discountedPriceText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // With an old price of 199.0 and a selling price of 149.0 the result is
            // "<symbol>199.0", struck through and coloured, followed by " <symbol> 149.0" in a
            // second colour. The old amount has no space after the symbol; the selling amount has
            // one.
            TextUtils.concat(mrpText, discountedPriceText)
        } else {
            val mrpText = SpannableString(currencySymbol + mrp)

            // A single-argument concat keeps this branch returning a CharSequence, like the
            // discount branch.
            TextUtils.concat(mrpText)
        }

    }

    /**
     * notifyDataSetChanged rebinds every row so the previous selection loses its highlight as
     * well.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    init {
        // Keeps the constructor's context for the drawable lookups.
        this.context = context
    }

    override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
        // The duration is compared as a string, so "1" gives "1 Month" and any other value, "01" included,
        // gives "Months".
        if (items[position].getDuration() == "1") {
            holder.titleView.text = items[position].getDuration() + " Month"
        } else {
            holder.titleView.text = items[position].getDuration() + " Months"
        }


        holder.priceView.text = buildPriceText(items[position])
        val parent = holder.itemView
        // The listener is read with !!, so setOnItemClickListener must run before the first click
        // or it throws.
        parent.rootView.setOnClickListener {
            // position is the one captured at bind time and can be stale if the list changes
            // without a rebind.
            listener!!.onItemClick(position)
        }
        // The colour is reset on every bind, so a recycled holder never keeps a colour from an
        // earlier row.
        holder.titleView.setTextColor(Color.parseColor("#000000"))

        // Update the background based on the selected position
        if (selectedPosition == position) {
            // Both branches set a background because recycled holders keep the drawable of their
            // last row.
            holder.container.background = context.getDrawable((R.drawable.selected_digi_bg))

        } else {
            holder.container.background = context.getDrawable((R.drawable.tags_bg))

        }

    }

    /**
     * Passing parent with attachToRoot false gives the row layout params from the RecyclerView,
     * which adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_digicase_group_item, parent, false)
        return PriceViewHolder(view)
    }

    class PriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The views are looked up once per holder, not on every bind; a layout without one of
         * these ids fails when the holder is created.
         */
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)!!
        val priceView: TextView = itemView.findViewById(R.id.tvPrice)!!
        val container: ConstraintLayout = itemView.findViewById(R.id.clMain)!!
    }
    /**
     * Replaces any earlier listener, so only one listener receives clicks.
     */
    fun setOnItemClickListener(itemClickListener: OnDigicaseClickListener) {
        listener = itemClickListener
    }


    override fun getItemCount(): Int {

        return items.size
    }

    /**
     * Receives the tapped row's position. The adapter does not change selectedPosition on a click,
     * so the highlight moves only when setSelectedPosition is called.
     */
    interface OnDigicaseClickListener {
        fun onItemClick(position: Int)
    }
}
