package com.ralvotor.whitelabel.newsforme;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.entity.Category;

import java.util.ArrayList;

/**
 * "News for me": the categories handed over in the "original_categories_to_be_pass" extra (the
 * home screen's categories when opened without it), by name.
 */
public class NewsForMeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("News for me");
        @SuppressWarnings("unchecked")
        ArrayList<Category> given = (ArrayList<Category>) getIntent().getSerializableExtra("original_categories_to_be_pass");
        final ArrayList<Category> categories = given != null ? given : new ArrayList<>(MainActivityNewDesign.allCategories3);
        ArrayList<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.Name);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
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
