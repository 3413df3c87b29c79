/*
 * Builds the settings screen once in onCreate and writes each change to shared preferences at
 * once, with no save step. Dark mode is stored twice: as a boolean in "dark_mode_pref" and as a
 * "night mode"/"day mode" string in "storyPageMode". It is also applied app-wide through
 * AppCompatDelegate. The category entry opens CategoryPreferenceDialog on the passed list, while
 * the story font step and cache clearing go through their own prefs and Helper.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.CategoryPreferenceDialog;

import java.util.ArrayList;

/**
 * The app's settings: dark mode (when the config offers it), the categories of the personal
 * feed (from the categories passed as "original_categories_to_be_pass"), the story page's text
 * size, and clearing the cache.
 */
public class SettingsActivity extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        SwitchCompat darkMode = findViewById(R.id.settingsDarkMode);
        boolean darkOffered = false;
        // Any exception while reading the nested config, for example from a null part of it, is
        // only printed, and the switch then stays hidden.
        try {
            darkOffered = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.isDarkThemeEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        darkMode.setVisibility(darkOffered ? View.VISIBLE : View.GONE);
        darkMode.setChecked(Helper.loadBooleanPref(this, "dark_mode_pref", "dark_mode", false));
        // The listener is added after setChecked, so restoring the saved state neither writes it
        // back nor changes the night mode again.
        darkMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Helper.saveBooleanPref(this, "dark_mode_pref", "dark_mode", isChecked);
            SharedPreferences.Editor editor = getSharedPreferences("storyPageMode", MODE_PRIVATE).edit();
            editor.putString("mode", isChecked ? "night mode" : "day mode");
            editor.apply();
            // Changing the default night mode makes AppCompat re-create started activities, this
            // one included, so the new theme shows at once.
            AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        });

        final ArrayList<Category> categories = (ArrayList<Category>) getIntent().getSerializableExtra("original_categories_to_be_pass");
        TextView chooseCategories = findViewById(R.id.settingsCategories);
        // The entry appears only when a non-empty list was passed, since the dialog has nothing to
        // offer otherwise.
        chooseCategories.setVisibility(categories != null && !categories.isEmpty() ? View.VISIBLE : View.GONE);
        chooseCategories.setOnClickListener(v -> {
            CategoryPreferenceDialog dialog = new CategoryPreferenceDialog(this, categories,
                    AppConfiguration.getInstance(this).design.toolbarConfig);
            dialog.show2(true);
        });

        // the story page's font step (prefs "storyPageFontSize" / "fontSize"), added to its text sizes
        SeekBar storyFontSize = findViewById(R.id.settingsStoryFontSize);
        SharedPreferences fontPrefs = getSharedPreferences("storyPageFontSize", MODE_PRIVATE);
        // Step 0 is used when nothing has been saved yet.
        storyFontSize.setProgress(fontPrefs.getInt("fontSize", 0));
        storyFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change is saved straight away, so the last position reached is
                // the one the story page reads.
                fontPrefs.edit().putInt("fontSize", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.settingsClearCache).setOnClickListener(v -> Helper.showClearCacheDialog(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
