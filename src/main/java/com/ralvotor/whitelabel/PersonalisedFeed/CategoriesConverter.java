/*
 * Turns a story's category list into a JSON string with Gson and back again; null maps to null
 * both ways, so a story without categories round-trips unchanged.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvotor.whitelabel.entity.StoryCategoryModel;

import java.util.ArrayList;

/**
 * Stores a story's StoryCategoryModel list in one text column of PersonalisedStories, as JSON.
 */
public class CategoriesConverter {

    public static String fromCategoryList(ArrayList<StoryCategoryModel> list) {
        return list == null ? null : new Gson().toJson(list);
    }

    public static ArrayList<StoryCategoryModel> toCategoryList(String value) {
        if (value == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson rebuilds
        // StoryCategoryModel items and not generic maps; malformed text makes Gson throw.
        return new Gson().fromJson(value, new TypeToken<ArrayList<StoryCategoryModel>>() {
        }.getType());
    }
}
