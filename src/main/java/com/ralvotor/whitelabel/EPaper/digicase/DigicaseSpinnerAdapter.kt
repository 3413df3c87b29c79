/*
 * Backs a Spinner with a list of Digicase options. ArrayAdapter inflates and recycles the standard
 * platform rows. Both the closed spinner and each drop-down row then pass through bind, which
 * replaces ArrayAdapter's default text with the option's own label.
 */
package com.ralvotor.whitelabel.EPaper.digicase

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicase
import com.ralvotor.whitelabel.other.helper.CurrencySymbol

/**
 * Spinner of a digicase group's buying options: each row shows the option's name and its gross
 * amount (stored in hundredths) with the currency symbol.
 */
class DigicaseSpinnerAdapter(context: Context, private val items: List<Digicase>) :
    ArrayAdapter<Digicase>(context, android.R.layout.simple_spinner_item, items) {

    init {
        // The open list uses the platform drop-down row; the closed spinner uses
        // simple_spinner_item from the constructor.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getItem(position: Int): Digicase {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // super inflates or reuses convertView and fills text1 from the item's toString; bind then
        // overwrites that text.
        val view = super.getView(position, convertView, parent)
        bind(view, items[position])
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        bind(view, items[position])
        return view
    }

    private fun bind(view: View, item: Digicase) {
        // A row layout without text1 is returned unchanged.
        val text = view.findViewById<TextView>(android.R.id.text1) ?: return
        text.setTextColor(context.resources.getColor(R.color.black))
        // A null, empty or non-numeric gross amount becomes 0f. "49900" gives 499.0, so a plan
        // named Gold reads "Gold - <symbol>499.0".
        val amount = item.getGrossAmount()?.toFloatOrNull()?.div(100) ?: 0f
        text.text = item.getName() + " - " + CurrencySymbol.symbolFor(item.getCurrency()) + amount
    }
}
