/*
 * Holds one on/off flag per player control component and turns the enabled ones into a set of
 * ControlComponent values. The builder starts with only the player controls container on, or
 * copies an existing configuration, or with null enables everything; enable and disable then
 * change single flags. Turning on any settings submenu also turns on the settings menu, and any
 * disable call turns the settings menu off once all four submenus are off. build copies the flags
 * into an immutable instance.
 */
package app.ui.config;

import android.util.ArraySet;

import player.api.ControlComponent;

import java.util.Set;

/**
 * Which player control components are enabled.
 */
public class UiConfig {
    /**
     * Each flag maps to exactly one ControlComponent constant in getEnabledGroups, enable and
     * disable; a new flag needs an entry in all three, in both constructors and in enableAll.
     */
    private final boolean overlay;
    private final boolean controlBar;
    private final boolean centerControls;
    private final boolean nextUp;
    private final boolean error;
    private final boolean playlist;
    private final boolean settingsQualitySubmenu;
    private final boolean settingsCaptionsSubmenu;
    private final boolean settingsPlaybackSubmenu;
    private final boolean settingsAudioTracksSubmenu;
    private final boolean settingsMenu;
    private final boolean playerControlsContainer;
    private final boolean castingMenu;

    public boolean isSettingsAudioTracksSubmenu() {
        return settingsAudioTracksSubmenu;
    }

    public boolean isSettingsCaptionsSubmenu() {
        return settingsCaptionsSubmenu;
    }

    public boolean isCastingMenu() {
        return castingMenu;
    }

    public boolean isCenterControls() {
        return centerControls;
    }

    public boolean isControlBar() {
        return controlBar;
    }

    public boolean isError() {
        return error;
    }

    public boolean isSettingsMenu() {
        return settingsMenu;
    }

    public boolean isNextUp() {
        return nextUp;
    }

    public boolean isOverlay() {
        return overlay;
    }

    public boolean isSettingsPlaybackSubmenu() {
        return settingsPlaybackSubmenu;
    }

    public boolean isPlayerControlsContainer() {
        return playerControlsContainer;
    }

    public boolean isPlaylist() {
        return playlist;
    }

    public boolean isSettingsQualitySubmenu() {
        return settingsQualitySubmenu;
    }

    /**
     * Builds a fresh set on each call from the current flags, so changing the returned set does
     * not affect this configuration. Example: a config from a plain Builder yields a set holding
     * only PLAYER_CONTROLS_CONTAINER.
     */
    public Set<ControlComponent> getEnabledGroups() {
        // ArraySet keeps the set compact for this small, fixed number of possible members, at most
        // thirteen.
        Set<ControlComponent> enabledGroupsSet = new ArraySet<>();
        if (overlay) enabledGroupsSet.add(ControlComponent.OVERLAY);
        if (controlBar) enabledGroupsSet.add(ControlComponent.CONTROLBAR);
        if (centerControls) enabledGroupsSet.add(ControlComponent.CENTER_CONTROLS);
        if (nextUp) enabledGroupsSet.add(ControlComponent.NEXT_UP);
        if (error) enabledGroupsSet.add(ControlComponent.ERROR);
        if (playlist) enabledGroupsSet.add(ControlComponent.PLAYLIST);
        if (settingsMenu) enabledGroupsSet.add(ControlComponent.SETTINGS_MENU);
        if (settingsQualitySubmenu) enabledGroupsSet.add(ControlComponent.SETTINGS_QUALITY_SUBMENU);
        if (settingsCaptionsSubmenu) enabledGroupsSet.add(ControlComponent.SETTINGS_CAPTIONS_SUBMENU);
        if (settingsPlaybackSubmenu) enabledGroupsSet.add(ControlComponent.SETTINGS_PLAYBACK_SUBMENU);
        if (settingsAudioTracksSubmenu) enabledGroupsSet.add(ControlComponent.SETTINGS_AUDIOTRACKS_SUBMENU);
        if (playerControlsContainer) enabledGroupsSet.add(ControlComponent.PLAYER_CONTROLS_CONTAINER);
        if (castingMenu) enabledGroupsSet.add(ControlComponent.CASTING_MENU);
        return enabledGroupsSet;
    }

    public static class Builder {
        private boolean overlay;
        private boolean controlBar;
        private boolean centerControls;
        private boolean nextUp;
        private boolean error;
        private boolean playlist;
        private boolean settingsMenu;
        private boolean settingsQualitySubmenu;
        private boolean settingsCaptionsSubmenu;
        private boolean settingsPlaybackSubmenu;
        private boolean settingsAudioTracksSubmenu;
        /**
         * The only flag on by default, so a new builder with no further calls yields a config with
         * just the controls container enabled.
         */
        private boolean playerControlsContainer = true;
        private boolean castingMenu;

        public Builder() {

        }

        /**
         * Copies an existing configuration; with null, everything is enabled.
         */
        public Builder(UiConfig existingConfig) {
            // A null config means enable everything, not copy nothing; the early return skips the
            // field copies that would dereference null.
            if (existingConfig == null) {
                this.enableAll();
                return;
            }
            // Fields are copied directly, bypassing enable and disable, so the settings-menu rules
            // are not reapplied and the copy matches the source exactly.
            this.overlay = existingConfig.overlay;
            this.controlBar = existingConfig.controlBar;
            this.centerControls = existingConfig.centerControls;
            this.nextUp = existingConfig.nextUp;
            this.error = existingConfig.error;
            this.playlist = existingConfig.playlist;
            this.settingsQualitySubmenu = existingConfig.settingsQualitySubmenu;
            this.settingsCaptionsSubmenu = existingConfig.settingsCaptionsSubmenu;
            this.settingsPlaybackSubmenu = existingConfig.settingsPlaybackSubmenu;
            this.settingsAudioTracksSubmenu = existingConfig.settingsAudioTracksSubmenu;
            this.settingsMenu = existingConfig.settingsMenu;
            this.playerControlsContainer = existingConfig.playerControlsContainer;
            this.castingMenu = existingConfig.castingMenu;
        }

        /**
         * Sets all thirteen flags, including settingsMenu, so the result agrees with the submenu
         * rules.
         */
        public Builder enableAll() {
            this.overlay = true;
            this.controlBar = true;
            this.centerControls = true;
            this.nextUp = true;
            this.error = true;
            this.playlist = true;
            this.settingsQualitySubmenu = true;
            this.settingsCaptionsSubmenu = true;
            this.settingsPlaybackSubmenu = true;
            this.settingsAudioTracksSubmenu = true;
            this.settingsMenu = true;
            this.playerControlsContainer = true;
            this.castingMenu = true;
            return this;
        }

        /**
         * Returns this builder for chaining; calling it twice for the same component has the same
         * effect as once.
         */
        public Builder disable(ControlComponent controlComponent) {
            // A null component makes this enum switch throw NullPointerException; a constant
            // without a case falls to default, changes no flag directly, and still reaches the
            // settings-menu check below.
            switch (controlComponent) {
                case OVERLAY:
                    this.overlay = false;
                    break;
                case CONTROLBAR:
                    this.controlBar = false;
                    break;
                case CENTER_CONTROLS:
                    this.centerControls = false;
                    break;
                case NEXT_UP:
                    this.nextUp = false;
                    break;
                case ERROR:
                    this.error = false;
                    break;
                case PLAYLIST:
                    this.playlist = false;
                    break;
                case SETTINGS_QUALITY_SUBMENU:
                    this.settingsQualitySubmenu = false;
                    break;
                case SETTINGS_CAPTIONS_SUBMENU:
                    this.settingsCaptionsSubmenu = false;
                    break;
                case SETTINGS_PLAYBACK_SUBMENU:
                    this.settingsPlaybackSubmenu = false;
                    break;
                case SETTINGS_AUDIOTRACKS_SUBMENU:
                    this.settingsAudioTracksSubmenu = false;
                    break;
                // Turning off the menu leaves the submenu flags as they were, so they stay set
                // while the menu is off.
                case SETTINGS_MENU:
                    this.settingsMenu = false;
                    break;
                case PLAYER_CONTROLS_CONTAINER:
                    this.playerControlsContainer = false;
                    break;
                case CASTING_MENU:
                    this.castingMenu = false;
                    break;
                default:
                    break;
            }
            // With no submenu left, the settings menu is disabled as well
            if (!this.settingsQualitySubmenu &&
                    !this.settingsCaptionsSubmenu &&
                    !this.settingsPlaybackSubmenu &&
                    !this.settingsAudioTracksSubmenu) {
                // Example: after enableAll, disabling the quality, captions and playback submenus
                // keeps the settings menu on; disabling the audio tracks submenu as the fourth
                // clears it too. The check runs after every disable, whatever the component, so a
                // menu turned on by enable(SETTINGS_MENU) with no submenu is cleared by the next
                // disable call.
                this.settingsMenu = false;
            }
            return this;
        }

        public Builder enable(ControlComponent controlComponent) {
            switch (controlComponent) {
                case OVERLAY:
                    this.overlay = true;
                    break;
                case CONTROLBAR:
                    this.controlBar = true;
                    break;
                case CENTER_CONTROLS:
                    this.centerControls = true;
                    break;
                case NEXT_UP:
                    this.nextUp = true;
                    break;
                case ERROR:
                    this.error = true;
                    break;
                case PLAYLIST:
                    this.playlist = true;
                    break;
                case SETTINGS_QUALITY_SUBMENU:
                    // Enabling any submenu turns its parent settings menu on as well, the
                    // counterpart of the all-submenus-off check in disable.
                    this.settingsMenu = true;
                    this.settingsQualitySubmenu = true;
                    break;
                case SETTINGS_CAPTIONS_SUBMENU:
                    this.settingsMenu = true;
                    this.settingsCaptionsSubmenu = true;
                    break;
                case SETTINGS_PLAYBACK_SUBMENU:
                    this.settingsMenu = true;
                    this.settingsPlaybackSubmenu = true;
                    break;
                case SETTINGS_AUDIOTRACKS_SUBMENU:
                    this.settingsMenu = true;
                    this.settingsAudioTracksSubmenu = true;
                    break;
                // Enabling the menu alone leaves every submenu as it was; if all of them are off,
                // a later disable call turns the menu back off.
                case SETTINGS_MENU:
                    this.settingsMenu = true;
                    break;
                case PLAYER_CONTROLS_CONTAINER:
                    this.playerControlsContainer = true;
                    break;
                case CASTING_MENU:
                    this.castingMenu = true;
                    break;
                default:
                    break;
            }
            return this;
        }

        public UiConfig build() {
            // Each call snapshots the builder's current flags into a new instance; later builder
            // changes do not affect configs already built.
            return new UiConfig(this);
        }
    }

    /**
     * Private, so instances come only from Builder.build, and with every field final the flags
     * cannot change after construction.
     */
    private UiConfig(Builder builder) {
        overlay = builder.overlay;
        controlBar = builder.controlBar;
        centerControls = builder.centerControls;
        nextUp = builder.nextUp;
        error = builder.error;
        playlist = builder.playlist;
        settingsQualitySubmenu = builder.settingsQualitySubmenu;
        settingsCaptionsSubmenu = builder.settingsCaptionsSubmenu;
        settingsPlaybackSubmenu = builder.settingsPlaybackSubmenu;
        settingsAudioTracksSubmenu = builder.settingsAudioTracksSubmenu;
        settingsMenu = builder.settingsMenu;
        playerControlsContainer = builder.playerControlsContainer;
        castingMenu = builder.castingMenu;
    }
}
