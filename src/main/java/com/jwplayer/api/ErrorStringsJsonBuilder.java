/*
 * Builds a JSON object of localized error messages shaped as {language: {"errors": {errorTypeName:
 * text}}}. The language comes from the device's default locale, and each text is read from string
 * resources through the held context.
 */
package com.jwplayer.api;

import android.content.Context;

import androidx.annotation.StringRes;

import app.context.ContextHolder;
import app.error.ErrorType;
import app.metadata.StringIds;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorStringsJsonBuilder {

    public JSONObject build(ContextHolder contextHolder) {
        try {
            final Context context = contextHolder.contextRef.get();
            // When the held reference yields no context, an empty object is returned instead of
            // messages.
            if (context == null) {
                return new JSONObject();
            }
            JSONObject messages = new JSONObject();
            // For an English default locale this is "en", giving {"en": {"errors": {...}}}.
            String language = Locale.getDefault().getLanguage();
            JSONObject localeJson = new JSONObject();

            JSONObject errors = new JSONObject();
            // Keys are the ErrorType constant names; a resource whose text is empty maps to null,
            // and put with a null value leaves that entry out.
            errors.put(ErrorType.badConnection.name(), getStringOrNull(context, StringIds.jw_error_bad_connection_text));
            errors.put(ErrorType.cantLoadPlayer.name(), getStringOrNull(context, StringIds.jw_error_cant_load_player_text));
            errors.put(ErrorType.cantPlayVideo.name(), getStringOrNull(context, StringIds.jw_error_cant_play_video_text));
            errors.put(ErrorType.liveStreamDown.name(), getStringOrNull(context, StringIds.jw_error_live_stream_down_text));
            errors.put(ErrorType.protectedContent.name(), getStringOrNull(context, StringIds.jw_error_protected_content_text));
            errors.put(ErrorType.technicalError.name(), getStringOrNull(context, StringIds.jw_error_technical_error_text));

            localeJson.put("errors", errors);
            messages.put(language, localeJson);
            return messages;

        } catch (JSONException e) {
            // On failure the message is fetched but not used, and an empty object is returned.
            e.getMessage();
            return new JSONObject();
        }
    }

    /**
     * Turns an empty resource string into null so the caller's put omits that error entry.
     */
    private static String getStringOrNull(Context context, @StringRes int resId) {
        String str = context.getString(resId);
        return str.isEmpty() ? null : str;
    }
}
