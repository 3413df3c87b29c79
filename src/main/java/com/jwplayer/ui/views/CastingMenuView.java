package com.jwplayer.ui.views;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.mediarouter.media.MediaRouter;

import com.disha.thedishaapp.R;
import com.jwplayer.ui.viewmodel.CastViewModel;

import java.util.List;

import player.api.ControlComponent;

/** The cast devices found; picking one starts casting to it. */
public final class CastingMenuView extends ListControlView<CastViewModel> {

    public CastingMenuView(@NonNull Context context) {
        super(context, ControlComponent.CASTING_MENU);
    }

    @Override
    protected void onBind(CastViewModel viewModel) {
        title.setText(R.string.controls_cast);
        observe(viewModel.deviceName, name -> title.setText(name == null
                ? getResources().getString(R.string.controls_cast) : name));
        observe(viewModel.routes, routes -> showRows(routes, null, MediaRouter.RouteInfo::getName,
                position -> {
                    List<MediaRouter.RouteInfo> current = viewModel.routes.getValue();
                    if (viewModel.mediaRouter != null && current != null && position < current.size()) {
                        viewModel.mediaRouter.selectRoute(current.get(position));
                    }
                }));
        close.setOnClickListener(v -> viewModel.setVisible(false));
    }
}
