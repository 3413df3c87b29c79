/*
 * onCreate stores the instance for getInstance, registers the icon fonts, applies the saved
 * configuration and then starts story-view tracking. initDependencies has to run before the
 * tracking call, because the sync time and score percentage are read from whatever configuration
 * it applied. initDependencies is public so it can be run again after a switch.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.AutoNotificationConfig;

import app.category.sync.CategorySyncManager;

/**
 * The news app's Application: gives the config classes the application context and applies the
 * saved configuration at start and after a language (site) switch; registers the icon fonts and
 * starts the story-view tracking once for the process.
 */
public class WhitelabelApplication extends Application {

    private static WhitelabelApplication instance;

    /**
     * Null until onCreate has run.
     */
    public static WhitelabelApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // the icon fonts that the menus and toolbars draw with (IconDrawable)
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        initDependencies();
        // the story screen sends each story shown to the story-view tracker, whose category scores
        // the home's category sync reads (with no saved config yet, the tracker's defaults until then)
        AutoNotificationConfig autoNotification = AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig;
        CategorySyncManager.INSTANCE.startTracking(this, autoNotification.getSyncTime(), autoNotification.getScorePercentage());
    }

    /** Applies the configuration saved in the prefs (AppConfig / AppConfigData), if any. */
    public void initDependencies() {
        SharedPreferences prefs = getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        String saved = prefs.getString("AppConfigData", "");
        // A missing or empty entry leaves the configuration as it is; otherwise the saved string
        // is applied through the context-taking getInstance.
        if (saved != null && saved.length() > 0) {
            AppConfiguration.getInstance(this).setAppConfigurationData(saved);
        }
    }
}
