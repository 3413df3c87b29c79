/*
 * Static helpers that substitute a default for a null argument: 0, false, a given default or an
 * empty string.
 */
package ad.util;

import android.text.Html;

import androidx.lifecycle.LiveData;

public final class NullSafe {

    public static int orZero(Integer value) {
        return value != null ? value : 0;
    }

    public static boolean getValueOrFalse(LiveData<Boolean> booleanLiveData) {
        return booleanLiveData.getValue() != null ? booleanLiveData.getValue() : false;
    }

    public static boolean booleanOrDefault(Boolean aBoolean, boolean defaultValue) {
        return aBoolean != null ? aBoolean : defaultValue;
    }

    /**
     * Null yields an empty string; otherwise the HTML markup is parsed and only its text is kept.
     */
    public static String fromHtmlToText(String htmlString) {
        if (htmlString == null) {
            return "";
        }
        return Html.fromHtml(htmlString).toString();
    }

    public static String emptyIfNull(String text) {
        return text != null ? text : "";
    }

}
