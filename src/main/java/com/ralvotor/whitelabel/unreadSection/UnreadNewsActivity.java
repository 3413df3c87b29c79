/*
 * Lets the user choose the category and recency filters of the unread feed. onCreate restores the
 * last saved choices from the AppConfig prefs, fills the category options from the cached menu
 * JSON and the recency options from a fixed hour list, and wires two adapters whose taps come back
 * through onOptionSelected and onOptionSelected2. Those callbacks change only the in-memory
 * selectedCategories and recency. Nothing reaches the prefs until Apply runs saveFilters, so
 * leaving by the up arrow or Back drops the edits.
 */
package com.ralvotor.whitelabel.unreadSection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.unreadSection.filter.OptionFilterAdapter;
import com.ralvotor.whitelabel.unreadSection.filter.RecencyFilterAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Filters for the unread news feed: the categories to keep and how recent a story must be (in
 * hours). Apply saves them in the AppConfig prefs ("selectedCategories" as a bracketed list of
 * lower-case names, "recency" as hours) that the feed presenter reads, and returns RESULT_OK so
 * the feed reloads. The category names come from the cached menu ("menu" in AppConfig).
 */
public class UnreadNewsActivity extends AppCompatActivity
        implements OptionFilterAdapter.OptionSelectListener, RecencyFilterAdapter.RecencySelectListener {

    /**
     * One colour string handed to both filter adapters, so the two lists get the same value.
     */
    private static final String SELECTION_COLOR = "#1E88E5";

    private RwPref prefs;
    private final ArrayList<String> categoryOptions = new ArrayList<>();
    private final ArrayList<String> recencyOptions = new ArrayList<>();
    /**
     * Lower-case names of the chosen categories, restored in onCreate and toggled by
     * onOptionSelected.
     */
    private ArrayList<String> selectedCategories = new ArrayList<>();
    private String recency = "";
    private OptionFilterAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unread_news);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Unread news");
        }
        prefs = RwPref.getInstance(this, "AppConfig");
        recency = prefs.getString("recency", "");
        String saved = prefs.getString("selectedCategories", "");
        // An empty pref or "[]" means no categories; anything else is read as the List.toString
        // form that saveFilters writes.
        if (!TextUtils.isEmpty(saved) && !saved.equals("[]")) {
            // For "[sports, world news]" the brackets are removed and the rest splits on commas
            // into "sports" and " world news". trim removes the space that toString put after each
            // comma, and blank pieces are dropped.
            for (String name : saved.replace("[", "").replace("]", "").split(",")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    selectedCategories.add(name.trim());
                }
            }
        }
        // Runs before the category adapter is built, since that adapter is given this list.
        loadCategoryNames();
        recencyOptions.add("1");
        recencyOptions.add("3");
        recencyOptions.add("6");
        recencyOptions.add("12");
        recencyOptions.add("24");

        RecyclerView categoriesRV = findViewById(R.id.categoryFilterRV);
        categoriesRV.setLayoutManager(new GridLayoutManager(this, 3));
        categoryAdapter = new OptionFilterAdapter(categoryOptions, this, SELECTION_COLOR);
        categoryAdapter.setListener(this);
        categoryAdapter.setSelectedItems(selectedCategories);
        categoriesRV.setAdapter(categoryAdapter);

        RecyclerView recencyRV = findViewById(R.id.recencyFilterRV);
        recencyRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        RecencyFilterAdapter recencyAdapter = new RecencyFilterAdapter(recencyOptions, recency, this, SELECTION_COLOR);
        recencyAdapter.setListener(this);
        recencyRV.setAdapter(recencyAdapter);

        Button applyButton = findViewById(R.id.applyFilterBT);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving comes first so the prefs already hold the new filters when the caller
                // sees RESULT_OK.
                saveFilters();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Adds the "name" of each object in the "data" array of the cached menu, in array order,
     * skipping non-objects and blank names. A missing menu parses as "{}" and adds nothing.
     * Malformed JSON throws at the parse, is logged, and also adds nothing.
     */
    private void loadCategoryNames() {
        try {
            JSONObject menu = new JSONObject(prefs.getString("menu", "{}"));
            JSONArray data = menu.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item != null && !TextUtils.isEmpty(item.optString("name"))) {
                        categoryOptions.add(item.optString("name"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOptionSelected(int position) {
        // The toggle uses the lower-cased name, so tapping "Sports" adds or removes "sports".
        String name = categoryOptions.get(position).toLowerCase();
        if (selectedCategories.contains(name)) {
            selectedCategories.remove(name);
        } else {
            selectedCategories.add(name);
        }
        categoryAdapter.setSelectedItems(selectedCategories);
    }

    @Override
    public void onOptionSelected2(int position) {
        // The adapter has already toggled its own choice the same way.
        String option = recencyOptions.get(position);
        // A second tap on the chosen option clears it: with recency "6", tapping "6" gives "" and
        // tapping "12" gives "12".
        recency = option.equals(recency) ? "" : option;
    }

    private void saveFilters() {
        prefs.putString("recency", recency);
        // No categories are stored as "", not "[]". Otherwise toString writes e.g. "[sports,
        // world]", the form onCreate parses back.
        prefs.putString("selectedCategories", selectedCategories.isEmpty() ? "" : selectedCategories.toString());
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
