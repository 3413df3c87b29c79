/*
 * Reads and writes the cached personalised stories; the feed fragment inserts each fetched story
 * and reads a category's stories back when loading fails.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.List;

/**
 * Access to the cached personalised stories (table PersonalisedStories); PersonalisedStoryDaoImpl
 * holds the queries.
 */
public interface PersonalisedStoryDao {

    void insertStory(NewsStory story);

    void deleteAll();

    List<NewsStory> getStoriesByCategory(String category);

    List<NewsStory> getStoriesByCategoryBefore(String category, String dateString);

    Integer countStories();
}
