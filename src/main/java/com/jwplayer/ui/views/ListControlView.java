/*
 * Base for controls that list their choices as text rows under a title, with a close button.
 * Subclasses call showRows whenever the choices or the selection change. Each call rebuilds every
 * row and wires each row's tap back with its position. detach clears the close listener and the
 * rows.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.disha.thedishaapp.R;
import com.jwplayer.ui.viewmodel.BaseDisplayViewModel;

import java.util.List;

import player.api.ControlComponent;

/** A control that lists choices under a title, with a close button. */
public abstract class ListControlView<VM extends BaseDisplayViewModel> extends ControlView<VM> {

    /** Makes the row text of a choice. */
    public interface Labeler<T> {
        String label(T item);
    }

    /** Called with the position of the chosen row. */
    public interface OnRowClick {
        void onRowClick(int position);
    }

    protected final TextView title;
    protected final View close;
    protected final LinearLayout rows;

    public ListControlView(@NonNull Context context, @NonNull ControlComponent component) {
        super(context, R.layout.player_list_view, component);
        title = findViewById(R.id.controls_list_title);
        close = findViewById(R.id.controls_list_close_btn);
        rows = findViewById(R.id.controls_list_items);
    }

    /** Shows one row per item; the selected one is marked. */
    protected final <T> void showRows(List<T> items, T selected, Labeler<T> labeler, OnRowClick click) {
        // Rows are always rebuilt from scratch, so a shorter list leaves no stale rows behind.
        rows.removeAllViews();
        // A null list leaves the list empty.
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            TextView row = new TextView(getContext());
            String label = labeler.label(item);
            // The selected item gets a check-mark prefix, compared by equals. A null item or a
            // null selection never matches, so a null selection marks no row.
            row.setText(item != null && item.equals(selected) ? "\u2713 " + label : label);
            row.setTextColor(getResources().getColor(R.color.controls_text));
            // setPadding takes raw pixels, so the 12 is not scaled by screen density.
            row.setPadding(0, 12, 0, 12);
            // Copies the index so that each row's lambda reports its own position.
            int position = i;
            row.setOnClickListener(v -> click.onRowClick(position));
            rows.addView(row);
        }
    }

    @Override
    public void detach() {
        close.setOnClickListener(null);
        // The rows are dropped so that their click lambdas, which hold the caller's handlers, do
        // not outlive the binding.
        rows.removeAllViews();
        super.detach();
    }
}
