/*
 * Maps a language code to its name in the JVM's default locale. It trims the code and turns
 * underscores into hyphens, so "pt_BR" parses like "pt-BR", and returns the caller's fallback for
 * any code it cannot name.
 */
package sdk.utils.core.language;

import java.util.Locale;

/**
 * Turns language codes (ISO 639 / BCP 47 tags such as "en" or "pt-BR") into readable names.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * Returns the display name of the language in the default locale, or the fallback when the
     * code is null, empty or names no known language.
     */
    public static String getLanguageName(String languageCode, String fallback) {
        if (languageCode == null || languageCode.trim().isEmpty()) {
            return fallback;
        }
        Locale locale = Locale.forLanguageTag(languageCode.trim().replace('_', '-'));
        String name = locale.getDisplayLanguage();
        // For a language it has no name for, getDisplayLanguage returns the code itself, so "xx"
        // gives "xx" and that match counts as unknown; a malformed tag gives an empty name.
        if (name == null || name.isEmpty() || name.equalsIgnoreCase(locale.getLanguage())) {
            return fallback;
        }
        return name;
    }
}
