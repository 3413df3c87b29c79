/*
 * Shows a bottom sheet with checkout choices for one purchase, along with its title and total
 * price. When the view is created it builds the option list from the platform payment config and
 * shows it in a vertical list. Tapping an entry calls the matching listener method and closes the
 * sheet. Option ids link entries to callbacks: id 1 calls Google checkout and id 2 calls web
 * checkout.
 */
package com.ralvotor.whitelabel.EPaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.disha.thedishaapp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvotor.whitelabel.EPaper.PurchaseOptionsSheet.Listener
import com.ralvotor.whitelabel.FeedActivities.adapters.ShareSaveOptionsAdapter
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.MenuOptions
import com.ralvotor.whitelabel.other.helper.CurrencySymbol

/**
 * The purchase details come in as constructor arguments and are only read in onViewCreated. The
 * listener may be null, and in that case a tap only closes the sheet.
 */
class PurchaseOptionsSheet(
    private val listener: Listener?,
    private val amount: Float,
    private val title: String,
    private val currency: String
) : BottomSheetDialogFragment(),
        ShareSaveOptionsAdapter.OnOptionClickListener {

    private lateinit var shareSaveOptionsAdapter: ShareSaveOptionsAdapter


    companion object PurchaseDialogFactory {
        fun create(listener: Listener?, amount: Float, title: String, currency: String): PurchaseOptionsSheet {
            return PurchaseOptionsSheet(listener,amount, title, currency)
        }
    }

    interface Listener {
        fun onWebCheckout()
        fun onGoogleCheckout()

    }

    /**
     * Only buildMenuOptions fills this list, and it only appends. The adapter is given this same
     * list.
     */
    private val menuOptions: ArrayList<MenuOptions> = ArrayList()

    /**
     * With no features config or payment options, both choices are offered. Otherwise in-app
     * checkout needs its flag plus API level 26 (O) or higher, and web checkout needs its own
     * flag. If both conditions fail, the list stays empty.
     */
    private fun buildMenuOptions() {
        val inAppCheckout = MenuOptions(1, getString(R.string.google_checkout), R.drawable.ic_share)
        val webCheckout = MenuOptions(2, getString(R.string.web_checkout), R.drawable.ic_bookmarks)

        val configResponse = AppConfiguration.getInstance(context?.applicationContext).platFormConfig
        val featuresConfig = configResponse.featuresConfig

        if (featuresConfig != null && featuresConfig.paymentOptions != null) {
            val paymentOptions = featuresConfig.paymentOptions
            if (paymentOptions.isInAppPaymentOption  && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                menuOptions.add(inAppCheckout)
            }

            val paymentOption = featuresConfig.paymentOptions
            if (paymentOption.isRalvotorPaymentOption ) {
                menuOptions.add(webCheckout)
            }
        } else {
            menuOptions.add(inAppCheckout)
            menuOptions.add(webCheckout)
        }

    }

    /**
     * The ids matched here are the ones assigned in buildMenuOptions. Any other id is ignored and
     * leaves the sheet open.
     */
    override fun onOptionClicked(position: Int, clickedOption: MenuOptions) {

        when (clickedOption.id) {

            1 -> {
                listener?.onGoogleCheckout()
                dismiss()
            }
            2 -> {
                //Web Checkout
                listener?.onWebCheckout()
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.dialog_purchase_digicase, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.closeIV)!!.setOnClickListener {
            dismiss()
        }
        val platformConfig = AppConfiguration.getInstance().platFormConfig

        val featuresConfig = platformConfig.featuresConfig
        //Reporting SPAM config
        val reportSpamConfig = featuresConfig.reportSpamConfig
        // This must run before the adapter is created, because the adapter is built from
        // menuOptions.
        buildMenuOptions()

        //Recycler view
        val optionsLayoutManager = LinearLayoutManager(context)
        optionsLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.optionsRV)!!.layoutManager = optionsLayoutManager
        shareSaveOptionsAdapter = ShareSaveOptionsAdapter(menuOptions)
        shareSaveOptionsAdapter.setOnOptionClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.optionsRV)!!.adapter = shareSaveOptionsAdapter



        requireView().findViewById<TextView>(R.id.titleTV)!!.text = title
        // The symbol comes from CurrencySymbol while a context is attached, and otherwise from a
        // fixed fallback.
        val symbolString = if (context != null) {
            CurrencySymbol.symbolFor(currency)
        } else "\u20b9"
        // The Float is printed with Kotlin's default formatting, so an amount of 99f shows as
        // "Total Price: " plus the symbol plus "99.0".
        requireView().findViewById<TextView>(R.id.priceTV)!!.text = "Total Price: $symbolString$amount"



    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
