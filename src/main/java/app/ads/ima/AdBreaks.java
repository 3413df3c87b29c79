/*
 * Holds a list of AdBreak entries as an IMA request, and moves it across Android Parcels as JSON.
 * writeToParcel uses the AdConfigParser from AdConfigParserFactory to turn the whole object into
 * one JSON string. CREATOR reads that string back and parses it into a new AdBreaks.
 */
package app.ads.ima;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.ads.AdBreak;

import com.jwplayer.api.AdConfigParser;
import com.jwplayer.api.AdConfigParserFactory;

import java.util.List;

import org.json.JSONException;

public class AdBreaks extends ImaRequest implements Parcelable {

    @NonNull
    private List<AdBreak> adBreaks;

    protected AdBreaks() {
        super(null);
    }

    @NonNull
    public List<AdBreak> getAdBreaks() {
        return adBreaks;
    }


    public static final Creator<AdBreaks> CREATOR = new Creator<AdBreaks>() {

        @Override
        public AdBreaks createFromParcel(Parcel source) {
            AdConfigParser parser = AdConfigParserFactory.getInstance();
            AdBreaks adBreaks = null;
            String json = source.readString();
            try {
                // The cast assumes the JSON describes an AdBreaks. If the parser returns another
                // type, a ClassCastException is thrown here, and the catch below does not catch
                // it.
                adBreaks = (AdBreaks) parser.parse(json);
            } catch (JSONException e) {
                // Malformed JSON does not throw out of here: createFromParcel returns null
                // instead.
                e.printStackTrace();
            }
            return adBreaks;
        }

        @Override
        public AdBreaks[] newArray(int size) {
            return new AdBreaks[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AdConfigParser configParser = AdConfigParserFactory.getInstance();
        dest.writeString(configParser.toJson(this).toString());
    }
}
