/*
 * Binds each news-for-me section to a row that shows its settings name and a checkbox reflecting
 * isSectionSelected. A click flips the section's flag in memory, persists the change through
 * AppDatabase on AsyncTask's shared executor, and logs an analytics event. The row and the stored
 * table therefore change together, with no separate save step.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.entity.designConfigs.NewsForMeSection;
import com.ralvotor.whitelabel.newsforme.model.NewsForMeSettingModel;
import com.ralvotor.whitelabel.other.helper.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists news-for-me sections with a checkbox each. A stored NewsForMeSettingModel row for a section
 * means it is marked, and toggling a checkbox inserts or deletes that row on a background thread.
 */
class NewsForMeSectionAdapter extends RecyclerView.Adapter<NewsForMeSectionAdapter.SectionViewHolder> {

    private final ArrayList<NewsForMeSection> sections;
    private final Context context;
    /**
     * Only ever receives true values, keyed by sectionType, when a row is bound as selected.
     */
    private HashMap<String,Boolean> selectionMap = new HashMap<>();

    public NewsForMeSectionAdapter(Context context, ArrayList<NewsForMeSection> sections, int size) {
        this.context = context;
        this.sections = sections;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (sections != null && sections.size() > 0) {
            return sections.size();
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public NewsForMeSectionAdapter.SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_for_me_item, parent, false);
        return new NewsForMeSectionAdapter.SectionViewHolder(view, viewType);
    }

    /**
     * Builds a fresh model from the section's type and id and passes it to the DAO's delete, with
     * the database work running off the main thread.
     */
    private void markSectionHidden(NewsForMeSection sec) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                NewsForMeSettingModel categorySetting = new NewsForMeSettingModel(sec.sectionType, sec.sectionId,true);
                AppDatabase.getInstance(context).newsForMeSettingDao().delete(categorySetting);
            }
        });
    }

    /**
     * Inserts a model of the same shape that markSectionHidden deletes, so the two calls undo each
     * other for one section.
     */
    private void markSectionShown(NewsForMeSection sec) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                NewsForMeSettingModel categorySetting = new NewsForMeSettingModel(sec.sectionType, sec.sectionId,true);
                AppDatabase.getInstance(context).newsForMeSettingDao().insert(categorySetting);

            }
        });

    }

    /**
     * Both branches set the checkbox and name view explicitly, because a recycled holder keeps
     * whatever state its previous row left.
     */
    private void setItemSelected(NewsForMeSectionAdapter.SectionViewHolder holder, int position, boolean selected) {
        NewsForMeSection category = sections.get(position);
        if(selected) {
            holder.nameView.setSelected(true);
            selectionMap.put(category.sectionType,true);
            holder.checkBox.setChecked(true);
        } else {
            holder.nameView.setSelected(false);
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final NewsForMeSectionAdapter.SectionViewHolder holder, final int position) {
        final NewsForMeSection item = sections.get(position);
        holder.nameView.setText(item.sectionDisplayNameAtSettings);
        setItemSelected(holder, position,item.isSectionSelected());
        // A new listener is set on every bind and captures this item, so a recycled holder always
        // acts on the section it currently shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggle the selected state
                item.setSectionSelected(!item.isSectionSelected());
                // After the flip, a section that is now unselected gets a stored row and the show
                // event, and a selected one loses its row and logs the hide event.
                if (!item.isSectionSelected()) {
                    markSectionShown(item);
                    Analytics.getInstance(context).trackEvent("news_for_me_section_marked_show", item.sectionId + " " + item.sectionType);
                } else {
                    markSectionHidden(item);
                    Analytics.getInstance(context).trackEvent("news_for_me_section_marked_hide", item.sectionId + " " + item.sectionType);
                }
            }
        });
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout container;
        public CheckBox checkBox;

        public SectionViewHolder(View itemView, int viewType) {
            super(itemView);
            container = itemView.findViewById(R.id.categoryRL);
            nameView = itemView.findViewById(R.id.sectionName);
            checkBox =  itemView.findViewById(R.id.plusCB);
        }
    }
}
