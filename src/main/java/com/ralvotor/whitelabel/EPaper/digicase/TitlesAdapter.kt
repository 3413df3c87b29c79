/*
 * Lists EPaperTitle entries in a RecyclerView, showing each cover image, centre-cropped through
 * Glide, with a placeholder and the title name below. onBindViewHolder calls prepare and then bind
 * on the holder; prepare currently does nothing. The list is fixed at construction and is read
 * directly by the holders.
 */
package com.ralvotor.whitelabel.EPaper.digicase

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperTitle

class TitlesAdapter constructor(context: Context, private val titles:ArrayList<EPaperTitle>) :
    RecyclerView.Adapter<TitlesAdapter.TitleViewHolder>() {

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.prepare()
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder =
        TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_titles_view, parent, false))

    override fun getItemCount(): Int = titles.size

    /**
     * An inner class, so bind can index the adapter's titles list by position.
     */
    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun prepare() {

        }

        fun bind(position: Int) {
            val item = titles[position]

            // Glide.with(itemView) ties the load to the view's lifecycle; the placeholder shows
            // until the cover image arrives.
            Glide.with(itemView)
                .asBitmap()
                .centerCrop()
                .load(item.getCoverImageUrl())
                .placeholder(R.drawable.place_holder_epaper_listing)
                .into(itemView.findViewById<ImageView>(R.id.titleImageView)!!)

            // The TextView is looked up on every bind rather than cached, and the !! throws if the
            // layout lacks titleNameTextView.
            itemView.findViewById<TextView>(R.id.titleNameTextView)!!.text = item.getTitle()
        }
    }
}
