/*
 * Opens a dialog listing news-for-me sections with their stored choices applied. showDialog starts
 * LoadSectionsTask, whose onPreExecute inflates the layout and reads the section list on the main
 * thread. doInBackground filters that list and applies the stored settings, and onPostExecute
 * shows the dialog and attaches NewsForMeSectionAdapter. The task holds its Activity through a
 * WeakReference and shows the dialog only if that Activity is still alive.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.NewsForMeSection;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.newsforme.model.NewsForMeSettingModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewsForMeSelectionDialog {

    private final ToolbarConfig toolbarConfig;
    private Context context;

    public NewsForMeSelectionDialog(Context context, ToolbarConfig toolbarConfig) {
        this.context = context;
        this.toolbarConfig = toolbarConfig;
    }


    public void showDialog() {
        // The context must be an Activity, because the task inflates and shows the dialog with it.
        final Activity activity = (Activity) context;
        new NewsForMeSelectionDialog.LoadSectionsTask(activity,toolbarConfig).execute();
    }

    /**
     * Holding the Activity through a WeakReference means the running task does not keep a closed
     * Activity reachable.
     */
    static class LoadSectionsTask extends AsyncTask<Void, Void, ArrayList<NewsForMeSection>> {

        private WeakReference<Activity> activityRef;
        private final ToolbarConfig toolbarConfig;
        private RecyclerView recyclerView;
        /**
         * Set in onPreExecute and read in doInBackground; AsyncTask always runs the former first,
         * so the list is ready.
         */
        private ArrayList<NewsForMeSection> sections;
        private List<NewsForMeSettingModel> categories;
        /**
         * Assigned only in onPostExecute; the Done listener reads it on click, which can only
         * happen once the dialog is shown.
         */
        private AlertDialog dialog;
        private AlertDialog.Builder dialogBuilder;

        LoadSectionsTask(Activity context, ToolbarConfig toolbarConfig) {
            this.activityRef = new WeakReference<Activity>(context);
            this.toolbarConfig = toolbarConfig;
        }

        @Override
        protected ArrayList<NewsForMeSection> doInBackground(Void... voids) {
            Activity activity = (Activity) activityRef.get();
            ArrayList<NewsForMeSection> sectionsToShow = new ArrayList<>();
            categories = AppDatabase.getInstance(activity).newsForMeSettingDao().getAll();
            // Sections with id 0 are left out, and a section whose id matches a stored row's id is
            // set unselected while the rest keep their configured flag; for example, stored ids
            // {3} with sections 0, 3 and 5 give section 3 unselected and section 5 unchanged.
            for (NewsForMeSection sec : sections) {
                if (sec.sectionId != 0) {
                    sectionsToShow.add(sec);
                    for (NewsForMeSettingModel categorySetting : categories) {
                        if (sec.sectionId == categorySetting.getId()) {
                            sec.setSectionSelected(false);
                        }
                    }
                }
            }
            return sectionsToShow;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the views and the builder exist
            // before any result arrives.
            final Activity activity = (Activity) activityRef.get();
            LayoutInflater inflater = activity.getLayoutInflater();
            View paymentFormView = inflater.inflate(R.layout.news_for_me_selection, null);
            dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(paymentFormView);
            recyclerView = paymentFormView.findViewById(R.id.categoriesRV);
            sections = AppConfiguration.getInstance().design.getNewsForMeConfig().getNewsForMeSectionList();
            TextView doneTV = paymentFormView.findViewById(R.id.doneTV);
            TextView favLabel = paymentFormView.findViewById(R.id.favTV);
            String msg = activity.getResources().getString(R.string.show_hide_news_for_me_label);
            favLabel.setText(msg);
            LinearLayout favLL = paymentFormView.findViewById(R.id.favLL);

            // Without a toolbar config, the layout's own colours stay.
            if (toolbarConfig != null) {
                favLL.setBackgroundColor(Color.parseColor(toolbarConfig.toolbarColor));
                favLabel.setTextColor(Color.parseColor(toolbarConfig.categoryLabelFontColor));
                doneTV.setTextColor(Color.parseColor(toolbarConfig.categoryLabelFontColor));
            }
            // dialog is still null at this point; it is assigned in onPostExecute before the view
            // can be clicked.
            doneTV.setOnClickListener(v -> dialog.dismiss());
        }

        @Override
        protected void onPostExecute(ArrayList<NewsForMeSection> sections) {
            Activity activity = activityRef.get();
            // A finishing or destroyed Activity, or one already collected, cannot host a dialog,
            // so the result is dropped.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            dialog = dialogBuilder.show();
            // The screen that opened the dialog shows the new choice once the dialog closes.
            if (activity instanceof DialogInterface.OnDismissListener) {
                dialog.setOnDismissListener((DialogInterface.OnDismissListener) activity);
            }
            // Uses the filtered list passed to onPostExecute, not the sections field, so id-0
            // sections never appear.
            NewsForMeSectionAdapter adapter = new NewsForMeSectionAdapter(activity, sections, 0);
            // One vertical column.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 1, 1, false);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }



    }
}
