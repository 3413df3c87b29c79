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
import com.ralvotor.whitelabel.entity.Gallery;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The pictures of one photo story (the "post" extra): one page per gallery entry with its
 * caption, opening at "initialPosition"; the title comes from the "title" extra or the post.
 */
public class PhotoGalleryActivity extends AppCompatActivity {

    private final ArrayList<Gallery> pictures = new ArrayList<>();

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
        if (post != null) {
            if (post.galleries != null && !post.galleries.isEmpty()) {
                pictures.addAll(post.galleries);
            } else if (!TextUtils.isEmpty(post.fullImage)) {
                Gallery single = new Gallery();
                single.setImage_url(post.fullImage);
                single.setCaption(post.fullImageCaption != null ? post.fullImageCaption : "");
                pictures.add(single);
            }
        }
        ViewPager2 pager = findViewById(R.id.photoPager);
        pager.setAdapter(new PictureAdapter());
        int start = getIntent().getIntExtra("initialPosition", 0);
        if (start > 0 && start < pictures.size()) {
            pager.setCurrentItem(start, false);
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
