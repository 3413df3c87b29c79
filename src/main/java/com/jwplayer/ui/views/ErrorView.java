/*
 * Shows the error view model's message and numeric code. A null code shows as empty text.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.disha.thedishaapp.R;
import com.jwplayer.ui.viewmodel.ErrorViewModel;

import player.api.ControlComponent;

/** The error message and code, over the whole player. */
public final class ErrorView extends ControlView<ErrorViewModel> {
    private final TextView message;
    private final TextView code;

    public ErrorView(@NonNull Context context) {
        super(context, R.layout.player_error_view, ControlComponent.ERROR);
        message = findViewById(R.id.controls_error_message);
        code = findViewById(R.id.controls_error_code);
    }

    @Override
    protected void onBind(ErrorViewModel viewModel) {
        // The message goes to the text view as it is, without a null check.
        observe(viewModel.errorMessage, message::setText);
        // Null clears the code text, and any other value is shown with String.valueOf.
        observe(viewModel.errorCode, value -> code.setText(value == null ? "" : String.valueOf(value)));
    }
}
