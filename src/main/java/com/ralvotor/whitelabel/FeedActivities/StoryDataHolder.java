/*
 * A single static slot: the opener calls setData before starting a detail screen, which reads the
 * list back with getData.
 */
package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * Holds the story list handed to the detail screens, so it need not travel in the intent.
 */
public class StoryDataHolder {

    /**
     * Holds the caller's list itself, not a copy, until the next setData.
     */
    private static ArrayList<NewsStory> data;

    public static void setData(ArrayList<NewsStory> stories) {
        data = stories;
    }

    public static ArrayList<NewsStory> getData() {
        return data;
    }
}
