/*
 * Shows a dialog where the user picks preferred categories, pre-checks the ones already stored,
 * and on Done saves the choice only if enough are picked. show2 builds displayCategories from the
 * shared categories list in one of two ways. It either keeps parents and childless categories as
 * they are, or flattens them into childless copies plus sub-categories. It then marks those whose
 * id appears in the stored preferences or in AutoCategoryReceiver's list. A CategoryAdapter shows
 * them, and on Done its selection map is merged into the pre-checked ids; a saved choice updates
 * AutoCategoryReceiver's list, push subscriptions when a push token exists, and a preference
 * string that the next show2 reads back.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.PersonalisedFeed.CategoryAdapter;
import com.ralvotor.whitelabel.PersonalisedFeed.UserPersonalFeedActivity;
import com.ralvotor.whitelabel.awsPush.AwsPushRegistry;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalisationConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import app.category.sync.AutoCategoryReceiver;
import app.category.sync.CategorySubscriptionManager;
import app.core.log.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CategoryPreferenceDialog {


    /**
     * show2 casts this to Activity, so it must be an Activity when the dialog is shown.
     */
    private Context context;
    /**
     * Shared with the caller and changed in place: show2 clears the selected flags on these
     * entries and their sub-categories, and the same list is passed on to
     * UserPersonalFeedActivity.
     */
    private final ArrayList<Category> categories;
    private final ToolbarConfig toolbarConfig;
    /**
     * Rebuilt on each show2 call; addMyFeedCategory appends to it, so it must already be assigned
     * when that helper runs.
     */
    ArrayList<Category> displayCategories;
    /**
     * When null, a saved choice opens UserPersonalFeedActivity instead of calling back.
     */
    private OnPreferencesSavedListener listener;

    public CategoryPreferenceDialog(Context context, ArrayList<Category> categories, ToolbarConfig toolbarConfig) {
        this.context  = context;
        this.categories = categories;
        this.toolbarConfig = toolbarConfig;
    }

    /**
     * Used by the flat layout: clears the parent's flag and, for a my-feed parent, adds a copy
     * built from its id, name and type with an empty sub-category list; the caller then adds the
     * my-feed sub-categories as separate entries.
     */
    private void addMyFeedCategory(int pos) {
        categories.get(pos).setSelected(false);
        if(categories.get(pos).isMyFeed()) {
            Category category = categories.get(pos);
            Category category2 = new Category(category.categoryId,category.Name,category.type,"",new ArrayList<>(),"");
            displayCategories.add(category2);
        }
    }

    public void setListener(OnPreferencesSavedListener onPreferencesSavedListener) {
        this.listener = onPreferencesSavedListener;
    }

    /**
     * categoriesSelectedByUser collects the ids pre-checked from stored preferences; it can hold
     * the same id twice, which the Done handler collapses with a HashSet.
     */
    public void show2(boolean isBack) {
        ArrayList<String> categoriesSelectedByUser = new ArrayList<>();
        final Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        View paymentFormView = inflater.inflate(R.layout.category_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(paymentFormView);
        AlertDialog dialog = dialogBuilder.show();

        Button skip=paymentFormView.findViewById(R.id.skipButton);
        // The skip button appears only the first time: the flag is written false at once, so any
        // later call hides it, even if this dialog was left without pressing Done.
        if(Helper.loadBooleanPref(context,"new_user_pref","first_time_pref_open",true))
        {
            skip.setVisibility(View.VISIBLE);
            Helper.saveBooleanPref(context,"new_user_pref","first_time_pref_open",false);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Helper.routeToLaunchScreen(context);
                }
            });
        }
        else {
            skip.setVisibility(View.GONE);
        }


        RecyclerView recyclerView = paymentFormView.findViewById(R.id.categoriesRV);

        // Stored preferences come from two places, AutoCategoryReceiver's in-memory list and the
        // saved string, so an id present in both is added twice.
        displayCategories = new ArrayList<>();
        ArrayList<String> preferredCategories = new ArrayList<>();
        if (AutoCategoryReceiver.Companion.getCategories().size() > 0) {
            preferredCategories.addAll(AutoCategoryReceiver.Companion.getCategories());
        }

        String prefCategories = Helper.getStringPref(context, MainActivityNewDesign.class.getName(),
                "preferCategory" + AppConfiguration.getInstance(context).websiteId);
        // The saved value is written with String.valueOf of a HashSet, such as "[12, 7]";
        // stripping the brackets, splitting on commas and trimming gives "12" and "7".
        prefCategories = prefCategories.replace("[", "").replace("]", "");


        String[] prefs = prefCategories.split(",");
        for (String p : prefs) {
            preferredCategories.add(p.trim());
        }
        // A missing featuresConfig counts as no personalisation config, which selects the
        // sub-category layout below and the default minimum of 4 on Done.
        PersonalisationConfig personalisationConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig != null
                ? AppConfiguration.getInstance(context).platFormConfig.featuresConfig.personalisationConfig : null;

        // Sub-category layout: parents that have sub-categories are listed first, then childless
        // ones, keeping only isMyFeed entries; every flag, including the sub-category flags of
        // parents, is cleared before pre-checking.
        if(personalisationConfig==null||personalisationConfig.isUiIsOfSubCategories()) {

            for (int i = 0; i < categories.size(); i++) {
                ArrayList<Category> subCategories = categories.get(i).subCategories;
                if (subCategories != null && subCategories.size() > 0) {
                    categories.get(i).setSelected(false);
                    if (categories.get(i).isMyFeed()) {
                        displayCategories.add(categories.get(i));
                    }

                    for (int j = 0; j < subCategories.size(); j++) {
                        subCategories.get(j).setSelected(false);
                    }
                }

            }

            for (int i = 0; i < categories.size(); i++) {
                ArrayList<Category> subCategories = categories.get(i).subCategories;
                if (subCategories == null || subCategories.size() < 1) {
                    categories.get(i).setSelected(false);
                    if (categories.get(i).isMyFeed()) {
                        displayCategories.add(categories.get(i));
                    }
                }
            }
        } else {


            // Flat layout: each my-feed parent becomes a childless copy through addMyFeedCategory,
            // and each isMyFeed sub-category is added as its own entry next to it.
            for (int i = 0; i < categories.size(); i++) {
                ArrayList<Category> subCategories = categories.get(i).subCategories;
                if (subCategories != null && subCategories.size() > 0) {
                    addMyFeedCategory(i);

                    for (int j = 0; j < subCategories.size(); j++) {
                        if(subCategories.get(j).isMyFeed()) {
                            subCategories.get(j).setSelected(false);
                            displayCategories.add(subCategories.get(j));

                        }
                    }

                } else {
                    addMyFeedCategory(i);
                }

        }

        }



        // Ids are matched case-insensitively against both the displayed entries and their
        // sub-categories, so in the sub-category layout a stored child id checks the child inside
        // its parent.
        if (preferredCategories.size() > 0) {

            for (int j = 0; j < preferredCategories.size(); j++) {
                for (int k = 0; k < displayCategories.size(); k++) {
                    if (preferredCategories.get(j).equalsIgnoreCase(displayCategories.get(k).categoryId)) {
                        displayCategories.get(k).setSelected(true);
                        displayCategories.set(k, displayCategories.get(k));
                        categoriesSelectedByUser.add(displayCategories.get(k).categoryId);
                        AppLogger.logErrorWithTag("selected category name- ",""+displayCategories.get(k).Name);
                    }

                    ArrayList<Category> subCategories = displayCategories.get(k).subCategories;
                    if (subCategories != null && subCategories.size() > 0) {
                        for (int i = 0; i < subCategories.size(); i++) {
                            if (preferredCategories.get(j).equalsIgnoreCase(subCategories.get(i).categoryId)) {
                                subCategories.get(i).setSelected(true);
                                displayCategories.get(k).subCategories = subCategories;
                                displayCategories.set(k, displayCategories.get(k));
                                categoriesSelectedByUser.add(subCategories.get(i).categoryId);
                                AppLogger.logErrorWithTag("selected category name- ",""+subCategories.get(i).Name);

                            }
                        }

                    }
                }

            }
        }
        else {
            // With nothing stored, every displayed entry starts unchecked.
            for (int m = 0; m < displayCategories.size(); m++) {
                displayCategories.get(m).setSelected(false);

            }

        }


        // Two columns only for the flat layout; the sub-category layout, including the case of a
        // null config, uses one column.
        int size = 2;
        if (personalisationConfig != null && !personalisationConfig.isUiIsOfSubCategories()) {
            size = 2;
        } else {
            size = 1;
        }


        CategoryAdapter adapter = new CategoryAdapter(context, displayCategories,0);


        // Orientation 1 is RecyclerView.VERTICAL.
        GridLayoutManager layoutManager = new GridLayoutManager(context, size, 1, false);
        layoutManager.setAutoMeasureEnabled(true);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        Button done = paymentFormView.findViewById(R.id.doneTV);
        TextView favLabel = paymentFormView.findViewById(R.id.favTV);


        // Merges the adapter's selection map over the pre-checked ids, where true adds an id and
        // false removes it; for example, pre-checked {a, b, c} with the map {c: false, d: true, e:
        // true} gives {a, b, d, e}, which meets the default minimum of 4.
        done.setOnClickListener(v -> {
            HashMap<String, Boolean> selectionMap = adapter.getSelectionMap();
            HashSet<String> selectedCategories =  new HashSet<String>(categoriesSelectedByUser);
            List<String> categoriesToBeSubscribed = new ArrayList<>(new HashSet<>(categoriesSelectedByUser));
            for (Map.Entry<String,Boolean> entry : selectionMap.entrySet()) {
                String key = entry.getKey();
                Boolean value = entry.getValue();
                if(!TextUtils.isEmpty(AwsPushRegistry.pushToken)) {
                    CategorySubscriptionManager categorySubscriptionManager = new CategorySubscriptionManager();
                    categorySubscriptionManager.setup(context);
                }
                if(value) {
                    selectedCategories.add(key);
                }

                else {
                    categoriesToBeSubscribed.add(key);
                    selectedCategories.remove(key);
                }

            }
            // A configured minimum of 0 counts as unset and falls back to 4.
            int minCategoryCountRequired = 4;
            if (personalisationConfig != null && personalisationConfig.getMinCategoryCount()!=0) {
                minCategoryCountRequired = personalisationConfig.getMinCategoryCount();
            }
            // When too few are chosen, nothing is saved and the dialog stays open; only a toast
            // explains why.
            if(selectedCategories.size()>=minCategoryCountRequired) {

                //Save selected Category
                CategorySubscriptionManager categorySubscriptionManager = null;
                // Push subscriptions change only when a push token is known, but the in-memory
                // list and the preference are updated either way.
                if(!TextUtils.isEmpty(AwsPushRegistry.pushToken)) {
                    categorySubscriptionManager = new CategorySubscriptionManager();
                    categorySubscriptionManager.setup(context);
                }

                // Only ids present in the selection map are subscribed or unsubscribed;
                // pre-checked ids the user never touched keep their current subscription state.
                for (Map.Entry<String,Boolean> entry : selectionMap.entrySet()) {
                    String key = entry.getKey();

                    Boolean value = entry.getValue();
                    if(value) {
                        // AutoCategoryReceiver's list is kept in step with the selection, so the
                        // next show2 pre-checks the same ids even before the preference is read.
                        AutoCategoryReceiver.Companion.getCategories().add(key);
                        if(categorySubscriptionManager!=null)
                            categorySubscriptionManager.subscribeToCategory(context,key);

                    }

                    else {
                        if (AutoCategoryReceiver.Companion.getCategories().contains(key))
                            AutoCategoryReceiver.Companion.getCategories().remove(key);
                        if(categorySubscriptionManager!=null)
                            categorySubscriptionManager.unsubscribeCategory(context,key);
                    }
                }
                // flush is called once, after every subscribe and unsubscribe call for this save.
                if(categorySubscriptionManager!=null)
                    categorySubscriptionManager.flush(context);

                // Written in the bracketed String.valueOf form that show2 strips when it reads the
                // value back.
                Helper.saveStringPref(context, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(context).websiteId, String.valueOf(selectedCategories));



                dialog.dismiss();
                if (listener != null) {
                    listener.onPreferencesSaved();
                } else {
                    // Without a listener, the full categories list is passed as an extra to the
                    // personal feed screen.
                    Intent intent = new Intent(context, UserPersonalFeedActivity.class);
                    intent.putExtra("original_categories_to_be_pass", categories);
                    context.startActivity(intent);
                }
            }
            else {
                Toast.makeText(context,"Please select at least "+minCategoryCountRequired+" categories",Toast.LENGTH_SHORT).show();
            }


        });
    }

    /**
     * Called after a successful save, once the dialog has been dismissed.
     */
    public interface OnPreferencesSavedListener {
        void onPreferencesSaved();
    }

}
