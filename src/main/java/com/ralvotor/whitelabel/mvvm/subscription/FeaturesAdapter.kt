/*
 * Binds feature items, each a title and an optional description, to rows of
 * item_subscription_feature. The adapter works on the list handed to its constructor; updateItems
 * refills that same list and redraws every row.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.entity.FeatureSubscriptionItem

/**
 * Rows of the app subscription's features: a title and its description.
 */
class FeaturesAdapter(private val items: ArrayList<FeatureSubscriptionItem>) :
    RecyclerView.Adapter<FeaturesAdapter.FeatureViewHolder>() {

    fun updateItems(features: List<FeatureSubscriptionItem>) {
        // The constructor's list is cleared in place, so any other holder of that list sees the
        // new contents too.
        items.clear()
        items.addAll(features)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_subscription_feature, parent, false)
        return FeatureViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        holder.titleView.text = items[position].title
        holder.descriptionView.text = items[position].description
        // This is set on every bind because holders are recycled. A row with a null or empty
        // description collapses it, so the next bind of a described item must show it again.
        holder.descriptionView.visibility = if (items[position].description.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = items.size

    class FeatureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.featureTitleTV)!!
        val descriptionView: TextView = itemView.findViewById(R.id.featureDescriptionTV)!!
    }
}
