/*
 * Fills grid cells for a list of Clip items. It reuses recycled cells and loads each clip image
 * with Picasso. The constructor's layout must contain recentItemIV and recentItemTV.
 */
package com.ralvotor.whitelabel.EPaper.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid cells of a title's recent clips: the clip's image and title.
 */
public class RecentClipsAdapter extends ArrayAdapter<Clip> {

    /**
     * getView inflates this layout itself when there is no recycled cell to reuse.
     */
    private final int layoutId;

    public RecentClipsAdapter(Context context, int layoutId, List<Clip> clips) {
        super(context, layoutId, clips);
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled cell is reused, so only its text and image are replaced.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        Clip clip = getItem(position);
        ImageView imageView = view.findViewById(R.id.recentItemIV);
        TextView textView = view.findViewById(R.id.recentItemTV);
        if (clip != null) {
            textView.setText(clip.getTitle());
            // A null or empty image url skips Picasso and shows the placeholder drawable at once.
            if (!TextUtils.isEmpty(clip.getImageUrl())) {
                Picasso.get().load(clip.getImageUrl()).placeholder(R.drawable.place_holder_epaper_listing).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.place_holder_epaper_listing);
            }
        }
        return view;
    }
}
