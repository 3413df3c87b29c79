/*
 * Sets up one category row's nested RecyclerView to list only the sub-categories flagged as
 * my-feed, and writes every selection toggle into the caller's map keyed by category name.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.entity.Category;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFeedListSetup {

    public void setup(CategoryAdapter.ViewHolder holder, Context context ,Category category ,
                      HashMap<String ,Boolean> selectedCategoriesMap){
        RecyclerView recyclerView = holder.recyclerView;
        // A span count of 1 makes the grid behave as a single vertical column, and auto-measure
        // with a non-fixed size lets the nested list size itself to its items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1 , GridLayoutManager.VERTICAL , false);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        ArrayList<Category> subCategories = category.subCategories;
        ArrayList<Category> myFeedList = new ArrayList<>();
        // Keeps the order of subCategories, so an empty or unflagged list gives an adapter with no
        // items.
        for (int i =0 ; i< subCategories.size();i++){
            if(subCategories.get(i).isMyFeed()){
                myFeedList.add(subCategories.get(i));
            }
        }
        CategoryAdapter mAdapter = new CategoryAdapter(context,myFeedList , new CategoryAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(String categoryName, boolean isSelected) {
                // A later toggle for the same name overwrites the earlier one, so the map holds
                // the latest state per category.
                selectedCategoriesMap.put(categoryName , isSelected);
            }
        },1);
        recyclerView.setAdapter(mAdapter);
    }
}
