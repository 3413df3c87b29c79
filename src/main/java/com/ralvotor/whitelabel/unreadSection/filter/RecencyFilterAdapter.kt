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

class RecencyFilterAdapter(private val options: ArrayList<String>,private var  recencyFilter: String ,private val context : UnreadNewsActivity ,  private val selectionColor : String) : RecyclerView.Adapter<RecencyFilterAdapter.RecencyViewHolder>() {

    private var listener: RecencySelectListener? = null

    fun styleOption(itemView : TextView ,  color : String? , textColor : Int ){
        if (Helper.isNonEmpty(color)){
            val gradientDrawable = GradientDrawable()
            itemView.setTextColor(textColor)
            gradientDrawable.setColor(Color.parseColor(color))
            gradientDrawable.cornerRadius = 16f
            itemView.setBackground(gradientDrawable)

        }
    }

    class RecencyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById<TextView>(R.id.tvOption)!!
     }

    fun setRecencyFilter(recencyFilter :String){
        this.recencyFilter = recencyFilter
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: RecencyViewHolder, position: Int) {
        // Builds the label, so "1" becomes "1 hour" and "6" becomes "6 hours"; the comparison is
        // exact, so "01" would get "hours".
        if (options.get(position) ==  "1" ){
            holder.textView.text = options[position] + " hour"

        }else{
            holder.textView.text = options[position] + " hours"

        }
      // Check if the item is selected and update the background accordingly
        if (options[position] ==   recencyFilter) {
            // Selected background color
            styleOption( holder.textView , selectionColor , Color.WHITE)
        } else {
            // Default background color
            styleOption( holder.textView , "#E0E0E0" , context.resources.getColor(R.color.text_color))
        }


        // Toggle rule: with the filter at "6", tapping "6" clears it to "" and tapping "12"
        // switches it to "12".
        holder.itemView.setOnClickListener {
            if (this.recencyFilter == options[position]) {
                this.recencyFilter = ""
            } else {
                this.recencyFilter = options[position]
            }
            // Only the position is passed, after the state has already changed; whether the tap
            // selected or cleared the option is not reported.
            listener?.onOptionSelected2(
                position
            )
            // A full refresh is needed because the previously selected row must lose its highlight
            // too.
            notifyDataSetChanged()

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecencyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_option_filter, parent, false)
        return RecencyViewHolder(view)
    }

    interface RecencySelectListener{

        fun onOptionSelected2(position: Int)
    }

    fun setListener(listener: RecencySelectListener){

        this.listener = listener
    }


    override fun getItemCount(): Int {
        return options.size
    }
}
