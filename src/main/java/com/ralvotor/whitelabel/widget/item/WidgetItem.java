/*
 * Holds one widget story: id, title, image URL, category name and an epoch date. It is filled
 * either by WidgetItemParser through setters or by Gson from JSON. It can also travel in a Parcel,
 * and the Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.ralvotor.whitelabel.widget.item;

import android.os.Parcel;
import android.os.Parcelable;

public class WidgetItem implements Parcelable {

    private String id;
    private String title;
    private String imageUrl;
    /**
     * Defaults to "" so an item built without a category name shows an empty string rather than
     * null.
     */
    private String categoryName = "";
    long date;


    /**
     * Used by the parser and, because it takes no arguments, by Gson when it deserializes the
     * widget list.
     */
    public WidgetItem() {
    }

    /**
     * Reads id, title, imageUrl, the long date and then categoryName; the date is the only
     * non-string value in the sequence.
     */
    public WidgetItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        date = in.readLong();
        categoryName = in.readString();
    }

    public static final Creator<WidgetItem> CREATOR = new Creator<WidgetItem>() {
        @Override
        public WidgetItem createFromParcel(Parcel in) {
            return new WidgetItem(in);
        }

        @Override
        public WidgetItem[] newArray(int size) {
            return new WidgetItem[size];
        }
    };

    public String getCategoryName() {
        return categoryName;
    }

    public long getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Same order as read in WidgetItem(Parcel)
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(imageUrl);
        parcel.writeLong(date);
        parcel.writeString(categoryName);
    }
}
