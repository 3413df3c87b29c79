/*
 * A settings submenu built on the list control view: it titles itself with the given string
 * resource and redraws its rows through the labeler whenever the items or the selection change. A
 * picked row goes to the chooser. The close button runs onClose, a package-private field that only
 * code in this package can set.
 */
package com.jwplayer.ui.views;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jwplayer.ui.viewmodel.SubmenuViewModel;

import java.util.List;

import player.api.ControlComponent;

/**
 * A settings submenu: its choices and the selected one. The settings menu shows the submenu the
 * user opened; picking a row hands the choice to the view model.
 */
public final class SubmenuView<T> extends ListControlView<SubmenuViewModel<T>> {

    /** Hands a picked choice to the view model. */
    public interface Chooser<T> {
        void choose(SubmenuViewModel<T> viewModel, T item);
    }

    private final int titleRes;
    private final Labeler<T> labeler;
    private final Chooser<T> chooser;
    /** Run when the close button is pressed. */
    Runnable onClose;

    public SubmenuView(@NonNull Context context, @NonNull ControlComponent component, int titleRes,
                       @NonNull Labeler<T> labeler, @NonNull Chooser<T> chooser) {
        super(context, component);
        this.titleRes = titleRes;
        this.labeler = labeler;
        this.chooser = chooser;
    }

    private void update(SubmenuViewModel<T> viewModel) {
        List<T> items = viewModel.items.getValue();
        // The click callback reads the items again at click time instead of using the list drawn
        // here. It ignores a null list or a position past its end, so a row left over from a
        // longer list picks nothing.
        showRows(items, viewModel.selected.getValue(), labeler, position -> {
            List<T> current = viewModel.items.getValue();
            if (current != null && position < current.size()) {
                chooser.choose(viewModel, current.get(position));
            }
        });
    }

    @Override
    protected boolean followsVisible() {
        return false;
    }

    @Override
    protected void onBind(SubmenuViewModel<T> viewModel) {
        title.setText(titleRes);
        // Both observers run the same full redraw, so the rows and the marked selection always
        // come from the current pair of values.
        observe(viewModel.items, items -> update(viewModel));
        observe(viewModel.selected, item -> update(viewModel));
        close.setOnClickListener(v -> {
            if (onClose != null) {
                onClose.run();
            }
        });
    }
}
