/*
 * Converts UI configuration between JSON flags and UiConfig. parse reads thirteen has-prefixed
 * booleans and pairs each with a ControlComponent in a map. It then enables on the builder only
 * the components whose flag is true, so a missing flag means disabled. toJson writes the thirteen
 * matching getters back under the same keys.
 */
package com.jwplayer.api;

import player.api.ControlComponent;
import app.ui.config.UiConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UiConfigJson {
    public UiConfig parse(JSONObject uiConfigJson) throws JSONException {
        // A missing key and a value optBoolean cannot read as a boolean are both treated as false.
        boolean isOverlay = uiConfigJson.optBoolean("hasOverlay", false);
        boolean isControlBar = uiConfigJson.optBoolean("hasControlbar", false);
        boolean isCenterControls = uiConfigJson.optBoolean("hasCenterControls", false);
        boolean isNextUp = uiConfigJson.optBoolean("hasNextUp", false);
        boolean isError = uiConfigJson.optBoolean("hasError", false);
        boolean isPlaylist = uiConfigJson.optBoolean("hasPlaylist", false);
        boolean isSettingsQualitySubmenu = uiConfigJson.optBoolean("hasQualitySubMenu", false);
        boolean isSettingsCaptionsSubmenu = uiConfigJson.optBoolean("hasCaptionsSubMenu", false);
        boolean isSettingsPlaybackSubmenu = uiConfigJson.optBoolean("hasPlaybackRatesSubMenu", false);
        boolean isSettingsAudioTracksSubmenu = uiConfigJson.optBoolean("hasAudiotracksSubMenu", false);
        boolean isSettingsMenu = uiConfigJson.optBoolean("hasMenu", false);
        boolean isPlayerControlsContainer = uiConfigJson.optBoolean("hasPlayerControlsContainer", false);
        boolean isCastingMenu = uiConfigJson.optBoolean("hasCastingMenu", false);

        // Each ControlComponent appears once, so the map holds one entry per flag. The loop below
        // calls enable() in HashMap iteration order, not in the order listed here.
        Map<ControlComponent, Boolean> components = new HashMap<>();
        components.put(ControlComponent.PLAYER_CONTROLS_CONTAINER, isPlayerControlsContainer);
        components.put(ControlComponent.OVERLAY, isOverlay);
        components.put(ControlComponent.CONTROLBAR, isControlBar);
        components.put(ControlComponent.CENTER_CONTROLS, isCenterControls);
        components.put(ControlComponent.NEXT_UP, isNextUp);
        components.put(ControlComponent.ERROR, isError);
        components.put(ControlComponent.PLAYLIST, isPlaylist);
        components.put(ControlComponent.SETTINGS_QUALITY_SUBMENU, isSettingsQualitySubmenu);
        components.put(ControlComponent.SETTINGS_CAPTIONS_SUBMENU, isSettingsCaptionsSubmenu);
        components.put(ControlComponent.SETTINGS_PLAYBACK_SUBMENU, isSettingsPlaybackSubmenu);
        components.put(ControlComponent.SETTINGS_AUDIOTRACKS_SUBMENU, isSettingsAudioTracksSubmenu);
        components.put(ControlComponent.SETTINGS_MENU, isSettingsMenu);
        components.put(ControlComponent.CASTING_MENU, isCastingMenu);

        UiConfig.Builder builder = new UiConfig.Builder();
        for(ControlComponent key : components.keySet()){
            // Every stored value was boxed from a primitive boolean, so get() never returns null
            // here and the unboxing cannot throw.
            if (components.get(key)) builder.enable(key);
        }

        return builder.build();
    }

    public JSONObject toJson(UiConfig config) {
        JSONObject json = new JSONObject();
        try {

            // put always writes all thirteen keys, so the result is never empty and
            // PlayerConfigJson always includes uiConfig whenever the config has a state.
            json.put("hasOverlay", config.isOverlay());
            json.put("hasControlbar", config.isControlBar());
            json.put("hasCenterControls", config.isCenterControls());
            json.put("hasNextUp", config.isNextUp());
            json.put("hasError", config.isError());
            json.put("hasPlaylist", config.isPlaylist());
            json.put("hasQualitySubMenu", config.isSettingsQualitySubmenu());
            json.put("hasCaptionsSubMenu", config.isSettingsCaptionsSubmenu());
            json.put("hasPlaybackRatesSubMenu", config.isSettingsPlaybackSubmenu());
            json.put("hasAudiotracksSubMenu", config.isSettingsAudioTracksSubmenu());
            json.put("hasMenu", config.isSettingsMenu());
            json.put("hasPlayerControlsContainer", config.isPlayerControlsContainer());
            json.put("hasCastingMenu", config.isCastingMenu());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
