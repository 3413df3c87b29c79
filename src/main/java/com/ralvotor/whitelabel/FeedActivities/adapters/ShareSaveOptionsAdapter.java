/*
 * Shows a list of menu options as rows of icon and title, and forwards a row tap to one optional
 * listener with the row's current position and its option. The list is kept as the same object the
 * caller passed in, so its size and order decide the rows. The listener field is read when a tap
 * happens, so it may be set before or after the rows are bound.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.MenuOptions;

import java.util.List;

/**
 * Rows of a bottom-sheet menu: each option's icon and title; a tap reports the position and the
 * option to the listener.
 */
public class ShareSaveOptionsAdapter extends RecyclerView.Adapter<ShareSaveOptionsAdapter.OptionViewHolder> {

    public interface OnOptionClickListener {
        void onOptionClicked(int position, MenuOptions clickedOption);
    }

    private final List<MenuOptions> options;
    /**
     * Null until setOnOptionClickListener is called; taps are dropped while it is null.
     */
    private OnOptionClickListener listener;

    public ShareSaveOptionsAdapter(List<MenuOptions> options) {
        this.options = options;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_save_option, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        final MenuOptions option = options.get(position);
        holder.titleView.setText(option.title);
        // A resource id of 0 means no icon, so setImageResource is skipped and the view keeps the
        // image it already has.
        if (option.icon != 0) {
            holder.iconView.setImageResource(option.icon);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, since rows can
            // move after binding. NO_POSITION (for example, a row being removed) makes the tap do
            // nothing.
            int adapterPosition = holder.getAdapterPosition();
            if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                listener.onOptionClicked(adapterPosition, options.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;

        OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.optionIconIV);
            titleView = itemView.findViewById(R.id.optionTitleTV);
        }
    }
}
