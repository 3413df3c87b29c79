/*
 * The container builds every control piece once in its constructor and stacks them as children.
 * The getters hand them out. attach sets up only the display view model and the related shelf, and
 * detach undoes both. The other pieces are attached elsewhere through the getters. While attached,
 * the display's UI-visible flag is true and a tap on the container goes to the display view model.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jwplayer.ui.ControlsRegistry;
import com.jwplayer.ui.UiComponent;
import com.jwplayer.ui.viewmodel.DisplayViewModel;

import player.api.ControlComponent;

/**
 * The layer of the player view that holds the player controls; it lies over the video and is
 * hidden while a native ad shows its own controls. It holds one view per control component and
 * the related shelf, attached with the layer; a tap on the layer itself is a display click.
 */
public class ControlsContainerView extends FrameLayout implements UiComponent {

    private final OverlayView overlayView;
    private final ControlbarView controlbarView;
    private final CenterControlsView centerControlsView;
    private final NextUpOverlayView nextUpView;
    private final ErrorView errorView;
    private final PlaylistView playlistView;
    private final MenuView menuView;
    private final CastingMenuView castingMenuView;
    private final RelatedShelfView shelfView;
    /**
     * Kept so that detach can reset the same view model that attach set up.
     */
    private DisplayViewModel display;
    private boolean attached;

    public ControlsContainerView(@NonNull Context context) {
        // Passes null attributes so both constructors build the same children.
        this(context, null);
    }

    public ControlsContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        overlayView = new OverlayView(context);
        controlbarView = new ControlbarView(context);
        centerControlsView = new CenterControlsView(context);
        nextUpView = new NextUpOverlayView(context);
        errorView = new ErrorView(context);
        playlistView = new PlaylistView(context);
        menuView = new MenuView(context);
        castingMenuView = new CastingMenuView(context);
        // The shelf is built with null attributes, unlike the other pieces.
        shelfView = new RelatedShelfView(context, null);
        // Later children lie over earlier ones: menus and the error above the bars.
        addView(overlayView);
        addView(centerControlsView);
        addView(controlbarView);
        addView(nextUpView);
        addView(shelfView);
        addView(playlistView);
        addView(menuView);
        addView(castingMenuView);
        // The error view is added last, so it covers every other piece.
        addView(errorView);
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    public ControlbarView getControlbarView() {
        return controlbarView;
    }

    public CenterControlsView getCenterControlsView() {
        return centerControlsView;
    }

    public NextUpOverlayView getNextUpView() {
        return nextUpView;
    }

    public ErrorView getErrorView() {
        return errorView;
    }

    public PlaylistView getPlaylistView() {
        return playlistView;
    }

    public MenuView getMenuView() {
        return menuView;
    }

    public CastingMenuView getCastingMenuView() {
        return castingMenuView;
    }

    public RelatedShelfView getShelfView() {
        return shelfView;
    }

    @Override
    public void attach(ControlsRegistry registry) {
        // A null view model leaves the display untouched and the container unclickable, though the
        // shelf is still attached.
        DisplayViewModel display =
                (DisplayViewModel) registry.getViewModel(ControlComponent.PLAYER_CONTROLS_CONTAINER);
        if (display != null) {
            // The display is shown while the container is attached; the control bar asks it.
            display.setUiVisible(true);
            // The lambda holds the local view model, so the tap goes to the one found at this
            // attach.
            setOnClickListener(v -> display.onDisplayClicked());
        }
        // Stored even when null, so detach can tell whether there is anything to reset.
        this.display = display;
        shelfView.attach(registry);
        attached = true;
    }

    @Override
    public void detach() {
        // The listener is cleared first, so a tap during detach no longer reaches the display.
        setOnClickListener(null);
        shelfView.detach();
        if (display != null) {
            display.setUiVisible(false);
            display = null;
        }
        attached = false;
    }

    @Override
    public boolean isAttached() {
        return attached;
    }
}
