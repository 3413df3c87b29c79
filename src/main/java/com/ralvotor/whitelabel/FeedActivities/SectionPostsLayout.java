/*
 * Shared base of the feed's story rows. A subclass calls bind, which picks the row's stories from
 * the feed cache, from the passed list or from a network load, and show copies them into the list
 * the card adapter reads. The cache map belongs to the caller and is written here under the row's
 * position, so a row bound again at that position skips the network. The category field also marks
 * which load may still draw, so a late reply does not overwrite a row since bound to another
 * category.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.network.ApiClient;

/**
 * What the home feed's story rows have in common: the section's name and its stories as a row of
 * cards (image and title) in the given orientation. A row with nothing cached yet loads its
 * category's first page itself and keeps it in the feed's cache under its position; tapping a
 * card opens the story among the row's stories.
 */
abstract class SectionPostsLayout extends LinearLayout {

    /**
     * Page size of the self-load: the request asks for page 1 with this many records.
     */
    private static final int RECORDS = 10;

    private final TextView titleView;
    private final RecyclerView listView;
    /**
     * The stories the adapter draws. show replaces the whole list, and it never shares the
     * caller's list.
     */
    private final ArrayList<NewsStory> shown = new ArrayList<>();
    /**
     * Post ids whose cards are drawn dimmed. The elements are copied in, so later changes to the
     * caller's list have no effect.
     */
    private final ArrayList<String> readIds = new ArrayList<>();
    private final CardAdapter adapter = new CardAdapter();
    private Activity activity;
    private Category category;

    SectionPostsLayout(Context context, AttributeSet attrs, int orientation) {
        super(context, attrs);
        // The row stacks the title over the list vertically; the orientation argument only steers
        // the card list.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.section_posts_row, this, true);
        titleView = findViewById(R.id.sectionPostsTitleTV);
        listView = findViewById(R.id.sectionPostsRV);
        listView.setLayoutManager(new LinearLayoutManager(context, orientation, false));
        // Turned off so the card list does not take part in nested scrolling with a scrolling
        // parent.
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(adapter);
    }

    /**
     * Replaces the read ids, and null clears them. Every card is then rebound so read ones fade to
     * 0.6 alpha.
     */
    void setReadIds(ArrayList<String> ids) {
        readIds.clear();
        if (ids != null) {
            readIds.addAll(ids);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Order of preference: cached stories for pos, then the passed stories (which also seed the
     * cache), then a network load, else an empty row that hides itself. Example: nothing cached,
     * stories null, loadMore true, category and activity set: load runs, and the row keeps its
     * previous cards until the reply arrives.
     */
    void bind(Activity activity, ArrayList<NewsStory> stories, SectionConfig config, Category category,
              HashMap<Integer, ArrayList<NewsStory>> caches, int pos, boolean loadMore) {
        // Set before any load starts, so a load's callback can compare its category with the
        // latest one bound.
        this.activity = activity;
        this.category = category;
        titleView.setText(category != null ? category.Name : "");
        // A colour string that Color.parseColor rejects is logged, and the background stays as it
        // was.
        if (config != null && !TextUtils.isEmpty(config.backgroundColor)) {
            try {
                setBackgroundColor(Color.parseColor(config.backgroundColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // An empty cached list counts as missing, so an empty result stored by an earlier load
        // does not stop a new load.
        ArrayList<NewsStory> cached = caches != null ? caches.get(pos) : null;
        if (cached != null && !cached.isEmpty()) {
            show(cached);
        } else if (stories != null && !stories.isEmpty()) {
            if (caches != null) {
                caches.put(pos, stories);
            }
            show(stories);
        } else if (loadMore && category != null && activity != null) {
            load(activity, category, caches, pos);
        } else {
            show(new ArrayList<>());
        }
    }

    /**
     * Fetches page 1 of the category and stores the parsed stories in caches under pos, even when
     * the list is empty.
     */
    private void load(Activity activity, Category category, HashMap<Integer, ArrayList<NewsStory>> caches, int pos) {
        String url = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(activity).websiteKey
                + "/cid/" + category.categoryId + "/page/1/record/" + RECORDS + "/object/full";
        ApiClient.getInstance(activity).get(url, response -> {
            ArrayList<NewsStory> loaded = new ArrayList<>();
            // Only a response whose "status" is true yields stories. Anything else gives an empty
            // list, which still goes into the cache and hides the row.
            JSONArray data = response != null && response.optBoolean("status") ? response.optJSONArray("data") : null;
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (item != null) {
                        loaded.add(new NewsStory(item));
                    }
                }
            }
            if (caches != null) {
                caches.put(pos, loaded);
            }
            // Reference check: if bind has since received another Category object, the reply is
            // kept in the cache but not drawn.
            if (this.category == category) {
                show(loaded);
            }
        }, error -> {
            // A failed request writes nothing to the cache, and it hides the row only if the row
            // still shows this category.
            if (this.category == category) {
                show(new ArrayList<>());
            }
        }, false, false);
    }

    private void show(ArrayList<NewsStory> stories) {
        shown.clear();
        shown.addAll(stories);
        // An empty row is GONE, so no section title is shown without cards.
        setVisibility(shown.isEmpty() ? GONE : VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {

        class CardHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView title;

            CardHolder(View v) {
                super(v);
                image = v.findViewById(R.id.sectionStoryIV);
                title = v.findViewById(R.id.sectionStoryTitleTV);
            }
        }

        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_story, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder holder, int position) {
            NewsStory story = shown.get(position);
            holder.title.setText(story.title);
            holder.itemView.setAlpha(readIds.contains(story.postId) ? 0.6f : 1f);
            // The thumbnail is used first and the full image as fallback. With neither, the
            // placeholder is set directly so a recycled card does not keep the previous story's
            // picture.
            String image = !TextUtils.isEmpty(story.thumbImage) ? story.thumbImage : story.fullImage;
            if (!TextUtils.isEmpty(image)) {
                Picasso.get().load(image).placeholder(R.drawable.placeholder_default_image).into(holder.image);
            } else {
                holder.image.setImageResource(R.drawable.placeholder_default_image);
            }
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time rather than captured at bind, because the
                // holder may have moved. NO_POSITION means the card is being removed.
                int index = holder.getAdapterPosition();
                if (activity != null && index != RecyclerView.NO_POSITION) {
                    // Passes a copy of the shown list, so a later show does not change the list
                    // the story screen pages through; index picks the tapped story.
                    Helper.openStory(activity, new ArrayList<>(shown), index, category, "Home");
                }
            });
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
