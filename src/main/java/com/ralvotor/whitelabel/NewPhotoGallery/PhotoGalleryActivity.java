/*
 * Flattens a list of stories into one list of pictures for a ViewPager2. It keeps a parallel list
 * of the story each picture came from, so the toolbar can show the current story's title. The
 * album is StoryDataHolder's list when a "pos" extra is present, and otherwise just the "post"
 * extra. The start page is the first picture of the story at "pos" plus "initialPosition".
 * onCreate builds both lists once, and the adapter and page callback only read them.
 */
package com.ralvotor.whitelabel.NewPhotoGallery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.StoryDataHolder;
import com.ralvotor.whitelabel.entity.Gallery;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The pictures of an album of photo stories: the album its opener put in StoryDataHolder, with the
 * opened story (the "post" extra) at "pos" in it; the story page's own openers give no "pos" and
 * the post alone is the album. One page per gallery entry with its caption, story after story,
 * opening at the post's picture "initialPosition"; the title is the shown story's ("title" extra
 * or the post's at the start).
 */
public class PhotoGalleryActivity extends AppCompatActivity {

    private final ArrayList<Gallery> pictures = new ArrayList<>();
    /** The story of each picture. */
    private final ArrayList<NewsStory> storyOfPicture = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        NewsStory post = getIntent().getParcelableExtra("post");
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title) && post != null) {
            title = post.title;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title != null ? title : "");
        }
        // With no "pos" the album is the post alone, even when post is null; addPictures skips a
        // null story, which leaves no pages.
        ArrayList<NewsStory> album = new ArrayList<>(Collections.singletonList(post));
        int pos = 0;
        if (getIntent().hasExtra("pos")) {
            album = StoryDataHolder.getData();
            pos = getIntent().getIntExtra("pos", 0);
        }
        int start = 0;
        // start is the number of pictures before the story at pos, plus initialPosition. For
        // example, stories with 3, 2 and 4 pictures, pos 2 and initialPosition 1 give start 3 + 2
        // + 1 = 6.
        for (int i = 0; i < album.size(); i++) {
            if (i == pos) {
                start = pictures.size() + getIntent().getIntExtra("initialPosition", 0);
            }
            addPictures(album.get(i));
        }
        ViewPager2 pager = findViewById(R.id.photoPager);
        pager.setAdapter(new PictureAdapter());
        // A start of 0 needs no move. An out-of-range start, such as initialPosition past the
        // story's pictures or pos beyond the album, leaves the pager on the first page.
        if (start > 0 && start < pictures.size()) {
            pager.setCurrentItem(start, false);
        }
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (getSupportActionBar() != null) {
                    // The title follows the story of the shown page, so swiping across a story
                    // boundary changes it.
                    getSupportActionBar().setTitle(storyOfPicture.get(position).title);
                }
            }
        });
    }

    /** A story's pictures: its gallery, or its full image alone. */
    private void addPictures(NewsStory story) {
        if (story != null) {
            // A story with gallery entries adds them all. The full image is used only when there
            // is no gallery, and a story with neither adds nothing and gets no pages.
            if (story.galleries != null && !story.galleries.isEmpty()) {
                pictures.addAll(story.galleries);
            } else if (!TextUtils.isEmpty(story.fullImage)) {
                Gallery single = new Gallery();
                single.setImage_url(story.fullImage);
                single.setCaption(story.fullImageCaption != null ? story.fullImageCaption : "");
                pictures.add(single);
            }
            // Pads the parallel list with this story once per picture just added, keeping both
            // lists the same length.
            while (storyOfPicture.size() < pictures.size()) {
                storyOfPicture.add(story);
            }
        }
    }

    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView caption;

            Holder(View v) {
                super(v);
                image = v.findViewById(R.id.galleryImageIV);
                caption = v.findViewById(R.id.galleryCaptionTV);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_gallery, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Gallery picture = pictures.get(position);
            holder.caption.setText(picture.caption);
            // Only a non-empty imagePath is handed to Picasso, which loads it into the view
            // asynchronously.
            if (!TextUtils.isEmpty(picture.imagePath)) {
                Picasso.get().load(picture.imagePath).into(holder.image);
            }
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
