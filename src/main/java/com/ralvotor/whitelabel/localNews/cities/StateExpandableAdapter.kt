/*
 * Adapts a list of states and their cities to an expandable list using the platform's stock row
 * layouts. The screen hands in the current city selection through setSelectedCities. Each city row
 * is then checked by comparing names against that selection every time the row is drawn.
 */
package com.ralvotor.whitelabel.localNews.cities

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckedTextView
import android.widget.TextView
import com.ralvotor.whitelabel.entity.CityDetailsModel
import com.ralvotor.whitelabel.entity.StateDetailsModel

/**
 * All cities grouped by state for the city picker: a row per state, and under it a checkable row
 * per city, checked when a city of that name is in the current selection.
 */
class StateExpandableAdapter(
    private val context: Context,
    private val states: ArrayList<StateDetailsModel>
) : BaseExpandableListAdapter() {
    /**
     * Starts empty, so every row is unchecked until a selection is set.
     */
    private var selectedCities: ArrayList<CityDetailsModel> = ArrayList()

    /**
     * Keeps the given list itself, not a copy, so later changes to it show on the next redraw.
     * notifyDataSetChanged redraws the rows right away.
     */
    fun setSelectedCities(selectedList: ArrayList<CityDetailsModel>) {
        selectedCities = selectedList
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int = states.size

    /**
     * A state whose city list is null shows no children. getChild and getChildView index cities
     * directly, so they rely on only being asked for children that were counted here.
     */
    override fun getChildrenCount(groupPosition: Int): Int = states[groupPosition].cities?.size ?: 0

    override fun getGroup(groupPosition: Int): Any = states[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any =
        states[groupPosition].cities[childPosition]

    /**
     * Ids are just positions. Because hasStableIds is false, the list does not rely on them to
     * track rows across data changes.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // Reuses the recycled row when one is given and inflates the stock single-text layout only
        // when none is.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_expandable_list_item_1, parent, false)
        view.findViewById<TextView>(android.R.id.text1)!!.text = states[groupPosition].name
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)
        val city = states[groupPosition].cities[childPosition]
        val textView = view.findViewById<CheckedTextView>(android.R.id.text1)!!
        textView.text = city.name
        // Set on every bind so that a recycled row never keeps another city's check. Matching is
        // by name, so two cities with the same name in different states are checked together.
        textView.isChecked = selectedCities.any { it.name == city.name }
        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
