/*
 * Builds its layout in code, a scroll view around a vertical list, and adds one
 * HorizontalScrollPostsLayout per section that is not switched off. showSections runs at creation
 * and again each time a dialog reports its dismissal to this activity. Each rebuild therefore
 * reflects the settings as stored at that moment.
 */
package com.ralvotor.whitelabel.newsforme;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.HorizontalScrollPostsLayout;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.NewsForMeSection;
import com.ralvotor.whitelabel.newsforme.model.NewsForMeSettingModel;
import com.ralvotor.whitelabel.other.utilities.NewsForMeSelectionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * "News for me": the config's news-for-me sections that the reader keeps on, each with its
 * stories (a section's id is the category whose stories it shows). A section with a row in the
 * Room settings is one switched off in the selection dialog, which the toolbar's action opens;
 * when the dialog closes, the screen shows the new choice.
 */
public class NewsForMeActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {

    /**
     * Menu item id for the section chooser. It only needs to differ from android.R.id.home, which
     * onOptionsItemSelected checks first.
     */
    private static final int CHOOSE_SECTIONS = 1;

    private LinearLayout sectionsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("News for me");
        ScrollView scroll = new ScrollView(this);
        sectionsView = new LinearLayout(this);
        sectionsView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(sectionsView);
        setContentView(scroll);
        showSections();
    }

    /**
     * Reads the settings off the main thread on AsyncTask's serial executor, after the dialog's
     * writes, then shows the sections kept on.
     */
    private void showSections() {
        AsyncTask.execute(() -> {
            // Runs on the background thread because the DAO call blocks on the database. An empty
            // table leaves every section on.
            List<NewsForMeSettingModel> switchedOff = AppDatabase.getInstance(this).newsForMeSettingDao().getAll();
            runOnUiThread(() -> {
                // Clears the previous rows so that a rebuild after the dialog does not stack a
                // second copy under the first.
                sectionsView.removeAllViews();
                ArrayList<NewsForMeSection> sections = AppConfiguration.getInstance(this).design.getNewsForMeConfig().getNewsForMeSectionList();
                // A config with no section list shows an empty screen.
                for (int i = 0; sections != null && i < sections.size(); i++) {
                    NewsForMeSection section = sections.get(i);
                    boolean on = true;
                    // A section stays on only if no setting row carries its id. With settings 3
                    // and 7, section 7 is hidden and section 5 is shown.
                    for (NewsForMeSettingModel setting : switchedOff) {
                        on &= setting.getId() != section.sectionId;
                    }
                    if (on) {
                        HorizontalScrollPostsLayout row = new HorizontalScrollPostsLayout(this, null);
                        // The section id goes in as the category id string; the remaining text
                        // fields are empty and the list is new.
                        Category category = new Category(String.valueOf(section.sectionId), section.sectionDisplayNameAtSettings,
                                section.sectionType, "", new ArrayList<>(), "");
                        // i is the section's index in the config list, not its index among the
                        // shown rows. With section 1 switched off, the rows shown get 0 and 2.
                        row.bindPosts(null, null, this, category, null, i, true, false);
                        sectionsView.addView(row);
                    }
                }
            });
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, CHOOSE_SECTIONS, Menu.NONE, R.string.show_hide_news_for_me_label)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == CHOOSE_SECTIONS) {
            // The dialog receives this activity as its context and the toolbar configuration from
            // the app config.
            new NewsForMeSelectionDialog(this, AppConfiguration.getInstance(this).design.toolbarConfig).showDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The selection dialog has closed. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        showSections();
    }
}
