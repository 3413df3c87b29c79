/*
 * Describes one ad break (position, categories, linearity, optional extras and sequence), built
 * through AdBreakBuilder and sent across Parcels as a single JSON string. writeToParcel serializes
 * with AdParser.toJson, and CREATOR reads the string back with AdParser.parse. If parsing throws
 * JSONException, CREATOR falls back to a default-built break. The constructor keeps the builder's
 * references without copying them. Equality and hashing depend only on position and categories.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jwplayer.api.AdParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AdBreak implements Parcelable {

    /**
     * Every builder starts at LINEAR unless setLinearity replaces it.
     */
    private static final Linearity defaultLinearity = Linearity.LINEAR;

    public static final Parcelable.Creator<AdBreak> CREATOR = new Parcelable.Creator() {
        private static AdBreak fromParcel(Parcel part) {

            AdParser adParser = new AdParser();

            String source = part.readString();
            // This is the result when parsing fails: no position (so it reports "pre"), LINEAR,
            // and null categories, extras and sequence.
            AdBreak item = new AdBreakBuilder().build();

            try {
                item = adParser.parse(source);
            } catch (JSONException e) {
                // The exception is only printed, so a malformed parcel gives the fallback break
                // instead of throwing.
                e.printStackTrace();
            }

            return item;
        }

        @Override
        public final Object createFromParcel(Parcel part) {
            return fromParcel(part);
        }

        @Override
        public final Object[] newArray(int paramSize) {
            return new AdBreak[paramSize];
        }

    };
    private final List<String> categories;
    private final String position;
    @NonNull
    private final Linearity linearity;
    @Nullable
    private final Map<String, String> extras;
    private final Integer sequence;

    /**
     * Package-private, so callers go through AdBreakBuilder.build(). A list passed to
     * setCategories stays shared between the caller and the break.
     */
    AdBreak(AdBreakBuilder adBreakBuilder) {
        this.categories = adBreakBuilder.categories;
        this.position = adBreakBuilder.position;
        this.linearity = adBreakBuilder.linearity;
        this.extras = adBreakBuilder.extras;
        this.sequence = adBreakBuilder.sequence;
    }

    @NonNull
    public Linearity getLinearity() {
        return linearity;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    @NonNull
    public String getPosition() {
        // A break with no position set reports "pre", so builders that never call setPosition
        // produce "pre" breaks.
        if (position != null) {
            return position;
        } else {
            return "pre";
        }
    }

    @Nullable
    public Integer getSequence() {
        return sequence;
    }

    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }
        if (o.getClass() != AdBreak.class) {
            return false;
        }

        // Only position and categories decide equality; linearity, extras and sequence are
        // ignored.
        AdBreak compared = (AdBreak) o;

        if (this.getPosition() != null && !this.getPosition().equals(compared.getPosition())) {
            return false;
        }

        List<String> cat1 = this.getCategories();
        List<String> cat2 = compared.getCategories();

        // Null categories, the builder default, only equal null categories.
        if (cat1 == null || cat2 == null) {
            return cat1 == cat2;
        }
        if (cat1.size() != cat2.size()) {
            return false;
        }

        // Once the sizes match, each of this break's categories is looked up in the other list, so
        // order doesn't matter: ["news","sports"] equals ["sports","news"].
        for (String test : cat1) {
            if (!cat2.contains(test)) {
                return false;
            }
        }

        return true;
    }

    public List<String> getCategories() {
        return categories;
    }

    @Override
    public int hashCode() {
        // Uses the position and the category count, which equal breaks always share.
        return getPosition().hashCode() * 31 + (categories == null ? 0 : categories.size());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {

        AdParser adParser = new AdParser();
        // The whole break travels as one JSON string, which CREATOR hands back to AdParser.parse.
        parcel.writeString(adParser.toJson(this).toString());

    }

    public static class AdBreakBuilder {

        private List<String> categories;
        private String position;
        @Nullable
        private Map<String, String> extras;
        private Integer sequence;
        private Linearity linearity = defaultLinearity;

        public AdBreakBuilder() {
        }

        public AdBreakBuilder setLinearity(Linearity linearity) {
            this.linearity = linearity;
            return this;
        }

        public AdBreak build() {
            return new AdBreak(this);
        }

        public AdBreakBuilder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public AdBreakBuilder setPosition(String position) {
            this.position = position;
            return this;
        }

        public AdBreakBuilder setSequence(Integer sequence) {
            this.sequence = sequence;
            return this;
        }

        public AdBreakBuilder setCategories(List<String> categories) {
            this.categories = categories;
            return this;
        }

        /**
         * The varargs are copied into a new ArrayList, so later changes to the array don't reach
         * the break; setCategoryArray("a","b") gives ["a","b"].
         */
        public AdBreakBuilder setCategoryArray(String... categories) {
            List<String> cat = new ArrayList<>();
            Collections.addAll(cat, categories);
            this.categories = cat;
            return this;
        }
    }
}
