package com.jwplayer.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The layer of the player view that holds the player controls; it lies over the video and is
 * hidden while a native ad shows its own controls.
 */
public class ControlsContainerView extends FrameLayout {

    public ControlsContainerView(@NonNull Context context) {
        this(context, null);
    }

    public ControlsContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
