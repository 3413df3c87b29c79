/*
 * Loads category stories over HTTP for the feed screens through a process-wide singleton.
 * loadStories serves one URL: it shows the stored answer first, then the network answer, and
 * reports whether the two differ. fetchStories requests one page for many categories at once,
 * collects every answer, success or failure, into slots by index, and delivers them all together
 * when the last one arrives. Answers that contain stories are stored in SharedPreferences, keyed
 * by their full URL. parseStories is the one place an answer's text becomes stories.
 */
package com.ralvotor.whitelabel.mvp;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

import app.core.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the stories of categories from the news API (POST_BY_CATEGORY ... /cid/{id}/page/{n}/
 * record/{count}/object/full, answer {status, data [stories]}) and keeps the last answer of each
 * URL, so a feed can show it at once and then be refreshed.
 */
public class StoryFeedRepository {

    /**
     * Name of the SharedPreferences file. Each key is a full request URL and each value is the raw
     * answer text.
     */
    private static final String CACHE_PREFS = "StoryFeedCache";

    /** Told the stories of a load, one DataModel per category. */
    public interface FeedCallback {
        void onStoriesLoaded(ArrayList<DataModel> dataModels, int position, boolean isCache);
    }

    /** Told that a load brought no stories (or failed). */
    public interface EmptyCallback {
        void onEmpty();
    }

    /** Told that a load failed. */
    public interface StoryErrorCallback {
        void onError();
    }

    /** Told, after fresh stories arrived, whether they differ from what was shown from the cache. */
    public interface RefreshCallback {
        void onRefreshNeeded(boolean needToRefresh);
    }

    private static StoryFeedRepository instance;

    private final Context context;

    private StoryFeedRepository(Context context) {
        // Holds the application context so that the singleton never keeps an Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so that two threads cannot create two instances. Only the first caller's
     * context is used; later ones are ignored.
     */
    public static synchronized StoryFeedRepository getInstance(Context context) {
        if (instance == null) {
            instance = new StoryFeedRepository(context);
        }
        return instance;
    }

    /** The URL of one page of a category's stories. */
    public String buildCategoryUrl(String categoryId, int page, int records) {
        // For category "12", page 2 and 20 records, this gives POST_BY_CATEGORY + websiteKey +
        // "/cid/12/page/2/record/20/object/full".
        return AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(context).websiteKey
                + "/cid/" + categoryId + "/page/" + page + "/record/" + records + "/object/full";
    }

    /**
     * Loads one URL of stories for a category. With useCache the last answer for the URL is
     * delivered first (isCache true) and the refresh callback then says whether the fresh answer
     * differs. position is handed back to the feed callback unchanged; the ads, page and
     * category-change arguments are the screen's own and do not change the request.
     */
    public void loadStories(final Category category, final String url, final FeedCallback feedCallback,
                            final EmptyCallback emptyCallback, boolean useCache, final int position,
                            final RefreshCallback refreshCallback, boolean showAds, int page, boolean isCategoryChanged) {
        // Null when useCache is false or when nothing non-empty is stored for this URL.
        final String cached = useCache ? readCache(url) : null;
        if (cached != null) {
            ArrayList<NewsStory> cachedStories = parseStories(cached);
            // A stored answer with no stories delivers nothing here. It still counts as cached,
            // though, so the empty rule below stays silent.
            if (cachedStories.size() > 0) {
                feedCallback.onStoriesLoaded(wrap(category, cachedStories), position, true);
            }
        }
        ApiClient.getInstance(context).get(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String text = response == null ? null : response.toString();
                // A null response is treated the same as an answer with no stories.
                ArrayList<NewsStory> stories = text == null ? new ArrayList<NewsStory>() : parseStories(text);
                if (stories.size() == 0) {
                    // onEmpty fires only when nothing came from the cache. A feed that already
                    // shows cached stories keeps them, and the stored answer is left untouched.
                    if (cached == null && emptyCallback != null) {
                        emptyCallback.onEmpty();
                    }
                    return;
                }
                // Only answers that contain stories are stored, so an empty or failed load never
                // overwrites a good cached answer.
                writeCache(url, text);
                if (refreshCallback != null && cached != null) {
                    // Compares the whole answer text with the stored text, so a change in any
                    // field reports true. Without a stored answer, the refresh callback is not
                    // called.
                    refreshCallback.onRefreshNeeded(!text.equals(cached));
                }
                // Runs after the refresh callback, so the screen knows whether the data changed
                // before the fresh list arrives.
                feedCallback.onStoriesLoaded(wrap(category, stories), position, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is silent when cached stories were already delivered. Without them,
                // the screen gets onEmpty.
                if (cached == null && emptyCallback != null) {
                    emptyCallback.onEmpty();
                }
            }
        });
    }

    /**
     * Loads one page of stories for each category (20 a page) and delivers them together, one
     * DataModel per category in the given order, with position 0 (the list's first category, the
     * index a feed merges the first model into). The error
     * callback is told when no category brought stories. The loader, ads and category-change flags
     * are the screen's own and do not change the request.
     */
    public void fetchStories(boolean showLoader, final int page, final ArrayList<Category> categories,
                             final FeedCallback feedCallback, final StoryErrorCallback errorCallback,
                             final RefreshCallback refreshCallback, boolean showAds, boolean isCategoryChanged) {
        // A null or empty category list reports an error at once and sends no request.
        final int count = categories == null ? 0 : categories.size();
        if (count == 0) {
            if (errorCallback != null) {
                errorCallback.onError();
            }
            return;
        }
        // Each answer goes into the slot at its category's index, so the order matches categories
        // however the answers arrive. pending counts the requests still out. One-element arrays
        // let the callbacks change these counters.
        final DataModel[] results = new DataModel[count];
        final int[] pending = {count};
        final boolean[] anyStories = {false};
        for (int i = 0; i < count; i++) {
            final int index = i;
            final Category category = categories.get(i);
            // This path reads no cache; it always requests 20 stories per category.
            final String url = buildCategoryUrl(category.categoryId, page, 20);
            ApiClient.getInstance(context).get(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String text = response == null ? null : response.toString();
                    ArrayList<NewsStory> stories = text == null ? new ArrayList<NewsStory>() : parseStories(text);
                    // An empty answer still fills its slot, with an empty list. Only answers that
                    // contain stories are stored and set anyStories.
                    if (stories.size() > 0) {
                        anyStories[0] = true;
                        writeCache(url, text);
                    }
                    results[index] = new DataModel(category, stories, category.designType, null);
                    finishOne();
                }

                private void finishOne() {
                    pending[0]--;
                    if (pending[0] == 0) {
                        // Whichever answer arrives last, success or failure, triggers delivery.
                        // With 3 categories where one fails, one is empty and one has 5 stories,
                        // pending goes 3, 2, 1, 0 and the models delivered hold 0, 0 and 5 stories
                        // in category order.
                        deliver(results, anyStories[0], page, feedCallback, errorCallback);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed category gets an empty model, so no slot is null when the results
                    // are delivered.
                    results[index] = new DataModel(category, new ArrayList<NewsStory>(), category.designType, null);
                    pending[0]--;
                    if (pending[0] == 0) {
                        deliver(results, anyStories[0], page, feedCallback, errorCallback);
                    }
                }
            });
        }
    }

    private static void deliver(DataModel[] results, boolean anyStories, int page, FeedCallback feedCallback,
                                StoryErrorCallback errorCallback) {
        // When no category brought stories, only the error callback is told; the feed callback is
        // not called.
        if (!anyStories) {
            if (errorCallback != null) {
                errorCallback.onError();
            }
            return;
        }
        ArrayList<DataModel> models = new ArrayList<>();
        for (DataModel model : results) {
            models.add(model);
        }
        // Always position 0 and never marked as cache, because this path reads no cache.
        feedCallback.onStoriesLoaded(models, 0, false);
    }

    private static ArrayList<DataModel> wrap(Category category, ArrayList<NewsStory> stories) {
        ArrayList<DataModel> models = new ArrayList<>();
        // With a null category, the model gets an empty design type instead of failing.
        models.add(new DataModel(category, stories, category != null ? category.designType : "", null));
        return models;
    }

    /** The stories of an answer {status, data [...]}; none when the status is false or the text is not JSON. */
    static ArrayList<NewsStory> parseStories(String text) {
        ArrayList<NewsStory> stories = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(text);
            // A false or missing status yields no stories, even if data is present.
            if (!response.optBoolean("status")) {
                return stories;
            }
            JSONArray data = response.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item != null) {
                        // Entries that are not objects are skipped, so ["x", {...}] gives one
                        // story.
                        stories.add(new NewsStory(item));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, whether in parsing or in NewsStory's constructor, discards the stories
            // gathered so far, so callers get all the stories or none.
            stories.clear();
        }
        return stories;
    }

    private String readCache(String url) {
        SharedPreferences prefs = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
        String text = prefs.getString(url, null);
        // A stored empty string counts as no cache.
        return text != null && text.length() > 0 ? text : null;
    }

    private void writeCache(String url, String text) {
        // apply writes to disk in the background, but SharedPreferences updates its in-memory copy
        // at once, so a readCache right after this sees the new text.
        context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).edit().putString(url, text).apply();
    }
}
