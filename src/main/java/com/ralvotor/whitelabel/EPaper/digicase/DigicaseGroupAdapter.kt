/*
 * Binds a list of purchase groups into RecyclerView rows. Each row shows a title, an HTML
 * description that collapses to two lines and toggles when tapped, and separate sections for
 * one-time and subscription options. The layoutStyle value picks how options appear:
 * "groupListingGrid" shows them in a flexbox price grid, and any other value uses a spinner. The
 * adapter keeps the user's choices itself: selectedPositions per row, one
 * selectedSubscribePosition, and one expanded flag. The buy button passes the chosen one-time
 * option and row position to the registered OnDigicaseSelectedListener, and formatPrice in the
 * companion builds price labels from amounts in hundredths.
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
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.disha.thedishaapp.R
import com.google.android.flexbox.FlexboxLayoutManager
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicase
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseGroup
import com.ralvotor.whitelabel.other.helper.CurrencySymbol
import app.core.log.AppLogger

class DigicaseGroupAdapter(
    private val context: Context,
    private var digicasesArrayList: ArrayList<DigicaseGroup>,
    volumeThumb: String,
    digicaseDesign: String
) :
    RecyclerView.Adapter<DigicaseGroupAdapter.DigicaseViewHolder>() {
    private val layoutStyle: String
    private var listener: OnDigicaseSelectedListener? = null
    /**
     * A single flag for the whole adapter, so tapping one description also decides whether
     * descriptions in rows bound later start expanded or clamped.
     */
    private var expanded = false
    /**
     * Index into subscribeDigicases used as the initial highlight of every row's subscription
     * grid; one value shared by all rows rather than kept per row.
     */
    private var selectedSubscribePosition = 0
    /**
     * Maps an adapter row position to an index in that row's oneTimeDigicases. Every bind rewrites
     * the entry, so rebinding a row resets its one-time choice to the default computed there.
     */
    private val selectedPositions = HashMap<Int, Int>()

    init {
        this.layoutStyle = digicaseDesign
    }

    /**
     * Looks up every child view once per inflated row; the !! asserts that
     * item_digicase_group_view contains each of these ids.
     */
    inner class DigicaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.digicase_title_text_view)!!
        val subscribeTitleView: TextView = itemView.findViewById(R.id.tvSubscribe)!!

        val descriptionView: TextView =
            itemView.findViewById(R.id.digicase_description_text_view)!!
        val buyButton: Button = itemView.findViewById(R.id.digicase_buy_button)!!

        val onceRecycler: RecyclerView = itemView.findViewById(R.id.recyOnce)!!
        val subscribeRecycler: RecyclerView = itemView.findViewById(R.id.recySubscribe)!!
        val subscribeButton: Button = itemView.findViewById(R.id.btnBuySubscribe)!!
        val onceTitleView: TextView = itemView.findViewById(R.id.tvBuyOnce)!!
        val onceSpinner: Spinner = itemView.findViewById(R.id.spinnerBuyOnce)!!
        val subscribeSpinner: Spinner = itemView.findViewById(R.id.spinnerSubscribe)!!


    }

    override fun getItemCount(): Int {
        return digicasesArrayList.size
    }

    /**
     * The adapter keeps this list by reference and rebinds every row, which also recomputes each
     * row's default one-time selection.
     */
    fun setDigicases(digicasesGroupList: ArrayList<DigicaseGroup>) {

        // Update the dataset
        this.digicasesArrayList = digicasesGroupList

        // Notify adapter of dataset changes
        notifyDataSetChanged()
    }


    // Collapses the description to two lines with a "read more" link, or shows it in full with "read less".
    private fun applyClampedText(view: TextView, spanned: Spanned) {
        // The full text is set first so that lineCount and layout reflect this description before
        // the branches below decide whether to clamp it.
        view.text = spanned
        // Expanded: the label is appended after the text, and the blue span starts at length minus
        // the suffix length, so it covers exactly the suffix; with a 9-character label the suffix
        // is 10 characters and the span covers the last 10.
        if (expanded) {
            val readLess = view.getContext().getString(R.string.read_less)
            val ellipsizedText= " $readLess"
            val spannable = SpannableStringBuilder()
                .append("  ")
                .append(spanned.toString())
                .append(ellipsizedText)
            spannable.setSpan(
                ForegroundColorSpan(Color.BLUE),
                spannable.length - ellipsizedText.length,
                spannable.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            view.text = spannable
        } else if (view.lineCount > 2) {
            // getLineVisibleEnd(1) is the character offset where the second line ends, measured on
            // spanned. Room for the label is then removed: with cutIndex 120 and a 9-character
            // label, 120 - 10 - 3 - 9 leaves 98 characters. coerceAtLeast(0) keeps a short second
            // line from producing a negative end index.
            val cutIndex: Int = view.layout.getLineVisibleEnd(1)
            view.maxLines = 2
            val readMore = view.getContext().getString(R.string.read_more)
            val ellipsizedText = " $readMore"
            val moreText = view.getContext().getString(R.string.more_dots) + ellipsizedText

            // toString() drops the HTML styling, so the clamped text is plain apart from the blue
            // span on the appended label.
            val spannable = SpannableStringBuilder()
                .append("  ")
                .append(spanned.subSequence(0, (cutIndex - ellipsizedText.length - 3 - readMore.length).coerceAtLeast(0)).toString())
                .append(moreText)
            spannable.setSpan(
                ForegroundColorSpan(Color.BLUE),
                spannable.length - moreText.length,
                spannable.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            view.text = spannable
        }
    }

    /**
     * Runs after the view has been laid out, because lineCount and layout are needed to clamp.
     * Each tap flips the shared flag and re-applies from the original spanned, so clamping never
     * starts from already-clamped text.
     */
    private fun postClampedText(view: TextView, spanned: Spanned) {
        view.post {
            applyClampedText(view, spanned)
            view.setOnClickListener {
                if (expanded) {
                    view.maxLines = 2
                } else {
                    view.maxLines = Int.MAX_VALUE
                }
                expanded = !expanded
                view.text = spanned
                applyClampedText(view, spanned)
            }
        }
    }

    override fun onBindViewHolder(holder: DigicaseViewHolder, position: Int) {
        val digicase = digicasesArrayList[position]
        // Entries that are null are skipped and the holder keeps whatever a previous bind left in
        // it.
        if (digicase != null) {
            holder.titleView.text = digicase.name


            // A null or empty description hides the view; otherwise it is parsed as HTML before
            // clamping.
            if (TextUtils.isEmpty(digicase.description)) {
                holder.descriptionView.visibility = View.GONE
            } else {
                holder.descriptionView.visibility = View.VISIBLE
                // API 24 and above take the mode flag; older releases only have the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    postClampedText(holder.descriptionView,
                        Html.fromHtml(
                            digicase.description,
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    )
                } else {
                    postClampedText(holder.descriptionView,
                        Html.fromHtml(digicase.description)
                    )
                }
            }
            // Holders are reused, so the buy button's state, colour and label are reset on every
            // bind before the loop below may change the label to "Renew".
            holder.buyButton.isEnabled = true
            holder.buyButton.setTextColor(Color.parseColor("#FF0000"))
            holder.subscribeButton.setTextColor(Color.parseColor("#FF0000"))
            holder.buyButton.text = "Buy"
            // The one-time section appears only for a non-empty list. The recycler and spinner are
            // hidden first, and the style branch then shows exactly one of them.
            if (digicase.oneTimeDigicases.size > 0) {
                holder.onceRecycler.visibility = View.GONE
                holder.onceTitleView.visibility = View.VISIBLE
                holder.buyButton.visibility = View.VISIBLE


                holder.onceSpinner.visibility = View.GONE

                // Defaults to the first option, then moves to the first one that is purchased and
                // not expired. For example, with options [not purchased, purchased and expired,
                // purchased and active], the index becomes 2 and the button reads "Renew".
                selectedPositions[position] = 0
                for (oncePosition in 0 until digicase.oneTimeDigicases.size) {
                    if (digicase.oneTimeDigicases[oncePosition].isPurchased && !digicase.oneTimeDigicases[oncePosition].isExpired) {
                        selectedPositions[position] =
                            oncePosition
                        holder.buyButton.text = "Renew"
                        break
                    }
                }

                if (layoutStyle == "groupListingGrid") {
                    holder.onceRecycler.visibility = View.VISIBLE
                    val layoutManager = FlexboxLayoutManager(context)
                    layoutManager.setFlexDirection(0) // FlexDirection.ROW
                    holder.onceRecycler.layoutManager = layoutManager

                    // The !! holds because the entry for this position was written just above,
                    // before any listener can run.
                    val digicaseAdapter: DigicasePriceAdapter =
                        DigicasePriceAdapter(context, digicase.oneTimeDigicases,
                            selectedPositions[position]!!
                        )
                    holder.onceRecycler.adapter = digicaseAdapter
                    // A tap stores the new index for this row, moves the grid highlight and
                    // relabels the buy button from that option's purchase state.
                    digicaseAdapter.setOnItemClickListener(object : DigicasePriceAdapter.OnDigicaseClickListener {
                        override fun onItemClick(position1: Int) {
                            selectedPositions[position] = position1
                            digicaseAdapter.setSelectedPosition(position1)

                            if (digicase.oneTimeDigicases[selectedPositions[position]!!].isPurchased && !digicase.oneTimeDigicases[selectedPositions[position]!!].isExpired) holder.buyButton.text =
                                "Renew"
                            else holder.buyButton.text = "Buy"
                        }
                    })

                    // Reports the option stored for this row; setListener must have been given a
                    // non-null listener before a tap, because of the !!.
                    holder.buyButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            listener!!.onDigicaseSelected(
                                position,
                                digicase.oneTimeDigicases[selectedPositions[position]!!]
                            )
                        }
                    })
                } else {
                    holder.onceSpinner.visibility = View.VISIBLE

                    val spinnerAdapter: DigicaseSpinnerAdapter =
                        DigicaseSpinnerAdapter(context, digicase.oneTimeDigicases)
                    holder.onceSpinner.adapter = spinnerAdapter
                    // A fresh spinner adapter starts at index 0, so the selection is only set when
                    // the default differs.
                    if (selectedPositions[position]!! != 0) {
                        holder.onceSpinner.setSelection(selectedPositions[position]!!)
                    }

                    // Keeps selectedPositions and the button label in step with the spinner, using
                    // the same "Renew" rule as the grid.
                    holder.onceSpinner.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>?,
                                view: View?,
                                position1: Int,
                                l: Long
                            ) {
                                selectedPositions[position] = position1
                                if (digicase.oneTimeDigicases[selectedPositions[position]!!].isPurchased && !digicase.oneTimeDigicases[selectedPositions[position]!!].isExpired) holder.buyButton.text =
                                    "Renew"
                                else holder.buyButton.text = "Buy"
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {
                                AppLogger.logDebugWithTag(
                                    "LOG_TAG",
                                    "onNothingSelected"
                                )
                            }
                        }

                    // In spinner mode the reported option comes straight from the spinner's
                    // current selection, not from selectedPositions.
                    holder.buyButton.setOnClickListener {
                        listener!!.onDigicaseSelected(
                            position,
                            digicase.oneTimeDigicases[holder.onceSpinner.getSelectedItemPosition()]
                        )
                    }
                }

                // The "buy once" heading is shown only when the group also has subscription
                // options; a group with a single kind shows no heading.
                if (digicase.subscribeDigicases.size == 0) {
                    holder.onceTitleView.visibility = View.GONE
                }
            } else {
                holder.onceRecycler.visibility = View.GONE
                holder.onceTitleView.visibility = View.GONE
                holder.buyButton.visibility = View.GONE


                holder.onceSpinner.visibility = View.GONE
            }

            // Mirrors the one-time section, but the grid starts from the shared
            // selectedSubscribePosition and no purchase check or label change happens.
            if (digicase.subscribeDigicases.size > 0) {
                holder.subscribeRecycler.visibility = View.GONE
                holder.subscribeTitleView.visibility = View.VISIBLE
                holder.subscribeButton.visibility = View.VISIBLE


                holder.subscribeSpinner.visibility = View.GONE

                if (layoutStyle == "groupListingGrid") {
                    holder.subscribeRecycler.visibility = View.VISIBLE
                    val subscribeLayoutManager = FlexboxLayoutManager(context)
                    subscribeLayoutManager.setFlexDirection(0) // FlexDirection.ROW
                    holder.subscribeRecycler.layoutManager = subscribeLayoutManager

                    val digicaseAdapter: DigicasePriceAdapter =
                        DigicasePriceAdapter(
                            context,
                            digicase.subscribeDigicases,
                            selectedSubscribePosition
                        )
                    holder.subscribeRecycler.adapter = digicaseAdapter
                    digicaseAdapter.setOnItemClickListener(object : DigicasePriceAdapter.OnDigicaseClickListener {
                        override fun onItemClick(position1: Int) {
                            // Writes the adapter-wide index, so rows bound afterwards start with
                            // this same index highlighted.
                            selectedSubscribePosition = position1
                            digicaseAdapter.setSelectedPosition(selectedSubscribePosition)
                        }
                    })
                } else {
                    // Spinner mode sets no selection listener, so the chosen subscription is held
                    // only by the spinner itself.
                    holder.subscribeSpinner.visibility = View.VISIBLE

                    val spinnerAdapter: DigicaseSpinnerAdapter =
                        DigicaseSpinnerAdapter(context, digicase.subscribeDigicases)
                    holder.subscribeSpinner.adapter = spinnerAdapter
                }

                // Same rule as above: the subscription heading is hidden when there are no
                // one-time options.
                if (digicase.oneTimeDigicases.size == 0) {
                    holder.subscribeTitleView.visibility = View.GONE
                }
            } else {
                holder.subscribeRecycler.visibility = View.GONE
                holder.subscribeTitleView.visibility = View.GONE
                holder.subscribeButton.visibility = View.GONE


                holder.subscribeSpinner.visibility = View.GONE
            }
        }

    }

    /**
     * Inflating against the parent with attachToRoot false gives the row the parent's layout
     * params and leaves attaching it to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DigicaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_digicase_group_view, parent, false
        )
        return DigicaseViewHolder(itemView)
    }
    /**
     * Rebinds every row, which also resets each row's one-time selection to its computed default.
     */
    fun refreshAll(isEPaperInfoExpired: Boolean) {
        notifyDataSetChanged()
    }

    fun setListener(listener: OnDigicaseSelectedListener?) {
        this.listener = listener
    }

    /**
     * Receives the adapter row position and the one-time option the user chose.
     */
    interface OnDigicaseSelectedListener {
        fun onDigicaseSelected(position: kotlin.Int, digicase: Digicase)
    }

    companion object {
        /**
         * Amounts are in hundredths and divided by 100. A discount exists when price is greater
         * than discountedPrice, but the green figure shown is grossAmount, not discountedPrice.
         * Null or empty grossAmount and gst count as 0, and non-numeric text makes toFloat or
         * toInt throw. For example, price 19900, discountedPrice 14900 and grossAmount "17582"
         * give a red struck-through "<symbol>199.0" followed by a green " <symbol> 175.82".
         */
        fun formatPrice(item: Digicase, context: Context): CharSequence {
            val price = item.price / 100f
            val discount = item.discountedPrice / 100f
            val grossPrice =
                if (item.grossAmount == "" || item.grossAmount == null) 0.0f else (item.grossAmount.toFloat() / 100f)
            val gstPercent = if (item.gst == "" || item.gst == null) 0 else item.gst.toInt()
            val currency = CurrencySymbol.symbolFor(item.currency)

            // Without a discount only currency + price is returned, so 9900 becomes
            // "<symbol>99.0", since the float always keeps at least one decimal place.
            return if (price > discount) {
                val originalPrice = SpannableString(currency + price)
                val discountedPrice = SpannableString(" $currency $grossPrice")
                SpannableString("\n(including $gstPercent% GST)")
                originalPrice.setSpan(StrikethroughSpan(), 0, originalPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                originalPrice.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), 0, originalPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                discountedPrice.setSpan(ForegroundColorSpan(Color.parseColor("#008000")), 0, discountedPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                TextUtils.concat(originalPrice, discountedPrice)
            }
            else TextUtils.concat(SpannableString(currency + price))
        }
    }
}
