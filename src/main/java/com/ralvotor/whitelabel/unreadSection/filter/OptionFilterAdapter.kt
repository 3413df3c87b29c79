/*
 * Shows a list of string options as rounded text chips and colours each one by whether its
 * lowercase form is in the selected list. The adapter never changes the selection itself. A tap
 * only passes the row position to the registered listener, and the caller then supplies the new
 * selection through setSelectedItems, which rebinds every row.
 */
package com.ralvotor.whitelabel.unreadSection.filter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.unreadSection.UnreadNewsActivity

import java.util.ArrayList

class OptionFilterAdapter(private val options: ArrayList<String>, private val context : UnreadNewsActivity , private val selectionColor : String  ) : RecyclerView.Adapter<OptionFilterAdapter.OptionViewHolder>() {


    private var listener: OptionSelectListener ? = null

    /**
     * Only runs when Helper.isNonEmpty accepts the colour; otherwise the view keeps its previous
     * style. Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    fun styleOption(itemView : TextView ,  color : String? , textColor : Int ){
        if (Helper.isNonEmpty(color)){
            val gradientDrawable = GradientDrawable()
            itemView.setTextColor(textColor)
            gradientDrawable.setColor(Color.parseColor(color))
            gradientDrawable.cornerRadius = 16f
            itemView.setBackground(gradientDrawable)

        }
    }

    /**
     * Matched against each option's lowercased text, so entries must be lowercase: option "Sports"
     * is highlighted only if "sports" is present.
     */
    private var selectedItems: ArrayList<String> = ArrayList()

    /**
     * Keeps the caller's list reference instead of copying it, then redraws all rows so both newly
     * selected and deselected chips restyle.
     */
    fun setSelectedItems(items: ArrayList<String>) {
        selectedItems = items
        notifyDataSetChanged()
    }


    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes binding fail fast if the inflated layout lacks tvOption.
         */
        val textView: TextView = itemView.findViewById<TextView>(R.id.tvOption)!!
      }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.textView.text = options[position]

        // Check if the item is selected and update the background accordingly
        if (selectedItems.contains(options[position].lowercase())) {
            // Selected background color
            styleOption( holder.textView , selectionColor , Color.WHITE)
        } else {
            // Default background color
            styleOption( holder.textView , "#E0E0E0" , context.resources.getColor(R.color.text_color))
        }


        // The position is captured at bind time; the listener must resolve it against the same
        // options list.
        holder.itemView.setOnClickListener {
            listener?.onOptionSelected(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_option_filter, parent, false)
        return OptionViewHolder(view)
    }

    interface OptionSelectListener{

        fun onOptionSelected(position: Int)
    }

    fun setListener(listener:OptionSelectListener){

        this.listener = listener
    }


    override fun getItemCount(): Int {
        return options.size
    }
}
