package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.NewsStory;

/**
 * Comments of one story (the "story" extra). The app has no comment service configured, so the
 * screen shows the story it was opened for and that there are no comments; nothing is posted,
 * so it never reports RESULT_OK (which would make the caller refresh its counts).
 */
public class CommentActivity extends AppCompatActivity {

    private NewsStory story;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Comments");
        }
        story = getIntent().getParcelableExtra("story");
        TextView titleView = findViewById(R.id.commentStoryTitle);
        TextView emptyView = findViewById(R.id.commentEmptyTV);
        if (story != null) {
            titleView.setText(!TextUtils.isEmpty(story.fullTitle) ? story.fullTitle : story.title);
        }
        emptyView.setText("No comments yet");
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
