/*
 * Holds five display settings (text, display seconds, title, layout, caption) built through
 * NextUpConfigBuilder, with getters that substitute defaults for an unset display time and layout.
 * It crosses process boundaries as a single JSON string: writeToParcel serializes it with
 * RelatedJson and the creator parses the same string back. If parsing fails, the creator returns a
 * builder default instead of throwing.
 */
package app.ui.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jwplayer.api.RelatedJson;

import org.json.JSONException;

public final class NextUpConfig implements Parcelable {
    public static final Parcelable.Creator<NextUpConfig> CREATOR = new Parcelable.Creator() {
        // A config from an empty builder is prepared first as the fallback. If the string fails to
        // parse, the JSONException trace is printed and that default is returned: text "Next Up in
        // xx" and every other field null.
        private static NextUpConfig readFromParcel(Parcel parcel) {
            RelatedJson json = new RelatedJson();
            String data = parcel.readString();
            NextUpConfig.NextUpConfigBuilder builder = new NextUpConfig.NextUpConfigBuilder();
            NextUpConfig config = builder.build();

            try {
                config = json.parse(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return config;
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new NextUpConfig[size];
        }
    };
    public final String text;
    public final Integer displaySeconds;
    public final String title;
    public final String layout;
    public final String caption;

    private NextUpConfig(NextUpConfig.NextUpConfigBuilder builder) {
        this.title = builder.title;
        this.layout = builder.layout;
        this.caption = builder.caption;
        this.displaySeconds = builder.displaySeconds;
        this.text = builder.text;
    }

    @Nullable
    public final String getText() {
        return this.text;
    }

    @NonNull
    public final Integer getDisplaySeconds() {
        // An unset display time reads as 10; the stored field itself stays null.
        return this.displaySeconds != null ? this.displaySeconds : 10;
    }

    public final String getTitle() {
        return this.title;
    }

    @NonNull
    public final String getLayout() {
        // An unset layout reads as "none".
        return this.layout != null ? this.layout : "none";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        RelatedJson json = new RelatedJson();
        // Exactly one string is written, matching the single readString in the creator.
        parcel.writeString(json.toJson(this).toString());
    }

    public static class NextUpConfigBuilder {
        private String title;
        /**
         * This text is kept unless setText is called; setText(null) stores null, and getText
         * returns that null as is.
         */
        private String text = "Next Up in xx";
        private String layout;
        private String caption;
        private Integer displaySeconds;

        public NextUpConfigBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public NextUpConfigBuilder setDisplaySeconds(Integer displaySeconds) {
            this.displaySeconds = displaySeconds;
            return this;
        }

        public NextUpConfig build() {
            // Values are copied into final fields, so later setter calls do not change configs
            // already built.
            return new NextUpConfig(this);
        }

        public NextUpConfigBuilder() {
        }

        public NextUpConfigBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NextUpConfigBuilder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public NextUpConfigBuilder setLayout(String layout) {
            this.layout = layout;
            return this;
        }
    }
}
