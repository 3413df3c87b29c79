package com.ralvotor.whitelabel.audio;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotor.whitelabel.other.helper.DbHelper;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * Recent stories: the stories read on this device (their post ids, latest first, from the read
 * stories table); a tap opens the story.
 */
public class RecentReadStoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Recent Stories");
        final ArrayList<String> postIds = DbHelper.getInstance(this).getReadPostIds(this);
        if (postIds.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No recent stories");
            empty.setPadding(32, 32, 32, 32);
            setContentView(empty);
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, postIds));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Helper.openStoryById(RecentReadStoryActivity.this, postIds.get(position), true, "", "recent_stories");
            }
        });
        setContentView(list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
