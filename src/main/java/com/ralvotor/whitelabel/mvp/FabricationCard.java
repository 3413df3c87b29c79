package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.FabricateAllPostActivity;
import com.ralvotor.whitelabel.entity.Category;

/**
 * The home feed's fabrication video card (layout frag_fabrication_layout): the category's name;
 * a tap opens all fabrication videos.
 */
public class FabricationCard {

    private final Activity activity;

    public FabricationCard(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, Category category) {
        TextView title = itemView.findViewById(R.id.fabricationTitleTV);
        title.setText(category != null ? category.Name : "");
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, FabricateAllPostActivity.class));
            }
        });
    }
}
