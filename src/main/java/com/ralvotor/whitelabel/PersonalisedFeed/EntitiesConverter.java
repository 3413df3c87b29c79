/*
 * Turns a story's entity list into a JSON string with Gson and back again; null maps to null both
 * ways, so a story without entities round-trips unchanged.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvotor.whitelabel.entity.StoryEntityModel;

import java.util.ArrayList;

/**
 * Stores a story's StoryEntityModel list in one text column of PersonalisedStories, as JSON.
 */
public class EntitiesConverter {

    public static String fromEntityList(ArrayList<StoryEntityModel> list) {
        return list == null ? null : new Gson().toJson(list);
    }

    public static ArrayList<StoryEntityModel> toEntityList(String value) {
        if (value == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson rebuilds
        // StoryEntityModel items and not generic maps; malformed text makes Gson throw.
        return new Gson().fromJson(value, new TypeToken<ArrayList<StoryEntityModel>>() {
        }.getType());
    }
}
