/*
 * Supplies one RemoteViews row per news item for a collection widget, using a list and display
 * flags passed as intent extras. The constructor deserializes the items from the "listData" JSON
 * extra with Gson and reads the flags once. getViewAt then picks a layout by image side and fills
 * in the title, an optional date line, a rounded image and a click fill-in intent carrying the
 * item id. onDataSetChanged does nothing, so the rows reflect the intent given at creation.
 */
package com.ralvotor.whitelabel.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.disha.thedishaapp.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.widget.item.TrendingWidgetProvider;
import com.ralvotor.whitelabel.widget.item.WidgetItem;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import ui.image.effect.shape.RoundedTransformation;

/**
 * Builds the rows of the widget list from the items passed in the intent.
 */
public class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    //context is required to get the package of the application

    private Context context = null;
    /**
     * Set once in the constructor from the "listData" extra; getCount and getViewAt both index
     * into it.
     */
    private ArrayList<WidgetItem> items;
    private boolean isDate,isCatName, rightAlign;
    /**
     * Compared case-insensitively with "left" to choose the row layout; any other value selects
     * the right-image layout.
     */
    private String imageDesign;

    public WidgetRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        Gson gson = new Gson();
        String json = intent.getStringExtra("listData");
        Type type = new TypeToken<ArrayList<WidgetItem>>() {
        }.getType();

        // The TypeToken keeps the generic element type, which a plain class literal would lose, so
        // Gson builds WidgetItem objects rather than untyped maps.
        items = gson.fromJson(json, type);

        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        isDate = intent.getBooleanExtra("isDate", false);
        imageDesign = intent.getStringExtra("imageDesign");
        isCatName = intent.getBooleanExtra("isCatName", false);
        rightAlign = intent.getBooleanExtra("rightAlign", false);

    }

    @Override
    public void onCreate() {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {

        RemoteViews rv;
        if (imageDesign.equalsIgnoreCase("left")) {
             rv = new RemoteViews(context.getPackageName(), R.layout.widget_row);

        }else {
             rv = new RemoteViews(context.getPackageName(), R.layout.widget_right_image_row);
        }
        // The placeholder is set first so the row still has an image when the URL is empty or
        // loading fails.
        rv.setImageViewResource(R.id.widget, R.drawable.placeholder_default_image);
        rv.setTextViewText(R.id.desc, items.get(position).getTitle());
        NewsStory newsStory = new NewsStory();
        // The epoch value is turned into a string, so 1700000000 becomes "1700000000", and passed
        // to Helper.buildByLineAndDate with the date label flag forced on.
        newsStory.dateString = items.get(position).getDate() + "";
        CardConfig cardConfig = new CardConfig();
        cardConfig.isDateLabelEnable = true;

        if (isDate) {
            // Both time views get the same text below; only their visibility decides whether the
            // line shows on the left or the right.
            if (rightAlign){
                rv.setViewVisibility(R.id.tvTimeRight, View.VISIBLE);
                rv.setViewVisibility(R.id.tvTime, View.GONE);
            }else {
                rv.setViewVisibility(R.id.tvTimeRight, View.GONE);
                rv.setViewVisibility(R.id.tvTime, View.VISIBLE);
            }

            if (isCatName){
                // With category names on, the line reads as the category name, then " | ", then
                // the date text.
                rv.setTextViewText(R.id.tvTime, items.get(position).getCategoryName()+ " | " + Helper.buildByLineAndDate(newsStory, cardConfig, context));
                rv.setTextViewText(R.id.tvTimeRight, items.get(position).getCategoryName()+ " | " + Helper.buildByLineAndDate(newsStory, cardConfig, context));
            } else {
                rv.setTextViewText(R.id.tvTime, Helper.buildByLineAndDate(newsStory, cardConfig, context));
                rv.setTextViewText(R.id.tvTimeRight, Helper.buildByLineAndDate(newsStory, cardConfig, context));
            }

        } else {
            rv.setViewVisibility(R.id.tvTime, View.GONE);
            rv.setViewVisibility(R.id.tvTimeRight, View.GONE);
        }

        if (!TextUtils.isEmpty(items.get(position).getImageUrl())) {
            try {
                RoundedTransformation roundedTransformation = new RoundedTransformation(12, 0);
                // Picasso's get() loads synchronously and blocks this call until the transformed
                // bitmap is ready; on IOException the placeholder stays.
                rv.setImageViewBitmap(R.id.widget, Picasso.get().load(items.get(position).getImageUrl())
                        .transform(roundedTransformation).get());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Intent fillInIntent = new Intent();
        Bundle extras = new Bundle();
        // The id is stored as a string under storyIdExtra. The platform merges this fill-in intent
        // into the collection's pending intent template when the row is tapped.
        extras.putString(TrendingWidgetProvider.storyIdExtra, items.get(position).getId() + "");
        fillInIntent.putExtras(extras);
        rv.setOnClickFillInIntent(R.id.rlView, fillInIntent);

        return rv;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }


    @Override
    public long getItemId(int position) {
        // Each row's id is its position, which hasStableIds reports as stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDataSetChanged() {

    }

}
