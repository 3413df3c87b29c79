/*
 * Reads the cached menu JSON from AppConfig preferences and, for every category in its "data"
 * array and nested "sub_category" arrays, asks Firebase Remote Config whether key cat_<id> holds
 * that same id. Each category gets its own fetchAndActivate call and activity-bound listener. A
 * match appends a Category to one list shared by that load's listeners and sets a news-for-me
 * audience preference flag.
 */
package com.ralvotor.whitelabel.other.helper

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.core.log.AppLogger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen
import com.ralvotor.whitelabel.entity.Category
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object MenuConfigLoader {
    fun loadMenu(context: AppCompatActivity) {
        readMenuConfig(context)
    }


    private fun readMenuConfig(context: AppCompatActivity) {
        // Menu JSON is taken from the "AppConfig" store under "menu", defaulting to an empty
        // string when absent, in which case nothing is parsed.
        val sp = RwPref.getInstance(context, "AppConfig")
        //read menu
        val menuConfig = sp.getString("menu", "")

        if (menuConfig != null && !TextUtils.isEmpty(menuConfig)) {
            try {
                val jsonObject = JSONObject(menuConfig)
                parseMenuData(jsonObject, context)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

    }

    private fun parseMenuData(menuData: JSONObject, context: AppCompatActivity) {
        // optJSONArray returns null when "data" is absent, and then no category is read.
        val dataArray = menuData.optJSONArray("data") ?: return
        // One list is created per load and handed to every listener, which add to it as results
        // come back.
        val categoriesAndFeatures = ArrayList<Category>()
        fetchRemoteCategories(dataArray, categoriesAndFeatures, context)
    }

    private fun fetchRemoteCategories(dataArray: JSONArray, categories: ArrayList<Category>, activity: AppCompatActivity) {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // A 10-second minimum fetch interval lets repeated fetches reach the server instead of
        // reusing cached values.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(10L)
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        // Children in sub_category are walked recursively before their parent's own fetch is
        // queued, so every nesting level is covered.
        for (position in 0 until dataArray.length()) {
            val `object` = dataArray.optJSONObject(position)
            val subCategoriesJson = `object`.optJSONArray("sub_category")
            if (subCategoriesJson != null && subCategoriesJson.length() > 0) {
                fetchRemoteCategories(subCategoriesJson, categories, activity)
            }
            val catname = `object`.optString("name")
            val catid = `object`.optString("id")
            val type = `object`.optString("type")
            val icon = `object`.optString("icon")
            // For example, id "42" is checked under the remote key "cat_42".
            val keyForRemoteConfig = "cat_$catid"
            // Every category starts a separate fetchAndActivate; passing the activity makes the
            // listener activity-scoped, so it is dropped once the activity stops.
            firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(
                    activity,
                    CategoryRemoteConfigListener(
                        firebaseRemoteConfig,
                        keyForRemoteConfig,
                        catid,
                        catname,
                        type,
                        icon,
                        categories,
                        activity
                    )
                )
        }
    }

    internal class CategoryRemoteConfigListener(
        private val firebaseRemoteConfig: FirebaseRemoteConfig,
        private val keyForRemoteConfig: String,
        private val categoryId: String,
        private val categoryName: String,
        private val categoryType: String,
        private val categoryIcon: String,
        private val categories: ArrayList<Category>,
        private val activity: AppCompatActivity
    ) : OnCompleteListener<Boolean> {
        override fun onComplete(task: Task<Boolean>) {
            if (task.isSuccessful) {
                // On success the Boolean result is true when newly fetched values were activated;
                // it is only logged.
                val updated = task.result!!
                val catidRemote = firebaseRemoteConfig.getString(keyForRemoteConfig)

                val source = firebaseRemoteConfig.getValue(keyForRemoteConfig)
                AppLogger.logDebugWithTag("firebaseRemoteConfig", "source: " +source.source)

                AppLogger.logDebugWithTag(
                    "firebaseRemoteConfig",
                    "cat value in remote config for key " + keyForRemoteConfig + " is- " + catidRemote
                )
                // Case-insensitive match: a remote value of "42" for key "cat_42" with id "42"
                // adds the category, with null and empty extra fields, and sets the audience flag;
                // any other value adds nothing.
                if (catidRemote.equals(categoryId, ignoreCase = true)) {
                    AppLogger.logDebugWithTag("firebaseRemoteConfig", "cat match in remote: $keyForRemoteConfig")
                    val category = Category(categoryId, categoryName, categoryType, categoryIcon, null, "")
                    categories.add(category)
                    Helper.saveBooleanPref(activity, "remote-config-pref", "is_user_part_of_news_for_me_audience", true)
                }
                AppLogger.logDebugWithTag("firebaseRemoteConfig", "Config params updated: $updated")
            } else {
                // A failed fetch is only logged, using the splash screen class name as the tag.
                val splashS = AppConfigSplashScreen::class.java.simpleName
                AppLogger.logDebugWithTag(splashS, "Up-dation failed")
            }
        }
    }
}
