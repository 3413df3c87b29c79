/*
 * Binds a list of Digicase items into RecyclerView rows, each showing an image, a title, an
 * expandable HTML description, publications, a formatted price and a Buy or Renew button.
 * onBindViewHolder fills each row from items. It hands the price text to formatPrice and the
 * description to postExpandableText, which runs after layout and calls setExpandableText. Which
 * descriptions are expanded is kept in expandedRows, keyed by the Digicase stored as the
 * description view's tag. That state is copied into the shared expanded field just before each
 * rebuild, so the field only means something during that one call.
 */
package com.ralvotor.whitelabel.EPaper.digicase

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicase
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.other.helper.CurrencySymbol
import com.ralvotor.whitelabel.other.helper.Helper
import app.core.log.AppLogger

/**
 * Adapter class
 *
 * @param context      Context object
 * @param items        list of Digicases
 * @param defaultThumb Default image url if thumbnail is missing
 */

class DigicaseAdapter(
    private val context: Context,
    private val items: ArrayList<Digicase>,
    private val defaultThumb: String
) : RecyclerView.Adapter<DigicaseAdapter.DigicaseViewHolder>() {
    /**
     * Receives button taps; the click lambdas dereference it with !!, so a tap before
     * setDigicaseClickListener throws a NullPointerException.
     */
    private var listener: DigicaseClickListener? = null
    /**
     * Expanded state of the row being rebuilt; each row's own state is kept in expandedRows.
     */
    private var expanded = false
    /**
     * Holds the Digicase of each expanded row so expansion survives view recycling; membership
     * follows the Digicase's own equals and hashCode.
     */
    private val expandedRows = HashSet<Any?>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DigicaseViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_digicase_view_new, parent, false)
        return DigicaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: DigicaseViewHolder, position: Int) {
        val digicase: Digicase? = items[position]
        if (digicase != null) {
            holder.titleView.setText(digicase.getTitle())
            // The tag is the Digicase itself; postExpandableText reads it back as the key into
            // expandedRows, so it must be set before that call.
            holder.descriptionView.tag = digicase

            AppLogger.logDebugWithTag("case","isAlreadyPurchasedDigicase "+digicase.isAlreadyPurchasedNeedRenewDigicase()+" ")
            // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices use the single-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                postExpandableText(holder.descriptionView, Html.fromHtml(digicase.getDescription(), Html.FROM_HTML_MODE_COMPACT))
            } else {
                postExpandableText(holder.descriptionView, Html.fromHtml(digicase.getDescription()))
            }




            holder.amountView.setText(formatPrice(digicase))

            val publications = SpannableString("Publications: ")

            val pub = SpannableString(digicase.getPublications())
            // Only the label gets the surface color; the publications value keeps the view's
            // default styling.
            publications.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)), 0, publications.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


            val concat = TextUtils.concat(publications, pub)

            holder.publicationsView.setText(concat)

            // Falls back to defaultThumb whenever Helper.isNonEmpty rejects the item's image.
            var thumbnail = defaultThumb
            if (Helper.isNonEmpty(digicase.getImage())) {
                thumbnail = digicase.getImage()
            }
            Glide.with(context)
                    .asBitmap()
                    .centerCrop()
                    .load(thumbnail)
                    .placeholder(R.drawable.place_holder_epaper_listing)
                    .into(holder.imageView)

            holder.buyButton.setEnabled(true)
            holder.buyButton.setTextColor(Color.parseColor("#FF0000"))

            // Both lambdas capture the position and digicase of this bind, and that is what they
            // pass to the listener.
            holder.buyButton.setOnClickListener { listener!!.onDetailsClick(position, digicase) }
            holder.detailsButton.setOnClickListener { listener!!.onBuyClick(position, digicase) }
            val platFormConfig = AppConfiguration.getInstance().platFormConfig
            val renewTextValue = platFormConfig.getDigicaseRenewText()

           AppLogger.logErrorWithTag("DIGI"," renewTextValue- "+renewTextValue+" item.isAlreadyPurchasedNeedRenewDigicase - "+digicase.isAlreadyPurchasedNeedRenewDigicase()+" item.isExpired  - "+digicase.isExpired())
            // Renew items show the configured renew text only while they are not expired and the
            // text is non-empty; every other case sets renewView to GONE, so a recycled row does
            // not keep it visible.
            if (digicase.isAlreadyPurchasedNeedRenewDigicase()) {
                holder.buyButton.setText("Renew")
                //init digicase renew view

                if (!digicase.isExpired() && !(TextUtils.isEmpty(renewTextValue))) {
                    holder.renewView.setVisibility(View.VISIBLE)
                    holder.renewView.setText(renewTextValue)
                }
                else{
                    holder.renewView.setVisibility(View.GONE)
                }
            } else {
                holder.buyButton.setText("Buy")
                holder.renewView.setVisibility(View.GONE)
            }
        }
    }

    override fun getItemCount(): Int = items.size
    fun refresh(isLoadMore: Boolean) {
        notifyDataSetChanged()
    }

    /**
     * Looks up each row view once per inflated row; the !! makes a layout missing any of these ids
     * fail at creation.
     */
    inner class DigicaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.digicase_image_view)!!
        val titleView: TextView = itemView.findViewById(R.id.digicase_title_text_view)!!
        val descriptionView: TextView = itemView.findViewById(R.id.digicase_description_text_view)!!
        val publicationsView: TextView = itemView.findViewById(R.id.digicase_publications_text_view)!!
        val amountView: TextView = itemView.findViewById(R.id.digicase_amount_text_view)!!
        val detailsButton: Button = itemView.findViewById(R.id.view_digicase_details_button)!!
        val buyButton: Button = itemView.findViewById(R.id.digicase_buy_button)!!
        val renewView:  TextView = itemView.findViewById(R.id.digicaseRenewTV)!!
    }

    /**
     * Builds the price line from amounts stored in hundredths, so a selling price of 49900 becomes
     * 499.0. The gross amount and GST percent strings are parsed only when non-empty and non-null,
     * and a non-numeric value throws NumberFormatException.
     */
    private fun formatPrice(digicase: Digicase): CharSequence {
        var sellingPrice = digicase.getSellingPrice() / 100f
        var oldPrice = digicase.getOldPrice() / 100f
        var gstPrice = 0.0f
        var gstPercent = 0
        if ((digicase.getGrossAmount() != "") && (digicase.getGrossAmount() != null)) {
            gstPrice = java.lang.Float.parseFloat(digicase.getGrossAmount()) / 100f
        }

        if ((digicase.getGstPercent() != "") && (digicase.getGstPercent() != null)) {
            gstPercent = Integer.parseInt(digicase.getGstPercent())
        }

        val status: CharSequence
        val span = SpannableString("Price: ")
        span.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)), 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val currency = digicase.getCurrency()
        val symbol = CurrencySymbol.symbolFor(currency)

        // When the selling price exceeds the old price, the selling price is struck through and
        // the gross amount follows it; e.g. selling 59000, old 50000 and gross 59000 give a struck
        // symbol590.0 and then " symbol 590.0".
        if (sellingPrice > oldPrice) {

            val price = SpannableString(symbol + sellingPrice)
            val gst = SpannableString(" $symbol $gstPrice")
            val percent = SpannableString("\n(including " + gstPercent + "% GST)")
            price.setSpan(
                    StrikethroughSpan(),
                    0,
                    price.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            price.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF0000")),
                    0,
                    price.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            gst.setSpan(
                    ForegroundColorSpan(Color.parseColor("#008000")),
                    0,
                    gst.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )


            // In this branch the GST note is appended only for a positive percent and a currency
            // equal to INR, ignoring case.
            if (gstPercent > 0) {
                if (digicase.getCurrency().equals("INR", ignoreCase = true)) {
                    status = TextUtils.concat(span, price, gst, percent)
                } else {
                    status = TextUtils.concat(span, price, gst)
                }
            } else {
                status = TextUtils.concat(span, price, gst)
            }
        } else {


            // Otherwise only the selling price shows, plus the GST note whenever the percent is
            // positive, whatever the currency.
            val price = SpannableString(symbol + sellingPrice)
            val percent = SpannableString("\n(including " + gstPercent + "% GST)")

            if (gstPercent > 0) {
                status = TextUtils.concat(span, price, percent)
            } else {
                status = TextUtils.concat(span, price)
            }
        }

        return status
    }

    fun setDigicaseClickListener(listener: DigicaseClickListener?) {
        this.listener = listener
    }

    /**
     * Callbacks for the row's two buttons, each given the position and item captured when the row
     * was bound.
     */
    interface DigicaseClickListener {
        fun onDetailsClick(position: Int, digicase: Digicase?)
        fun onBuyClick(position: Int, digicase: Digicase?)
    }
    /**
     * Sets the full text first so lineCount reflects the untruncated description. Expanded rows
     * get the full text plus a blue read-less link. Collapsed rows longer than two lines are cut
     * to fit two lines and end with dots and a blue read-more link. Collapsed rows of two lines or
     * fewer keep the original text. Both rebuilt forms copy the text through toString and prefix
     * two spaces, so spans from the parsed HTML are not carried over.
     */
    private fun setExpandableText(view: TextView, orignalText: Spanned) {
        view.text = orignalText

        if (expanded) {
            val collapseText = view.context.getString(com.disha.thedishaapp.R.string.read_less)
            val collapse = " $collapseText"
            val modifiedText = SpannableStringBuilder().append("  ")
                    .append(orignalText.toString())
            val start = modifiedText.length
            modifiedText.append(collapse)
            modifiedText.setSpan(ForegroundColorSpan(Color.BLUE), start, modifiedText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            view.text = modifiedText
        } else if (view.lineCount > 2) {
            // Character offset where the second line's visible text ends; it needs a laid-out
            // view, which is why this runs inside a posted block.
            val offsetForExpand = view.layout.getLineVisibleEnd(1)
            view.maxLines = 2
            val expandString = view.context.getString(com.disha.thedishaapp.R.string.read_more)
            val expand = " $expandString"
            val ellipsizeText = view.context.getString(com.disha.thedishaapp.R.string.more_dots) + expand
            // Example: if line 2 ends at offset 120, "read more" is 9 characters and its prefixed
            // form is 10, this cuts the original at 120 - 10 - 3 - 9 = 98, leaving room for the
            // dots and link on the second line; a short second line is clamped to zero.
            val beforeEllipse = (offsetForExpand - expand.length - 3 - expandString.length).coerceAtLeast(0)
            val modifiedText = SpannableStringBuilder().append("  ")
                    .append(orignalText.subSequence(0, beforeEllipse).toString())
            val start = modifiedText.length
            modifiedText.append(ellipsizeText)
            modifiedText.setSpan(ForegroundColorSpan(Color.BLUE), start, modifiedText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            view.text = modifiedText
        }
    }
    /**
     * Defers the work with post until the view has been laid out, so line counts and layout are
     * available. It then restores this row's expanded state, lifting the line cap when expanded,
     * rebuilds the text, and installs a click handler that toggles the state.
     */
    private fun postExpandableText(textView: TextView, spanned: Spanned) {
        textView.post {
            // expanded is shared by all rows, so it is reloaded for this row right before
            // setExpandableText reads it.
            expanded = expandedRows.contains(textView.tag)
            if (expanded) textView.maxLines = Int.MAX_VALUE
            setExpandableText(textView, spanned)
            textView.setOnClickListener {
                // Re-reads the state at tap time, since the shared field may have been overwritten
                // by another row's bind or tap.
                expanded = expandedRows.contains(textView.tag)
                // Sets maxLines to match the state after the flip: an expanded row goes back to
                // two lines, a collapsed one is uncapped.
                if (expanded) textView.maxLines = 2
                else textView.maxLines = Int.MAX_VALUE

                expanded = !expanded
                // Records the new state under the row's Digicase so a later rebind restores it.
                if (expanded) expandedRows.add(textView.tag) else expandedRows.remove(textView.tag)
                textView.text = spanned
                setExpandableText(textView, spanned)
            }
        }
    }
}
