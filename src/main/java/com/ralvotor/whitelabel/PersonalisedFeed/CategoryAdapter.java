/*
 * Binds a list of categories to check-box rows and records each toggle in a map keyed by category
 * id. Each toggle also goes to a parent adapter's map when one is linked, and to the optional
 * listener. In mode 0, a row whose category has at least one My Feed sub category shows a nested
 * list built by MyFeedListSetup. The nested adapter is then linked to this one, so its toggles
 * land in this map too. Rows without such sub categories hide and clear their nested list.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.Category;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The categories the user may pick for the personal feed, each with a check box. A category
 * with My Feed sub categories lists them under it (MyFeedListSetup). Toggles are kept in the
 * selection map (category id to chosen or not) and told to the selection listener, if any.
 * Mode 0 is the grid of the preference dialog, mode 1 a nested list of sub categories.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /** Told each toggle: the category and whether it is now chosen. */
    public interface SelectionListener {
        void onSelectionChanged(String categoryName, boolean isSelected);
    }

    private final Context context;
    private final ArrayList<Category> categories;
    private final SelectionListener selectionListener;
    private final int mode;
    /**
     * Holds only categories toggled since creation: an untouched category has no entry, and a
     * later toggle overwrites an earlier one, so on then off leaves false.
     */
    private final HashMap<String, Boolean> selectionMap = new HashMap<>();
    /** For a sub list: the selection map of the list it is nested in. */
    private HashMap<String, Boolean> selectionMapParent;

    public CategoryAdapter(Context context, ArrayList<Category> categories, int mode) {
        this(context, categories, null, mode);
    }

    public CategoryAdapter(Context context, ArrayList<Category> categories, SelectionListener selectionListener, int mode) {
        this.context = context;
        this.categories = categories;
        this.selectionListener = selectionListener;
        this.mode = mode;
    }

    /** The toggles made in this list and its sub lists, by category id. */
    public HashMap<String, Boolean> getSelectionMap() {
        return selectionMap;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_preference_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.nameView.setText(category.Name);
        // Clearing the listener first keeps setChecked on a recycled holder from firing the
        // listener left by the row it showed before, which would record a toggle nobody made.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(category.isSelected());
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The category object is updated as well, so a row rebound after scrolling shows the
            // toggled state.
            category.setSelected(isChecked);
            selectionMap.put(category.categoryId, isChecked);
            if (selectionMapParent != null) {
                selectionMapParent.put(category.categoryId, isChecked);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(category.Name, isChecked);
            }
        });
        // A tap anywhere on the row toggles the box, which runs the check listener above, so both
        // paths record the toggle the same way.
        holder.itemView.setOnClickListener(v -> holder.checkBox.toggle());

        boolean hasMyFeedSubCategories = false;
        // Only mode 0 looks for sub categories, so a mode 1 list always takes the hiding branch
        // and never shows a further nested level.
        if (mode == 0 && category.subCategories != null) {
            for (Category sub : category.subCategories) {
                if (sub.isMyFeed()) {
                    hasMyFeedSubCategories = true;
                    break;
                }
            }
        }
        if (hasMyFeedSubCategories) {
            holder.recyclerView.setVisibility(View.VISIBLE);
            HashMap<String, Boolean> subSelections = new HashMap<>();
            new MyFeedListSetup().setup(holder, context, category, subSelections);
            // The sub lists' toggles count as this list's toggles.
            RecyclerView.Adapter<?> subAdapter = holder.recyclerView.getAdapter();
            // The link is made only when MyFeedListSetup leaves a CategoryAdapter on the nested
            // RecyclerView; toggles in any other adapter stay out of this map.
            if (subAdapter instanceof CategoryAdapter) {
                ((CategoryAdapter) subAdapter).selectionMapParent = selectionMap;
            }
        } else {
            holder.recyclerView.setVisibility(View.GONE);
            // Removing the adapter stops a recycled holder from keeping the sub list of the
            // category it showed before.
            holder.recyclerView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null category list gives zero rows.
        return categories == null ? 0 : categories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final CheckBox checkBox;
        public final RecyclerView recyclerView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.prefCategoryName);
            checkBox = itemView.findViewById(R.id.prefCategoryCheck);
            recyclerView = itemView.findViewById(R.id.prefSubCategoriesRV);
        }
    }
}
