/*
 * Shows the clip list received in the intent in a ViewPager. Each page inflates item_clip_page
 * with the clip's title and image, and the pager opens at the given position. The up arrow acts as
 * back.
 */
package com.ralvotor.whitelabel.EPaper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A title's clips, one per page, opened at the tapped clip ("cliplist", "position").
 */
public class ClipGalleryActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Clips");
        }
        Object extra = getIntent().getSerializableExtra("cliplist");
        // A missing extra, or one that is not a List, gives an empty pager. The cast does not
        // check the elements' type.
        final List<Clip> clips = extra instanceof List ? (List<Clip>) extra : new ArrayList<>();
        ViewPager pager = findViewById(R.id.clipsViewPager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return clips.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's view is itself the key returned from instantiateItem, so identity
                // comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_clip_page, container, false);
                Clip clip = clips.get(position);
                ((TextView) page.findViewById(R.id.clipTitleTV)).setText(clip.getTitle());
                ImageView image = page.findViewById(R.id.clipIV);
                // A clip with no image URL keeps the layout's own image. Otherwise Picasso shows
                // the placeholder until the image loads.
                if (!TextUtils.isEmpty(clip.getImageUrl())) {
                    Picasso.get().load(clip.getImageUrl()).placeholder(R.drawable.place_holder_epaper_listing).into(image);
                }
                // The page must be added to the container here, because the pager only positions
                // views that instantiateItem added.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // A position outside the list is ignored, and the pager stays on the first clip. A valid
        // one is shown without the scroll animation.
        int position = getIntent().getIntExtra("position", 0);
        if (position >= 0 && position < clips.size()) {
            pager.setCurrentItem(position, false);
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
