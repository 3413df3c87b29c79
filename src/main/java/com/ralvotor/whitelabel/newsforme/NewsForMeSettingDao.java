/*
 * NewsForMeActivity reads getAll to hide the matching sections. Every call blocks until the
 * database answers.
 */
package com.ralvotor.whitelabel.newsforme;

import com.ralvotor.whitelabel.newsforme.model.NewsForMeSettingModel;

import java.util.List;

/**
 * Access to the news-for-me section settings (table NewsForMeSettingTabel); a second insert with
 * the same id replaces the row.
 */
public interface NewsForMeSettingDao {

    List<NewsForMeSettingModel> getAll();

    void insert(NewsForMeSettingModel setting);

    void delete(NewsForMeSettingModel setting);
}
