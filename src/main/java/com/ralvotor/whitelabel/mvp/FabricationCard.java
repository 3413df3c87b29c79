/*
 * Binds the fabrication card in the home feed. It sets the category title, opens the full list
 * when the card is tapped, and fills a horizontal video row from an asynchronous load. The adapter
 * and the tap handler share one list, so a tap always plays from the same videos the row is
 * showing.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.FabricateAllPostActivity;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistAdapter;
import com.ralvotor.whitelabel.video.FabricationVideoPlayNewActivity;

import java.util.ArrayList;

/**
 * The home feed's fabrication video card (layout frag_fabrication_layout): the category's name
 * and the fabrication videos from the news API in a row (cover and title). A tap on a video plays
 * the videos from it in the fabrication video pager; a tap on the card opens all fabrication
 * videos.
 */
public class FabricationCard {

    private final Activity activity;

    public FabricationCard(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, Category category) {
        TextView title = itemView.findViewById(R.id.fabricationTitleTV);
        // A null category leaves the title blank instead of failing.
        title.setText(category != null ? category.Name : "");
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, FabricateAllPostActivity.class));
            }
        });
        // Shared by the adapter and the tap handler, and filled later by the load below. Until
        // that load answers, the row is empty.
        ArrayList<FabricationModel> videos = new ArrayList<>();
        VideoPlaylistAdapter adapter = new VideoPlaylistAdapter(activity, videos);
        adapter.setVideoSelectionListener(position -> {
            Intent intent = new Intent(activity, FabricationVideoPlayNewActivity.class);
            // Tapping position 2 of 5 videos passes videos 2 to 4, three in all. They are copied
            // into a new ArrayList because subList is only a view of the original list.
            intent.putParcelableArrayListExtra("videos", new ArrayList<>(videos.subList(position, videos.size())));
            activity.startActivity(intent);
        });
        RecyclerView list = itemView.findViewById(R.id.fabricationVideosRV);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        // Each bind starts a new load with a new adapter. A failed load only prints the stack
        // trace, so the row stays empty.
        FabricateAllPostActivity.loadVideos(activity, loaded -> {
            videos.addAll(loaded);
            adapter.notifyDataSetChanged();
        }, error -> error.printStackTrace());
    }
}
