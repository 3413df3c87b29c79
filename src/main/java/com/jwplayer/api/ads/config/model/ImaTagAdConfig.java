package com.jwplayer.api.ads.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.ads.model.AdBase;
import app.ads.AdClient;

import com.jwplayer.api.AdConfigParser;
import com.jwplayer.api.AdConfigParserFactory;

import org.json.JSONException;

/**
 * Tag variant of the IMA config; like the schedule variant, it parcels through the shared JSON
 * parser.
 */
public final class ImaTagAdConfig extends BaseAdConfig implements Parcelable {

  /**
   * Builder to handle tag based advertisements.
   */
  public static final class ImaTagBuilder extends BaseAdConfig.BaseAdBuilder {

    /**
     * Provides a tag url for the player to request ads from.
     */
    @NonNull
    public String tag;

    public ImaTagBuilder() {
      adType = AdClient.IMA;
    }

    @Override
    public AdBase build() {
      return buildConfig();
    }

    public ImaTagAdConfig buildConfig() {
      return new ImaTagAdConfig(this);
    }

    /**
     * Sets the advertising configuration's creative.
     * @param creative defines the creative configuration to use
     * @return an {@link ImaTagBuilder}
     * @see BaseAdConfig#creative
     */
    public ImaTagBuilder withCreative(@NonNull AdCreative creative) {
      super.setCreative(creative);
      return this;
    }
  }

  /**
   * Provides a tag url for the player to request ads from.
   */
  @NonNull
  public final String tag;

  /**
   * The tag is copied as is and may be null when the JSON had no "tag" key.
   */
  private ImaTagAdConfig(ImaTagBuilder builder) {
    super(builder);
    this.tag = builder.tag;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    AdConfigParser parser = AdConfigParserFactory.create();
    String string = parser.toJson(this).toString();
    out.writeString(string);
  }

  public static final Creator<ImaTagAdConfig> CREATOR = new Creator<ImaTagAdConfig>() {
    private ImaTagAdConfig readFromParcel(Parcel in) {
      ImaTagAdConfig config = null;
      AdConfigParser parser = AdConfigParserFactory.create();
      String string = in.readString();
      try {
        // The cast holds because the parser picks the tag builder for an IMA client whenever
        // "schedule" is absent.
        config = (ImaTagAdConfig) parser.parse(string);
      } catch (JSONException e) {
        // Failure is only printed; createFromParcel then returns null.
        e.printStackTrace();
      }

      return config;
    }

    @Override
    public ImaTagAdConfig createFromParcel(Parcel in) {
      return readFromParcel(in);
    }

    @Override
    public ImaTagAdConfig[] newArray(int size) {
      return new ImaTagAdConfig[size];
    }
  };
}
