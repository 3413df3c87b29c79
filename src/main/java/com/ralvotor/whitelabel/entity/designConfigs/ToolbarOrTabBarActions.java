/*
 * Parses each action object into a ToolbarModel and keeps it in two places: a list that is sorted
 * by "order" once parsing ends, and a map by "key" that the flags read. Everything happens in the
 * constructor, in that sequence. The getters hand out the internal collections themselves, and
 * ToolbarConfig stores the sorted list directly.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ToolbarModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The actions of the toolbar or tab bar, read from the config's array of actions (key, title,
 * icon, menu_id, order, action, tooltip, is_native, web_link, sub_action). Each is* flag is set
 * when an action with that key is present.
 */
public class ToolbarOrTabBarActions {

    public boolean isNotificationHub;
    public boolean isHome;
    public boolean isMenu;
    public boolean isFavourite;
    public boolean isSearch;
    public boolean isWebLink;
    public boolean isUnreadArticle;
    public boolean isLiveTv;
    public boolean isEPaper;
    public boolean isPopularPost;
    public boolean isPoll;
    public boolean isUserFeed;
    public boolean isGoodNews;
    public boolean isHoroscope;
    public boolean isSetting;
    public boolean isChooseLanguage;
    public boolean isLocationNews;
    public boolean isSodyo;
    public boolean isLoginFeature;
    public boolean isLogoutFeature;
    public boolean isNewsForMe;
    /**
     * Holds every parsed action, duplicates included.
     */
    private final ArrayList<ToolbarModel> toolbarModels = new ArrayList<>();
    /**
     * Holds one entry per distinct key. A later action with the same key replaces the earlier one
     * here but stays in the list.
     */
    private final HashMap<String, ToolbarModel> toolbarModelHashMap = new HashMap<>();

    public ToolbarOrTabBarActions(JSONArray actions) {
        // A null array leaves both collections empty, and every flag then comes out false.
        if (actions != null) {
            for (int i = 0; i < actions.length(); i++) {
                JSONObject item = actions.optJSONObject(i);
                // Entries that are not JSON objects, such as a bare string or number, are skipped,
                // so the list can be shorter than the array.
                if (item == null) {
                    continue;
                }
                ToolbarModel model = new ToolbarModel();
                // A missing key gives "". Such an action is stored in the map under "" and sets
                // none of the flags.
                model.setKey(item.optString("key"));
                model.setTitle(item.optString("title"));
                model.setIcon(item.optString("icon"));
                model.setMenuId(item.optInt("menu_id"));
                // A missing order gives 0, so such actions sort ahead of any with a positive
                // order.
                model.setOrder(item.optInt("order"));
                // Unlike the other strings, action falls back to "never" instead of "" when the
                // key is absent.
                model.setAction(item.optString("action", "never"));
                model.setToolTipMessage(item.optString("tooltip"));
                model.setIsNative(item.optInt("is_native"));
                model.setWebLink(item.optString("web_link"));
                // Gets null when "sub_action" is missing or is not an array.
                model.setSubAction(item.optJSONArray("sub_action"));
                toolbarModels.add(model);
                toolbarModelHashMap.put(model.getKey(), model);
            }
        }
        // Collections.sort is stable, so actions with equal order keep their array order. For
        // example, keys a, b, c with orders 2, 1, 2 come out as b, a, c.
        Collections.sort(toolbarModels, new Comparator<ToolbarModel>() {
            @Override
            public int compare(ToolbarModel a, ToolbarModel b) {
                // Integer.compare cannot overflow the way subtracting the two orders could with
                // extreme values such as Integer.MIN_VALUE.
                return Integer.compare(a.getOrder(), b.getOrder());
            }
        });
        // Keys are matched exactly and case-sensitively, so an action keyed "Home" sets no flag.
        isNotificationHub = toolbarModelHashMap.containsKey("notification_hub");
        isHome = toolbarModelHashMap.containsKey("home");
        isMenu = toolbarModelHashMap.containsKey("menu");
        isFavourite = toolbarModelHashMap.containsKey("favourite");
        isSearch = toolbarModelHashMap.containsKey("search");
        isWebLink = toolbarModelHashMap.containsKey("web_link");
        isUnreadArticle = toolbarModelHashMap.containsKey("unread_article");
        // The key has no underscore: "livetv".
        isLiveTv = toolbarModelHashMap.containsKey("livetv");
        isEPaper = toolbarModelHashMap.containsKey("epaper");
        isPopularPost = toolbarModelHashMap.containsKey("popular_post");
        isPoll = toolbarModelHashMap.containsKey("poll");
        // Set by the key "user".
        isUserFeed = toolbarModelHashMap.containsKey("user");
        isGoodNews = toolbarModelHashMap.containsKey("good_news");
        isHoroscope = toolbarModelHashMap.containsKey("horoscope");
        isSetting = toolbarModelHashMap.containsKey("setting");
        isChooseLanguage = toolbarModelHashMap.containsKey("choose_language");
        isLocationNews = toolbarModelHashMap.containsKey("location_news");
        isSodyo = toolbarModelHashMap.containsKey("sodyo");
        isLoginFeature = toolbarModelHashMap.containsKey("login");
        isLogoutFeature = toolbarModelHashMap.containsKey("logout");
        isNewsForMe = toolbarModelHashMap.containsKey("news_for_me");
    }

    /** The actions by key. */
    public HashMap<String, ToolbarModel> getToolbarModelHashMap() {
        // Returns the internal map itself, so a caller's changes affect later lookups by any
        // holder of this object.
        return toolbarModelHashMap;
    }

    /** The actions in their configured order. */
    public ArrayList<ToolbarModel> getToolbarModels() {
        // Returns the internal list itself, the same list ToolbarConfig keeps in
        // toolbarModelArrayList.
        return toolbarModels;
    }
}
