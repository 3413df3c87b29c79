package com.jwplayer.api.ads.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.ads.model.AdBase;
import app.ads.AdBreak;
import app.ads.AdClient;

import com.jwplayer.api.AdConfigParser;
import com.jwplayer.api.AdConfigParserFactory;

import java.util.List;

import org.json.JSONException;

/**
 * Parcels itself as a single JSON string, so any field the parser does not write is lost across a
 * parcel round trip.
 */
public final class ImaScheduleConfig extends BaseAdConfig implements Parcelable {

  /**
   * Builder to handle individual ad breaks or complete ad pods.
   */
  public static final class ImaScheduleBuilder extends BaseAdConfig.BaseAdBuilder {

    /**
     * Contains individual ad breaks to display.
     */
    @NonNull
    public List<AdBreak> schedule;

    public ImaScheduleBuilder() {
      adType = AdClient.IMA;
    }

    /**
     * Returns the concrete config through the base builder contract so generic callers can build
     * without casting.
     */
    @Override
    public AdBase build() {
      return buildConfig();
    }

    public ImaScheduleConfig buildConfig() {
      return new ImaScheduleConfig(this);
    }

    /**
     * Sets the advertising configuration's creative.
     * @param creative defines the creative configuration to use
     * @return an {@link ImaScheduleBuilder}
     * @see BaseAdConfig#creative
     */
    public ImaScheduleBuilder withCreative(@NonNull AdCreative creative) {
      super.setCreative(creative);
      return this;
    }
  }

  /**
   * Contains individual ad breaks to display.
   */
  @NonNull
  private final List<AdBreak> schedule;

  /**
   * Keeps the builder's list reference as is; a null schedule passes straight through despite the
   * annotation.
   */
  private ImaScheduleConfig(ImaScheduleBuilder builder) {
    super(builder);
    this.schedule = builder.schedule;
  }

  /**
   * Returns a list of {@link AdBreak} to allow the player render individual ad pods or breaks.
   * @return a list of {@link AdBreak}
   */
  @NonNull
  public List<AdBreak> getSchedule() {
    return this.schedule;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The whole config, including the schedule and creative, travels as the parser's JSON output
    // rather than as separate parcel fields.
    String string = AdConfigParserFactory.create().toJson(this).toString();
    out.writeString(string);
  }

  public static final Creator<ImaScheduleConfig> CREATOR = new Creator<ImaScheduleConfig>() {
    private ImaScheduleConfig readFromParcel(Parcel in) {
      ImaScheduleConfig config = null;
      AdConfigParser parser = AdConfigParserFactory.create();
      String string = in.readString();
      try {
        // The cast assumes the JSON holds a schedule; the parser builds this type only for an IMA
        // client with a "schedule" key.
        config = (ImaScheduleConfig) parser.parse(string);
      } catch (JSONException e) {
        // A parse failure is only printed, and the caller receives null instead of an exception.
        e.printStackTrace();
      }

      return config;
    }

    @Override
    public ImaScheduleConfig createFromParcel(Parcel in) {
      return readFromParcel(in);
    }

    @Override
    public ImaScheduleConfig[] newArray(int size) {
      return new ImaScheduleConfig[size];
    }
  };
}
