/*
 * Backs a Spinner with a fixed list of EPaperTitle and shows each title's getTitle() text in
 * black, both in the closed view and in the dropdown. getItem and getCount read the same list
 * handed to ArrayAdapter, and each row's id is its position.
 */
package com.ralvotor.whitelabel.EPaper.digicase

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperTitle

class TitleSpinnerAdapter(context: Context, private val items: List<EPaperTitle>, resource: Int) :ArrayAdapter<EPaperTitle>(context, resource, items) {

    override fun getItem(position: Int): EPaperTitle {
        return items[position]
    }
    override fun getCount(): Int {
        return items.size
    }

    /**
     * Both views reuse the stock text1 view and overwrite its text with the title and its colour with
     * black, instead of toString().
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)

        // The layout resource passed to the constructor must contain android.R.id.text1; otherwise
        // the !! throws. This replaces the text that ArrayAdapter set from toString().
        val type = view.findViewById<TextView>(android.R.id.text1)!!
        type.setTextColor(context.resources.getColor(R.color.black))
        type.text = items[position].getTitle()

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view =  super.getView(position, convertView, parent)
        val type = view.findViewById<TextView>(android.R.id.text1)!!
        type.setTextColor(context.resources.getColor(R.color.black))
        type.text = items[position].getTitle()

        return view
    }

    /**
     * The id equals the position, so an id points to a different title whenever the list order
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
