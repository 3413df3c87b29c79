/*
 * A single-fragment host: it inflates a layout with a fragmentHost container, sets the screen
 * title and shows the up arrow when there is an action bar.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.disha.thedishaapp.R;

/**
 * The saved (bookmarked) stories on their own screen: it shows {@link SavedArticlesFragment}.
 * It answers RESULT_OK, so the home screen redraws its cards' saved marks.
 */
public class BookmarkedPostsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setTitle(R.string.saved_articles);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentHost, new SavedArticlesFragment())
                    .commit();
        }
        // The result is set in onCreate, so every way of leaving the screen, back or up, returns
        // RESULT_OK.
        setResult(RESULT_OK);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow only finishes this screen; it does not navigate to a parent activity, so
        // the result set above is delivered.
        finish();
        return true;
    }
}
