package com.ralvotor.whitelabel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city for local news ({id, name, icon}); read with Gson and saved as the reader's choice.
 * Parcelable: the local news pages receive their cities as a parcelable list argument.
 */
public class CityDetailsModel implements Parcelable {

    public String id;
    public String name;
    public String icon;

    public CityDetailsModel() {
    }

    protected CityDetailsModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CityDetailsModel> CREATOR = new Creator<CityDetailsModel>() {
        @Override
        public CityDetailsModel createFromParcel(Parcel in) {
            return new CityDetailsModel(in);
        }

        @Override
        public CityDetailsModel[] newArray(int size) {
            return new CityDetailsModel[size];
        }
    };
}
