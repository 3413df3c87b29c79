/*
 * bind fills a card from a category and a data model and makes the whole card clickable, using the
 * activity given at construction for the tap.
 */
package lib.app.modules.epaper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The home feed's e-paper collection card (layout frag_epaper_collection): the category's name
 * and the titles of the section's stories; a tap opens the e-paper home.
 */
public class EpaperCollectionCard {

    private final Activity activity;

    public EpaperCollectionCard(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, Category category, DataModel model) {
        TextView title = itemView.findViewById(R.id.epaperCollectionTitleTV);
        TextView items = itemView.findViewById(R.id.epaperCollectionItemsTV);
        // A null category gives an empty title instead of failing.
        title.setText(category != null ? category.Name : "");
        StringBuilder text = new StringBuilder();
        if (model != null && model.getNewStories() != null) {
            for (NewsStory story : model.getNewStories()) {
                // Null stories and stories without a title are skipped.
                if (story != null && story.title != null) {
                    // Line breaks go only between titles: stories A, untitled, B give two lines
                    // with no trailing break.
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(story.title);
                }
            }
        }
        items.setText(text);
        // Hidden when no title was added, so it leaves no empty gap.
        items.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        // A new listener on each bind replaces the last one on a reused view.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.openHomeOrEpaper(activity);
            }
        });
    }
}
