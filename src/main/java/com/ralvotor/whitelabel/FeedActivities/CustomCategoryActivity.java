/*
 * Reads the Category from its Serializable extra, titles the screen with its Name, and hosts one
 * CategoryFeedFragment built from its subCategories.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.commonActivites.CategoryFeedFragment;
import com.ralvotor.whitelabel.entity.Category;

/**
 * A category with sub categories on its own screen (extra "custom_cat_object"): a tab for each
 * sub category's feed.
 */
public class CustomCategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        Category category = (Category) getIntent().getSerializableExtra("custom_cat_object");
        // Without a category there is nothing to show, so the screen closes at once instead of
        // failing on category.Name.
        if (category == null) {
            finish();
            return;
        }
        setTitle(category.Name);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and replacing it would discard that restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentHost, CategoryFeedFragment.newInstance(category.subCategories, null))
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply finishes, which returns to whatever screen opened this one.
        finish();
        return true;
    }
}
