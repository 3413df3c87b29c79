/*
 * Shows the personal feed by handing a made-up My Feed category to a CategoryFeedPresenter
 * attached to the activity's content view. The page title comes from the personalisation config
 * when the config has one. The menu's edit item opens the category preference dialog over the
 * passed categories, and the dialog's listener reruns loadFeed so the feed is rebuilt with the new
 * choice.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalisationConfig;
import com.ralvotor.whitelabel.mvp.CategoryFeedPresenter;
import com.ralvotor.whitelabel.other.utilities.CategoryPreferenceDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The personal feed ("my feed"): the latest stories of the categories the user chose, filtered by
 * CategoryFeedPresenter's my-feed path. The menu lets the user change the chosen categories (from
 * the categories passed as "original_categories_to_be_pass"). It answers RESULT_OK.
 */
public class UserPersonalFeedActivity extends AppCompatActivity {

    private static final int MENU_EDIT = 1;

    private ArrayList<Category> categories;
    private View feedView;
    /**
     * Map handed to the presenter; it is cleared at the start of every load, so a reload after the
     * dialog starts from an empty map.
     */
    private final HashMap<Integer, ArrayList<NewsStory>> storiesCache = new HashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedfragmentview_for_adapter);
        feedView = findViewById(android.R.id.content);
        categories = (ArrayList<Category>) getIntent().getSerializableExtra("original_categories_to_be_pass");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The result is set once at creation, so every way of leaving (back, home or the
        // presenter's finish) answers RESULT_OK.
        setResult(RESULT_OK);
        loadFeed();
    }

    private void loadFeed() {
        Category myFeed = new Category();
        myFeed.categoryId = "001";
        myFeed.Name = getString(R.string.my_feed);
        // Any exception while walking the configuration chain is logged and leaves the string
        // resource as the name.
        try {
            PersonalisationConfig config = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.personalisationConfig;
            if (config != null && config.getTitle() != null && !config.getTitle().isEmpty()) {
                myFeed.Name = config.getTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        myFeed.postCount = 50;
        setTitle(myFeed.Name);
        storiesCache.clear();
        CategoryFeedPresenter presenter = new CategoryFeedPresenter(this) {
            // Opening another category from this feed closes the activity instead.
            @Override
            public void openCategory(Category category) {
                finish();
            }
        };
        presenter.attachView(feedView, myFeed, null, storiesCache, myFeed.hashCode(), true, true, 0, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit item appears only when categories were passed in, since the dialog needs them
        // to choose from.
        if (categories != null && !categories.isEmpty()) {
            menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.settings_choose_categories)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_EDIT) {
            CategoryPreferenceDialog dialog = new CategoryPreferenceDialog(this, categories,
                    AppConfiguration.getInstance(this).design.toolbarConfig);
            dialog.setListener(this::loadFeed);
            dialog.show2(true);
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
