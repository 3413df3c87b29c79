/*
 * Lists the cast routes from the cast view model and reports the one the user taps. The title
 * shows the connected device's name, or a default string when there is none. Observers and
 * listeners are set in onBind and cleared in detach.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.disha.thedishaapp.R;
import com.jwplayer.ui.viewmodel.CastViewModel;
import com.jwplayer.ui.views.adapters.CastDeviceAdapter;

import java.util.ArrayList;

import player.api.ControlComponent;

/** The cast devices found; picking one starts casting to it. */
public final class CastingMenuView extends ControlView<CastViewModel> {
    private final TextView title;
    private final View close;
    private final ListView devices;
    private final CastDeviceAdapter adapter = new CastDeviceAdapter();

    public CastingMenuView(@NonNull Context context) {
        super(context, R.layout.player_casting_menu_view, ControlComponent.CASTING_MENU);
        title = findViewById(R.id.controls_list_title);
        close = findViewById(R.id.controls_list_close_btn);
        devices = findViewById(R.id.controls_cast_devices);
        devices.setAdapter(adapter);
    }

    @Override
    protected void onBind(CastViewModel viewModel) {
        // A null name means no device, so the generic cast title is shown.
        observe(viewModel.deviceName, name -> title.setText(name == null
                ? getResources().getString(R.string.controls_cast) : name));
        observe(viewModel.routes, routes -> {
            // A null route list is replaced by an empty one, so the adapter and click handler
            // never see null.
            adapter.routes = routes == null ? new ArrayList<>() : routes;
            adapter.notifyDataSetChanged();
        });
        // The click reads the adapter's current list, so the position always matches the rows last
        // shown.
        devices.setOnItemClickListener((list, row, position, id) -> viewModel.selectRoute(adapter.routes.get(position)));
        close.setOnClickListener(v -> viewModel.setVisible(false));
    }

    @Override
    public void detach() {
        // Listeners are cleared before the base detach drops the observers, so a tap during detach
        // finds no stale handler.
        devices.setOnItemClickListener(null);
        close.setOnClickListener(null);
        super.detach();
    }
}
