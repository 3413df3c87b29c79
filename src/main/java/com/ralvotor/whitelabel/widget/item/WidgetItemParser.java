/*
 * Turns a JSON response string into WidgetItems by walking its "data" array. From each element it
 * reads the id, the "m" image URL, the title, the first category's name and the date.
 */
package com.ralvotor.whitelabel.widget.item;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is used to parse the JSONArray to WidgetItems.
 */
public class WidgetItemParser {
    private JSONArray jsonArray;
    /**
     * Kept across calls and never cleared, so a second parse on the same instance appends to the
     * same list and returns it.
     */
    ArrayList<WidgetItem> items = new ArrayList<>();

    public ArrayList<WidgetItem> parse(String data){
        try {

            // Prepending "" turns a null argument into "null", which the JSONObject constructor
            // rejects, so the catch returns the list unchanged.
            JSONObject result = new JSONObject("" + data);
            jsonArray = result.optJSONArray("data");

            //Logic to handle the JSONArray and adding it object.
            for (int i = 0; i < jsonArray.length(); i++){
                // Any exception stops the whole loop: a missing "data" array, "image" object or
                // "category" array, or a first category without "n", ends parsing, and the items
                // already added are kept.
                String id = jsonArray.optJSONObject(i).optString("id");
                String imageUrl = jsonArray.optJSONObject(i).optJSONObject("image").
                        optString("m");
                String title = jsonArray.optJSONObject(i).optString("t");
                String categoryName = Objects.requireNonNull(jsonArray.optJSONObject(i).optJSONArray("category")).optJSONObject(0).getString("n");
                // optLong gives 0 when "dt" is absent.
                long date = jsonArray.optJSONObject(i).optLong("dt");

                WidgetItem widgetItem = new WidgetItem();
                widgetItem.setId(id);
                widgetItem.setImageUrl(imageUrl);
                widgetItem.setTitle(title);
                widgetItem.setDate(date);
                widgetItem.setCategoryName(categoryName);

                items.add(widgetItem);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return items;
    }
}
