/*
 * Holds eight immutable creative settings and makes them Parcelable by way of JSON: writeToParcel
 * turns the whole object into one JSON string with AdCreativeJsonMapper, and CREATOR reads that
 * string back with the same mapper. Writer and reader must stay in step, since the parcel carries
 * exactly one string per instance.
 */
package com.jwplayer.api.ads.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.jwplayer.api.AdCreativeJsonMapper;

import org.json.JSONException;

/**
 * Defines a set of Google IMA-SDK specific settings.
 */
public final class AdCreative implements Parcelable {
  @Nullable public final String delivery;

  public final int bitrate;

  @Nullable public final String mimeType;

  public final boolean scalable;

  @Nullable public final String apiFramework;

  @Nullable public final String codec;

  public final boolean maintainAspectRatio;

  public final boolean fallback;

  public AdCreative(@Nullable String delivery,
                           int bitrate,
                           @Nullable String mimeType,
                           boolean scalable,
                           @Nullable String apiFramework,
                           @Nullable String codec,
                           boolean maintainAspectRatio,
                           boolean fallback) {
    this.delivery = delivery;
    this.bitrate = bitrate;
    this.mimeType = mimeType;
    this.scalable = scalable;
    this.apiFramework = apiFramework;
    this.codec = codec;
    this.maintainAspectRatio = maintainAspectRatio;
    this.fallback = fallback;
  }

  @Override
  public int describeContents() {
    // Zero means the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    String string = new AdCreativeJsonMapper().toJson(this).toString();
    out.writeString(string);
  }

  public static final Creator<AdCreative> CREATOR = new Creator<AdCreative>() {
    private AdCreative readFromParcel(Parcel in) {
      AdCreative config = null;
      AdCreativeJsonMapper parser = new AdCreativeJsonMapper();
      String string = in.readString();
      try {
        // If the string cannot be parsed, the exception is logged and null is returned, so
        // createFromParcel can give null instead of an instance.
        config = parser.parse(string);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      return config;
    }

    @Override
    public AdCreative createFromParcel(Parcel in) {
      return readFromParcel(in);
    }

    @Override
    public AdCreative[] newArray(int size) {
      // The returned array holds only nulls; the Parcelable framework fills it.
      return new AdCreative[size];
    }
  };

}
