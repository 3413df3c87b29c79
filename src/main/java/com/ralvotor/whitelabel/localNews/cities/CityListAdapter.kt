/*
 * Shows a list of cities as rounded chips in a RecyclerView and reports taps to a
 * CityClickListener. The caller swaps the displayed list with setRecommendedCities and the
 * highlighted set with setSelectedCities, and each call redraws every row. selectionMode, set
 * beforehand, decides how rows look: in mode 1 a row is highlighted only if its name matches a
 * selected city, while any other mode draws every row highlighted with a visible remove icon. The
 * highlight colour is read from the app-wide location news configuration at bind time.
 */
package com.ralvotor.whitelabel.localNews.cities

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.CityDetailsModel
import com.ralvotor.whitelabel.other.helper.Helper

class CityListAdapter(private var cities: ArrayList<CityDetailsModel>) :
    RecyclerView.Adapter<CityListAdapter.SelectedCityViewHolder>() {
    private var listener: CityClickListener? = null
    private var selectedCities: ArrayList<CityDetailsModel> = ArrayList()
    /**
     * Any value other than 1 takes the same branch in onBindViewHolder, and the value is passed
     * back to the listener with each tap.
     */
    private var selectionMode = 1
    /**
     * Replaces the chip's background with a fresh rounded GradientDrawable and applies borderColor
     * as the text colour. Nothing changes unless Helper.isNonEmpty accepts both colours, so a
     * recycled view then keeps its previous look. Color.parseColor throws IllegalArgumentException
     * on a malformed colour string.
     */
    fun styleButton(
        button: TextView,
        backgroundColor: String?,
        borderColor: String?,
        buttonCornerRadius: Int
    ) {
        val drawableNormal = GradientDrawable()
        if (Helper.isNonEmpty(backgroundColor) && Helper.isNonEmpty(borderColor)) {
            button.setTextColor(Color.parseColor((borderColor)))
            drawableNormal.setColor(Color.parseColor((backgroundColor)))
            drawableNormal.cornerRadius =
                buttonCornerRadius.toFloat() // Custom border corner radius
            drawableNormal.setStroke(4, 0) // border width and color
            button.background = drawableNormal
        }
    }

    class SelectedCityViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView
        val removeView: ImageView

        init {
            nameView = v.findViewById<TextView>(R.id.tvOption)!!
            removeView = v.findViewById<ImageView>(R.id.ivRemove)!!
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show on the next redraw.
     */
    fun setRecommendedCities(recommend: ArrayList<CityDetailsModel>) {
        cities = recommend
        notifyDataSetChanged()
    }

    fun setSelectedCities(selectedList: ArrayList<CityDetailsModel>) {
        selectedCities = selectedList
        notifyDataSetChanged()
    }

    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SelectedCityViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_cities, parent, false)
        return SelectedCityViewHolder(view)
    }

    public override fun onBindViewHolder(holder: SelectedCityViewHolder, position: Int) {
        holder.nameView.text = cities[position].name
        holder.itemView.setOnClickListener {
            if (listener != null) {
                listener!!.onCitySelected(cities.get(position), selectionMode)
            }
        }

        val selectedShape: String? = AppConfiguration.getInstance().platFormConfig.featuresConfig.locationNews.getSelectionBgColor()

        // mode 1: only cities already in the selected list are highlighted, no remove icon
        if (selectionMode == 1) {
            this.styleButton(
                holder.nameView, "#E0E0E0",
                "#808080",
                50
            )
            holder.removeView.visibility = View.GONE
            var selected = false
            // Matches by name, so a different CityDetailsModel object with an equal name counts as
            // selected.
            for (count in selectedCities.indices) {
                if (selectedCities[count].name == cities[position].name) {
                    selected = true
                    break
                }
            }

            if (selected) {
                this.styleButton(
                    holder.nameView,
                    selectedShape,
                    "#FFFFFF",
                    50
                )
            } else {
                this.styleButton(
                    holder.nameView, "#E0E0E0",
                    "#808080",
                    50
                )
            }
        } else {
            this.styleButton(
                holder.nameView,
                selectedShape,
                "#FFFFFF",
                50
            )
            holder.removeView.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return cities.size
    }

    /**
     * Does not redraw on its own; rows pick up the new mode on their next bind, for example after
     * setSelectedCities or setRecommendedCities.
     */
    fun setSelectionMode(mode: Int) {
        selectionMode = mode
    }

    fun setListener(listener: CityClickListener) {
        this.listener = listener
    }

    interface CityClickListener {
        fun onCitySelected(city: CityDetailsModel, selectionMode: Int)
    }
}
