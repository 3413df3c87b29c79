/*
 * Shows popular cities as tiles with a name and an image, and forwards a tap on a tile to a
 * PopularCityClickListener. setPopularCities swaps in the caller's list and redraws every row.
 * Picasso loads the images asynchronously, and cities without an icon get a fixed fallback image.
 */
package com.ralvotor.whitelabel.localNews.cities

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.entity.CityDetailsModel
import com.squareup.picasso.Picasso

class PopularCityAdapter(private var cities: ArrayList<CityDetailsModel>) :
    RecyclerView.Adapter<PopularCityAdapter.PopularCityViewHolder>() {
    private var listener: PopularCityClickListener? = null

    /**
     * Keeps the caller's list, not a copy.
     */
    fun setPopularCities(popular: ArrayList<CityDetailsModel>) {
        cities = popular
        notifyDataSetChanged()
    }

    class PopularCityViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView
        val imageView: ImageView

        init {
            nameView = v.findViewById<TextView>(R.id.tvCityName)!!
            imageView = v.findViewById<ImageView>(R.id.ivCityImage)!!
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularCityViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_cities_popular, parent, false)
        return PopularCityViewHolder(view)
    }

    override fun onBindViewHolder(holder: PopularCityViewHolder, position: Int) {
        holder.nameView.text = cities[position].name
        // TextUtils.isEmpty treats both null and an empty string as missing, so either case takes
        // the fallback branch. The placeholder drawable shows only while a real icon loads.
        if (!TextUtils.isEmpty(cities[position].icon)) {
            Picasso.get()
                .load(cities[position].icon)
                .placeholder(R.drawable.monument)
                .into(holder.imageView)
        } else {
            Picasso.get()
                .load("http://images.example/city/194a2cbe700f1ea7eb10e3394cbc970d5f318e8b.png")
                .into(holder.imageView)
        }
        // Without a listener, taps are ignored. setListener may be called after rows are bound,
        // because the listener field is read at tap time.
        holder.itemView.setOnClickListener {
            if (listener != null) {
                listener!!.onPopularCityClicked(cities[position])
            }
        }
    }

    fun setListener(listener: PopularCityClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return cities.size
    }


    interface PopularCityClickListener {
        fun onPopularCityClicked(city: CityDetailsModel?)
    }
}
