/*
 * Static readers that turn loosely typed config JSON into Java values. Each one tolerates a null
 * object or a missing key and returns a default instead of throwing, which is why the config
 * constructors can pass sub-objects straight through. optCategory walks the menu tree recursively
 * and hands special design types to their own Category subclasses.
 */
package com.ralvotor.whitelabel.entity;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.ralvotor.whitelabel.entity.designConfigs.CustomCategoryBanner;
import com.ralvotor.whitelabel.entity.designConfigs.CustomDoubleCategory;
import com.ralvotor.whitelabel.entity.designConfigs.E_PaperCategory;
import com.ralvotor.whitelabel.entity.designConfigs.FireworkConfig;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvCategory;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalizedCategory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Small readers shared by the config classes, for the value shapes the config JSON uses.
 */
public final class ConfigJson {

    /** Parses one object of a JSON array. */
    public interface ItemParser<T> {
        T parse(JSONObject item);
    }

    /**
     * Private, because the class holds only static helpers.
     */
    private ConfigJson() {
    }

    /**
     * A switch is on for 1, true, "1" or "true"; missing or anything else is off, like the "s"
     * flags of the existing ad configs.
     */
    public static boolean optFlag(JSONObject object, String key) {
        if (object == null) {
            return false;
        }
        // opt returns the raw value without converting it, so each JSON type is handled below.
        Object value = object.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // intValue truncates, so 1.7 counts as on, while 2 and 0 are off.
            return ((Number) value).intValue() == 1;
        }
        if (value instanceof String) {
            // "TRUE" is on, but "yes" and "01" are off.
            return "1".equals(value) || "true".equalsIgnoreCase((String) value);
        }
        return false;
    }

    /** A JSON array of strings, or one comma-separated string; missing gives an empty list. */
    public static ArrayList<String> optStringList(JSONObject object, String key) {
        ArrayList<String> list = new ArrayList<>();
        if (object == null) {
            return list;
        }
        // An array wins; only when the key holds no array is it read as a string.
        JSONArray array = object.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i);
                // Empty entries are dropped, so ["a","","b"] gives [a, b].
                if (value.length() > 0) {
                    list.add(value);
                }
            }
        } else {
            String joined = object.optString(key);
            // A missing key gives "", which splits to [""] and is dropped, so the list is empty; "
            // a, ,b " gives [a, b].
            for (String value : joined.split(",")) {
                if (value.trim().length() > 0) {
                    list.add(value.trim());
                }
            }
        }
        return list;
    }

    /**
     * Four margins (left, top, right, bottom) from a JSON array or a "l,t,r,b" string; missing
     * values are 0.
     */
    public static float[] optMargin(JSONObject object, String key) {
        float[] margin = new float[4];
        if (object == null) {
            return margin;
        }
        JSONArray array = object.optJSONArray(key);
        if (array != null) {
            // Extra entries beyond four are ignored, a shorter array leaves the rest at 0, and a
            // non-number entry gives 0.
            for (int i = 0; i < 4 && i < array.length(); i++) {
                margin[i] = (float) array.optDouble(i, 0);
            }
        } else {
            // "4, x,8" gives [4, 0, 8, 0]; a missing key gives "", whose parse fails, so every
            // value stays 0.
            String[] parts = object.optString(key).split(",");
            for (int i = 0; i < 4 && i < parts.length; i++) {
                try {
                    margin[i] = Float.parseFloat(parts[i].trim());
                } catch (NumberFormatException ignore) {
                    margin[i] = 0;
                }
            }
        }
        return margin;
    }

    /** A colour given as "#RRGGBB" or "#AARRGGBB"; missing or unreadable gives 0 (none). */
    public static int optColor(JSONObject object, String key) {
        String value = object == null ? "" : object.optString(key);
        if (value.length() == 0) {
            return 0;
        }
        try {
            // Color.parseColor also accepts some colour names, and "#00000000" yields 0, the same
            // result as a missing key.
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** A JSON object of name to number; missing gives an empty map. */
    public static HashMap<String, Integer> optIntMap(JSONObject object, String key) {
        HashMap<String, Integer> map = new HashMap<>();
        JSONObject values = object == null ? null : object.optJSONObject(key);
        if (values != null) {
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                // A value that is not a number gives 0, so {"a":3,"b":"x"} becomes {a=3, b=0}.
                map.put(name, values.optInt(name));
            }
        }
        return map;
    }

    /** Each object of the array through the parser; a missing array gives an empty list. */
    public static <T> ArrayList<T> optList(JSONArray array, ItemParser<T> parser) {
        ArrayList<T> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Items that are not objects are skipped, so the list can be shorter than the
                // array.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(parser.parse(item));
                }
            }
        }
        return list;
    }

    /**
     * A category as the menu JSON gives it (id, name, type, icon, webpage_link, topic_arn and
     * sub_category), or null when there is none.
     */
    public static Category optCategory(JSONObject item) {
        if (item == null) {
            return null;
        }
        // Home sections drawn as banners, short videos or personalised stories keep their own
        // settings in a subclass, chosen by the design type.
        String design = item.optString("design_type");
        // A missing design_type reads as "" and falls to the default branch.
        switch (design) {
            case "epaper":
                return new E_PaperCategory(item);
            case "livetv":
                return new LiveTvCategory(item);
            case "custom_cat":
                return new CustomCategoryBanner(item);
            case "custom_double_cat":
                return new CustomDoubleCategory(item);
            case "personalised_section":
                return new PersonalizedCategory(item);
            case "firework_video":
                return new FireworkConfig(item);
            case "web_link_banner":
            case "unread_articles":
            case "location_news":
            case "notification_hub":
            case "horoscope_banner":
            case "popularPost":
            case "news_for_me":
                return new BannerCategory(item);
            default:
                break;
        }
        // Only plain categories reach this point, so this method attaches sub-categories only to
        // plain categories.
        ArrayList<Category> subCategories = new ArrayList<>();
        JSONArray subArray = item.optJSONArray("sub_category");
        if (subArray != null) {
            for (int i = 0; i < subArray.length(); i++) {
                // Recurses, so each sub-item goes through the same switch and can itself be a
                // banner subclass; null items are skipped.
                Category sub = optCategory(subArray.optJSONObject(i));
                if (sub != null) {
                    // Sub-categories, including subclass ones, get the parent's id, while
                    // top-level categories keep "".
                    sub.parentCid = item.optString("id");
                    subCategories.add(sub);
                }
            }
        }
        Category category = new Category(item.optString("id"), item.optString("name"), item.optString("type"),
                item.optString("icon"), subCategories, item.optString("webpage_link"), item.optString("topic_arn"));
        // With no design_type, the "category_detail" default is kept.
        category.designType = item.optString("design_type", category.designType);
        category.bgColor = item.optString("bg_color");
        return category;
    }
}
