/*
 * Fills grid cells for a list of EPaperTitle issues. It reuses recycled cells and loads cover
 * images with Picasso. The layout id given to the constructor must contain recentItemIV and
 * recentItemTV.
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
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperTitle;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid cells of a title's previous issues: the issue's cover and its date.
 */
public class PrevIssuesAdapter extends ArrayAdapter<EPaperTitle> {

    /**
     * getView inflates this layout itself when there is no recycled cell to reuse.
     */
    private final int layoutId;

    public PrevIssuesAdapter(Context context, int layoutId, List<EPaperTitle> issues) {
        super(context, layoutId, issues);
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled cell is reused, so only text and image are set below, not the layout.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        EPaperTitle issue = getItem(position);
        ImageView imageView = view.findViewById(R.id.recentItemIV);
        TextView textView = view.findViewById(R.id.recentItemTV);
        if (issue != null) {
            // An issue with an empty latest date shows its title instead.
            textView.setText(!TextUtils.isEmpty(issue.getLatestDate()) ? issue.getLatestDate() : issue.getTitle());
            // If the cover url is empty, the default cover url is used. If both are empty, the
            // placeholder drawable is set directly, without Picasso.
            String cover = !TextUtils.isEmpty(issue.getCoverImageUrl()) ? issue.getCoverImageUrl() : issue.getDefaultCoverUrl();
            if (!TextUtils.isEmpty(cover)) {
                // The placeholder is shown while the image loads.
                Picasso.get().load(cover).placeholder(R.drawable.place_holder_epaper_listing).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.place_holder_epaper_listing);
            }
        }
        return view;
    }
}
