/*
 * Builds a tappable list of site names from Helper.getMultipleSites and, on a tap, records the
 * choice in shared preferences before handing over to Helper.changeLanguage. onCreate fills the
 * sites field that the click listener indexes, so row positions line up one-to-one with entries in
 * sites. chooseSite writes the site key and name, may switch and store the locale, and marks the
 * start screen choice as made. All of these preferences are written before Helper.changeLanguage
 * is called.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.MultipleSitesConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.LocaleUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The language (site) choice of multi-site apps. The chosen site's key is stored as
 * SELECTED_LANGUAGE_KEY under this class's prefs (Helper.buildAppConfigUrl reads it), and the
 * config of that site is fetched by Helper.changeLanguage, which then opens the home screen.
 */
public class ChooseLanguage extends AppCompatActivity {

    /**
     * Starts empty rather than null, so if the config lookup throws, the loop below builds an
     * empty list instead of failing.
     */
    private ArrayList<MultipleSite> sites = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        TextView title = findViewById(R.id.chooseLanguageTitle);
        ListView list = findViewById(R.id.languageList);
        // Any exception while reading the config (for instance a null link in the platFormConfig
        // chain) leaves the layout's default title and an empty site list instead of crashing the
        // screen.
        try {
            MultipleSitesConfig config = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.multipleSitesConfig;
            if (config != null && !TextUtils.isEmpty(config.titleMultipleSites)) {
                title.setText(config.titleMultipleSites);
            }
            sites = Helper.getMultipleSites();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Names are added in the same order as sites, so the position given to the click listener
        // is also the index into sites.
        ArrayList<String> names = new ArrayList<>();
        for (MultipleSite site : sites) {
            names.add(site.getName());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseSite(sites.get(position));
            }
        });
    }

    private void chooseSite(MultipleSite site) {
        // Checked first so that nothing is saved while offline; the user stays on this screen and
        // can tap again.
        if (!Helper.isNetworkAvailable(this)) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        Helper.saveStringPref(this, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", site.getKey());
        Helper.saveStringPref(this, ChooseLanguage.class.getName(), "selected_language_value", site.getName());
        // The locale is switched and remembered only when the site names a language; otherwise the
        // current locale stays.
        if (site.getLanguage() != null && !site.getLanguage().isEmpty()) {
            LocaleUtils.setLocale(getApplicationContext(), new Locale(site.getLanguage()));
            Helper.saveStringPref(this, "locale_pref", "current_locale", site.getLanguage());
        }
        // Once a site is chosen the start screen no longer sends the user here.
        Helper.saveBooleanPref(this, AppConfigSplashScreen.class.getName(), "multiplesites", true);
        // Passes the site's own stored position, not the index of the tapped row.
        Helper.changeLanguage(this, site.getPosition());
    }
}
