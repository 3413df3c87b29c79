/*
 * Builds the settings list and four submenu views layered over it, one each for quality, captions,
 * playback rate and audio tracks. The view model's available-items map decides which rows the list
 * shows. Tapping a row sets the view model's selected item, and that observed value shows the
 * matching submenu. Closing a submenu, or the menu becoming hidden, returns to the list with every
 * submenu hidden.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.disha.thedishaapp.R;
import com.jwplayer.ui.viewmodel.AudiotracksViewModel;
import com.jwplayer.ui.viewmodel.CaptionsViewModel;
import com.jwplayer.ui.viewmodel.SettingsMenuViewModel;
import com.jwplayer.ui.viewmodel.PlaybackRateSubmenu;
import com.jwplayer.ui.viewmodel.QualityLevelSubmenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.media.VideoRendition;
import app.media.source.SourceInfo;
import app.media.track.TextTrack;
import player.api.ControlComponent;

/**
 * The settings menu: the submenus that have something to choose, and the submenu the user
 * opened.
 */
public final class MenuView extends ListControlView<SettingsMenuViewModel> {

    private final SubmenuView<VideoRendition> qualitySubmenu;
    private final SubmenuView<TextTrack> captionsSubmenu;
    private final SubmenuView<String> playbackRatesSubmenu;
    private final SubmenuView<SourceInfo> audiotracksSubmenu;

    public MenuView(@NonNull Context context) {
        super(context, ControlComponent.SETTINGS_MENU);
        // Each submenu gets its component, title, row labeler and the call that applies a picked
        // item to its own view model.
        qualitySubmenu = new SubmenuView<>(context, ControlComponent.SETTINGS_QUALITY_SUBMENU,
                R.string.controls_quality, VideoRendition::getLabel,
                (viewModel, item) -> ((QualityLevelSubmenu) (Object) viewModel).setQuality(item));
        captionsSubmenu = new SubmenuView<>(context, ControlComponent.SETTINGS_CAPTIONS_SUBMENU,
                R.string.controls_captions, TextTrack::getLabel,
                (viewModel, item) -> ((CaptionsViewModel) (Object) viewModel).setCaptionsTrack(item));
        playbackRatesSubmenu = new SubmenuView<>(context, ControlComponent.SETTINGS_PLAYBACK_SUBMENU,
                R.string.controls_playback_rate, rate -> rate + "x",
                (viewModel, item) -> ((PlaybackRateSubmenu) (Object) viewModel).setPlaybackRate(item));
        audiotracksSubmenu = new SubmenuView<>(context, ControlComponent.SETTINGS_AUDIOTRACKS_SUBMENU,
                R.string.controls_audio_tracks, SourceInfo::getTitle,
                (viewModel, item) -> ((AudiotracksViewModel) (Object) viewModel).setAudioTrack(item));
        // Submenus start hidden and are added after the list, so a shown submenu lies over it.
        // Closing any of them returns to the list.
        for (SubmenuView<?> submenu : submenus()) {
            submenu.setVisibility(View.GONE);
            submenu.onClose = () -> showSubmenu(null);
            addView(submenu);
        }
    }

    /**
     * A new list is built on each call, so callers can walk it freely.
     */
    private List<SubmenuView<?>> submenus() {
        List<SubmenuView<?>> list = new ArrayList<>();
        list.add(qualitySubmenu);
        list.add(captionsSubmenu);
        list.add(playbackRatesSubmenu);
        list.add(audiotracksSubmenu);
        return list;
    }

    public SubmenuView<VideoRendition> getQualitySubmenuView() {
        return qualitySubmenu;
    }

    public SubmenuView<TextTrack> getCaptionsSubmenuView() {
        return captionsSubmenu;
    }

    public SubmenuView<String> getPlaybackRatesSubmenuView() {
        return playbackRatesSubmenu;
    }

    public SubmenuView<SourceInfo> getAudiotracksSubmenuView() {
        return audiotracksSubmenu;
    }

    private static int titleOf(ControlComponent component) {
        switch (component) {
            case SETTINGS_QUALITY_SUBMENU:
                return R.string.controls_quality;
            case SETTINGS_CAPTIONS_SUBMENU:
                return R.string.controls_captions;
            case SETTINGS_PLAYBACK_SUBMENU:
                return R.string.controls_playback_rate;
            // Every other component, audio tracks included, gets the audio tracks title.
            default:
                return R.string.controls_audio_tracks;
        }
    }

    /** Shows the given submenu over the list, or the list when null. */
    private void showSubmenu(ControlComponent component) {
        for (SubmenuView<?> submenu : submenus()) {
            // A submenu shows only if it is attached and its component is the one asked for. A
            // null component, or an unattached submenu, hides it.
            submenu.setVisibility(submenu.isAttached() && component != null
                    && submenu.getComponent() == component ? View.VISIBLE : View.GONE);
        }
    }

    private void showAvailable(SettingsMenuViewModel viewModel, HashMap<ControlComponent, Boolean> available) {
        List<ControlComponent> shown = new ArrayList<>();
        if (available != null) {
            // Rows follow the order of the ControlComponent values, not the map's order.
            // Components mapped to false or null are left out.
            for (ControlComponent component : ControlComponent.values()) {
                if (Boolean.TRUE.equals(available.get(component))) {
                    shown.add(component);
                }
            }
        }
        // Nothing is marked selected. The tap finds the component by position in this call's shown
        // list, which is the same list the rows were built from.
        showRows(shown, null, component -> getResources().getString(titleOf(component)),
                position -> viewModel.setSelectedItem(shown.get(position)));
    }

    @Override
    protected void onBind(SettingsMenuViewModel viewModel) {
        title.setText(R.string.controls_settings);
        observe(viewModel.itemVisibility, available -> showAvailable(viewModel, available));
        // A null selection hides all submenus and shows the plain list.
        observe(viewModel.selectedItem, this::showSubmenu);
        observe(viewModel.visible, visible -> {
            // Hiding the menu also closes any open submenu, so reopening it starts at the list.
            if (!Boolean.TRUE.equals(visible)) {
                showSubmenu(null);
            }
        });
        close.setOnClickListener(v -> viewModel.setVisible(false));
    }
}
